/*
 * Formats millisecond times as day strings in the device's default time zone, with ASCII digits
 * from Locale.US.
 */
package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * The day of a millisecond time, as yyyy-MM-dd.
     */
    public static String formatDay(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
