/* Stand-in for the player kit's media source (video engine): a video id and its tracks. */
package com.bytedance.playerkit.player.source;

import java.util.ArrayList;
import java.util.List;

public class MediaSource {
    private final String mediaId;
    private final List<Track> tracks = new ArrayList<>();

    public MediaSource(String mediaId) { this.mediaId = mediaId; }

    public String getMediaId() { return mediaId; }
    public List<Track> getTracks() { return tracks; }
}
