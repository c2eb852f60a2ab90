/*
 * Holds one anti-addiction status snapshot, filled from a server JSON reply and persisted by
 * AntiAddictionStorage.
 */
package com.ss.union.game.sdk.core.antiAddiction.b;

import org.json.JSONObject;

public class AntiAddictionStatus {
    public static final int NO_VALUE = -1;

    public String accountId = "";
    public int remainingGameTime = NO_VALUE;
    public boolean isHoliday = false;
    public boolean isMinorProhibited = true;
    /**
     * Seconds since the epoch, the unit the storage classes multiply by 1000.
     */
    public long serverTime = System.currentTimeMillis() / 1000L;

    /**
     * A null reply or one without a data object leaves every field unchanged; otherwise a missing
     * remaining_game_time resets to NO_VALUE while the two flags keep their current values.
     */
    public void updateFromResponse(JSONObject json, long serverTime, String id) {
        if (json == null) return;
        JSONObject data = json.optJSONObject("data");

        if (data == null) return;
        this.serverTime = serverTime;
        this.accountId = id;
        this.remainingGameTime = data.optInt("remaining_game_time", NO_VALUE);
        this.isHoliday = data.optBoolean("is_legal_holiday", this.isHoliday);
        this.isMinorProhibited = data.optBoolean("is_prohibition_time_for_minors", this.isMinorProhibited);
    }
}
