/*
 * JvmName fixes the facade class name, and @JvmField exposes oldPlugins to Java as a static field.
 */
@file:JvmName("AnnouncementProviderKt")

package com.torbedor.app.shortplay.yikan.announcement

/**
 * checkOverwriteInstallation matches plugin-list names against this set.
 */
@JvmField
val oldPlugins = setOf(
    "plugin_bookstore_shortplay",
    "pluginwebdiff_playstore_shortplay",
    "pluginwebdiff_mine_shortplay",
    "pluginwebdiff_player_shortplay",
    "pluginwebdiff_reader_shortplay",
    "pluginwebdiff_collect_shortplay",
    "pluginwebdiff_ad_shortplay",
    "pluginwebdiff_tts_plugin",
    "pluginwebdiff_feed_sukan_eva",
    "pluginwebdiff_hometab_sukan_eva",
    "pluginwebdiff_ad_sukan_eva",
    "pluginwebdiff_mine_sukan_eva",
)
