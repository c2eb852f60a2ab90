/*
 * Runs the device-level anti-addiction check as a chain of steps that pass control through server
 * callbacks. onCountdownStart calls updateDeviceAntiAddiction, which asks the server for the
 * device's real-name state and saves it. checkDeviceAntiAddiction then either passes a verified
 * adult or opens the real-name flow. updateAntiAddictionTime fetches the remaining play time, and
 * checkAntiAddictionTime with checkTeenageAntiAddiction then block the player or start a
 * countdown. Every step reads shared state from RealNameStore and
 * AntiAddictionStorage.DeviceStore, and each outcome reaches the registered listeners as 1 for
 * passed or 2 for blocked.
 */
package com.ss.union.game.sdk.core.antiAddiction.device;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.antiAddiction.callback.IAntiCallBack;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionResultCallback;
import com.ss.union.game.sdk.core.antiAddiction.a.AntiAddictionCountdown;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.antiAddiction.b.AntiAddictionStatus;
import com.ss.union.game.sdk.core.antiAddiction.c.AntiAddictionStorage;
import com.ss.union.game.sdk.core.antiAddiction.d.AuthErrorCodes;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameTracker;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.data.RealNameStore;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.event.RealNameEvents;
import com.ss.union.game.sdk.core.realName.fragment.RealNameLinkFragment;
import com.ss.union.game.sdk.core.realName.report.DeviceAdultSync;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备防沉迷管理器
 * 负责：倒计时管理、本地/远程时长校验、防沉迷拦截展示
 */
public class DeviceAntiAddiction extends AntiAddictionCountdown implements IAntiCallBack {

    public static final String logTag = "AntiAdditionDevice";

    /**
     * Static, so the setting is shared by every instance; while true, an unverified device is not
     * sent into the real-name flow automatically.
     */
    public static boolean skipAutoRealName;
    /**
     * Captured from RealNameManager at the start of each updateDeviceAntiAddiction run; the result
     * of the remote real-name query is reported through it.
     */
    public LGRealNameCallback realNameCallback;
    /**
     * Set the first time this instance starts a real-name flow; after that, zero remaining time
     * blocks directly instead of offering real-name again.
     */
    public boolean realNameRequested = false;
    /**
     * Listeners are notified in the order they were registered; there is no removal here.
     */
    public List<LGAntiAddictionResultCallback> antiAddictionCallbacks = new LinkedList<>();

    private boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    @Override
    public void setLGAntiAddictionGlobalCallback(LGAntiAddictionResultCallback antiAddictionCallback) {
        // A null callback is ignored; the same callback added twice is notified twice per result.
        if (antiAddictionCallback != null) {
            this.antiAddictionCallbacks.add(antiAddictionCallback);
        }
    }

    /**
     * Returns its argument unchanged, and because the field is static the change affects all
     * instances.
     */
    public static boolean setSkipAutoRealName(boolean skip) {
        skipAutoRealName = skip;
        return skip;
    }

    public static boolean isSkipAutoRealName() {
        return skipAutoRealName;
    }

    private void updateDeviceAntiAddiction() {
        realNameCallback = RealNameManager.getInstance().getRealNameCallback();
        // The SDK check runs before the network check; either failure logs the code, reports it
        // and ends the chain, so no time check or countdown starts.
        if (!LGSDKCore.isSdkInitSuccess()) {
            RealNameEvents.logRealNameFail(AuthErrorCodes.CODE_NOT_INITIALIZED);
            realNameCallback.onFail(AuthErrorCodes.CODE_NOT_INITIALIZED, "认证失败，SDK未初始化");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            RealNameEvents.logRealNameFail(AuthErrorCodes.CODE_NETWORK_ERROR);
            realNameCallback.onFail(AuthErrorCodes.CODE_NETWORK_ERROR, "认证失败，网络错误");
            return;
        }
        // 调用设备实名接口
        RealNameTracker.checkDeviceRealName(new CheckDeviceRealNameCallback() {
            @Override
            public void onSuccess(CheckDeviceRealNameInfo checkDeviceRealName) {
                boolean isRealNameValid = checkDeviceRealName.is_identify_validated;
                boolean isAdult = checkDeviceRealName.is_adult;
                boolean showTips = checkDeviceRealName.show_link_tips;
                final boolean ohayooHasValidatedRealname = checkDeviceRealName.is_ohayoo_identify_validated;
                final boolean ohayooHasValidatedRealnameLink = checkDeviceRealName.is_ohayoo_identify_link_validated;  // 一键联运实名渠道是否有认证
                String tips1 = checkDeviceRealName.link_tips;
                String tips2 = checkDeviceRealName.link_tips2;
                LogCoreUtils.logDeviceAntiAddiction("updateDeviceAntiAddiction success , isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                // The flags are persisted before branching because the later steps and
                // onCountdownExpired read them from the store, not from this response.
                RealNameStore.RealNameSpValues.setDeviceHasDone(isRealNameValid);
                RealNameStore.RealNameSpValues.setDeviceAdult(isAdult);
                RealNameStore.RealNameSpValues.setLinkTips(tips1);
                RealNameStore.RealNameSpValues.setLinkTips2(tips2);
                DeviceAdultSync.syncAdultStatus(isAdult);
                // Without this channel validation the chain stops here: the callback gets a
                // failure and no local anti-addiction check runs.
                if (!ohayooHasValidatedRealname) {
                    RealNameEvents.logRealNameFail(AuthErrorCodes.CODE_NOT_CONNECTED_REAL_NAME);
                    getRealNameCallback(DeviceAntiAddiction.this).onFail(AuthErrorCodes.CODE_NOT_CONNECTED_REAL_NAME, "认证失败，未接入Ohayoo实名服务");
                    return;
                }
                // Success is reported, yet the code still falls through to the local check below
                // so the time rules are applied either way.
                if (isRealNameValid) { // 走到这里表示实名成功
                    getRealNameCallback(DeviceAntiAddiction.this).onSuccess();
                } else {
                    // Showing the link fragment also sets skipAutoRealName, so the next step does
                    // not open the automatic real-name flow on top of it.
                    if (ohayooHasValidatedRealnameLink) {
                        if (showTips) {
                            setSkipAutoRealName(true);
                            RealNameLinkFragment.showFragment();
                        }
                    }
                }
                runCheckDeviceAntiAddiction(DeviceAntiAddiction.this);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed query ends the chain; no listener in antiAddictionCallbacks receives a
                // result.
                LogCoreUtils.logDeviceAntiAddiction("updateDeviceAntiAddiction error , errorCode = " + code + " , errorMsg = " + msg);
                RealNameEvents.logRealNameFail(code);
                getRealNameCallback(DeviceAntiAddiction.this).onFail(code, msg);
            }
        });
    }

    private void checkDeviceAntiAddiction() {
        LogCoreUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction start");
        boolean isRealNameValid = RealNameStore.RealNameSpValues.isDeviceHasDone();
        boolean isAdult = RealNameStore.RealNameSpValues.isDeviceAdult();
        // A verified adult passes at once, with no time fetch and no countdown.
        if (isRealNameValid && isAdult) {
            LogCoreUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction user is adult");
            notifyPassed();
            return;
        }
        if (!isRealNameValid && !skipAutoRealName) {
            LogCoreUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction show real name auto");
            realNameRequested = true;
            // On success, an adult passes, a verified minor goes on to the time fetch, and a
            // device that is still unverified returns without notifying anyone.
            RealNameTracker.startRealName(RealNameTracker.CODE_UNVERIFIED, new LGRealNameCallback() {
                @Override
                public void onSuccess() {
                    LogCoreUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction show real name auto success isRealNameValid = " + RealNameStore.RealNameSpValues.isDeviceHasDone() + " , isAdult = " + RealNameStore.RealNameSpValues.isDeviceAdult());
                    if (RealNameStore.RealNameSpValues.isDeviceHasDone()) {
                        if (RealNameStore.RealNameSpValues.isDeviceAdult()) {
                            runNotifyPassed(DeviceAntiAddiction.this);
                            return;
                        }
                    } else {
                        return;
                    }
                    runUpdateAntiAddictionTime(DeviceAntiAddiction.this);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // On failure the chain continues only if the device became verified anyway;
                    // otherwise no result is sent.
                    if (RealNameStore.RealNameSpValues.isDeviceHasDone()) {
                        runUpdateAntiAddictionTime(DeviceAntiAddiction.this);
                    }
                }
            });
            return;
        }
        // This is reached by a verified minor, or by an unverified device with skipAutoRealName
        // set; in that second case nothing further runs and no listener is notified.
        if (RealNameStore.RealNameSpValues.isDeviceHasDone()) {
            updateAntiAddictionTime();
        }
    }

    private void updateAntiAddictionTime() {
        LogCoreUtils.logDeviceAntiAddiction("updateAntiAddictionTime start");
        // Asks for the device-type status of this app id; both outcomes save a status and then run
        // checkAntiAddictionTime.
        CoreNetClient.post(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
                .param("type", "DEVICE")
                .param("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        super.onNetSuccess(request, response);
                        JSONObject data = (JSONObject) response.data;
                        AntiAddictionStatus antiAddictionStatus = new AntiAddictionStatus();
                        // The status is built from the response data, the server timestamp in
                        // seconds and the device id, which serves as the account id.
                        antiAddictionStatus.updateFromResponse(data, response.serverTimestampS, AppLogManager.getInstance().getDid());
                        AntiAddictionStorage.DeviceStore.save(antiAddictionStatus);
                        LogCoreUtils.logDeviceAntiAddiction("updateAntiAddictionTime success remainingTime = " + antiAddictionStatus.remainingGameTime);
                        runCheckAntiAddictionTime(DeviceAntiAddiction.this);
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse errResponse) {
                        super.onNetError(request, errResponse);
                        LogCoreUtils.logDeviceAntiAddiction("updateAntiAddictionTime error code = " + errResponse.code() + " msg = " + errResponse.message());
                        // On a network error the last stored status is reused, with its server
                        // time set to the local clock in seconds, so the check still runs on
                        // cached limits.
                        AntiAddictionStatus antiAddictionStatus = AntiAddictionStorage.DeviceStore.load();
                        antiAddictionStatus.serverTime = System.currentTimeMillis() / 1000;
                        antiAddictionStatus.accountId = AppLogManager.getInstance().getDid();
                        AntiAddictionStorage.DeviceStore.save(antiAddictionStatus);
                        runCheckAntiAddictionTime(DeviceAntiAddiction.this);
                    }
                });
    }

    private void checkAntiAddictionTime() {
        LogCoreUtils.logDeviceAntiAddiction("checkAntiAddictionTime");
        // A set isMinorProhibited flag blocks at once, whatever time remains.
        boolean isMinorTime = AntiAddictionStorage.DeviceStore.load().isMinorProhibited;
        if (isMinorTime) {
            LogCoreUtils.logDeviceAntiAddiction("isInMinorLimit = true, show AntiAddictionFragment");
            notifyBlocked();
            return;
        }
        checkTeenageAntiAddiction();
    }

    private void checkTeenageAntiAddiction() {
        if (RealNameStore.RealNameSpValues.isDeviceHasDone()) {
            if (RealNameStore.RealNameSpValues.isDeviceAdult()) {
                LogCoreUtils.logDeviceAntiAddiction("checkTeenageAntiAddiction is Adult");
                notifyPassed();
            } else {
                // The stored value is in minutes and is converted to seconds, so 45 gives 2700 for
                // the countdown.
                int remainingTimeMin = AntiAddictionStorage.DeviceStore.getRemainTime();
                int remainingTimeS = remainingTimeMin * 60;
                // Only a value of exactly zero blocks.
                if (remainingTimeS == 0) { //没有剩余时间，需要判断
                    LogCoreUtils.logDeviceAntiAddiction("checkTeenageAntiAddiction is no Adult, remainingTime==0");
                    notifyBlocked();
                } else {
                    LogCoreUtils.logDeviceAntiAddiction("checkTeenageAntiAddiction is no Adult, remainingTime = " + remainingTimeS);
                    // The countdown starts before the pass is announced; when it runs out,
                    // onCountdownExpired decides whether to block.
                    startCountdown(remainingTimeS);// 启动倒计时
                    notifyPassed();
                }
            }
        } else {
            // This branch handles an unverified device: with time left it plays like a minor; at
            // zero it offers real-name once before blocking.
            final int remainingTime = AntiAddictionStorage.DeviceStore.getRemainTime();
            final int remainingTimeS = remainingTime * 60;
            if (remainingTimeS == 0) { //没有剩余时间，需要判断
                if (realNameRequested) {
                    notifyBlocked();
                } else {
                    realNameRequested = true;
                    // After a successful real-name this method runs again with the updated flags;
                    // a failure blocks.
                    RealNameTracker.startRealName(RealNameTracker.CODE_NO_TIME_LEFT, new LGRealNameCallback() {
                        @Override
                        public void onSuccess() {
                            runCheckTeenageAntiAddiction(DeviceAntiAddiction.this);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            runNotifyBlocked(DeviceAntiAddiction.this);
                        }
                    });
                }
            } else {
                startCountdown(remainingTimeS);// 启动倒计时
                notifyPassed();
            }
        }

    }

    private void notifyBlocked() {
        // The blocking fragment is shown before listeners receive 2.
        AntiAddictionFragment.showFragment();
        if (!isNullOrEmpty(antiAddictionCallbacks)) {
            for (LGAntiAddictionResultCallback callback : antiAddictionCallbacks) {
                callback.onTriggerAntiAddictionResult(2);
            }
        }
    }

    private void notifyPassed() {
        // A pass shows no UI and only sends 1 to each listener.
        if (!isNullOrEmpty(antiAddictionCallbacks)) {
            for (LGAntiAddictionResultCallback callback : antiAddictionCallbacks) {
                callback.onTriggerAntiAddictionResult(1);
            }
        }
    }

    @Override
    public void onCountdownExpired() {
        // The flags are read again at expiry, so a device that became a verified adult during the
        // countdown is not blocked; otherwise it is blocked and the trigger is recorded.
        if (!RealNameStore.RealNameSpValues.isDeviceHasDone() || !RealNameStore.RealNameSpValues.isDeviceAdult()) {
            notifyBlocked();
            AntiAddictionStorage.DeviceStore.markTriggered();
        }
    }

    /**
     * Stops every pending countdown and runs the chain again from its start.
     */
    public void reset() {
        // The old countdown is stopped first so its expiry cannot block after the new check;
        // realNameRequested and skipAutoRealName keep their values.
        stopAllCountdowns();
        onCountdownStart();
    }

    @Override
    public void onCountdownStart() {
        LogCoreUtils.logDeviceAntiAddiction("antiAddictionStart");
        // The entry point of the chain; every later step is reached only through the callbacks
        // that follow this request.
        updateDeviceAntiAddiction();
    }

    /**
     * These static helpers each forward to one private step, and the anonymous callbacks above
     * call them with the enclosing instance.
     */
    public static void runNotifyBlocked(DeviceAntiAddiction deviceAntiAddiction) {
        deviceAntiAddiction.notifyBlocked();
    }

    public static void runUpdateAntiAddictionTime(DeviceAntiAddiction deviceAntiAddiction) {
        deviceAntiAddiction.updateAntiAddictionTime();
    }

    public static void runCheckAntiAddictionTime(DeviceAntiAddiction deviceAntiAddiction) {
        deviceAntiAddiction.checkAntiAddictionTime();
    }

    public static void runCheckTeenageAntiAddiction(DeviceAntiAddiction deviceAntiAddiction) {
        deviceAntiAddiction.checkTeenageAntiAddiction();
    }

    public static void runCheckDeviceAntiAddiction(DeviceAntiAddiction deviceAntiAddiction) {
        deviceAntiAddiction.checkDeviceAntiAddiction();
    }

    public static void runNotifyPassed(DeviceAntiAddiction deviceAntiAddiction) {
        deviceAntiAddiction.notifyPassed();
    }

    public static LGRealNameCallback getRealNameCallback(DeviceAntiAddiction deviceAntiAddiction) {
        // Read when a callback fires, so it returns whatever updateDeviceAntiAddiction last
        // captured.
        return deviceAntiAddiction.realNameCallback;
    }
}
