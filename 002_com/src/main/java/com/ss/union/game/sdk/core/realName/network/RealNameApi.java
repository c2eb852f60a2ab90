/*
 * Wraps the real-name HTTP endpoints on CoreNetClient: check the device state, validate an ID,
 * submit an ID for the device, link the device to an existing record, and clear the record. Each
 * request gets an anonymous ICoreNetCallback whose onNetSuccess and onNetError cast the request
 * and delegate to handleSuccess and handleError. Those call the parent handling first, then turn
 * the JSON "data" object into callback results. Submit and link sign the request with an MD5
 * token. On success they write the done and adult flags through RealNameSpValues. Errors pass the
 * server code and message through, and a missing "data" becomes a fixed local code.
 */
package com.ss.union.game.sdk.core.realName.network;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.MD5Utils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.antiAddiction.d.AuthErrorCodes;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.data.RealNameStore.RealNameSpValues;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;

import org.json.JSONObject;

public class RealNameApi {

    // 请求签名所用的盐值
    private static final String TOKEN_SALT = "YOUR_TOKEN_SALT";

    //查询是否实名过的结果
    public static void checkDeviceRealName(CheckDeviceRealNameCallback callback) {
        // No parameters are added, so the request body carries nothing beyond what CoreNetClient
        // supplies itself.
        CoreNetClient.post(CoreUrls.RealName.URL_CHECK_DEVICE_REAL_NAME).api(new ICoreNetCallback() {
            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                super.onNetError(request, resp);

                if (callback != null) {
                    // The failure code and message come straight from the network response, so
                    // callers see server or transport codes here.
                    callback.onFail(resp.code(), resp.message());
                }


            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                super.onNetSuccess(request, resp);

                // With a null callback the response is never parsed, so nothing at all happens on
                // success.
                if (callback != null) {
                    JSONObject data = resp.data.optJSONObject("data");
                    if (data != null) {
                        CheckDeviceRealNameInfo checkDeviceRealNameInfo = new CheckDeviceRealNameInfo();
                        checkDeviceRealNameInfo.parse(data);
                        callback.onSuccess(checkDeviceRealNameInfo);
                    } else {

                        // A reply without a "data" object is reported as CODE_QUERY_FAILED instead
                        // of the server's own code.
                        callback.onFail(AuthErrorCodes.CODE_QUERY_FAILED, "网络错误，查询接口失败，请重试");
                    }
                }
            }
        });

    }

    /**
     * Asks the server to validate a code and name pair. Unlike submit and link, it writes nothing
     * to RealNameStore, and only has_identify_validated decides success.
     */
    public static void validateIdentify(String identifyCode, String identifyName, LGRealNameCallback callback) {
        CoreNetClient.post(CoreUrls.RealName.URL_IDENTIFY_VALIDATE)
                .param("app_id", AppIdManager.lgAppID())
                .param("identify_code", identifyCode)
                .param("identify_name", identifyName)
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetError(request, resp);

                        if (callback != null) {
                            callback.onFail(resp.code(), resp.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetSuccess(request, resp);

                        JSONObject data = resp.data.optJSONObject("data");
                        if (data != null) {
                            // optBoolean yields false when the field is absent, so a missing flag
                            // counts as a failed validation.
                            boolean hasIdentifyValidated = data.optBoolean("has_identify_validated");
                            boolean isAdult = data.optBoolean("is_adult");

                            if (callback != null) {
                                if (hasIdentifyValidated) {
                                    callback.onSuccess();
                                } else {
                                    // A validated-false reply becomes local code 40003 even though
                                    // the HTTP call succeeded.
                                    callback.onFail(40003, "实名认证失败");
                                }
                            }

                        } else {
                            if (callback != null) {
                                // Code 10007 is reported when "data" is missing; the message text
                                // carries a different number, which is left as it stands.
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }

                    }
                });
    }

    /**
     * 上传实名信息接口
     */
    public static void submitDeviceRealName(String identify_code, String identify_name, LGRealNameCallback callback) {
        // Time is in whole seconds: 12345678 ms becomes 12345. The same value is sent as a
        // parameter and also hashed into the token, so both describe one instant.
        long timestamp = System.currentTimeMillis() / 1000;
        CoreNetClient.post(CoreUrls.RealName.URL_DEVICE_REAL_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .param("identify_code", identify_code)
                .param("identify_name", identify_name)
                .param("timestamp", "" + timestamp)
                .param("token", buildSubmitToken(identify_code, identify_name, timestamp))
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetError(request, resp);

                        if (callback != null) {
                            callback.onFail(resp.code(), resp.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetSuccess(request, resp);

                        // The store is written only when a callback exists, so a null callback
                        // also skips persisting the result.
                        if (callback != null) {
                            JSONObject data = resp.data.optJSONObject("data");
                            if (data != null) {
                                boolean hasIdentifyValidated = data.optBoolean("has_identify_validated", false);
                                boolean isAdult = data.optBoolean("is_adult", false);
                                // Both flags are saved before onSuccess, so the callback can read
                                // the new values from RealNameSpValues. Absent fields are saved as
                                // false.
                                RealNameSpValues.setDeviceHasDone(hasIdentifyValidated);
                                RealNameSpValues.setDeviceAdult(isAdult);
                                callback.onSuccess();
                            } else {
                                // Same fallback code as validateIdentify when "data" is missing.
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });
    }

    /**
     * 关联是否实名接口
     */
    public static void linkDeviceRealName(LGRealNameCallback callback) {
        // Sends only the timestamp and token, with no app_id parameter. The app id reaches the
        // server only inside the hashed token.
        long timestamp = System.currentTimeMillis() / 1000;
        CoreNetClient.post(CoreUrls.RealName.URL_LINK_DEVICE_REAL_NAME)
                .param("timestamp", "" + timestamp)
                .param("token", buildLinkToken(timestamp))
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetError(request, resp);

                        if (callback != null) {
                            callback.onFail(resp.code(), resp.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetSuccess(request, resp);

                        if (callback != null) {
                            JSONObject data = resp.data.optJSONObject("data");
                            if (data != null) {
                                boolean hasIdentifyValidated = data.optBoolean("has_identify_validated", false);
                                boolean isAdult = data.optBoolean("is_adult", false);
                                // Success handling is the same as submitDeviceRealName: both flags
                                // are persisted first, then onSuccess is called.
                                RealNameSpValues.setDeviceHasDone(hasIdentifyValidated);
                                RealNameSpValues.setDeviceAdult(isAdult);
                                callback.onSuccess();
                            } else {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });
    }




    /**
     * 删除实名关系
     */
    public static void clearDeviceRealName() {
        // No callback is taken, so callers cannot learn the outcome. Errors get only the parent
        // handling, and success only shows a toast. Local flags are left as they were;
        // RealNameStore.clearCache resets them separately.
        CoreNetClient.post(CoreUrls.RealName.URL_CLEAR_REAL_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetError(request, resp);
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                        super.onNetSuccess(request, resp);

                        ToastUtils.getInstance().toast("删除成功");
                    }
                });
    }


    /**
     * The source string is salt, name, code, app id, device id, package, timestamp, salt, in that
     * order, so the name comes before the code, opposite to the parameter order. A null argument
     * is joined as the text "null".
     */
    public static String buildSubmitToken(String identifyCode, String identifyName, long timestamp) {
        String source = TOKEN_SALT + identifyName + identifyCode + AppIdManager.lgAppID() +
                AppLogManager.getInstance().getDid() +
                DeviceUtils.getAppPackageName() +
                timestamp + TOKEN_SALT;
        return MD5Utils.getMD5Str(source);
    }

    /**
     * Same layout as buildSubmitToken without the name and code. It is deterministic, so two calls
     * within the same second produce the same token.
     */
    public static String buildLinkToken(long timestamp) {
        String source = TOKEN_SALT + AppIdManager.lgAppID() +
                AppLogManager.getInstance().getDid() +
                DeviceUtils.getAppPackageName() +
                timestamp + TOKEN_SALT;
        return MD5Utils.getMD5Str(source);
    }


}
