/*
 * Once a minute on the worker handler, decides whether to show a cargo check warning to a driver
 * whose country is Canada and who has cargo securement enabled. It warns after three hours of
 * counted driving since the last cargo securement remark, or since the start of the day, or after
 * moving 240 km from a reference coordinate. onStart takes the reference coordinate from the
 * latest remark, schedules the runnable and collects CargoSecurementEvent to move the reference
 * when a new remark arrives. Each warning writes a device-wide timestamp that pauses both checks
 * for 30 minutes.
 */
package com.solnonia.vtlib.services.service_cargo_securement

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getLastCargoSecurementRemark
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.CargoSecurementEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.vividsolutions.jts.geom.Coordinate
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CargoSecurementCore(
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: UserSession,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val cargoSecurementEvents: SharedFlow<CargoSecurementEvent>,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {
    /**
     * Used both as the first delay in onStart and as the delay when the runnable reschedules
     * itself.
     */
    private val CARGO_SECUREMENT_FREQUENCY = RDuration.standardMinutes(1L) // 1 Minute
    private val CARGO_ALERT_SNOOZE_DURATION = 30.minutes
    private var CARGO_CHECK_DURATION = 3.hours // 3 hours
    /**
     * Compared in kilometers with the distance from lastCoordinate to the current ELD position.
     */
    private var CARGO_CHECK_DISTANCE_LIMIT = 240.0 //240 kilometers (149 miles)

    /**
     * Holds latitude in x and longitude in y. It comes from the latest remark, or else from the
     * first valid ELD position seen.
     */
    private var lastCoordinate: Coordinate? = null
    /**
     * Recomputed in onUserPreferenceChanged. While false, the runnable keeps rescheduling itself
     * but does no checks.
     */
    private var cargoSecurementWarningEnabled =
        userPrefs.country === RCountry.Canada && userPrefs.isCargoSecurementEnabled

    private val processCargoSecurementRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // Returning still runs the finally block, so polling goes on and resumes checks as
                // soon as the flag turns true.
                if (!cargoSecurementWarningEnabled) return

                val now = RDateTime.now()

                // Snooze warning for 30 min (Global, not user)
                if (RDuration(
                        devicePrefs.lastCargoSecurementDisplayedTimestamp, now
                    ) < CARGO_ALERT_SNOOZE_DURATION
                ) {
                    return
                }

                // Condition 1 - Check 3 hours elapsed time
                checkElapsedTime(now)

                // Condition 2 - Check distance travelled
                checkDistanceTravelled()
            } finally {
                // Rescheduling sits in finally so an exception in a check does not end the loop;
                // only removeCallbacks in onStop stops it.
                workerHandler.postDelayed(this, CARGO_SECUREMENT_FREQUENCY.millis)
            }
        }
    }

    // Check if three hours have elapsed since last remark or start of day
    private fun checkElapsedTime(now: RDateTime) {
        val hosList = userSession.rHosAlg.hosList
        val lastCargoSecurementRemark = hosList.getLastCargoSecurementRemark()
        // With no remark, the window starts at the start of the day containing now.
        val cargoDrivingStartTime =
            lastCargoSecurementRemark?.eventTime ?: userSession.rHosAlg.toStartOfDayDateTime(now)

        // Filter events for elapsed driving calculations
        val drivingEvents = hosList.filter {
            it.eventTime >= cargoDrivingStartTime &&
                    it.isCalculationType &&
                    it.eventType == Driving &&
                    !it.isPersonalConveyance
        }
        // Example: 1h40m plus 1h25m of driving gives 3h05m, which is at least 3h, so the warning
        // is shown.
        val cargoDrivingElapsedDuration =
            drivingEvents.fold(RDuration.ZERO) { agg, ev -> agg + ev.calcDuration(now) }

        if (cargoDrivingElapsedDuration >= CARGO_CHECK_DURATION) {
            showCargoSecurementWarningDialog()
        }
    }

    override fun onUserPreferenceChanged(key: String) {
        super.onUserPreferenceChanged(key)
        cargoSecurementWarningEnabled =
            userPrefs.country === RCountry.Canada && userPrefs.isCargoSecurementEnabled
    }

    /**
     * Leaves lastCoordinate unchanged when there is no remark or its latitude or longitude exceeds
     * 180 in absolute value.
     */
    private fun setupInitialLocation() {
        val lastCargoSecurementRemark: IDriverHistory? =
            userSession.rHosAlg.hosList.getLastCargoSecurementRemark()
        if (lastCargoSecurementRemark != null &&
            Math.abs(lastCargoSecurementRemark.latitude) <= 180.0 &&
            Math.abs(lastCargoSecurementRemark.longitude) <= 180.0
        ) {
            lastCoordinate = Coordinate(lastCargoSecurementRemark.latitude, lastCargoSecurementRemark.longitude)
        }
    }

    /**
     * The reference is seeded before the first tick, so distance is measured from the remark
     * rather than from the first polled position.
     */
    override fun onStart() {
        setupInitialLocation()
        workerHandler.postDelayed(processCargoSecurementRunnable, CARGO_SECUREMENT_FREQUENCY.millis)

        cargoSecurementEvents.onEach { processCargoSecurementEvent(it) }
            .launchIn(coroutineScope)
    }

    override fun onStop() {
        super.onStop()
        workerHandler.removeCallbacks(processCargoSecurementRunnable)
    }

    /**
     * A new remark moves the reference point, which restarts the distance count; events with no
     * history or out-of-range positions are ignored.
     */
    private fun processCargoSecurementEvent(event: CargoSecurementEvent) {
        // Updates the last known location from the cargo securement remark
        val lastCargoSecurementRemark = event.driverHistory

        if (lastCargoSecurementRemark != null &&
            Math.abs(lastCargoSecurementRemark.latitude) <= 180.0 &&
            Math.abs(lastCargoSecurementRemark.longitude) <= 180.0
        ) {
            lastCoordinate = Coordinate(lastCargoSecurementRemark.latitude, lastCargoSecurementRemark.longitude)
        }
    }

    private fun checkDistanceTravelled() {
        //Check Distance Travelled
        val eldPos = VtApplication.getApplicationState(appContext).eldPos
        val latitude = eldPos.latitude
        val longitude = eldPos.longitude
        // An out-of-range ELD position skips this tick and leaves the reference untouched.
        if (Math.abs(latitude) > 180.0 || Math.abs(longitude) > 180.0) return
        // Local copy so the mutable property can be smart-cast after the null check.
        val lastCoordinate = lastCoordinate
        val currentCoordinate = Coordinate(latitude, longitude)

        // With no baseline yet, the current position becomes the baseline and no distance is
        // computed this tick.
        if (lastCoordinate == null) {
            this.lastCoordinate = currentCoordinate
            return
        }

        val totalDistance =
            GeoLocationsUtil.calculateDistanceInKilometers(
                lastCoordinate.x, lastCoordinate.y, currentCoordinate.x, currentCoordinate.y
            )
        // Example: 250 km is at least 240, so the warning is shown; the baseline stays until a new
        // remark event moves it.
        if (totalDistance >= CARGO_CHECK_DISTANCE_LIMIT) showCargoSecurementWarningDialog()
    }

    private fun showCargoSecurementWarningDialog() {
        activityInitializerFactory.create(userSession).sendCargoSecurementCoreDialog()
        // The timestamp is kept in device preferences, so the snooze covers every user on the
        // device.
        devicePrefs.lastCargoSecurementDisplayedTimestamp = RDateTime.now()
    }
}
