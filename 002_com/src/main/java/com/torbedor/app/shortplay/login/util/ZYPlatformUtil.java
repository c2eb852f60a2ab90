/*
 * Builds the web page URLs opened by the login and pay screens by joining a host with a fixed
 * path. Agreement pages always use URL_HOST_AGREEMENT. The user information collection and
 * important notice pages use getHost, so they follow whatever host ZYLoginURL returns, and the two
 * identity pages are already absolute. getPayPath maps a TYPE_PAY_* code to a path only, leaving
 * the caller to add a host.
 */
package com.torbedor.app.shortplay.login.util;

import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;

public class ZYPlatformUtil {
    /**
     * Full origins with no trailing slash; each path below starts with a slash, so plain
     * concatenation yields exactly one separator.
     */
    public static final String URL_HOST_SANDBOX  = "https://sandbox-test.example";//沙盒环境
    public static final String URL_HOST_GRAY     = "https://gray.example";//灰度环境
    public static final String URL_HOST_AGREEMENT     = "https://agreement.example";//协议环境
    public static final String URL_HOST_ONLINE   = "https://online.example";//线上环境

    //个人信息收集清单
    public static final String HTML_USER_COLLECTION_PATH = "/fe-app/yimi/personal-info-order.html";

    //用户协议
    public static final String HTML_PROTOCOL_PATH = "/agreement-service/formal/sukan/2aa36653-793a-4160-b31e-2986901b3b33.html";

    //隐私协议
    public static final String HTML_PRIVACY_PATH = "/agreement-service/formal/sukan/e23cf1eb-3cdc-45e7-b44d-da668e5595cc.html";

    //隐私摘要
    public static final String HTML_PRIVACY_ABSTRACT_PATH = "/agreement-service/formal/sukan/e23cf1eb-3cdc-45e7-b44d-da668e5595cc.html";

    //儿童个人信息保护声明
    public static final String HTML_CHILDREN_PERSONAL_INFORMATION_PROTECTION =
            "/agreement-service/formal/sukan/63e83ac4-99a7-42cd-b313-7bb2c2254d76.html";

    //第三方信息共享清单
    public static final String HTML_THIRD_INFO_COLLECTION =
            "/agreement-service/formal/sukan/14ea64b4-45ec-436a-8132-f96f4c52b28d.html";

    //重要告知
    public static final String HTML_IMPORTANT_NOTICE = "/fe3/zybook/other/statement/privacyagreement_commic.html";

    //身份信息处理规则
    public static final String HTML_ID_INFORMATION = "https://static-cdn.example/license_pages/prod/669f2775446b9800550abf27.html";

    //充值页
    public static final String URL_PAY_ONLY = "/order-pro/sd/recharge.html";
    //购买页
    public static final String URL_PAY_BUY  = "/order-pro/sd/cashier.html";
    //VIP页
    public static final String URL_PAY_VIP  = "/order-pro/sd/member-cashier.html";

    /**
     * These sandbox and online pairs are complete URLs and are not combined with getHost.
     */
    public static final String URL_PAY_VIP_SANDBOX = "https://sandbox.example/fe-app/yimi/vip.html";
    public static final String URL_PAY_VIP_ONLINE  = "https://fe.example/fe-app/yimi/vip.html";

    public static final String URL_PERSON_INFO_COLLECT_SANDBOX = "https://sandbox.example/fe-app/yimi/personal-info-order.html";
    public static final String URL_PERSON_INFO_COLLECT_ONLINE = "https://fe.example/fe-app/yimi/personal-info-order.html";

    public static final String URL_IDENTITY_INFORMATION = "https://static-cdn.example/license_pages/prod/664dd94569586400554d0a51.html";

    /**
     * Codes accepted by getPayPath; they must stay in step with its if chain.
     */
    public static final int TYPE_PAY_ONLY = 0;
    public static final int TYPE_PAY_BUY  = 1;
    public static final int TYPE_PAY_VIP  = 2;

    /**
     * Delegates to ZYLoginURL, so the result follows whatever host it holds at call time.
     */
    public static String getHost() {
        return ZYLoginURL.getHost();
    }

    public static String getPrivacyAbstract() {
        return URL_HOST_AGREEMENT + HTML_PRIVACY_ABSTRACT_PATH;
    }

    /**
     * Example: if getHost returns URL_HOST_ONLINE, the result is that host followed by
     * HTML_USER_COLLECTION_PATH.
     */
    public static String getUserInfoCollection() {
        return getHost() + HTML_USER_COLLECTION_PATH;
    }

    public static String getProtocol() {
        return URL_HOST_AGREEMENT + HTML_PROTOCOL_PATH;
    }

    public static String getPrivacy() {
        return URL_HOST_AGREEMENT + HTML_PRIVACY_PATH;
    }

    public static String getHtmlChildrenPersonalInformationProtection() {
        return URL_HOST_AGREEMENT + HTML_CHILDREN_PERSONAL_INFORMATION_PROTECTION;
    }

    public static String getThirdInfoCollection() {
        return URL_HOST_AGREEMENT + HTML_THIRD_INFO_COLLECTION;
    }

    public static String getImportantNotice() {
        return getHost() + HTML_IMPORTANT_NOTICE;
    }

    /**
     * Returns an absolute URL unchanged, with no host added.
     */
    public static String getIDInformation() {
        return HTML_ID_INFORMATION;
    }

    public static String getIdentityInformationUrl(){
        return URL_IDENTITY_INFORMATION;
    }

    /**
     * 支付相关
     */

    /**
     * 获取支付path
     */
    public static String getPayPath(int type) {
        // Starts empty so an unknown type returns "" rather than null.
        String path = "";

        // Example: getPayPath(TYPE_PAY_VIP), that is 2, returns URL_PAY_VIP, while getPayPath(5)
        // matches no branch and returns "".
        if (type == TYPE_PAY_ONLY) { //普通充值
            path = URL_PAY_ONLY;
        } else if (type == TYPE_PAY_BUY) {  //单本购买
            path = URL_PAY_BUY;
        } else if (type == TYPE_PAY_VIP) {  //VIP购买
            path = URL_PAY_VIP;
        }
        return path;
    }
}
