/* Stand-in for the player kit's media source (video engine): a video id, its tracks, its length and where play starts. */
package com.bytedance.playerkit.player.source;

import java.util.ArrayList;
import java.util.List;

public class MediaSource {
    private final String mediaId;
    private final List<Track> tracks = new ArrayList<>();
    private long durationMs;
    private long startPositionMs;

    public MediaSource(String mediaId) { this.mediaId = mediaId; }

    public String getMediaId() { return mediaId; }
    public List<Track> getTracks() { return tracks; }
    public long getDurationMs() { return durationMs; }
    public void setDurationMs(long durationMs) { this.durationMs = durationMs; }
    public long getStartPositionMs() { return startPositionMs; }
    public void setStartPositionMs(long startPositionMs) { this.startPositionMs = startPositionMs; }
}
