/*
 * Stand-in for the player kit's play-list strategy (video engine): what the player shows (page,
 * sources, playing index and engine) and which sources were pre-rendered, for the preload and
 * pre-render helpers; preLoad caches one source.
 */
package com.bytedance.playerkit.player.volcengine.daishu.preload;

import android.text.TextUtils;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.strategy.source.StrategySource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DsStrategyManager {
    private static final DsStrategyManager INSTANCE = new DsStrategyManager();

    public static DsStrategyManager instance() { return INSTANCE; }

    private final Map<String, Boolean> renderSuccess = new ConcurrentHashMap<>();
    private String currentPage;
    private List<StrategySource> source;
    private int playIndex = -1;
    private TTVideoEngine playEngine;

    public Map<String, Boolean> getRenderSuccess() { return renderSuccess; }
    public String getCurrentPage() { return currentPage; }
    public void setCurrentPage(String page) { currentPage = page; }
    public List<StrategySource> getSource() { return source; }
    public void setSource(List<StrategySource> sources) { source = sources == null ? null : new ArrayList<>(sources); }
    public int getPlayIndex() { return playIndex; }
    public void setPlayIndex(int index) { playIndex = index; }
    public TTVideoEngine getPlayEngine() { return playEngine; }
    public void setPlayEngine(TTVideoEngine engine) { playEngine = engine; }

    public String getCurrentVid() {
        List<StrategySource> s = source;
        return s != null && playIndex >= 0 && playIndex < s.size() ? s.get(playIndex).vid() : "";
    }

    /** The index of vid in the page's sources, -1 if that page is not shown or has no such vid. */
    public int getSourceIndex(String vid, String pageName) {
        List<StrategySource> s = source;
        if (s == null || !TextUtils.equals(pageName, currentPage)) return -1;
        for (int i = 0; i < s.size(); i++) if (TextUtils.equals(s.get(i).vid(), vid)) return i;
        return -1;
    }

    public void preLoad(StrategySource strategySource, String pageName, int sizeKb) {
        List<StrategySource> one = new ArrayList<>();
        one.add(strategySource);
        new DsPreloadSync(one, sizeKb, pageName).start();
    }
}
