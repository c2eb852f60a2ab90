package com.torbedor.eva.web.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** When the new-user gift was last shown and first shown (each a day's start, ms). */
@Parcelize
data class NewUserTaskInfo(val lastTimestamp: Long, val firstTimestamp: Long) : Parcelable
