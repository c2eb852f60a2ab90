/*
 * Static helpers that turn bidding outcomes into values for the Baidu SDK: a win floor price
 * derived from an eCPM, a readable text for a loss code, and a small map of price values. Logging
 * goes through BDLogger under this class's name.
 */
package com.ss.union.game.sdk.ad.bd;

import java.util.HashMap;

/**
 * 类描述:百度竞价结果辅助工具类
 */
public class BDBiddingResultUtils {

    /**
     * Truncates the price toward zero and subtracts one, so 35.7 becomes 35 and the result is 34.
     * The ad classes pass their own eCPM here and send the result as the bid floor.
     */
    public static int getWinECpm(String tag, double price) {
        int result = -1;
        try {
            int winECpm = (int) price - 1;
            logInfo("winECpm = " + winECpm, tag);
            result = winECpm;
        } catch (Exception e) {
            logError("getWinECpm exception", tag, e);
        }
        return result;
    }

    public static HashMap<String, Object> buildEcpmMap(int bidecpm, double priceLevel) {
        HashMap<String, Object> ecpmMap = new HashMap<>();
        ecpmMap.put("ecpm Value", (int) priceLevel);
        ecpmMap.put("adn Value", bidecpm);
        return ecpmMap;
    }

    public static void logInfo(String message, String tag) {
        BDLogger.log("BDBiddingResultUtils", tag, message);
    }

    public static void logError(String message, String tag, Throwable tr) {
        BDLogger.log("BDBiddingResultUtils", tag, message, tr);
    }

    /**
     * 获取百度竞价失败原因
     *
     * @param reason 失败码
     * @return 失败字符串
     */
    public static String getFailReason(int reason) {
        // Codes 100 through 199 all map to one timeout text. 200, 204, negative codes and any
        // other unlisted value fall to the catch-all branch.
        String reasonString = "";
        if (reason >= 100 && reason < 200) {
            reasonString = "返回超时";
        } else if (reason == 201) {
            reasonString = "缺少竞价价格";
        } else if (reason == 202) {
            reasonString = "出价低于底价";
        } else if (reason == 203) {
            reasonString = "竞价失败";
        } else if (reason == 301) {
            reasonString = "媒体屏蔽-频控";
        } else if (reason == 302) {
            reasonString = "媒体屏蔽-物料体验相关";
        } else if (reason == 303) {
            reasonString = "媒体屏蔽-竞品相关";
        } else {
            reasonString = "其他原因";
        }
        return reasonString;
    }
}
