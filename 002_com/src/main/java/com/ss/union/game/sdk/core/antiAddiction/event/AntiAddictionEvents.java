/*
 * Sends anti-addiction analytics events through PageStater.V1.onEvent, with each report method
 * fixing the event name, category, label and value.
 */
package com.ss.union.game.sdk.core.antiAddiction.event;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionEvents {

    public static final String windowShow = "window_show";
    public static final String windowCloseOrNot = "window_close_or_not";
    public static final String clickButton = "click_button";
    public static final String antiAddictionWindow = "anti_addiction_window";
    public static final String clickConfirmAntiAddictionWindow = "click_confirm_anti_addiction_window";
    public static final String informCpAntiAddiction = "inform_cp_anti_addiction";
    public static final String informTimeUp = "inform_time_up";
    public static final String informCp = "inform_cp";

    /**
     * Filled once in the static block with a single entry; nothing in this class reads it.
     */
    public static Map<Integer, Integer> codeMap;

    static {
        codeMap = new HashMap<>();
        codeMap.put(201, 1);
    }

    public static void reportWindowShow() {
        reportEvent(windowShow, antiAddictionWindow, "", 1);
    }

    public static void reportConfirmClick() {
        reportEvent(clickButton, clickConfirmAntiAddictionWindow, "", 1);
    }

    public static void reportInformCp() {
        // Unlike the two window reports, this one sends a label and a value of 0.
        reportEvent(informCp, informCpAntiAddiction, informTimeUp, 0);
    }

    public static void reportEvent(String eventName, String category, String label, long value) {
        // The fourth argument is always 0, and the caller's value is passed last.
        PageStater.V1.onEvent(eventName, category, label, 0, value);
    }
}
