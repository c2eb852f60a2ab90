/* Stand-in for the player kit's pre-render settings (video engine): how many items around the playing one are pre-rendered. */
package com.bytedance.playerkit.player.volcengine.preload;

public class MyStrategyManager {
    public static int renderCount = 2;

    public static boolean isRenderPrevious() { return false; }
}
