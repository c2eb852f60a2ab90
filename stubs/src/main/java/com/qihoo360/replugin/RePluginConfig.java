/*
 * Stand-in for RePlugin's host configuration. Its one setter keeps the obfuscated name the app's
 * code writes: the call does not show which setting it is.
 */
package com.qihoo360.replugin;

public class RePluginConfig {
    private boolean verifySign;

    public RePluginConfig x(boolean value) {
        verifySign = value;
        return this;
    }
}
