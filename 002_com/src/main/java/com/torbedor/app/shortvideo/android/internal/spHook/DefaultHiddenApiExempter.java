package com.torbedor.app.shortvideo.android.internal.spHook;

import android.content.Context;
import android.os.Build;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

/**
 * 默认的 hidden API 豁免实现
 */
public class DefaultHiddenApiExempter implements HiddenApiExempter {

    @Override
    public boolean exempt(Context context) {
        // Hidden API restrictions begin at Android P. Below that no exemption is needed, so true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // HiddenApiBypass 组件
            return HiddenApiBypass.addHiddenApiExemptions("Landroid/app/QueuedWork;");
        }
        return true;
    }
}
