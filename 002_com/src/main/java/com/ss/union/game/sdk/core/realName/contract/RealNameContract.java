/*
 * Pairs a presenter taking a card number and name with a view told either the authentication and
 * adult flags or an error code and message.
 */
package com.ss.union.game.sdk.core.realName.contract;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;

public interface RealNameContract {

    interface Presenter extends IPresenter<RealNameContract.View> {

        void authenticate(String cardNo, String username);
    }

    interface View extends BaseView {

        void onRealNameSuccess(boolean isAuth, boolean isAdult);

        void onRealNameFail(int errorCode, String errorMsg);
    }
}
