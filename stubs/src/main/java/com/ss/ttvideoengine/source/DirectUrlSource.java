/*
 * Stand-in for the Volcengine video engine's direct-URL source (video engine): a video id, its
 * play URLs and, where the app knows it, its length.
 */
package com.ss.ttvideoengine.source;

import com.ss.ttvideoengine.strategy.source.StrategySource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectUrlSource implements StrategySource {
    private final String vid;
    private final List<UrlItem> items;
    private final long durationMs;

    public DirectUrlSource(String vid, long durationMs, String... urls) {
        this.vid = vid;
        this.durationMs = durationMs;
        this.items = new ArrayList<>();
        if (urls.length > 0) items.add(new UrlItem(Arrays.asList(urls)));
    }

    @Override public String vid() { return vid; }
    public UrlItem firstItem() { return items.isEmpty() ? null : items.get(0); }
    /** The video's length in ms, 0 when unknown. */
    public long getDurationMs() { return durationMs; }

    public static class UrlItem {
        private final List<String> urls;
        UrlItem(List<String> urls) { this.urls = urls; }
        public List<String> getUrls() { return urls; }
    }
}
