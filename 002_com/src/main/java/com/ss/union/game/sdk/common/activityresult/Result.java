/*
 * Carries the outcome of an activity-result request: the request and result codes, the optional
 * data Intent, the InlineActivityResult it belongs to, and an optional error. One constructor
 * records a delivered result. The other records a failure, zeroing both codes and leaving the
 * intent null.
 */
package com.ss.union.game.sdk.common.activityresult;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Result {
    public final int requestCode;
    public final int resultCode;
    @Nullable
    public final Intent intent;
    @NonNull
    public final InlineActivityResult inlineResult;
    @Nullable
    public Throwable error;

    public Result(@NonNull InlineActivityResult inlineResult, @Nullable Throwable error) {
        // The four-argument constructor never sets error, so it is assigned after this(...), which
        // must come first.
        this(inlineResult, 0, 0, null);
        this.error = error;
    }

    public Result(@NonNull InlineActivityResult inlineResult, int requestCode, int resultCode, @Nullable Intent intent) {
        this.inlineResult = inlineResult;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Nullable
    public Throwable getCause() {
        return this.error;
    }

    @Nullable
    public Intent getData() {
        return this.intent;
    }

    @NonNull
    public InlineActivityResult getInlineActivityResult() {
        return this.inlineResult;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public int getResultCode() {
        return this.resultCode;
    }
}
