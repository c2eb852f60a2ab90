/*
 * Base class for the SDK's full-screen dialog pages, built on DialogFragment, with an optional
 * presenter that is given the page as its view. onCreateView wraps the content in a FrameLayout,
 * records the orientation, attaches the presenter and runs init, whose hooks subclasses override;
 * onDestroyView detaches the presenter again. Each page is linked through fromPage to the page
 * that opened it, and close walks back along that chain. The back key, orientation changes and a
 * centred loading spinner are also handled here.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;

/**
 * A page of the SDK's dialogs. Its view is the layout named by getLayoutId (or getContentView)
 * inside containerView; then initArgument, initView, initListener, initData and loadData run in
 * that order. back closes this page, close closes it and the pages it was opened from.
 */
public abstract class BaseFragment<V extends BaseView, P extends IPresenter> extends DialogFragment implements BaseView {
    public P mPresenter;
    public FrameLayout containerView;
    /**
     * Set by navigation on the page being opened; close follows this link.
     */
    public BaseFragment<?, ?> fromPage;
    /**
     * Package-private so OperationBuilder can set it; when false, the back key is consumed without
     * closing the page.
     */
    boolean cancelable = true;
    private Object callback;
    /**
     * The last orientation seen, so onConfigurationChanged reacts only when it actually changes.
     */
    private int orientation;
    private View loadingView;

    public abstract String getLayoutId();

    public boolean initArgument(Bundle arguments) {
        return true;
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public IPresenter initPresenter() {
        return null;
    }

    public View getContentView() {
        return null;
    }

    /**
     * True when the page handled the back key itself; otherwise the page goes back.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isStatusBarDarkMode() {
        return false;
    }

    public boolean isShowStatusBar() {
        return false;
    }

    public void screenChange2Landscape() {
    }

    public void screenChange2Portrait() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        // The framework's own cancel is turned off; the key listener in onCreateDialog decides
        // instead, using the cancelable field.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // Acts only on key-up, so one press closes one page; the page's own handler gets the
            // first say, then cancelable is checked.
            if (event.getAction() == KeyEvent.ACTION_UP && !onBackPressed() && cancelable) {
                back();
            }
            // Every back event, down or up, is consumed, so the dialog never cancels itself.
            return true;
        });
        return dialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = new FrameLayout(getActivity());
        // A view from getContentView takes priority; the layout name is used only when that
        // returns null, and with neither the container stays empty.
        View content = getContentView();
        if (content != null) {
            containerView.addView(content);
        } else if (!TextUtils.isEmpty(getLayoutId())) {
            inflater.inflate(ResourceUtils.getLayoutIdByName(getLayoutId()), containerView, true);
        }
        orientation = getResources().getConfiguration().orientation;
        // Attached before init so that initView and the later hooks can already use the presenter.
        mPresenter = (P) initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        init();
        return containerView;
    }

    public void init() {
        // If initArgument returns false, the page is aborted before any other hook runs.
        if (!initArgument(getArguments())) {
            // Closed while its view is made: the page is no dialog any more, so none is filled.
            setShowsDialog(false);
            back();
            return;
        }
        initView();
        initListener();
        initData();
        loadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Comparing with the stored value skips configuration changes that leave the orientation
        // as it was.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            if (isLandscape()) {
                screenChange2Landscape();
            } else {
                screenChange2Portrait();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public View findViewById(String idName) {
        // Views are looked up by resource name through ResourceUtils; returns null before the view
        // has been created.
        return containerView == null ? null : containerView.findViewById(ResourceUtils.getViewIdByName(idName));
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public Window getWindow() {
        return getDialog() == null ? null : getDialog().getWindow();
    }

    public void fitStatusBar(View view) {
        if (view != null && isShowStatusBar()) {
            // Adds the status bar height to the current top padding, so calling this twice adds
            // the height twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), containerView);
        }
    }

    /**
     * Opens another page on top of this one.
     */
    public void navigation(BaseFragment<?, ?> page) {
        // The new page remembers this one, so calling close on the new page also closes this one.
        page.fromPage = this;
        new OperationBuilder(page).show();
    }

    /**
     * Closes this page only.
     */
    public void back() {
        // Skipped when the fragment is not attached; allowing state loss lets the page close even
        // after the activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Closes this page and every page it was opened from.
     */
    public void close() {
        // Recurses along fromPage: if A opens B and B opens C, then C.close dismisses C, then B,
        // then A.
        back();
        if (fromPage != null) {
            fromPage.close();
        }
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public Object getCallback() {
        return callback;
    }

    @Override
    public void showLoading() {
        // Needs the container and shows at most one spinner; a second call while one is showing
        // does nothing.
        if (containerView == null || loadingView != null) {
            return;
        }
        loadingView = new ProgressBar(getActivity());
        // -2 is WRAP_CONTENT for both width and height, and the spinner is centred in the
        // container.
        containerView.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    @Override
    public void hideLoading() {
        if (containerView != null && loadingView != null) {
            containerView.removeView(loadingView);
        }
        // Cleared even when there is no container, so a later showLoading can add a new spinner.
        loadingView = null;
    }
}
