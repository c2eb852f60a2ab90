/* Stand-in for the Volcengine player's config updater (video engine); the default changes nothing. */
package com.bytedance.playerkit.player.volcengine;

public interface VolcConfigUpdater {
    VolcConfigUpdater DEFAULT = new VolcConfigUpdater() { };
}
