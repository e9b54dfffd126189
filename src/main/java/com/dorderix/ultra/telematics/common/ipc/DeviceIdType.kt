/*
 * With a single constant, a when over this type needs only one branch to be exhaustive.
 */
package com.dorderix.ultra.telematics.common.ipc

/**
 * Type of the ID by which a telematics device is known.
 */
enum class DeviceIdType {
    BLUETOOTH_MAC
}
