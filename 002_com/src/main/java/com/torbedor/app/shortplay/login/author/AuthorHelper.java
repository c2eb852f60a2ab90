/*
 * Routes third-party login results back to the caller that asked for them. thirdAuthor stores the
 * listener in mCallbackHashMap under the author type and starts ZYAuthorActivity with that type
 * and the params. Later, success, cancel or error is called with the same type; it wraps the
 * outcome in a Result, and onFinishResult removes the listener and calls it once. For WeChat,
 * weixinResultCallBack turns an SDK auth response into one of those three calls. The map is
 * static, so the whole process holds at most one pending listener per author type.
 */
package com.torbedor.app.shortplay.login.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class AuthorHelper {

    /**
     * These strings serve both as keys of mCallbackHashMap and as the op passed to success, cancel
     * and error, so a result reaches a listener only when both sides use the same constant.
     */
    public static final String THIRD_AUTHOR_QQ = "qq";
    public static final String THIRD_AUTHOR_SINA_WEIBO = "weibo";
    public static final String THIRD_AUTHOR_WEIXIN = "weixin";
    public static final String THIRD_AUTHOR_DOUYIN = "douyin";
    public static final String THIRD_AUTHOR_ALIPAY = "alipay";
    public static final String THIRD_AUTHOR_YOUDAO = "youdao";

    public static final String WX_SCOPE = "snsapi_message,snsapi_userinfo,snsapi_friend";
    public static final String WX_STATE = "ZY_shortplay";

    /**
     * Lock held by error, success and cancel while a result is delivered; thirdAuthor, clear and
     * weixinResultCallBack lock the class instead.
     */
    public static final Object mLocked = new Object();

    /**
     * Maps an author type to its one pending listener; a later thirdAuthor call for the same type
     * replaces the earlier listener.
     */
    public static final ArrayMap<String, IAuthorListener> mCallbackHashMap = new ArrayMap<>();

    /**
     * Status passed to the listener is 1 for success with a token, 2 for cancel and 3 for error
     * with a message; mAuthorType is the op the result was delivered under.
     */
    public static class Result {
        public AuthAccessToken mToken;
        public String msg;
        public int mCallStatus;
        public String mAuthorType;

        private Result(String mAuthorType, int mCallStatus, AuthAccessToken mToken, String msg) {
            this.mCallStatus = mCallStatus;
            this.mToken = mToken;
            this.msg = msg;
            this.mAuthorType = mAuthorType;
        }
    }

    public static void onFinishResult(String op, Result mResult) {
        // Removed before the callback, so a listener registered for the same op inside the
        // callback stays for its own result.
        IAuthorListener listener = mCallbackHashMap.remove(op);
        if (listener != null) {
            listener.onAuthorCallback(mResult.mAuthorType, mResult.mCallStatus, mResult.mToken, mResult.msg);
        }
    }

    /**
     * Removes the listener under every author type it was registered for, so it gets no later
     * result; a null listener or an empty map returns at once.
     */
    public static void removeListener(IAuthorListener listener) {
        if (mCallbackHashMap.size() <= 0 || listener == null) {
            return;
        }
        if (mCallbackHashMap.containsValue(listener)) {
            // values().remove drops one entry per call, so repeat until none is left
            while (mCallbackHashMap.values().remove(listener)) {
            }
        }
    }

    public final static synchronized void clear(Context context, String authorType) {
        AccessTokenKeeper.clear(context, authorType);
    }

    /**
     * Example: error("weixin", msg) delivers status 3, a null token and msg to the weixin
     * listener, if one is still registered, and does nothing otherwise.
     */
    public final static void error(String op, String msg) {
        synchronized (mLocked) {
            onFinishResult(op, new Result(op, 3, null, msg));
        }
    }

    public final static void success(String op, AuthAccessToken token) {
        synchronized (mLocked) {
            onFinishResult(op, new Result(op, 1, token, ""));
        }
    }

    public final static void cancel(String op) {
        synchronized (mLocked) {
            onFinishResult(op, new Result(op, 2, null, ""));
        }
    }

    public final static synchronized void thirdAuthor(Context context, String authorType, IAuthorListener listener) {
        thirdAuthor(context, authorType, listener, "");
    }

    public final static synchronized void thirdAuthor(Context context, String authorType, IAuthorListener listener, String params) {
        // Must be called on the main thread; from any other thread, or with a null context, it
        // returns without registering the listener or starting anything, so that listener is never
        // called.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (context == null) { //nullpoint exception
            return;
        }

        // Registered before the activity starts, so a result delivered for this type can find the
        // listener.
        mCallbackHashMap.put(authorType, listener);
        Intent intent = new Intent();
        intent.putExtra("AuthorType", authorType);
        intent.putExtra("authInfo", params);
        intent.setClass(context, ZYAuthorActivity.class);
        // NEW_TASK lets a context that is not an activity start the activity; SINGLE_TOP reuses
        // the instance if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the fixed app id only for the weixin type when the package name is non-empty, and an
     * empty string for any other type; context and thirdAuthor must be non-null.
     */
    public final static String platformKey(Context context, String thirdAuthor) {
        String packageName = context.getApplicationContext().getPackageName();
        if (null != packageName && !packageName.equals("")) {
            if (thirdAuthor.equals(THIRD_AUTHOR_WEIXIN)) {
                return "YOUR_WECHAT_APP_ID";
            }
        }
        return "";
    }

    /**
     * Returns true only when resp is an auth response and a weixin listener is waiting, telling
     * the caller the response was handled; every other response returns false.
     */
    synchronized public static final boolean weixinResultCallBack(BaseResp resp) {
        if (resp == null) {
            return false;
        }

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (mCallbackHashMap.get(THIRD_AUTHOR_WEIXIN) != null) {
                    // Example: ERR_OK with token "abc" gives a token whose mUid is "abc" and
                    // status 1, ERR_USER_CANCEL gives status 2, and any other code gives status 3
                    // with errStr.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // toBundle writes the response fields into the Bundle, from which the
                            // url and token are read by their keys.
                            Bundle data = new Bundle();
                            resp.toBundle(data);
                            String url = data.getString("_wxapi_sendauth_resp_url");
                            String token = data.getString("_wxapi_sendauth_resp_token");
                            // The url becomes mAccessToken and the token becomes mUid. A success
                            // code without a token is reported as an error carrying errStr.
                            if (token != null && !token.equals("")) {
                                AuthAccessToken accessToken = new AuthAccessToken(THIRD_AUTHOR_WEIXIN);
                                accessToken.mUid = token;
                                accessToken.mAccessToken = url;
                                success(THIRD_AUTHOR_WEIXIN, accessToken);
                            } else { //token为空
                                error(THIRD_AUTHOR_WEIXIN, resp.errStr);
                            }
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            cancel(THIRD_AUTHOR_WEIXIN);
                            break;
                        default:
                            error(THIRD_AUTHOR_WEIXIN, resp.errStr);
                            break;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }


}
