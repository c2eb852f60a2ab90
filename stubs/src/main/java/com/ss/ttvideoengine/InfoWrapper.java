/* Stand-in for the Volcengine video engine's device info (video engine): no H.265 hardware decoder here. */
package com.ss.ttvideoengine;

public class InfoWrapper {
    public static int geth265HardwareEnable() { return 0; }
}
