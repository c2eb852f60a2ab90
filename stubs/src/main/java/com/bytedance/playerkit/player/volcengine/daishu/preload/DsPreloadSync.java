/*
 * Stand-in for the player kit's preload run (video engine): preloads its sources one after another
 * through the engine and reports each (2 = cached, 1 = failed).
 */
package com.bytedance.playerkit.player.volcengine.daishu.preload;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.strategy.source.StrategySource;

import java.util.List;

public class DsPreloadSync {
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CACHED = 2;

    private final List<StrategySource> sources;
    private final int sizeKb;
    private final String pageName;
    private DsPreloadListener listener;
    private boolean stopped;

    public DsPreloadSync(List<StrategySource> sources, int sizeKb, String pageName) {
        this.sources = sources;
        this.sizeKb = sizeKb;
        this.pageName = pageName;
    }

    public void setListener(DsPreloadListener listener) { this.listener = listener; }

    public void start() { next(0); }

    public void stop() { stopped = true; }

    private void next(int i) {
        if (stopped || i >= sources.size()) return;
        StrategySource source = sources.get(i);
        TTVideoEngine.preload(source, sizeKb, cached -> {
            if (stopped) return;
            if (listener != null) listener.onResult(cached ? RESULT_CACHED : RESULT_FAILED, source.vid(), source, pageName);
            next(i + 1);
        });
    }
}
