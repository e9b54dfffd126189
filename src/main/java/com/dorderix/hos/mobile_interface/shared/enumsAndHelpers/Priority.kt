/*
 * HIGH is declared first, so it has the lower ordinal, 0.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Priority of a driver alert, sent by name under HOS_EXTRA_DA_PRIORITY.
 */
enum class Priority {
    HIGH,
    MEDIUM
}
