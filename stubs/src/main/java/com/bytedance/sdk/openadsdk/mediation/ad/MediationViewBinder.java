// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the ids of a self-rendered native layout.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
    public int layoutId;
    public int titleId;
    public int logoLayoutId;
    public int mediaViewId;
    public int callToActionId;
}
