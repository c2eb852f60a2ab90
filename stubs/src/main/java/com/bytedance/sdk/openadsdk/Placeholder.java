// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): what every placeholder ad shares: its price and its extra info
// (its view and main-thread delivery are stub.ads.PlaceholderAds').
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.HashMap;
import java.util.Map;

final class Placeholder {
    static final String NETWORK = "pangle";

    private Placeholder() {
    }

    /** The price in cents per thousand shows: a placeholder price for each kind of ad. */
    static MediationAdEcpmInfo ecpm(AdSlot slot, int cents) {
        return new MediationAdEcpmInfo(NETWORK, NETWORK, slot.getCodeId(), String.valueOf(cents));
    }

    /** The price of a custom network's winning bid, or the SDK's own placeholder price. */
    static MediationAdEcpmInfo ecpm(AdSlot slot, com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader custom, double price, int cents) {
        if (custom == null) return ecpm(slot, cents);
        String adn = custom.getServiceConfig().getADNName();
        return new MediationAdEcpmInfo(adn, adn, custom.getServiceConfig().getADNNetworkSlotId(), String.valueOf((long) price));
    }

    static Map<String, Object> extra(AdSlot slot, MediationAdEcpmInfo ecpm) {
        Map<String, Object> map = new HashMap<>();
        map.put("get_show_ecpm_info", "{\"rit\":\"" + slot.getCodeId() + "\",\"ecpm\":\"" + ecpm.getEcpm() + "\"}");
        return map;
    }
}
