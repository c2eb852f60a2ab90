/*
 * Writes each event as one info log line, e.g. video_entrance_expose pos=feed {}.
 */
package com.cy.common.base.tech

import com.cy.library.logger.ADLog

/** The SDK's technical events per ad position, written to the SDK log. */
object TechEventManager {
    const val TAG = "TechEvent"

    @JvmStatic
    fun reportByPos(adPos: String?, event: String, msg: String?) {
        ADLog.i(TAG, "$event pos=$adPos $msg")
    }
}
