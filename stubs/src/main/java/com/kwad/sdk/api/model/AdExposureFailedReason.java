// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): what an app tells Kuaishou when its ad lost
// the bidding: the winner's eCPM.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
