/*
 * Six constants without fields, and nothing here enforces that the status changes in declaration
 * order.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Vehicle-bus connection status, sent by name under HOS_EXTRA_VC_STATUS.
 */
enum class VbusConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DEVICE_FOUND,
    DATA_RECEIVED,
    GPS_ACQUIRED
}
