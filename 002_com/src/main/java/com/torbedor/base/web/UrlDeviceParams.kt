package com.torbedor.base.web

import android.net.Uri
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.app.did.provider.ShumeiIdProvider

/** The URL with the device id and the Shumei id as query parameters (empty when unknown). */
fun String.addUrlDeviceParams(): String =
    this + (if (contains('?')) "&" else "?") +
        WebConstant.H5_PARAM_DEVICE_ID + "=" + Uri.encode(DeviceIdProvider.getIdOrNull() ?: "") + "&" +
        WebConstant.H5_PARAM_SHUMEI_ID + "=" + Uri.encode(ShumeiIdProvider.getIdOrNull() ?: "")
