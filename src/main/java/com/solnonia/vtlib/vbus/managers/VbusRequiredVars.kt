/*
 * Each constant tests whether a VbusData.Builder already holds a usable value for one field.
 * ENGINE_HOURS, RPM and VEHICLE_SPEED accept any non-null value, ODOMETER also demands a positive
 * reading, and VIN demands a non-blank string.
 */
package com.solnonia.vtlib.vbus.managers

import com.solnonia.vtlib.model.impl.VbusData

enum class VbusRequiredVars {
    ENGINE_HOURS {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            return vbusDataBuilder.engineHours != null
        }
    },
    ODOMETER {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            val odometerKm = vbusDataBuilder.odometerKm
            // A reading of 0 or -5 counts as missing, while 12.3 passes.
            return odometerKm != null && odometerKm.toDouble() > 0.0
        }
    },
    RPM {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            return vbusDataBuilder.engineRpm != null
        }
    },
    VEHICLE_SPEED {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            return vbusDataBuilder.speedKph != null
        }
    },
    VIN {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            // A null VIN makes the safe call yield null, and null == true is false. A
            // whitespace-only VIN also fails.
            return vbusDataBuilder.vin?.isNotBlank() == true
        }
    };

    abstract fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean
}
