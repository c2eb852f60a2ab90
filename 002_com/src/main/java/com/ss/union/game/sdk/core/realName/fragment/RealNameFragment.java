/*
 * Runs a real-name identity form with a name field, an ID number field and an agreement checkbox,
 * and sends the entered values to a presenter for verification. The text watchers and the card
 * field's focus handler keep the shared flags nameEmpty and cardError current, and
 * updateSubmitState reads those flags to enable or disable submit. initArgument reads the
 * arguments before initView binds the views, and initListener wires the watchers, the buttons and
 * a keyboard observer that scrolls the root view up above the keyboard. The presenter's reply
 * arrives through onRealNameSuccess or onRealNameFail. These restore the button, notify the
 * listeners, the manager and the callbacks, and then close the page or show the error.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.device.DeviceAntiAddiction;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.navigation.PrivacyConfigUtils;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.report.DeviceAdultSync;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.contract.RealNameContract;
import com.ss.union.game.sdk.core.realName.contract.RealNamePresenter;
import com.ss.union.game.sdk.core.realName.event.RealNameEvents;

import java.util.regex.PatternSyntaxException;

/**
 * 实名认证页面基类：姓名、身份证输入及提交
 */
public abstract class RealNameFragment extends BaseFragment implements RealNameContract.View {

    //身份证输入框状态
    public static final int STATE_ERROR = 1;
    /**
     * Together with STATE_ERROR, these are the only states setErrorState acts on; any other value
     * leaves the card field unchanged.
     */
    public static final int STATE_NORMAL = 2;

    /**
     * 验证结果监听
     */
    public VerifyListener resultListener;

    //TextWatcher
    public boolean nameEmpty = true;
    /**
     * Both flags start true, so submit stays disabled until both watchers have seen valid input.
     * cardError becomes false only through setErrorState(STATE_NORMAL) or the focus handler's
     * recheck.
     */
    public boolean cardError = true;
    //错误提示
    public static final String ERROR_TEXT_FORMAT = "填写格式不正确";
    public static final String ERROR_TEXT_ILLEGAL_CHAR = "身份证有非法字符！";
    public static final String ERROR_TEXT_TOO_LONG = "身份证长度不能超过18位！";

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;

    /**
     * When bundleType equals this value, updateMessageText swaps the message text for the payment
     * variant. bundleType stays 0 if the argument is absent.
     */
    public static final int BUNDLE_TYPE_PAY = 109;
    /**
     * bundle type
     */
    public int bundleType;

    //bundle key
    public static final String KEY_BUNDLE_TYPE = "key_bundle_type";
    public static final String KEY_STYLE = "key_style";
    public static final String KEY_SHOW_CLOSE_BTN = "key_show_close_btn";

    /**
     * Reassigned from RealNameManager inside onVerifyFail just before it is used, so any earlier
     * value is replaced there.
     */
    public LGRealNameCallback callback;


    /**
     * 内容区域LinearLayout
     */
    public LinearLayout contentLayout;
    /**
     * 关闭按钮
     */
    public ImageView closeView;
    /**
     * 姓名删除按钮
     */
    public ImageView nameDelView;
    /**
     * 身份证删除按钮
     */
    public ImageView cardDelView;
    /**
     * 姓名输入框
     */
    public EditText nameEdit;
    /**
     * 身份证输入框
     */
    public EditText cardEdit;
    /**
     * 姓名错误提示
     */
    public TextView nameErrorText;
    /**
     * 卡号错误提示
     */
    public TextView cardErrorText;
    /**
     * 下一步按钮文字
     */
    public TextView nextText;
    /**
     * 进度条
     */
    public ProgressBar loadingBar;
    /**
     * 提交按钮
     */
    public FrameLayout submitLayout;
    /**
     * Marked nullable, so updateMessageText checks it before writing to it.
     */
    @Nullable
    public TextView msgText;
    /**
     * 隐私协议CheckBox
     */
    public CheckBox privacyCheckBox;
    public TextView privacyText;
    public LinearLayout privacyLayout;

    public View rootView;
    /**
     * Kept so onConfigurationChanged can ask whether the keyboard is showing and onDestroyView can
     * release it.
     */
    public KeyboardUtils.KeyboardObserver keyboardObserver;

    /**
     * 返回按钮
     */
    public ImageView backView;
    /**
     * Whether the close button shows, from the key_show_close_btn argument.
     */
    public boolean showCloseButton = true;
    /**
     * 身份证输入框所在的布局
     */
    public View cardIdLayout;

    /**
     * 跳转页面消息接收
     */
    public VerifyListener linkListener;

    /**
     * Returns false for a null bundle, which leaves bundleType at 0 and showCloseButton true.
     * initView reads showCloseButton, so the value only takes effect if this runs first.
     */
    @Override
    public boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            bundleType = bundle.getInt(KEY_BUNDLE_TYPE, bundleType);
            showCloseButton = bundle.getBoolean(KEY_SHOW_CLOSE_BTN, true);
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        rootView = findViewById("root_view");
        //内容布局Layout
        contentLayout = (LinearLayout) findViewById("lg_rl_ll");
        // 关闭按钮
        closeView = (ImageView) findViewById("lg_rl_close");
        closeView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        // 姓名删除按钮
        nameDelView = (ImageView) findViewById("lg_name_del_iv");
        // 身份证删除按钮
        cardDelView = (ImageView) findViewById("lg_card_del_iv");
        // 姓名输入框
        nameEdit = (EditText) findViewById("lg_rl_name_et");
        // 身份证输入框
        cardEdit = (EditText) findViewById("lg_rl_card_et");
        // 身份证错误提示
        cardErrorText = (TextView) findViewById("lg_card_error_tv");
        // 姓名错误提示
        nameErrorText = (TextView) findViewById("lg_name_error_tv");
        // 下一步按钮文字
        nextText = (TextView) findViewById("lg_rl_next");
        // 进度条
        loadingBar = (ProgressBar) findViewById("lg_rl_loading");
        // 下一步按钮
        submitLayout = (FrameLayout) findViewById("lg_submit_fl");
        msgText = (TextView) findViewById("real_name_msg_tv");
        // 返回按钮
        backView = (ImageView) findViewById("lg_real_name_back");
        // 身份证输入框布局
        cardIdLayout = findViewById("lg_card_id_layout");
        // 用户协议复选框
        privacyCheckBox = (CheckBox) findViewById("lg_privacy_checkbox");
        // Enlarges the checkbox's touch area by 36 through UIUtils so the small box is easier to
        // hit.
        UIUtils.expandClickRegion(privacyCheckBox, 36);
        // 隐私协议文字TextView
        privacyText = (TextView) findViewById("lg_real_name_privacy_container");
        // LinearLayout包含隐私协议复选框和隐私协议文字
        privacyLayout = (LinearLayout) findViewById("lg_privacy_layout");
        // The label is six characters long, so the underline and the clickable span both cover the
        // whole text (0 to 6). A tap opens the certification page through PrivacyConfigUtils with
        // argument 1.
        privacyText.setText(SpannableStringUtils.create("认证服务协议")
                .setUnderLine(0, 6)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        PrivacyConfigUtils.navigateToCertificationPage(1, RealNameFragment.this);
                    }

                    // Left empty so ClickableSpan does not apply its default link colour and
                    // underline; the text keeps its own colour plus the separate underline span.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                }, 0, 6).makeText());
        // A fully transparent highlight stops the pressed link from being tinted.
        privacyText.setHighlightColor(Color.parseColor("#00000000"));
        // Without a LinkMovementMethod, the TextView does not pass touches to the ClickableSpan
        // and the link cannot be clicked.
        privacyText.setMovementMethod(new LinkMovementMethod());
        RealNameEvents.logHandMovementWindow();
    }

    @Override
    public void initData() {

    }

    @Override
    public IPresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initListener() {
        // Clearing the text fires the name watcher, which hides this button and re-evaluates
        // submit.
        nameDelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameEdit != null) nameEdit.setText("");
            }
        });

        cardDelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardEdit != null) cardEdit.setText("");
            }
        });

        // Runs once before the watchers exist. With both fields empty at start, it disables
        // submit.
        updateSubmitState();
        cardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the card field clears the error display. cardError still follows
                    // whether the current value is a valid number.
                    setErrorState(STATE_NORMAL, null);
                    cardError = !isValidIdCard(cardEdit.getText().toString());
                    RealNameEvents.logIdNumberInput();
                }
            }
        });

        cardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 15 or 18 that passes isValidIdCard clears the error.
                // Longer than 18 always sets ERROR_TEXT_TOO_LONG. Any other non-empty length leaves the
                // error display as it was but sets cardError, so submit stays disabled.
                String str = cardEdit.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    int length = str.length();
                    if (length > 0) {
                        // cardError is set to true first. Only the STATE_NORMAL branch below sets
                        // it back to false. For example, 17 digits leave it true with the display
                        // unchanged; adding "X" makes 18 characters that pass isValidIdCard, so
                        // the error clears.
                        cardError = true;
                        if (length >= 15) {
                            if (length == 15 || length == 18) {
                                if (isValidIdCard(str)) {
                                    setErrorState(STATE_NORMAL, null);
                                } else {
                                    setErrorState(STATE_ERROR, ERROR_TEXT_FORMAT);
                                }
                            } else if (length > 18) {
                                setErrorState(STATE_ERROR, ERROR_TEXT_TOO_LONG);
                            }
                        }
                        if (cardDelView != null && cardDelView.getVisibility() == View.GONE) {
                            cardDelView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // An empty field resets the display, and setErrorState also sets cardError to
                    // false. Submit still stays off because updateSubmitState separately checks
                    // for empty text.
                    setErrorState(STATE_NORMAL, null);
                    if (cardDelView != null && cardDelView.getVisibility() == View.VISIBLE) {
                        cardDelView.setVisibility(View.GONE);
                    }
                }
                updateSubmitState();
            }
        });

        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RealNameEvents.logNameInput();
                }
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only length is checked, so any non-empty name, even whitespace, counts as
                // filled.
                if (s != null && s.length() > 0) {
                    if (nameDelView != null && nameDelView.getVisibility() == View.GONE) {
                        nameDelView.setVisibility(View.VISIBLE);
                    }
                    nameEmpty = false;
                } else {
                    if (nameDelView != null && nameDelView.getVisibility() == View.VISIBLE) {
                        nameDelView.setVisibility(View.GONE);
                    }
                    nameEmpty = true;
                }
                updateSubmitState();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports cancellation with code -1004 ("取消实名认证") to the manager and the callback,
                // closes the page, and then shows the retention fragment.
                finishRealName(-1004, true);
                RealNameEvents.logClose();
                RealNameRetentionFragment.showFragment(RealNameRetentionFragment.TO_CERT);
            }
        });

        // 确定按钮
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unticked agreement shows a toast and returns before the submit event is
                // logged or the hook runs.
                if (!checkAgreementAccepted()) {
                    return;
                }
                RealNameEvents.logSubmit();
                // The optional external hook runs before the form is sent.
                if (submitListener != null) submitListener.onClick(view);
                submitForm();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notify is false here, so no failure is reported; the page only steps back.
                finishRealName(-1004, false);
            }
        });
        // Configuration can pre-tick the agreement; otherwise the checkbox keeps its layout
        // default.
        if (ConfigManager.AppConfig.isRealNameCheck()) {
            privacyCheckBox.setChecked(true);
        }
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the checkbox, not only the box itself.
                privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
            }
        });
        // The back button is shown only when the form was opened over the link page.
        backView.setVisibility(isSkipAutoRealName() ? View.VISIBLE : View.GONE);
        // Runs after initArgument has set bundleType, so the payment message can apply.
        updateMessageText();
        keyboardObserver = KeyboardUtils.observeKeyboard(getContext(), getWindow(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void keyboardHide(int keyboardHeight) {
                // When the keyboard hides, any upward shift made in keyboardShow is undone.
                rootView.scrollTo(0, 0);
            }

            @Override
            public void keyboardShow(int keyboardHeight) {
                try {
                    if (rootView instanceof FrameLayout && ((FrameLayout) rootView).getChildCount() >= 1) {

                        // In landscape, only the card input row must stay visible, so its own
                        // position is measured.
                        if (isLandscape()) {
                            //横屏时使用
                            //定位card_id_layout (身份证输入框布局)的绝对坐标
                            int[] viewLocation = new int[2];
                            cardIdLayout.getLocationInWindow(viewLocation);
                            // calculate view yLocation to bottom
                            int bottom = viewLocation[1];
                            // This is the gap below the card row. For example, with screen height
                            // 1080, row top 700 and height 120, toBottom is 260. A keyboard 400
                            // tall then scrolls the root by 140 plus 5dp.
                            int toBottom = UIUtils.getScreenHeight() - bottom - cardIdLayout.getHeight();
                            if (keyboardHeight > toBottom) {
                                int offsetLine = UIUtils.dip2Px(5.0f);
                                int scrollBottom = keyboardHeight - toBottom + offsetLine;
                                rootView.scrollTo(0, scrollBottom);
                            }
                        } else {
                            // In portrait, the whole first child of the root must clear the
                            // keyboard. The status bar height is added to the screen height before
                            // the child's bottom is subtracted.
                            View childAt = ((FrameLayout) rootView).getChildAt(0);
                            int[] viewLocation = new int[2];
                            childAt.getLocationInWindow(viewLocation);
                            int bottom = viewLocation[1];
                            int toBottom = UIUtils.getScreenHeight() + StatusBarUtils.getStatusBarHeight() - bottom - childAt.getHeight();
                            if (keyboardHeight > toBottom) {
                                int offsetLine = UIUtils.dip2Px(5.0f);
                                int scrollBottom = keyboardHeight - toBottom + offsetLine;
                                rootView.scrollTo(0, scrollBottom);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any measuring failure is only logged, and the view is left unscrolled.
                    LogUtils.log("adjust rootView height exception : " + e);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The scroll offset was computed for the old orientation, so it is reset.
        if (rootView != null) {
            rootView.scrollTo(0, 0);
        }
        //隐藏键盘
        if (keyboardObserver != null && keyboardObserver.isSoftKeyBoardShow() && getActivity() != null) {
            // Hiding the keyboard here means the next keyboardShow recomputes offsets for the new
            // layout.
            KeyboardUtils.hideKeyboard(getActivity(), rootView);
        }
    }

    private void updateMessageText() {
        if (bundleType == BUNDLE_TYPE_PAY) {
            if (msgText != null) {
                msgText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
            }
        }
    }

    /**
     * Submit is enabled only when both fields are non-empty and both flags are false. nextText
     * mirrors the button's enabled state, but only submitLayout is null-checked.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())
                || TextUtils.isEmpty(cardEdit.getText().toString())
                || nameEmpty || cardError) {
            if (submitLayout != null) {
                submitLayout.setEnabled(false);
                nextText.setEnabled(false);
            }
        } else {
            if (submitLayout != null) {
                submitLayout.setEnabled(true);
                nextText.setEnabled(true);
            }
        }
    }


    /**
     * An optional hook that the submit click runs after the agreement check and before submitForm.
     */
    public View.OnClickListener submitListener;

    public void setSubmitListener(View.OnClickListener listener) {
        submitListener = listener;
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // The loading bar replaces the button text until onVerifyPass or onVerifyFail swaps them
        // back.
        loadingBar.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.GONE);
        hideKeyboard();
        String name = nameEdit.getText().toString();
        String idCard = cardEdit.getText().toString();
        verifyIdentity(idCard, name);
    }

    private boolean checkAgreementAccepted() {
        if (!privacyCheckBox.isChecked()) {
            ToastUtils.getInstance().toast("阅读并同意底部协议才可进行实名认证");
            return false;
        }
        return true;
    }


    /**
     * Delegates to DeviceAntiAddiction. initListener uses the result to decide whether the back
     * button shows.
     */
    private boolean isSkipAutoRealName() {
        if (DeviceAntiAddiction.isSkipAutoRealName()) {
            return true;
        }
        return false;
    }

    /**
     * 设置错误状态
     *
     * @param state  错误状态
     * @param errMsg 错误信息
     */
    private void setErrorState(int state, String errMsg) {
        // Does nothing until initView has bound both views.
        if (cardEdit != null && cardErrorText != null) {
            switch (state) {
                case STATE_ERROR:
                    // With an empty message, the error background is still applied, but the text's
                    // visibility and content stay as they were.
                    if (!TextUtils.isEmpty(errMsg)) {
                        //设置错误信息
                        cardErrorText.setVisibility(View.VISIBLE);
                        cardErrorText.setText(errMsg);

                    }
                    cardEdit.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_real_name_input_error"));
                    // Both branches also write cardError, so every call changes submit eligibility
                    // at the next updateSubmitState.
                    cardError = true;
                    break;
                case STATE_NORMAL:
                    if (cardErrorText.getVisibility() == View.VISIBLE) {
                        cardErrorText.setVisibility(View.GONE);
                    }
                    cardEdit.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_selector_real_name_input"));
                    cardError = false;
                    break;
            }
        }
    }

    /**
     * 创建presenter
     */
    public RealNamePresenter createPresenter() {
        // Subclasses may override this; verifyIdentity casts mPresenter to RealNamePresenter, so
        // the presenter must be that type.
        return new RealNamePresenter();
    }

    /**
     * 是否是身份证
     *
     * @param idCard
     * @return
     */
    public static boolean isValidIdCard(String idCard) {
        // Null or empty input is rejected before the pattern is tried.
        if (TextUtils.isEmpty(idCard)) return false;

        try {
            // Uppercasing lets a trailing lowercase "x" pass the X branch.
            String upperIdCard = idCard.toUpperCase(); // 转成大写
            // Accepts exactly 15 digits, or 17 digits followed by a digit or X. No date or
            // checksum is checked, so "12345678901234567X" passes while "12345678901234567Y" and
            // 16 digits fail.
            if (!upperIdCard.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
                return false;
            }
        } catch (PatternSyntaxException e) {
            return true;
        }
        return true;
    }

    /**
     * 核验身份证号
     *
     * @param idCard 身份证号
     * @param name   姓名
     */
    private void verifyIdentity(String idCard, String name) {
        ((RealNamePresenter) mPresenter).authenticate(idCard, name);
    }

    /**
     * 通过实名认证，请求成功
     */
    private void onVerifyPass(boolean real, boolean adult) {
        // 实名认证跳转
        if (resultListener != null) {
            resultListener.onSuccess(real, adult);
        }
        // The link page listener is fetched fresh on each success and kept in linkListener.
        linkListener = RealNameLinkFragment.getListener();
        if (linkListener != null) {
            linkListener.onSuccess(real, adult);
        }
        //认证结果上报
        RealNameEvents.logRealNameResult(adult);
        loadingBar.setVisibility(View.GONE);
        nextText.setVisibility(View.VISIBLE);
        // The fragment callback is notified first, then the manager, and close runs last, after
        // all notifications.
        if (getCallback() != null) {
            ((LGRealNameCallback) getCallback()).onSuccess();
        }

        RealNameManager.getInstance().notifySuccess(real, adult);
        close();
    }

    @Override
    public void onRealNameSuccess(boolean real, boolean adult) {
        onVerifyPass(real, adult);
        // The adult flag is synced only after onVerifyPass has notified everyone and closed the
        // page.
        DeviceAdultSync.syncAdultStatus(adult);
    }

    @Override
    public void onRealNameFail(int code, String msg) {
        onVerifyFail(code, msg);
    }

    /**
     * Result listener contract: onSuccess receives the real and adult flags; onFail receives the
     * error code and message.
     */
    public interface VerifyListener {

        void onSuccess(boolean real, boolean adult);

        void onFail(int code, String msg);
    }

    /**
     * 取消实名结束当前页面，并通知外部
     *
     * @param code
     */
    private void finishRealName(int code, boolean notify) {
        // The notify path reports the failure to both the manager and the fragment callback before
        // closing. The silent path only calls back().
        if (notify) {
            RealNameManager.getInstance().notifyFail(code, getErrorMessage(code));
            if (getCallback() != null) {
                ((LGRealNameCallback) getCallback()).onFail(code, getErrorMessage(code));
            }
            close();
        } else {
            back();
        }

    }


    /**
     * 实名认证失败
     *
     * @param code 错误code
     */
    private void onVerifyFail(int code, String msg) {
        //实名认证失败上报
        RealNameEvents.logRealNameFail(code);
        // The result listener hears the failure before the views are restored and the error text
        // is chosen.
        if (resultListener != null) {
            resultListener.onFail(code, msg);
        }
        loadingBar.setVisibility(View.GONE);
        cardErrorText.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.VISIBLE);

        // Code 40001 (account already verified) ends the flow: the failure is reported and the
        // page closes. Code 41000 shows a fixed daily-limit message. Any other code shows the
        // server message, or the mapped text when that message is empty.
        if (code == 40001) {
            finishRealName(code, true);
        } else if (code == 41000) {
            cardErrorText.setText("实名次数已达限制，请明日重试");
        } else {
            if (!TextUtils.isEmpty(msg)) {
                cardErrorText.setText(msg);
            } else {
                cardErrorText.setText(getErrorMessage(code));
            }
        }
        // The manager's callback receives the raw msg, which may be empty. The toast is shown for
        // every failure code, including 40001.
        callback = RealNameManager.getInstance().getCallback();
        // 回调接口
        if (callback != null) {
            callback.onFail(code, msg);
        }
        ToastUtils.getInstance().toast("实名信息验证失败，请核对");
    }

    /**
     * Maps known codes to Chinese text. For example, 40002 gives "身份证号不合法", and any unlisted code
     * such as 500 falls to the default server-error message.
     */
    public static String getErrorMessage(int code) {
        String message = "";
        switch (code) {
            case -1004:
                message = "取消实名认证";
                break;
            case 4:
                message = "参数错误";
                break;
            case 10002:
                message = "自动登录token不合法";
                break;
            case 41000:
                message = "当天实名认证次数达到限制";
                break;
            case 40000:
                message = "不能对游客账号进行实名";
                break;
            case 40001:
                message = "该账号已经完成实名认证";
                break;
            case 40002:
                message = "身份证号不合法";
                break;
            case 40003:
                message = "实名认证失败";
                break;
            default:
                message = "服务器出错,请稍后重试";
                break;
        }
        return message;
    }

    //设置验证结果监听
    public void setResultListener(VerifyListener listener) {
        resultListener = listener;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the keyboard observer set up in initListener once the view is gone.
        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
    }
}
