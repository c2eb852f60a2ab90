/* Stand-in for the player kit's preload listener (video engine): result 2 = the source is cached. */
package com.bytedance.playerkit.player.volcengine.daishu.preload;

import com.ss.ttvideoengine.strategy.source.StrategySource;

public interface DsPreloadListener {
    void onResult(int result, String vid, StrategySource source, String pageName);
}
