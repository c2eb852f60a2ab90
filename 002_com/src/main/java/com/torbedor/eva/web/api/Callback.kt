/*
 * A single reply hook with a nullable Bundle and extra values.
 */
package com.torbedor.eva.web.api

import android.os.Bundle

/** Told the reply of a call handed on (an ad transaction). */
interface Callback {
    fun onReply(reply: Bundle?, vararg obj: Any?)
}
