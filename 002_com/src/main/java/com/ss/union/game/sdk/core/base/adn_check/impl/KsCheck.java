/*
 * Reads the version and app id of an ad SDK by reflection and reports the position id of each
 * reward, interstitial or full-screen load made through it. hook replaces the static
 * IKsAdSDK-typed field of the SDK entry class with a dynamic proxy. That proxy forwards every call
 * and wraps the getAdManager result in a second proxy. The second proxy forwards load calls and,
 * once one returns, reads getPosId from its first argument and passes a RitIdCheckResult to the
 * callback given when the proxies were first built. Only calls that reach the SDK through that
 * field after hook runs are seen.
 */
package com.ss.union.game.sdk.core.base.adn_check.impl;

import com.ss.union.game.sdk.core.base.adn_check.callback.AdnCheckCallback;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdNetInfo;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdNetType;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdType;
import com.ss.union.game.sdk.core.base.adn_check.entity.RitIdCheckResult;
import com.ss.union.game.sdk.core.base.adn_check.in.IAdnCheck;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 快手
 */
public class KsCheck implements IAdnCheck<RitIdCheckResult> {
    /**
     * One instance is shared by every result this checker reports, and getAdnInfo refills its
     * version and app id on each call, so all results show the latest values.
     */
    public final AdNetInfo adNetInfo;
    public String adnVersion;
    public String appId;


    /**
     * Calls the static version method of the SDK entry class by reflection; the receiver argument
     * is ignored for a static method. The value is cached once it is non-null. A missing class or
     * method is logged and gives null, and the lookup is tried again on the next call.
     */
    private String getAdnVersion() {
        if (adnVersion == null) {
            try {
                Class<?> ksAdSdkClass = Class.forName(CLASS_KS_AD_SDK);
                Method implMethod = ksAdSdkClass.getMethod(METHOD_GET_SDK_VERSION);
                adnVersion = (String) implMethod.invoke(ksAdSdkClass);
            } catch (Throwable e) {
                LogCoreUtils.log(e.toString());
            }
        }
        return adnVersion;
    }

    /**
     * Same lazy reflective lookup as getAdnVersion, for the static app-id method; it gives null
     * after a failure and retries next time.
     */
    private String getAppId() {
        if (appId == null) {
            try {
                Class<?> ksAdSdkClass = Class.forName(CLASS_KS_AD_SDK);
                Method implMethod = ksAdSdkClass.getMethod(METHOD_GET_APP_ID);
                appId = (String) implMethod.invoke(ksAdSdkClass);
            } catch (Throwable e) {
                LogCoreUtils.log(e.toString());
            }
        }
        return appId;
    }

    @Override
    public AdNetInfo getAdnInfo() {
        adNetInfo.adnVersion = getAdnVersion();
        adNetInfo.appId = getAppId();
        return adNetInfo;
    }


    public static final String CLASS_KS_AD_SDK = "com.kwad.sdk.api.KsAdSDK";
    /**
     * Compared with the simple type name of each declared field, so a field whose type is named
     * IKsAdSDK in any package qualifies.
     */
    public static final String CLASS_I_KS_AD_SDK = "IKsAdSDK";

    /**
     * Each proxy is built on first use with the callback passed at that time and then reused, so a
     * later hook call keeps reporting to the first callback.
     */
    public Object ksAdSdkObj;
    public Object ksAdProxyObj;
    public Object objKsAdLoadManager;

    public static final String METHOD_GET_SDK_VERSION = "getSDKVersion";
    public static final String METHOD_GET_APP_ID = "getAppId";
    public static final String METHOD_KS_AD_MANAGER = "getAdManager";
    public static final String METHOD_REWARD_VIDEO_AD = "loadRewardVideoAd";
    public static final String METHOD_INTERSTITIAL_AD = "loadInterstitialAd";
    public static final String METHOD_FULLSCREEN_VIDEO_AD = "loadFullScreenVideoAd";
    public static final String METHOD_GET_POS_ID = "getPosId";

    public KsCheck() {
        adNetInfo = new AdNetInfo();
        adNetInfo.adnType = AdNetType.KS;
    }

    /**
     * The proxy implements only the interfaces the concrete class declares directly. Every call is
     * forwarded to the original, and a getAdManager result is swapped for the manager proxy so
     * load calls can be seen.
     */
    private Object getKsAdSdkObject(final Object originSdkObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        if (ksAdSdkObj == null) {
            ksAdSdkObj = Proxy.newProxyInstance(originSdkObj.getClass().getClassLoader(),
                    originSdkObj.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object result;
                            try {
                                result = method.invoke(originSdkObj, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows the SDK's own exception rather than the reflective
                                // wrapper, so callers of the proxy see the same exception they
                                // would see without it.
                                throw e.getCause();
                            }
                            String methodName = method.getName();
                            if (METHOD_KS_AD_MANAGER.equals(methodName)) {
                                return getKsAdProxyObject(result, checkCallback);
                            }
                            return result;
                        }
                    });
        }
        return ksAdSdkObj;
    }

    /**
     * The original call runs first, so a slot is reported only after the load method returns
     * without throwing.
     */
    private Object getKsAdProxyObject(Object originSdkObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        if (ksAdProxyObj == null) {
            ksAdProxyObj = Proxy.newProxyInstance(originSdkObj.getClass().getClassLoader(),
                    originSdkObj.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object result;
                            try {
                                result = method.invoke(originSdkObj, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            String methodName = method.getName();
                            switch (methodName) {
                                case METHOD_REWARD_VIDEO_AD:
                                    notifyHookSuccess(AdType.reward, args);
                                    break;
                                // Interstitial and full-screen loads are both reported as
                                // interstitialfull.
                                case METHOD_INTERSTITIAL_AD:
                                case METHOD_FULLSCREEN_VIDEO_AD:
                                    notifyHookSuccess(AdType.interstitialfull, args);
                                    break;
                            }
                            return result;
                        }

                        // A Throwable from reading the id or from onSuccess is routed to onFailure
                        // instead of reaching the SDK's caller. Example: a position id of 4001 is
                        // reported as ritId "4001", and 0 means nothing is reported.
                        private void notifyHookSuccess(AdType adType, Object[] args) {
                            try {
                                long ritId = getRitId(args);
                                if (ritId == 0) {
                                    return;
                                }
                                String ksRitId = String.valueOf(ritId);
                                RitIdCheckResult checkResult = new RitIdCheckResult();
                                checkResult.adNetInfo = getAdnInfo();
                                checkResult.ritId = ksRitId;
                                checkResult.adType = adType;
                                checkCallback.onSuccess(checkResult);
                            } catch (Throwable t) {
                                checkCallback.onFailure(t.toString());
                            }
                        }

                        // The first argument is taken as the request carrying the slot id. No
                        // arguments gives 0. A failed lookup reports onFailure and also gives 0,
                        // after which the caller reports no success.
                        private long getRitId(Object[] args) {
                            if (args == null || args.length == 0) {
                                return 0;
                            }
                            Object requestInfo = args[0];
                            try {
                                Class<?> requestInfoClass = requestInfo.getClass();
                                Method getPosIdMethod = requestInfoClass.getMethod(METHOD_GET_POS_ID);
                                // The boxed result is unboxed as a long; a getPosId returning
                                // another type throws ClassCastException, which the catch handles.
                                return (long) getPosIdMethod.invoke(requestInfo);
                            } catch (Exception e) {
                                checkCallback.onFailure("getRitId exception : " + e.getMessage());
                            }
                            return 0;
                        }
                    });
        }
        return ksAdProxyObj;
    }

    /**
     * Only the first matching field is replaced. get and set receive the Class object, which is
     * ignored only for a static field, so an instance field throws and is reported through
     * onFailure, as is a proxy the field's type cannot accept.
     */
    @Override
    public void hook(AdnCheckCallback<RitIdCheckResult> checkCallback) {
        try {
            Class<?> ksAdSDKclass = Class.forName(CLASS_KS_AD_SDK);
            Field[] fields = ksAdSDKclass.getDeclaredFields();
            for (Field field : fields) {
                Class<?> type = field.getType();
                String typeName = type.getSimpleName();
                if (typeName.equals(CLASS_I_KS_AD_SDK)) {
                    field.setAccessible(true);
                    Object originSdkObj = field.get(ksAdSDKclass);
                    Object proxyObj = getKsAdSdkObject(originSdkObj, checkCallback);
                    field.set(ksAdSDKclass, proxyObj);
                    return;
                }
            }
            // Reached only when no declared field has the expected type name.
            checkCallback.onFailure(getAdnInfo().adnType + " hook failure ");
        } catch (Throwable e) {
            checkCallback.onFailure(e.toString());
        }
    }

}
