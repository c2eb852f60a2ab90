/*
 * A dialog that offers two ways to verify a real name: typing details by hand, or quick
 * verification linked to the device. initView binds the views, builds the clickable agreement
 * label and fills the tip texts from RealNameStore. initListener wires the buttons and installs
 * the static VerifyListener. A quick-verification success runs dispatchSuccess and then
 * finishSuccess, which notify the listener, getCallback() and RealNameManager. A failure goes
 * through reportFail to the listener, which forwards it to RealNameManager's callback. Closing
 * reports cancel code -1004 and opens RealNameRetentionFragment with TO_LINK, whose continue
 * button can open a fresh instance of this dialog.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.navigation.PrivacyConfigUtils;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameTracker;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.contract.RealNameContract;
import com.ss.union.game.sdk.core.realName.contract.RealNamePresenter;
import com.ss.union.game.sdk.core.realName.data.RealNameStore;
import com.ss.union.game.sdk.core.realName.event.RealNameEvents;
import com.ss.union.game.sdk.core.realName.network.RealNameApi;
import com.ss.union.game.sdk.core.realName.report.DeviceAdultSync;

/**
 * 实名认证方式选择弹窗
 */
public class RealNameLinkFragment extends BaseFragment implements RealNameContract.View {

    public ImageView closeButton;
    public TextView privacyContainer;

    public CheckBox privacyCheckBox;
    public TextView linkButton, writeButton;

    public TextView showLinkView;
    public TextView showLink2View;

    public LGRealNameCallback callback;

    /**
     * Static and shared by every instance. Each initListener call replaces it, onDestroy clears
     * it, and RealNameRetentionFragment reads whatever value was set last.
     */
    public static RealNameFragment.VerifyListener listener;

    public RealNamePresenter createPresenter() {
        return new RealNamePresenter();
    }

    @Override
    public void initListener() {

        // When the app config enables the real-name check, the agreement box starts ticked.
        // Otherwise the player must tick it before linkButton will do anything.
        if (ConfigManager.AppConfig.isRealNameCheck()) {
            privacyCheckBox.setChecked(true);
        }

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry opens the real-name form with the link source code. This dialog
                // stays open behind it.
                RealNameTracker.showRealName(RealNameTracker.CODE_FROM_LINK, null);
                RealNameEvents.logHandMovementSelect();
            }
        });

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quick verification stops here with a toast until the agreement box is ticked, so
                // no API call is made.
                if (!privacyCheckBox.isChecked()) {
                    ToastUtils.getInstance().toast("请先勾选认证服务协议协议后，再进行快速认证！");
                    return;
                }

                RealNameEvents.logIntercommunicationSelect();

                RealNameApi.linkDeviceRealName(new LGRealNameCallback() {

                    @Override
                    public void onSuccess() {
                        // The completion and adult flags are read from RealNameStore when the API
                        // reports success. The same adult value is then passed to DeviceAdultSync.
                        dispatchSuccess(RealNameStore.RealNameSpValues.isDeviceHasDone(), RealNameStore.RealNameSpValues.isDeviceAdult());
                        DeviceAdultSync.syncAdultStatus(RealNameStore.RealNameSpValues.isDeviceAdult());
                        close();
                        ToastUtils.getInstance().toast("快速认证通过，祝您游戏愉快");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failure leaves the dialog open so the player can retry or switch to
                        // manual entry. The error reaches the static listener, whose onFail is set
                        // below.
                        dispatchFail(code, msg);
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing back=true sends handleCancel down the branch that reports "取消实名认证" with
                // -1004 and closes, instead of calling back().
                dispatchCancel(-1004, true);
                RealNameEvents.logTypeSelectClose();

                close();
                // The retention dialog stores TO_LINK, so its continue button reopens a new link
                // dialog rather than the manual form.
                RealNameRetentionFragment.showFragment(RealNameRetentionFragment.TO_LINK);
            }
        });

        // Every instance replaces the shared listener here. Its onSuccess only closes this dialog,
        // which lets the retention dialog's exit button dismiss it.
        setListener(new RealNameFragment.VerifyListener() {
            @Override
            public void onSuccess(boolean hasDone, boolean isAdult) {
                close();
            }

            @Override
            public void onFail(int code, String msg) {
                // The callback field is overwritten with RealNameManager's current callback on
                // each failure, and the error is passed on only if one is registered.
                callback = RealNameManager.getInstance().getRealNameCallback();
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public boolean initArgument(Bundle argument) {

        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        privacyCheckBox = (CheckBox) findViewById("lg_privacy_checkbox");
        writeButton = (TextView) findViewById("lg_real_name_write");

        linkButton = (TextView) findViewById("lg_real_name_link");
        closeButton = (ImageView) findViewById("lg_rl_close");
        privacyContainer = (TextView) findViewById("lg_real_name_privacy_container");
        showLinkView = (TextView) findViewById("lg_real_name_show_link");
        showLink2View = (TextView) findViewById("lg_real_name_show_link2");

        // Characters 0 to 6 cover the whole six-character agreement label. The empty
        // updateDrawState skips ClickableSpan's default link colouring, so the only styling is the
        // underline set here.
        privacyContainer.setText(SpannableStringUtils.create("认证服务协议").setUnderLine(0, 6)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        PrivacyConfigUtils.navigateToCertificationPage(2, RealNameLinkFragment.this);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                }, 0, 6)
                .makeText());

        // The transparent highlight hides the press tint. LinkMovementMethod is what lets the span
        // receive taps at all.
        privacyContainer.setHighlightColor(Color.parseColor("#00000000"));
        privacyContainer.setMovementMethod(new LinkMovementMethod());

        // Each tip from the store replaces the layout's text only when it is non-empty. A null or
        // empty tip keeps the layout default.
        if (!TextUtils.isEmpty(RealNameStore.RealNameSpValues.getLinkTips()))
            showLinkView.setText(RealNameStore.RealNameSpValues.getLinkTips());
        if (!TextUtils.isEmpty(RealNameStore.RealNameSpValues.getLinkTips2()))
            showLink2View.setText(RealNameStore.RealNameSpValues.getLinkTips2());

        RealNameEvents.logTypeSelectWindow();
    }

    @Override
    public void loadData() {

    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_real_name_link_selection";
    }

    @Override
    public IPresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void onRealNameSuccess(boolean hasDone, boolean isAdult) {
    }

    @Override
    public void onRealNameFail(int errorCode, String errorMsg) {
    }

    public interface ResultListener {
        void onRealNameSuccess(boolean hasDone, boolean isAdult);

        void onRealNameFail(int errorCode, String errorMsg);
    }

    /**
     * Each call builds a new instance with no arguments. Any state comes from the store and the
     * static listener.
     */
    public static void showFragment() {
        BaseFragment fragment = new RealNameLinkFragment();
        OperationBuilder builder = new OperationBuilder(fragment);
        builder.show();
    }

    public static RealNameFragment.VerifyListener getListener() {
        return listener;
    }

    /**
     * This instance method writes the static field, so any instance, or a null passed by
     * onDestroy, replaces the listener for all of them.
     */
    public void setListener(RealNameFragment.VerifyListener listener) {
        RealNameLinkFragment.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener holds this dialog and its views, so it is dropped with them.
        setListener(null);
    }

    private void dispatchCancel(int errorCode, boolean back) {
        handleCancel(errorCode, back);
    }

    /**
     * With back=true the failure goes to RealNameManager and to getCallback(), and then the dialog
     * closes. With back=false only back() runs, and nobody is notified.
     */
    private void handleCancel(int errorCode, boolean back) {
        if (back) {
            RealNameManager.getInstance().notifyFail(errorCode, "取消实名认证");
            if (getCallback() != null) {
                ((LGRealNameCallback) getCallback()).onFail(errorCode, "取消实名认证");
            }
            close();
        } else {
            back();
        }
    }

    private void dispatchSuccess(boolean hasDone, boolean isAdult) {
        finishSuccess(hasDone, isAdult);
    }

    private void dispatchFail(int errorCode, String errorMsg) {
        reportFail(errorCode, errorMsg);
    }

    /**
     * The static listener runs first, and the one set in initListener closes the dialog. Logging,
     * the fragment callback and RealNameManager are notified after that.
     */
    private void finishSuccess(boolean hasDone, boolean isAdult) {
        if (listener != null) {
            listener.onSuccess(hasDone, isAdult);
        }
        RealNameEvents.logRealNameResult(isAdult);
        if (getCallback() != null) {
            ((LGRealNameCallback) getCallback()).onSuccess();

        }
        RealNameManager.getInstance().notifySuccess(hasDone, isAdult);

        close();
    }

    /**
     * The failure code is logged before the listener is told. Nothing here closes the dialog.
     */
    private void reportFail(int code, String msg) {
        RealNameEvents.logRealNameFail(code);
        if (listener != null) {
            listener.onFail(code, msg);
        }
    }


}
