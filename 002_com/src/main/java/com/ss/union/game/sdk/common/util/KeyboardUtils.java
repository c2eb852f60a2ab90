/*
 * Detects the soft keyboard by watching global layout passes of a window's decor view and
 * reporting only changes between shown and hidden. It hides the keyboard through
 * InputMethodManager. An observer stays attached until release is called.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtils {

    public interface OnKeyboardChangeListener {
        void keyboardHide(int keyboardHeight);

        void keyboardShow(int keyboardHeight);
    }

    /**
     * Watches the window's visible frame: when it shrinks by more than a fifth of the screen the
     * keyboard is taken as shown.
     */
    public static final class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View decor;
        private final OnKeyboardChangeListener listener;
        private boolean shown;

        KeyboardObserver(View decor, OnKeyboardChangeListener listener) {
            this.decor = decor;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decor.getWindowVisibleDisplayFrame(rect);
            int screen = decor.getRootView().getHeight();
            // The keyboard height is the gap between the root height and the visible bottom. A
            // root of 2000 with a visible bottom of 1200 gives 800, which is above 2000 / 5 = 400,
            // so the keyboard counts as shown.
            int keyboard = screen - rect.bottom;
            boolean nowShown = keyboard > screen / 5;
            // Layout passes fire often, so the listener is called only when the state flips.
            // Because shown starts false, the first call is always a show.
            if (nowShown != shown) {
                shown = nowShown;
                if (shown) {
                    listener.keyboardShow(keyboard);
                } else {
                    listener.keyboardHide(keyboard);
                }
            }
        }

        public boolean isSoftKeyBoardShow() {
            return shown;
        }

        public void release() {
            decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public static KeyboardObserver observeKeyboard(Context context, Window window, OnKeyboardChangeListener listener) {
        if (window == null) {
            // A null window gives no observer, so callers must check for null before calling
            // release.
            return null;
        }
        KeyboardObserver observer = new KeyboardObserver(window.getDecorView(), listener);
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(observer);
        return observer;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Uses the view's window token; a null view or a missing service does nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
