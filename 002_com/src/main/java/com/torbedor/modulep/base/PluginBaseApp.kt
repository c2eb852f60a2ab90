package com.torbedor.modulep.base

import android.app.Application

/** A plugin's Application; the plugin framework attaches it to the host and calls onCreate. */
open class PluginBaseApp : Application()
