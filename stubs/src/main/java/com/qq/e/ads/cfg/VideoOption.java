// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): how a native video plays.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public VideoOption build() { return new VideoOption(); }
    }
}
