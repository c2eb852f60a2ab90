/* Stand-in for the player kit's media track (video engine): a URL at a quality. */
package com.bytedance.playerkit.player.source;

public class Track {
    private String url;
    private Quality quality;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Quality getQuality() { return quality; }
    public void setQuality(Quality quality) { this.quality = quality; }
}
