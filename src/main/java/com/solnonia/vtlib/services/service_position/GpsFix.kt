/*
 * Holds one GPS fix, immutable apart from its timestamp, and can only be built through three
 * factories: vehicle-bus data, an Android Location, or explicit values.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Location

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

import kotlin.math.roundToInt

class GpsFix private constructor(
    val latitude: Double,
    val longitude: Double,
    val heading: Int,
    val gpsSource: GpsSource,
    var gpsFixTimestamp: RDateTime?,
    val odometerKmAtFix: Double
) {

    companion object {
        /**
         * The !! on the bus coordinates throws NullPointerException when either is null, so
         * callers must check first.
         */
        fun fromVbusData(vbusData: VbusData) = GpsFix(
            vbusData.latitude!!,
            vbusData.longitude!!,
            vbusData.heading,
            GpsSource.VBUS_DEVICE,
            vbusData.latlonTimestamp,
            vbusData.odometerKm
        )

        /**
         * Heading is the bearing from the previous location rounded to an Int, 0 when there is
         * none; the timestamp is left null.
         */
        fun fromLocation(lastLocation: Location?, location: Location, odometerKm: Double): GpsFix {
            return GpsFix(
                location.latitude,
                location.longitude,
                lastLocation?.bearingTo(location)?.roundToInt() ?: 0,
                GpsSource.MOBILE_DEVICE,
                null,
                odometerKm
            )
        }

        fun create(
            latitude: Double,
            longitude: Double,
            heading: Int,
            gpsSource: GpsSource,
            gpsFixTimeStamp: RDateTime,
            gpsOdometerKmAtFix: Double
        ) = GpsFix(latitude, longitude, heading, gpsSource, gpsFixTimeStamp, gpsOdometerKmAtFix)
    }
}
