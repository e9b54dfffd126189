package com.dorderix.ultra.telematics.common.ipc

import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import java.io.Serializable

/** The selected device ID and ID type that a user has chosen.

@property id Unique ID of the selected device.
@property idType Type of ID that the [id] refers to.
@property deviceType Type of the telematics device the [id] belongs to.
 */
data class SelectedDeviceInfo(val id: String,
                              val idType: DeviceIdType,
                              val deviceType: TelematicsDeviceType,
                              val vehicleEntityAttributes: String,
                              val name: String = String.EMPTY): Serializable
