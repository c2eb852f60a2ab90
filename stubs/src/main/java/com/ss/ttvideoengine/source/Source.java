/* Stand-in for the Volcengine video engine's media source (video engine): a video by its id. */
package com.ss.ttvideoengine.source;

public interface Source {
    String vid();
}
