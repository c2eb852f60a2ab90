/*
 * A reminder dialog that shows text passed in through its arguments, with a confirm button. The
 * content's scroll area is capped at an orientation-dependent height, chosen in initView and
 * chosen again on each screen rotation through applyHeight. Confirm and back both go through
 * closeDialog, which calls the optional callback's close and then back().
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameReminderCallback;

/**
 * 实名提醒页面
 */
public class RealNameReminderFragment extends BaseFragment {
    public TextView titleView;
    public ScrollView scrollView;
    public TextView contentView;
    public TextView confirmButton;
    public ImageView shadowView;

    /**
     * Read from the arguments in initArgument. It stays null when no bundle is given.
     */
    public String content;
    public static final String KEY_CONTENT = "key_content";

    public LGRealNameReminderCallback callback;

    /**
     * Height caps in dp, turned into pixels by UIUtils.dip2Px before they are compared with the
     * measured content height.
     */
    public static final int PORTRAIT_HEIGHT_DP = 420;
    public static final int LANDSCAPE_HEIGHT_DP = 178;

    @Override
    public boolean initArgument(Bundle argument) {
        // If the bundle is null, content stays null and initData keeps the layout's own text.
        if (argument != null) {
            content = argument.getString(KEY_CONTENT);
        }
        return true;
    }

    @Override
    public void initData() {
        // Null or empty content leaves the text from the layout in place.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }


    @Override
    public void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById("lg_real_name_reminder_title");
        scrollView = (ScrollView) findViewById("lg_real_name_reminder_scroll_view");
        contentView = (TextView) findViewById("lg_real_name_reminder_tv_content");
        confirmButton = (TextView) findViewById("lg_real_name_reminder_confirm");
        shadowView = (ImageView) findViewById("lg_real_name_reminder_iv_shadow");

        // The first cap comes from the orientation when the view is created. The screenChange
        // overrides apply the other cap after a rotation.
        if (isLandscape()) {
            setLandscapeSize();
        } else {
            setPortraitSize();
        }

    }

    @Override
    public void loadData() {

    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_real_name_reminder";
    }

    /**
     * The callback is set directly on the instance and is not put in the bundle. Only the content
     * travels in the arguments.
     */
    public static void showFragment(String content, LGRealNameReminderCallback callback) {
        RealNameReminderFragment fragment = new RealNameReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        new OperationBuilder(fragment).show();
    }

    @Override
    public boolean onBackPressed() {
        // A back press takes the same closeDialog path as confirm, so callback.close() runs either
        // way.
        closeDialog();
        return false;
    }

    @Override
    public void screenChange2Landscape() {
        super.screenChange2Landscape();
        setLandscapeSize();
    }

    @Override
    public void screenChange2Portrait() {
        super.screenChange2Portrait();
        setPortraitSize();
    }

    private void setPortraitSize() {
        applyHeight(UIUtils.dip2Px(PORTRAIT_HEIGHT_DP));
    }

    private void setLandscapeSize() {
        applyHeight(UIUtils.dip2Px(LANDSCAPE_HEIGHT_DP));
    }

    private void setCallback(LGRealNameReminderCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is told before back() runs, and a null callback is skipped.
     */
    private void closeDialog() {
        if (callback != null) {
            callback.close();
        }
        back();
    }

    /**
     * Posted so that contentView has been laid out before its height is read. For example, at
     * density 3 the portrait cap is 1260 px. Content 1500 px tall pins the scroll view at 1260 px
     * and shows the shadow. Shorter content uses -2 (WRAP_CONTENT). The cast requires the scroll
     * view's parent to be a FrameLayout. The shadow shows only while the height is capped.
     */
    private void applyHeight(final int viewHeight) {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = contentView.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                if (measuredHeight >= viewHeight) {
                    layoutParams.height = viewHeight;
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = -2;
                    shadowView.setVisibility(View.GONE);
                }
                scrollView.setLayoutParams(layoutParams);
            }
        });
    }

}
