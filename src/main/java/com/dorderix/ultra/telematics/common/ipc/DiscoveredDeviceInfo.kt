/*
 * Identifies a discovered device by its id and id type, with name defaulting to String.EMPTY when
 * omitted.
 */
package com.dorderix.ultra.telematics.common.ipc

import com.dorderix.ultra.telematics.common.EMPTY
import java.io.Serializable

data class DiscoveredDeviceInfo(
    val id: String,
    val idType: DeviceIdType,
    val name: String = String.EMPTY
) : Serializable
