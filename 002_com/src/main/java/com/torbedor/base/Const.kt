/*
 * Holds app-wide constants: preference or argument keys, view tags, control layout sizes and a
 * mutable flag for return from the details page.
 */
package com.torbedor.base

object Const {

    //是否从影片详情页返回的标识
    var EPISODES_DETAILS_BACK = false

    const val MAIN_PAGE_DEFAULT_SELECTED = "main_page_default_selected"
    const val COLD_LAUNCH_COUNT = "cold_launch_count"
    const val TAG_HOME_PAGE_VIEWPAGER = "tag_home_page_viewpager"
    const val TAG_RED_FLOAT_PARENT = "tag_red_float_parent"
    const val TAG_VIDEO_RIGHT_CONTROL = "tag_video_right_control"

    const val CONTROL_ELEMENT_BOTTOM_MARGIN = 20


    const val CONTROL_ELEMENT_HEIGHT = 48


    /**
     * Combines both control sizes with an extra 42, so 20 + 48 + 42 = 110.
     */
    const val CONTROL_BOTTOM_MARGIN = CONTROL_ELEMENT_BOTTOM_MARGIN + CONTROL_ELEMENT_HEIGHT + 42;
}
