/*
 * Holds one GPS fix with its position-compliance state and turns it into reportable coordinates,
 * place names and geocoded locations. The latitude and longitude getters and getLocName all read a
 * malfunction flag that is looked up once, then check the compliance-fault flag and distance since
 * the last fix before exposing real coordinates. Both suspend geocoding methods run Geocoder on
 * the IO dispatcher and, on failure or an empty result, build their answer around getLocName.
 * Reverse-geocode results are shared across instances through a cached last location in
 * application state.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Geocoder
import android.location.Location
import android.util.Log

import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.roundTo

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.withContext

open class EldPos(
    val gpsFix: GpsFix,
    val distanceKmSinceLastGpsFix: Double,
    val isInPosComplianceFault: Boolean,
    val posComplianceFaultTs: RDateTime?,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    companion object {
        /**
         * Position used when no fix is known: coordinates 0,0, fault flag set and 50.0 km since
         * the last fix. Unless a position malfunction is recorded, latitude and longitude both
         * yield POSITION_COMPLIANCE_X_NO_GPS_FIX because 50.0 >= 8.0, and getLocName returns an
         * empty string.
         */
        fun getDefaultEldPos(dispatcherProvider: CoroutineDispatcherProvider) = EldPos(
            GpsFix.create(
                0.0,
                0.0,
                0,
                GpsSource.EITHER_DEVICE,
                RDateTime.EPOCH,
                Double.NaN
            ), 50.0, true, null, dispatcherProvider
        )
    }

    /**
     * Built from the application context during construction, so VtApplication.instance must exist
     * before any EldPos is created.
     */
    private val geocoder = Geocoder(VtApplication.instance, Locale.getDefault())
    /**
     * Place-name cache for getLocName, one per rounding variant, filled by the first call that
     * computes it and never cleared.
     */
    private var locName: String? = null
    /**
     * Null until first read, then fixed for the life of this instance, so a malfunction recorded
     * later is not seen by it.
     */
    private var isInPosMalfunction: Boolean? = null
    private var personalConveyanceLocName: String? = null

    /**
     * Priority order: a recorded position malfunction wins, then a compliance fault once at least
     * 8.0 km have passed since the last fix; a fault with less distance still returns the real
     * coordinate.
     */
    val latitude: Double
        get() {
            if (isInPosMalfunction == null) isInPosMalfunction = getIsInPosMalfunction()

            return when {
                isInPosMalfunction == true -> HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8.0 -> HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
                else -> gpsFix.latitude
            }
        }

    /**
     * Uses the same conditions as latitude, so both values are replaced together.
     */
    val longitude: Double
        get() {
            if (isInPosMalfunction == null) isInPosMalfunction = getIsInPosMalfunction()

            return when {
                isInPosMalfunction == true -> HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8.0 -> HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
                else -> gpsFix.longitude
            }
        }

    val gpsSource: GpsSource
        get() = gpsFix.gpsSource

    val gpsTimeStamp: RDateTime?
        get() = gpsFix.gpsFixTimestamp

    val heading: Int
        get() = gpsFix.heading

    fun getLocName(
        devicePrefs: VtDevicePreferences,
        userSession: UserSession,
        detailed: Boolean,
        isPersonalConveyance: Boolean
    ): String {
        if (isInPosMalfunction == null) isInPosMalfunction = getIsInPosMalfunction()

        // Any compliance fault blanks the name regardless of distance, as does a malfunction or
        // both coordinates being zero per OdometerUtil.isZero.
        return if (isInPosMalfunction == true ||
            isInPosComplianceFault ||
            (OdometerUtil.isZero(gpsFix.latitude) && OdometerUtil.isZero(gpsFix.longitude))
        ) {
            ""
        } else {
            val odometerUnits = userSession.userPrefs.odometerUnits
            // Unidentified-driver sessions take the country from device preferences instead of the
            // user's preferences.
            val country = if (userSession.isUnidentifiedDriver) {
                devicePrefs.currentCountry
            } else {
                userSession.userPrefs.country
            }

            // Personal conveyance uses roundTo(1) instead of roundTo(2) and never the detailed
            // form; each variant keeps its own cache, so the detailed flag only matters on the
            // call that fills locName.
            return if (isPersonalConveyance) {
                if (personalConveyanceLocName == null) {
                    personalConveyanceLocName = GeoLocationsUtil.getGeolocationText(
                        gpsFix.latitude.roundTo(1),
                        gpsFix.longitude.roundTo(1),
                        odometerUnits,
                        country,
                        false
                    )
                }
                personalConveyanceLocName ?: ""
            } else {
                if (locName == null) {
                    locName = GeoLocationsUtil.getGeolocationText(
                        gpsFix.latitude.roundTo(2),
                        gpsFix.longitude.roundTo(2),
                        odometerUnits,
                        country,
                        detailed
                    )
                }
                locName ?: ""
            }
        }
    }

    suspend fun getGeocodeFromString(
        preferences: VtDevicePreferences,
        session: UserSession,
        locationName: String
    ): ReverseGeocodeLocation {
        // Geocoder lookups block, so they run on the IO dispatcher.
        return withContext(dispatcherProvider.io) {
            try {
                val addresses = geocoder.getFromLocationName(locationName, 1)!!
                if (addresses.isNotEmpty()) {
                    val firstAddress = addresses[0]

                    // The address is found by name, but the returned coordinates are this
                    // position's getters, which may be compliance constants rather than the
                    // address's location; state and country both come from adminArea.
                    return@withContext ReverseGeocodeLocation(
                        firstAddress.locality ?: "",
                        RStateCountry.from(firstAddress.adminArea)?.country,
                        firstAddress.getAddressLine(0) ?: "",
                        latitude,
                        longitude,
                        RStateCountry.from(firstAddress.adminArea),
                        RDateTime.now()
                    )
                }
            } catch (ioException: IOException) {
                Log.w(TAG, "Service not available", ioException)
            } catch (illegalArgumentException: IllegalArgumentException) {
                Log.w(
                    TAG,
                    "Invalid position. Latitude = $locationName",
                    illegalArgumentException
                )
            }

            // Reached on an empty result or either caught exception; the address line falls back
            // to the non-detailed place name, which may itself be empty.
            ReverseGeocodeLocation(
                "",
                null,
                getLocName(preferences, session, false, false),
                latitude,
                longitude,
                null,
                RDateTime.now()
            )
        }
    }

    suspend fun getELDReverseGeocode(session: UserSession): ReverseGeocodeLocation {
        val vtComponent = VtApplication.instance.appComponent
        val now = RDateTime.now()
        val lastReverseGeocodeLocation = vtComponent.applicationState.lastReverseGeocodeLocation
        // Limit network requests if we requested location lookup recently and the current location
        // lookup hasn't been too far from the last.

        if (lastReverseGeocodeLocation != null) {
            // Time is checked first: a cached result under 5 minutes old is returned even if the
            // vehicle has since moved far.
            val lastRequestDuration = RDuration(lastReverseGeocodeLocation.timestamp, now)
            val reverseGeocodeRequestTimeout: RDuration = 5.minutes

            // Check last reverse geocode network api call timeout
            if (lastRequestDuration <= reverseGeocodeRequestTimeout) {
                return lastReverseGeocodeLocation
            } else {
                // Get distance from last geocode location and current location in meters
                val distance = FloatArray(1)
                Location.distanceBetween(
                    lastReverseGeocodeLocation.latitude,
                    lastReverseGeocodeLocation.longitude,
                    latitude,
                    longitude,
                    distance
                )
                // Example: a result cached 7 minutes ago with the vehicle 30 m away is reused; its
                // timestamp is not refreshed, so later calls keep repeating this distance check.
                if (distance[0] <= 50.0) { // 50 meters
                    return lastReverseGeocodeLocation
                }
            }
        }

        return withContext(dispatcherProvider.io) {
            try {
                val addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1
                )!!
                if (addresses.isNotEmpty()) {
                    val firstAddress = addresses[0]

                    val reverseGeocodeLocation = ReverseGeocodeLocation(
                        firstAddress.locality ?: "",
                        RStateCountry.from(firstAddress.adminArea)?.country,
                        firstAddress.getAddressLine(0) ?: "",
                        latitude,
                        longitude,
                        RStateCountry.from(firstAddress.adminArea),
                        now
                    )

                    // Only successful lookups are cached; a failure leaves the previous entry in
                    // place.
                    vtComponent.applicationState.lastReverseGeocodeLocation = reverseGeocodeLocation
                    return@withContext reverseGeocodeLocation
                }
            } catch (ioException: IOException) {
                Log.w(TAG, "Service not available", ioException)
            } catch (illegalArgumentException: IllegalArgumentException) {
                Log.w(
                    TAG,
                    "Invalid position. Latitude = $latitude, Longitude = $longitude",
                    illegalArgumentException
                )
            }

            // Fallback uses the detailed place name and the timestamp taken at the start of the
            // call.
            ReverseGeocodeLocation(
                "",
                null,
                getLocName(vtComponent.devicePrefs, session, true, false),
                latitude,
                longitude,
                null,
                now
            )
        }
    }

    /**
     * False when no vehicle is selected; otherwise asks the malfunction helper about MalPos for
     * that vehicle. Runs at most once per instance through the null checks on isInPosMalfunction.
     */
    private fun getIsInPosMalfunction(): Boolean {
        val vtComponent = VtApplication.instance.appComponent
        val selectedVehicleId = vtComponent.applicationState.selectedVehicleId
        val eldMalfunctionHelper = vtComponent.eldMalfunctionDbHelper

        return selectedVehicleId != null && eldMalfunctionHelper.hasMalfunction(selectedVehicleId, MalPos)
    }
}
