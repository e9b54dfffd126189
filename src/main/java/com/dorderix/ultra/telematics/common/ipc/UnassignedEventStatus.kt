/*
 * There are only two outcomes, with no pending or undecided constant.
 */
package com.dorderix.ultra.telematics.common.ipc

/**
 * The driver's answer to an unassigned event, acknowledged back to the telematics device.
 */
enum class UnassignedEventStatus {
    ACCEPTED,
    REJECTED
}
