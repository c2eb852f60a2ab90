/*
 * Converts the mediation's bid outcome into the values the Kuaishou SDK takes: a price as an int,
 * a loss status code, and an AdExposureFailedReason that carries the winning price.
 */
package com.ss.union.game.sdk.ad.ks;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBBiddingLossReason;

/** Bid results in Kuaishou's terms. */
public final class BidUtils {
    /** Kuaishou's exposure-failed status: lost the bidding on price, or another reason. */
    public static final int STATUS_LOST_ON_PRICE = 2;
    public static final int STATUS_OTHER = 1;

    private BidUtils() {
    }

    /** The winning price to report, in whole cents. */
    public static int getBidEcpm(String ritId, double ecpm) {
        // The cast drops the fraction, so 12.9 becomes 12.
        int bid = (int) ecpm;
        Logger.log("BidUtils", ritId, "bid ecpm = " + bid);
        return bid;
    }

    public static int getLoseReason(int lossReason) {
        // Only LOW_PRICE maps to STATUS_LOST_ON_PRICE; NO_AD and every other value give
        // STATUS_OTHER.
        return lossReason == CBBiddingLossReason.LOW_PRICE.getLossReason() ? STATUS_LOST_ON_PRICE : STATUS_OTHER;
    }

    /** The winner's price, told to Kuaishou with a loss. */
    public static AdExposureFailedReason getExposureFailedReason(String ritId, double winEcpm) {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.winEcpm = (int) winEcpm;
        Logger.log("BidUtils", ritId, "lost to ecpm = " + reason.winEcpm);
        return reason;
    }
}
