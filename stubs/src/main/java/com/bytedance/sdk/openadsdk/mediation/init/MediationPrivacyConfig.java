// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the default mediation privacy settings.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.List;

public class MediationPrivacyConfig implements IMediationPrivacyConfig {
    @Override public List<String> getCustomAppList() { return null; }
    @Override public List<String> getCustomDevImeis() { return null; }
    @Override public boolean isLimitPersonalAds() { return false; }
    @Override public boolean isProgrammaticRecommend() { return true; }
    @Override public boolean isCanUseOaid() { return true; }
}
