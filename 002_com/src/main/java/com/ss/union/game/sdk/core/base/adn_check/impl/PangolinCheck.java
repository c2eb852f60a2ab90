/*
 * Reports the slot id and ad id of each ad load made through an ad SDK by wrapping its objects in
 * chained dynamic proxies. hook replaces the static TTInitializer-typed field of the SDK entry
 * class with an initializer proxy. That proxy wraps each getAdManager result in an ad-manager
 * proxy, which in turn wraps each createAdNative result in a native-ad proxy. The native-ad proxy
 * reads getCodeId and getAdId from the first argument of reward, interstitial and banner loads,
 * reports a RitIdCheckResult to the callback captured when the proxies were first built, and then
 * forwards the call. The SDK version is read lazily through the same chain and kept in one shared
 * AdNetInfo.
 */
package com.ss.union.game.sdk.core.base.adn_check.impl;

import android.text.TextUtils;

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
import java.util.Map;

/**
 * 穿山甲
 */
public class PangolinCheck implements IAdnCheck<RitIdCheckResult> {

    public static final String CLASS_NAME_TT_AD_SDK = "com.bytedance.sdk.openadsdk.TTAdSdk";
    public static final String METHOD_NAME_GET_SDK_VERSION = "getSDKVersion";
    public static final String METHOD_NAME_GET_AD_MANAGER = "getAdManager";
    public static final String METHOD_NAME_CREATE_AD_NATIVE = "createAdNative";
    public static final String CLASS_NAME_APP_CONFIG = "com.bytedance.sdk.openadsdk.api.plugin.e";
    public static final String CLASS_NAME_APP_CONFIG2 = "com.bytedance.sdk.openadsdk.api.plugin.c";
    public static final String METHOD_NAME_GET_CODE_ID = "getCodeId";
    public static final String METHOD_NAME_GET_AD_ID = "getAdId";
    public static final String METHOD_NAME_LOAD_REWARD_VIDEO_AD = "loadRewardVideoAd";
    public static final String METHOD_NAME_LOAD_FULL_SCREEN_VIDEO_AD = "loadFullScreenVideoAd";
    public static final String METHOD_NAME_LOAD_INTERACTION_AD = "loadInteractionAd";
    public static final String METHOD_NAME_LOAD_BANNER_AD = "loadBannerAd";
    public static final String METHOD_NAME_LOAD_EXPRESS_INTERACTION_AD = "loadInteractionExpressAd";
    public static final String METHOD_NAME_LOAD_EXPRESS_BANNER_AD = "loadBannerExpressAd";

    /**
     * Matched by simple type name, so the field is found in whatever package its type lives.
     */
    public static final String CLASS_SIMPLE_NAME_TT_INITIALIZER = "TTInitializer";

    public final AdNetInfo adNetInfo;
    public String adnVersion;
    /**
     * objInitializerProxy and objAdManagerProxy are built once with the first callback and then
     * reused. objNativeAdProxy and objNativeAdOrigin hold the most recent native-ad proxy and the
     * object it wraps.
     */
    public Object objInitializerProxy;
    public Object objAdManagerProxy;
    public Object objNativeAdProxy;
    public Object objNativeAdOrigin;
    public String appId;

    public PangolinCheck() {
        adNetInfo = new AdNetInfo();
        adNetInfo.adnType = AdNetType.Pangle;
    }

    /**
     * Looks in the named class for the first declared field whose declared type is exactly Map,
     * reads its static value and calls get("appid") on it by reflection. Only that first Map field
     * is tried, so a null value there gives null without checking later fields. A missing class,
     * an instance field or a non-String value raises an exception that is swallowed, and the
     * result is null.
     */
    private String getAppIdByClass(String clsName) {
        try {
            Class<?> cls = Class.forName(clsName);
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                Class<?> type = field.getType();
                if (Map.class == type) {
                    field.setAccessible(true);
                    Object obj = field.get(cls);
                    if (obj != null) {
                        Method getMethod = obj.getClass().getMethod("get", Object.class);
                        return (String) getMethod.invoke(obj, "appid");
                    }
                    return null;
                }

            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Reads the version through the initializer's getAdManager().getSDKVersion() chain. Once hook
     * has run, the field holds the initializer proxy, so this lookup itself passes through the
     * proxies, which forward getSDKVersion unchanged. A null or empty value is retried on every
     * call, and errors are logged and leave the field as it was.
     */
    private String getAdnVersion() {
        if (TextUtils.isEmpty(adnVersion)) {
            try {
                Object initializer = getTTInitializer();
                if (initializer != null) {
                    // sdkVersion
                    Class<?> initClass = initializer.getClass();
                    Method getAdManagerMethod = initClass.getMethod(METHOD_NAME_GET_AD_MANAGER);
                    Object adManager = getAdManagerMethod.invoke(initializer);
                    if (adManager != null) {
                        Class<?> adManagerClass = adManager.getClass();
                        Method getSDKVersionMethod = adManagerClass.getMethod(METHOD_NAME_GET_SDK_VERSION);
                        adnVersion = (String) getSDKVersionMethod.invoke(adManager);
                    }
                }
            } catch (Throwable e) {
                LogCoreUtils.log(e.toString());
            }
        }
        return adnVersion;
    }


    /**
     * Returns the value of the first declared field whose type's simple name is TTInitializer, or
     * null when none matches. field.get with the Class argument works only for a static field.
     */
    private Object getTTInitializer() throws Exception {
        Object adInitializer = null;
        Class<?> ttAdSdk = Class.forName(CLASS_NAME_TT_AD_SDK);
        Field[] fields = ttAdSdk.getDeclaredFields();
        for (Field field : fields) {
            Class<?> type = field.getType();
            String typeName = type.getSimpleName();
            if (typeName.equals(CLASS_SIMPLE_NAME_TT_INITIALIZER)) {
                field.setAccessible(true);
                adInitializer = field.get(ttAdSdk);
                break;
            }
        }
        return adInitializer;
    }

    /**
     * Unlike the version, appId is not filled here; it comes from the load requests seen by
     * notifyHookResult.
     */
    @Override
    public AdNetInfo getAdnInfo() {
        adNetInfo.adnVersion = getAdnVersion();
        return adNetInfo;
    }

    /**
     * Every ad-manager call is forwarded first. A createAdNative result is replaced by its
     * native-ad proxy, and other results pass through untouched. If createAdNative throws, the
     * exception is rethrown unwrapped and no proxy is made.
     */
    private Object getAdManagerProxyObj(final Object originAdManagerObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        if (objAdManagerProxy == null) {
            objAdManagerProxy = Proxy.newProxyInstance(originAdManagerObj.getClass().getClassLoader(),
                    originAdManagerObj.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object nativeAdObj;
                            try {
                                nativeAdObj = method.invoke(originAdManagerObj, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            String methodName = method.getName();
                            if (METHOD_NAME_CREATE_AD_NATIVE.equals(methodName)) {
                                //返回原始的NativeAdObj代理对象
                                return getNativeAdProxyObj(nativeAdObj, checkCallback);
                            }
                            return nativeAdObj;
                        }
                    });
        }
        return objAdManagerProxy;
    }

    /**
     * Built again for each new createAdNative result, so every caller gets the proxy of its own
     * native-ad object.
     */
    private Object getNativeAdProxyObj(final Object originNativeAdObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        // The comparison is by identity. A replaced proxy keeps working, because its handler
        // captured its own origin instead of reading the field.
        if (objNativeAdProxy == null || objNativeAdOrigin != originNativeAdObj) {
            objNativeAdOrigin = originNativeAdObj;
            objNativeAdProxy = Proxy.newProxyInstance(originNativeAdObj.getClass().getClassLoader(),
                    originNativeAdObj.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // The report runs before the load is forwarded, so a slot is reported
                            // even if the load then throws. Any error while reporting goes to
                            // onFailure and the load still goes ahead.
                            try {
                                String methodName = method.getName();
                                // The method name picks the reported type: reward as reward, plain
                                // or express interstitial as interstitialfull, and plain or
                                // express banner as banner. Any other call is only forwarded.
                                switch (methodName) {
                                    case METHOD_NAME_LOAD_REWARD_VIDEO_AD:
                                        notifyHookResult(args, AdType.reward);
                                        break;
                                    case METHOD_NAME_LOAD_INTERACTION_AD:
                                    case METHOD_NAME_LOAD_EXPRESS_INTERACTION_AD:
                                        notifyHookResult(args, AdType.interstitialfull);
                                        break;
                                    case METHOD_NAME_LOAD_BANNER_AD:
                                    case METHOD_NAME_LOAD_EXPRESS_BANNER_AD:
                                        notifyHookResult(args, AdType.banner);
                                        break;
                                }
                            } catch (Throwable e) {
                                checkCallback.onFailure(e.toString());
                            }
                            //返回原始的NativeAdObj调用
                            try {
                                // Rethrows the SDK's own exception so the caller sees it as if no
                                // proxy were present.
                                return method.invoke(originNativeAdObj, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }

                        // Writes the ad id into the shared AdNetInfo, so each report overwrites
                        // appId for every earlier result holding it. A null app id is passed on to
                        // onSuccess unchanged; without a slot id nothing is reported.
                        private void notifyHookResult(Object[] args, AdType adType) {
                            String ritId = getRitId(args);
                            if (ritId == null) {
                                return;
                            }
                            String appId = getAppId(args);
                            RitIdCheckResult checkResult = new RitIdCheckResult();
                            checkResult.adNetInfo = getAdnInfo();
                            checkResult.adNetInfo.appId = appId;
                            checkResult.adType = adType;
                            checkResult.ritId = ritId;
                            checkCallback.onSuccess(checkResult);
                        }

                        // The first argument is taken as the slot config. No arguments gives null.
                        // A failed lookup reports onFailure and gives null, and the caller then
                        // reports no success.
                        private String getRitId(Object[] args) {
                            if (args == null || args.length == 0)
                                return null;
                            Object configObj = args[0];
                            try {
                                Class<?> configClass = configObj.getClass();
                                Method getCodeIdMethod = configClass.getMethod(METHOD_NAME_GET_CODE_ID);
                                // A non-String result throws ClassCastException, which is caught
                                // here and reported like a missing method.
                                return (String) getCodeIdMethod.invoke(configObj);
                            } catch (Exception e) {
                                checkCallback.onFailure("getRitId exception : " + e.getMessage());
                            }
                            return null;
                        }


                        // Reads the ad id from the same first argument through getAdId. No
                        // arguments or a failed lookup give null, and a failure also calls
                        // onFailure. A config whose getCodeId works but whose getAdId fails
                        // therefore produces both onFailure and onSuccess.
                        private String getAppId(Object[] args) {
                            if (args == null || args.length == 0)
                                return null;
                            Object configObj = args[0];
                            try {
                                Class<?> configClass = configObj.getClass();
                                Method getAdIdMethod = configClass.getMethod(METHOD_NAME_GET_AD_ID);
                                return (String) getAdIdMethod.invoke(configObj);
                            } catch (Exception e) {
                                checkCallback.onFailure("getAppId exception : " + e.getMessage());
                            }
                            return null;
                        }
                    });
        }
        return objNativeAdProxy;
    }

    /**
     * This is the top-level proxy. It forwards every call and swaps a getAdManager result for the
     * ad-manager proxy, which is what routes later createAdNative and load calls through this
     * checker.
     */
    private Object getTTInitializerProxyObj(final Object originInitializerObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        if (objInitializerProxy == null) {
            objInitializerProxy = Proxy.newProxyInstance(originInitializerObj.getClass().getClassLoader(),
                    originInitializerObj.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object adManager;
                            try {
                                adManager = method.invoke(originInitializerObj, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            String methodName = method.getName();
                            if (METHOD_NAME_GET_AD_MANAGER.equals(methodName)) {
                                //返回原始的AdManagerObj代理对象
                                return getAdManagerProxyObj(adManager, checkCallback);
                            }
                            return adManager;
                        }
                    });
        }
        return objInitializerProxy;
    }

    /**
     * The field's current value is read before it is replaced, so a second hook call reads the
     * proxy itself. The cached proxy is then returned and written back unchanged.
     */
    @Override
    public void hook(AdnCheckCallback<RitIdCheckResult> checkCallback) {
        try {
            Class<?> ttAdSdkClass = Class.forName(CLASS_NAME_TT_AD_SDK);
            Field[] fields = ttAdSdkClass.getDeclaredFields();
            for (Field field : fields) {
                Class<?> type = field.getType();
                String typeName = type.getSimpleName();
                if (typeName.equals(CLASS_SIMPLE_NAME_TT_INITIALIZER)) {
                    field.setAccessible(true);
                    Object originInitializerObj = field.get(ttAdSdkClass);
                    Object initializerProxyObj = getTTInitializerProxyObj(originInitializerObj, checkCallback);
                    field.set(ttAdSdkClass, initializerProxyObj);
                    return;
                }
            }
            // Reached only when no declared field has the TTInitializer type name; getAdnInfo here
            // also tries to read the version.
            checkCallback.onFailure(getAdnInfo().adnType + " hook failure ");
        } catch (Throwable e) {
            checkCallback.onFailure(e.toString());
        }
    }
}
