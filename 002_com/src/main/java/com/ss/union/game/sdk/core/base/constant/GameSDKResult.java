/*
 * Carries an SDK result code with optional success and error messages, and turns a code into
 * readable error text through a code-to-message table. getErrMsg uses an explicitly set message
 * first; otherwise it looks up the code and falls back to the generic system-error text.
 */
package com.ss.union.game.sdk.core.base.constant;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GameSDKResult {

    public static final int ERRNO_SUCCESS = 0;
    public static final String ERRMSG_SUCCESS = "成功";
    public static final int ERRNO_USER_CANCEL = -1004;
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";
    public static final int ERRNO_UNKNOWN = -202;
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";
    public static final int ERRNO_PARAMS_ERROR = -203;
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";
    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;
    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";

    public int errno;
    public String errMsg;
    public Map<Integer, String> map;
    public String sucMsg;

    /**
     * Each instance builds its own table of the five predefined codes, so entries are not shared
     * between instances.
     */
    public GameSDKResult() {
        map = new HashMap<>();
        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
    }

    public String getErrMsg() {
        // TextUtils.isEmpty treats null and "" alike. Example: errno -203 with no errMsg gives the
        // parameter-error text, while errno 5 with errMsg "" misses the table and yields the
        // unknown-error text.
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        } else {
            return map.get(errno) == null ? ERRMSG_UNKNOWN : map.get(errno);
        }
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public int getErrNo() {
        return errno;
    }

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }
}
