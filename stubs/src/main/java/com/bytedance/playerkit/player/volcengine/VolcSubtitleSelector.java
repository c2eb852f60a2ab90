/* Stand-in for the Volcengine player's subtitle selector (video engine); videos here have none. */
package com.bytedance.playerkit.player.volcengine;

public class VolcSubtitleSelector {
}
