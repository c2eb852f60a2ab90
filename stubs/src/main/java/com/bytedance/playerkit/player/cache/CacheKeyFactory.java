/* Stand-in for the player kit's cache key factory (video engine): a URL's cache key is the URL. */
package com.bytedance.playerkit.player.cache;

public interface CacheKeyFactory {
    CacheKeyFactory DEFAULT = url -> url;

    String generateCacheKey(String url);
}
