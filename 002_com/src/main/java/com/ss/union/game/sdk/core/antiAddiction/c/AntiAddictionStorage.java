/*
 * Persists anti-addiction status in one shared preferences file, with device and account data kept
 * apart only by their key names. Each store saves and loads every field of AntiAddictionStatus,
 * and records a per-day triggered flag under a key built from the stored id and the day of the
 * stored server time. Once that flag is set for the current id and day, getRemainTime reports zero
 * whatever is stored. Because both stores share the file, markTriggered on either clears the
 * other's keys too.
 */
package com.ss.union.game.sdk.core.antiAddiction.c;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.antiAddiction.b.AntiAddictionStatus;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

/**
 * 防沉迷存储管理类 - 支持设备级和账号级分离存储
 */
public class AntiAddictionStorage {

    // ========== 内部工具方法 ==========

    public static SPUtils getPrefs() {
        // Every read and write in both stores goes through here, so all keys land in the same
        // file.
        return openPrefs();
    }

    public static SPUtils openPrefs() {
        return SPUtils.getInstance("lg_game_anti_addiction");
    }

    // ========== 设备级存储类 ==========

    /**
     * 设备级存储 - 存储设备的防沉迷状态等相关数据
     */
    public static class DeviceStore {

        // ===== 设备级存储键 =====
        public static final String KEY_DEVICE_ID = "sp_key_anti_addiction_device_id";
        public static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_device_remain_time";
        public static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_device_is_holiday";
        public static final String KEY_IS_IN_MINOR_LIMIT = "sp_key_anti_addiction_device_is_in_minor_limit";
        public static final String KEY_SERVER_TIME = "sp_key_anti_addiction_device_server_time";

        /**
         * Null is ignored; otherwise each field is written under its device key, overwriting the
         * earlier values.
         */
        public static void save(AntiAddictionStatus status) {
            if (status == null)
                return;
            SPUtils prefs = AntiAddictionStorage.getPrefs();
            prefs.put(KEY_DEVICE_ID, status.accountId);
            prefs.put(KEY_REMAIN_TIME, status.remainingGameTime);
            prefs.put(KEY_IS_HOLIDAY, status.isHoliday);
            prefs.put(KEY_IS_IN_MINOR_LIMIT, status.isMinorProhibited);
            prefs.put(KEY_SERVER_TIME, status.serverTime);
        }

        public static boolean hasTriggered() {
            // The key is the stored id, an underscore, then the day DateUtils.formatDay gives for
            // the stored server time converted to milliseconds (seconds × 1000). A new day or a
            // new id gives a new key, so the flag resets daily.
            String key = AntiAddictionStorage.getPrefs().getString(KEY_DEVICE_ID, "")
                    + "_" + DateUtils.formatDay(getServerTime() * 1000);
            return AntiAddictionStorage.getPrefs().getBoolean(key, false);
        }

        public static int getRemainTime() {
            // The default of -1 matches NO_VALUE, so a missing value and an unknown one both end
            // up as 0 below.
            int value = AntiAddictionStorage.getPrefs().getInt(KEY_REMAIN_TIME, -1);
            // The triggered check wins over any stored time, so a day already marked reads as no
            // time left.
            if (hasTriggered()) {
                LogCoreUtils.logAntiAddiction("hasTriggerAnti remainTime set 0");
                return 0;
            }
            return value < 0 ? 0 : value;
        }

        public static boolean isHoliday() {
            return AntiAddictionStorage.getPrefs().getBoolean(KEY_IS_HOLIDAY, false);
        }

        public static boolean isInMinorLimit() {
            // Missing data defaults to true, the same restrictive default a fresh
            // AntiAddictionStatus carries.
            return AntiAddictionStorage.getPrefs().getBoolean(KEY_IS_IN_MINOR_LIMIT, true);
        }

        /**
         * Starts from a fresh AntiAddictionStatus so any missing key keeps that object's default,
         * including a server time of the current second.
         */
        public static AntiAddictionStatus load() {
            AntiAddictionStatus status = new AntiAddictionStatus();
            SPUtils prefs = AntiAddictionStorage.getPrefs();

            status.accountId = prefs.getString(KEY_DEVICE_ID, status.accountId);
            status.remainingGameTime = prefs.getInt(KEY_REMAIN_TIME, status.remainingGameTime);
            status.isHoliday = prefs.getBoolean(KEY_IS_HOLIDAY, status.isHoliday);
            status.isMinorProhibited = prefs.getBoolean(KEY_IS_IN_MINOR_LIMIT, status.isMinorProhibited);
            status.serverTime = prefs.getLong(KEY_SERVER_TIME, status.serverTime);
            return status;
        }

        public static void markTriggered() {
            // 清空存储后只写回当前状态，再记录当天已触发
            AntiAddictionStatus status = load();
            // clear(true) empties the whole file, so flags from earlier days and the AccountStore
            // keys are dropped along with the device keys; only the snapshot loaded just before is
            // written back.
            AntiAddictionStorage.getPrefs().clear(true);
            save(status);

            // The key is built after the save so it uses the id and server time just written back;
            // it must match the key hasTriggered builds, or the flag would not be seen.
            String key = AntiAddictionStorage.getPrefs().getString(KEY_DEVICE_ID, "")
                    + "_" + DateUtils.formatDay(getServerTime() * 1000);
            AntiAddictionStorage.getPrefs().put(key, true);
        }

        public static long getServerTime() {
            long serverTime = AntiAddictionStorage.getPrefs().getLong(KEY_SERVER_TIME, -1);
            // A missing or non-positive stored value falls back to the device clock in seconds, so
            // the day key then follows the local date.
            return serverTime <= 0 ? (System.currentTimeMillis() / 1000) : serverTime;
        }

    }

    // ========== 账号级存储类 ==========

    /**
     * 账号级存储 - 存储账号的防沉迷状态等相关数据
     */
    public static class AccountStore {

        // ===== 账号级存储键 =====
        public static final String KEY_ACCOUNT_ID = "sp_key_anti_addiction_account_id";
        public static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_account_remain_time";
        public static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_account_is_holiday";
        public static final String KEY_IS_IN_MINOR_LIMIT = "sp_key_anti_addiction_account_is_in_minor_limit";
        public static final String KEY_SERVER_TIME = "sp_key_anti_addiction_account_server_time";

        /**
         * Mirrors DeviceStore.load with the account keys; missing keys keep the defaults of a
         * fresh status.
         */
        public static AntiAddictionStatus load() {
            AntiAddictionStatus status = new AntiAddictionStatus();
            SPUtils prefs = AntiAddictionStorage.getPrefs();

            status.accountId = prefs.getString(KEY_ACCOUNT_ID, status.accountId);
            status.remainingGameTime = prefs.getInt(KEY_REMAIN_TIME, status.remainingGameTime);
            status.isHoliday = prefs.getBoolean(KEY_IS_HOLIDAY, status.isHoliday);
            status.isMinorProhibited = prefs.getBoolean(KEY_IS_IN_MINOR_LIMIT, status.isMinorProhibited);
            status.serverTime = prefs.getLong(KEY_SERVER_TIME, status.serverTime);

            return status;
        }

        public static void save(AntiAddictionStatus status) {
            if (status == null)
                return;
            SPUtils prefs = AntiAddictionStorage.getPrefs();
            prefs.put(KEY_ACCOUNT_ID, status.accountId);
            prefs.put(KEY_REMAIN_TIME, status.remainingGameTime);
            prefs.put(KEY_IS_HOLIDAY, status.isHoliday);
            prefs.put(KEY_IS_IN_MINOR_LIMIT, status.isMinorProhibited);
            prefs.put(KEY_SERVER_TIME, status.serverTime);
        }

        public static boolean hasTriggered() {
            // Same key rule as DeviceStore: stored account id, underscore, day of the stored
            // server time, so the flag resets when either changes.
            String key = AntiAddictionStorage.getPrefs().getString(KEY_ACCOUNT_ID, "")
                    + "_" + DateUtils.formatDay(getServerTime() * 1000);
            return AntiAddictionStorage.getPrefs().getBoolean(key, false);
        }

        public static int getRemainTime() {
            int value = AntiAddictionStorage.getPrefs().getInt(KEY_REMAIN_TIME, -1);
            // As in DeviceStore, a day marked triggered reads as zero, and a missing or negative
            // time also becomes zero.
            if (hasTriggered()) {
                LogCoreUtils.logAntiAddiction("hasTriggerAnti remainTime set 0");
                return 0;
            }
            return value < 0 ? 0 : value;
        }

        public static boolean isHoliday() {
            return AntiAddictionStorage.getPrefs().getBoolean(KEY_IS_HOLIDAY, false);
        }

        public static boolean isInMinorLimit() {
            return AntiAddictionStorage.getPrefs().getBoolean(KEY_IS_IN_MINOR_LIMIT, true);
        }

        public static void markTriggered() {
            // 清空存储后只写回当前状态，再记录当天已触发
            AntiAddictionStatus status = load();
            // This also wipes the DeviceStore keys, since both stores share this file.
            AntiAddictionStorage.getPrefs().clear(true);
            save(status);

            String key = AntiAddictionStorage.getPrefs().getString(KEY_ACCOUNT_ID, "")
                    + "_" + DateUtils.formatDay(getServerTime() * 1000);
            AntiAddictionStorage.getPrefs().put(key, true);
        }

        public static long getServerTime() {
            long serverTime = AntiAddictionStorage.getPrefs().getLong(KEY_SERVER_TIME, -1);
            // The same fallback to the device clock applies when no account server time is stored.
            return serverTime <= 0 ? (System.currentTimeMillis() / 1000) : serverTime;
        }
    }
}
