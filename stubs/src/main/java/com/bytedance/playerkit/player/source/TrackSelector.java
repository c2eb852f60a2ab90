/* Stand-in for the player kit's track selector (video engine). */
package com.bytedance.playerkit.player.source;

import java.util.List;

public interface TrackSelector {
    Track selectTrack(int streamIndex, int groupIndex, List<Track> trackGroup, MediaSource videoSource);
}
