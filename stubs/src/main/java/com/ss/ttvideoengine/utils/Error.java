/* Stand-in for the Volcengine video engine's error (video engine). */
package com.ss.ttvideoengine.utils;

public class Error {
    public final int code;
    public final String description;

    public Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override public String toString() { return "Error(" + code + ", " + description + ")"; }
}
