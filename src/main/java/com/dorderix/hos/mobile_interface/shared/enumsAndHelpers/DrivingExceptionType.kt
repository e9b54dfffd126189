/*
 * The constants carry no data, so only their names and declaration order tell them apart.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Driving exceptions in effect, sent by name under HOS_EXTRA_DRIVING_EXCEPTION_TYPE.
 */
enum class DrivingExceptionType {
    SHORT_HAUL,
    MINNESOTA_CONSTRUCTION,
    YARD_MOVES_TERMINAL
}
