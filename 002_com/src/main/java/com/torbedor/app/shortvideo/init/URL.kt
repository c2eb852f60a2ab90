/*
 * Builds two user-service paths from http().getHostPath() once, when URL is first accessed.
 */
package com.torbedor.app.shortvideo.init

import com.torbedor.app.net.api.http

object URL {

    val URL_PATH_GET_VISITOR = "${http().getHostPath()}/taiji_user/user/getVisitor"

    val URL_PATH_GET_SIMPLE_USER = "${http().getHostPath()}/taiji_user/user/getSimpleUser"

}
