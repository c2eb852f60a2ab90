/* Stand-in for the player kit's log switch. */
package com.bytedance.playerkit.utils;

public class L {
    public static boolean ENABLE_LOG;
}
