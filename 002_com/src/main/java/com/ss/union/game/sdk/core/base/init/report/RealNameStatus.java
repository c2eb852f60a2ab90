/*
 * Turns the stored device real-name flags into one of three strings: "unnamed" when verification
 * is not done, otherwise "adult" or "minor".
 */
package com.ss.union.game.sdk.core.base.init.report;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.core.realName.data.RealNameStore;

public final class RealNameStatus {

    public static final String KEY_REALNAME_STATUS = "initialization_realname_status";

    public RealNameStatus() {
    }

    @NonNull
    public static String getRealNameStatus() {
        String status;
        final boolean isDeviceDone = RealNameStore.RealNameSpValues.isDeviceHasDone();
        final boolean isDeviceAdult = RealNameStore.RealNameSpValues.isDeviceAdult();
        // The adult flag only matters once verification is done; an unverified device reports
        // "unnamed" whatever the adult flag holds.
        if (isDeviceDone) {
            // 已实名
            if (isDeviceAdult) {
                // 成人
                status = "adult";
            } else {
                // 未成年
                status = "minor";
            }
        } else {
            // 未实名
            status = "unnamed";
        }
        return status;
    }

}
