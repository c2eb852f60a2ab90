/*
 * Keeps a reference to its view between attachView and detachView, and forwards the loading calls
 * only while a view is attached, so a presenter that outlives its page does nothing.
 */
package com.ss.union.game.sdk.common.mvp;

/**
 * Holds the attached view; null once the view is gone.
 */
public class BasePresenter<V extends BaseView> implements IPresenter<V> {
    public V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
