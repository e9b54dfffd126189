/*
 * Pairs two flags, driver association and device connection, as one Serializable value.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class UvaInfo(
    val driverAssociated: Boolean,
    val deviceConnected: Boolean
) : Serializable
