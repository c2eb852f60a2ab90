/*
 * Submits the card number and name through RealNameApi while a loading indicator shows, then
 * reports the outcome to the attached view. On success the two flags come from RealNameStore, not
 * from the callback, so the view sees whatever the store holds when onSuccess runs.
 */
package com.ss.union.game.sdk.core.realName.contract;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.data.RealNameStore;
import com.ss.union.game.sdk.core.realName.network.RealNameApi;

public class RealNamePresenter extends BasePresenter<RealNameContract.View> implements RealNameContract.Presenter {

    @Override
    public void authenticate(String cardNo, String name) {
        showLoading();
        RealNameApi.submitDeviceRealName(cardNo, name, new LGRealNameCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                // When the view has already detached, the result is dropped and hideLoading is not
                // called either.
                if (mView != null) {
                    hideLoading();
                    mView.onRealNameFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (mView != null) {
                    hideLoading();
                    mView.onRealNameSuccess(RealNameStore.RealNameSpValues.isDeviceHasDone(), RealNameStore.RealNameSpValues.isDeviceAdult());
                }
            }
        });
    }
}
