/*
 * Builds the parameter maps passed with win and loss notifications. The win map carries both
 * prices as given. The loss map turns a CBBiddingLossReason code into a fixed integer: LOW_PRICE
 * gives 1, NO_AD gives 2 and any other reason gives 10001. It always adds adnId 2.
 */
package com.ss.union.game.sdk.ad.ylh;

import com.ss.union.game.sdk.ad.client_bidding.constant.CBBiddingLossReason;

import java.util.HashMap;
import java.util.Map;

public class BidResultParams {
    public static Map<String, Object> buildWinParams(int expectCostPrice,int highestLossPrice) {
        Map<String, Object> winParam = new HashMap<String, Object>();
        winParam.put("expectCostPrice", expectCostPrice);
        winParam.put("highestLossPrice", highestLossPrice);
        return winParam;
    }

    public static Map<String, Object> buildLossParams(int lossReason) {
        Map<String, Object> lossParam = new HashMap<String, Object>();
        if (CBBiddingLossReason.LOW_PRICE.getLossReason() == lossReason) {
            // 最小竞价失败
            lossParam.put("lossReason", 1);
        } else if (CBBiddingLossReason.NO_AD.getLossReason() == lossReason) {
            lossParam.put("lossReason", 2);
        } else {
            // 其它竞价失败
            lossParam.put("lossReason", 10001);
        }
        lossParam.put("adnId", 2);
        return lossParam;
    }
}
