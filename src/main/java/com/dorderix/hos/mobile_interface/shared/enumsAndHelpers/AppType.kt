package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * The integrating app, sent by name under HOS_APP_TYPE. NONE means no integration.
 */
enum class AppType {
    NONE,
    DRIVE,
    XRS
}

/**
 * True only for DRIVE and XRS; every other AppType gives false.
 */
fun AppType.isHos3(): Boolean {
    return this == AppType.DRIVE || this == AppType.XRS
}
