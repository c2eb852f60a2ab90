/*
 * Shows an anti-addiction notice that can only be left through its confirm button. showFragment
 * wraps a new instance in an OperationBuilder and shows it. initView looks up the button by
 * resource name, and initData reports a window-show event. A click reports a confirm event, calls
 * RealNameManager.onConfirmClick and then pops the fragment.
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.antiAddiction.event.AntiAddictionEvents;
import com.ss.union.game.sdk.core.realName.RealNameManager;

public class AntiAddictionFragment extends BaseFragment {

    public static final int REQUEST_CODE = 201;

    public View confirmButton;

    public static void navigateBack(AntiAddictionFragment fragment) {
        fragment.back();
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_anti_addiction";
    }

    @Override
    public boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    public void initData() {
        AntiAddictionEvents.reportWindowShow();
    }

    @Override
    public void initListener() {

        // This needs initView to have set confirmButton; if no "confirm_btn" view was found, this
        // line throws a NullPointerException.
        confirmButton.setOnClickListener(view -> {
            AntiAddictionEvents.reportConfirmClick();

            RealNameManager.getInstance().onConfirmClick();

            // The fragment is popped only after RealNameManager.onConfirmClick has returned.
            AntiAddictionFragment.navigateBack(AntiAddictionFragment.this);
        });
    }

    @Override
    public void initView() {
        confirmButton = findViewById("confirm_btn");
    }

    @Override
    public void loadData() {

    }

    // Consume the back key so the dialog can only be closed through the confirm button.
    @Override
    public boolean onBackPressed() {
        return true;
    }

    public static void showFragment() {
        OperationBuilder builder = new OperationBuilder(new AntiAddictionFragment());
        builder.show();
    }
}
