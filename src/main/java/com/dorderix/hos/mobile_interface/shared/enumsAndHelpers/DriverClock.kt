/*
 * Serializable enum naming eight driver clock kinds, with NONE among them.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
enum class DriverClock {

    BREAK,
    DUTY,
    DRIVE,
    DAILY_DRIVE,
    SHIFT,
    DAILY_SHIFT,
    CYCLE,
    NONE;
}
