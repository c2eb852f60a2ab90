/*
 * Both init and start have empty bodies and do nothing.
 */
package com.torbedor.app.shortvideo.android.internal.bitmap

import android.app.Application

class MyBitmapMonitor {

    fun init(application: Application){}

    fun start(){}
}
