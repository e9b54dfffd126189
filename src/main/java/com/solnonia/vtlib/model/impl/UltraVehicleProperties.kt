/*
 * Serializable value holding a vehicle name and telematics device type, with hand-written equals
 * and hashCode over exactly these two fields.
 */
package com.solnonia.vtlib.model.impl

import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import kotlinx.serialization.Serializable

/**
 * Contains the vehicle name and telematics device type of a vehicle.
 */
@Serializable
data class UltraVehicleProperties(
    val vehicleName: String,
    val telematicsDeviceType: TelematicsDeviceType
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UltraVehicleProperties) return false

        if (vehicleName != other.vehicleName) return false
        if (telematicsDeviceType != other.telematicsDeviceType) return false

        return true
    }

    /**
     * Combines both field hashes with the usual 31 multiplier, so two equal instances always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = vehicleName.hashCode()
        result = 31 * result + telematicsDeviceType.hashCode()
        return result
    }
}
