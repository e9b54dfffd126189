/*
 * Two fixed choices compared by identity; no numeric rate is stored.
 */
package com.solnonia.vtlib.vbus.utils

/**
 * CAN baud setting of an ELM327 J1939 adapter.
 */
enum class BaudRate {
    J1939_11,
    J1939_15,
}
