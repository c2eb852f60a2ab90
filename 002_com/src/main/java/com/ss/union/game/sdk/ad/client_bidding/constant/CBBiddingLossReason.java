/*
 * Wraps the mediation's loss constants so adapters can compare a reported reason with
 * getLossReason, as BidUtils.getLoseReason does for LOW_PRICE.
 */
package com.ss.union.game.sdk.ad.client_bidding.constant;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomAdn;

/** Why a bid lost, as the mediation reports it. */
public enum CBBiddingLossReason {
    LOW_PRICE(MediationCustomAdn.LOSS_LOW_PRICE),
    NO_AD(MediationCustomAdn.LOSS_NO_AD);

    private final int lossReason;

    CBBiddingLossReason(int lossReason) {
        this.lossReason = lossReason;
    }

    public int getLossReason() {
        return lossReason;
    }
}
