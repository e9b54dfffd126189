/*
 * There are only two constants, so every change is either ADD or REMOVE.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Sent by name under HOS_ACTION_TYPE with a shipping manifest change.
 */
enum class ShipmentAction {
    ADD,
    REMOVE
}
