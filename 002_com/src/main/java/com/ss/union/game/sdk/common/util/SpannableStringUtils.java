/*
 * Wraps one SpannableString and returns itself from each setter, so calls chain. makeText hands
 * out that same object, so later setters still change it.
 */
package com.ss.union.game.sdk.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;

/**
 * Builds a SpannableString step by step.
 */
public final class SpannableStringUtils {
    private final SpannableString text;

    private SpannableStringUtils(String text) {
        this.text = new SpannableString(text);
    }

    public static SpannableStringUtils create(String text) {
        return new SpannableStringUtils(text);
    }

    public SpannableStringUtils setUnderLine(int start, int end) {
        // start is inclusive and end is exclusive. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the span, and indexes outside the text throw.
        text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringUtils setClickable(ClickableSpan span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString makeText() {
        return text;
    }
}
