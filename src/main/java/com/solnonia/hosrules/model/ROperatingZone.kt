/*
 * Declares a sealed zone type under REventType, with extensions that map a zone to its country and
 * test which zone it is.
 */
package com.solnonia.hosrules.model

sealed class ROperatingZone(
        id: Int,
        code: Int,
        strName: String
) : REventType(id, code, strName)

/**
 * The when has no else branch, so adding a zone subclass stops compilation until that zone is
 * mapped here.
 */
fun ROperatingZone.toRCountry(): RCountry {
    return when (this) {
        CanSouthZone,
        CanNorthZone -> RCountry.Canada

        USAZone -> RCountry.USA
        MexZone -> RCountry.Mexico
    }
}

fun ROperatingZone.isCanada(): Boolean = isCanNorth() || isCanSouth()
fun ROperatingZone.isCanNorth(): Boolean = this == CanNorthZone
fun ROperatingZone.isCanSouth(): Boolean = this == CanSouthZone
fun ROperatingZone.isUSA(): Boolean = this == USAZone
