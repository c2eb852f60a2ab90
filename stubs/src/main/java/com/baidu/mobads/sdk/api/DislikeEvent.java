// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a dislike reason of a native ad.
package com.baidu.mobads.sdk.api;

public class DislikeEvent {
    private final int dislikeType;

    public DislikeEvent(int dislikeType) {
        this.dislikeType = dislikeType;
    }

    public int getDislikeType() { return dislikeType; }
}
