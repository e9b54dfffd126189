/*
 * OTHER is the catch-all next to the two named roles.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Who performs a DVIR, sent by name under HOS_DVIR_INSPECTOR_TYPE.
 */
enum class InspectorType {
    DRIVER,
    MECHANIC,
    OTHER
}
