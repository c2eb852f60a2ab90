/*
 * What a presenter may ask of its view: show or hide a loading indicator.
 */
package com.ss.union.game.sdk.common.mvp;

public interface BaseView {
    void showLoading();

    void hideLoading();
}
