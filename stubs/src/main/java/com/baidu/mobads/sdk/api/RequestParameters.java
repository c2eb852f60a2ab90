// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a native request's size, placement
// and extras.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    private int width, height;
    private String adPlaceId;
    private final Map<String, String> extras = new HashMap<>();

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getAdPlaceId() { return adPlaceId; }
    public Map<String, String> getExtras() { return extras; }

    public static class Builder {
        private final RequestParameters p = new RequestParameters();

        public Builder setWidth(int v) { p.width = v; return this; }
        public Builder setHeight(int v) { p.height = v; return this; }
        public Builder setAdPlaceId(String v) { p.adPlaceId = v; return this; }
        public Builder addExtra(String k, String v) { p.extras.put(k, v); return this; }
        public RequestParameters build() { return p; }
    }
}
