/* Stand-in for the player kit's track quality (video engine). */
package com.bytedance.playerkit.player.source;

public class Quality {
    private final int qualityRes;

    public Quality(int qualityRes) { this.qualityRes = qualityRes; }

    public int getQualityRes() { return qualityRes; }
}
