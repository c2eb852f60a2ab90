/*
 * Declares two constants, with STEP_ONE ordered before STEP_TWO.
 */
package com.torbedor.app.shortplay.yikan.announcement

enum class AnnouncementStep { STEP_ONE, STEP_TWO }
