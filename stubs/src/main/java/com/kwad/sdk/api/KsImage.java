// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): an image of a native ad.
package com.kwad.sdk.api;

public class KsImage {
    private final String url;
    private final int width, height;

    KsImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() { return url; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
