/*
 * Logs every payment result and shows msg as a short toast only when the payment failed; ToastUtil
 * skips a null or empty msg, so then nothing appears.
 */
package com.torbedor.tripartite.weixin;

import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;

/** Tells the user how a WeChat payment ended: a failed or cancelled one shows its message. */
public class WXPayResultHelper {
    private static final String TAG = "WXPayResultHelper";

    public static void onPayResult(boolean success, int errCode, String msg) {
        LOG.I(TAG, "pay result success=" + success + " errCode=" + errCode);
        if (!success) {
            ToastUtil.showShort(msg);
        }
    }
}
