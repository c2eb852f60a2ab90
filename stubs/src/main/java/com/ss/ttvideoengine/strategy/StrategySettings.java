/* Stand-in for the Volcengine video engine's strategy settings (video engine): no scene has a server config here. */
package com.ss.ttvideoengine.strategy;

import org.json.JSONObject;

public class StrategySettings {
    private static final StrategySettings INSTANCE = new StrategySettings();

    public static StrategySettings getInstance() { return INSTANCE; }

    public JSONObject getPreload(int scene) { return null; }
}
