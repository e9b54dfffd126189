/*
 * Names a serializable odometer unit, each with a short label and a full name.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
enum class OdometerUnits(val label: String, val fullName:String) {
    MILES("mi","miles"),
    KILOMETERS("km","kilometers")
}
