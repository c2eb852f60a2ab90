/*
 * The lifecycle a presenter follows: bound to a view, then released from it.
 */
package com.ss.union.game.sdk.common.mvp;

public interface IPresenter<V> {
    void attachView(V view);

    void detachView();
}
