package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * True only for DRIVE and XRS; every other AppType gives false.
 */
fun AppType.isHos3(): Boolean {
    return this == AppType.DRIVE || this == AppType.XRS
}
