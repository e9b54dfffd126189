/*
 * Checks each new GPS fix against three air-mile rules: short-haul distance from the first on-duty
 * event after the last shift reset, yard-move radius crossings around the cached home terminal,
 * and Minnesota construction distance from a stored exception point.
 * checkForAirMileDistanceByRules is the entry point; it skips a repeated position and then runs
 * the checks. The checks raise dialogs through the activity initializer and publish distances
 * through one shared once-per-minute throttle. Instance state keeps the last position and last
 * terminal distance, so each call is compared with the previous distinct fix. Home terminals stay
 * cached per id until clearHomeTerminalCached empties the cache.
 */
package com.solnonia.vtlib.services.service_position

import android.content.Context
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findFirstOnDutyEventAfterLastShiftReset
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.OdometerUtil
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow

/**
 * Declared open and holds mutable per-instance position state, so one instance is expected to
 * receive the location stream for a session.
 */
open class PositionCoreUtil(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val acctPropUtil: AccountPropertyUtil,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val terminalDao: TerminalDao,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    companion object {
        /**
         * Lives in the companion object, so all instances share one lock even though each has its
         * own cache map.
         */
        private val terminalCachedLock = Any()
    }


    /**
     * A null value counts as missing, so an id whose DAO lookup returns null is queried again on
     * every call.
     */
    private var terminalIdToHomeTerminal = mutableMapOf<Long, Terminal?>()
    /**
     * NaN never compares equal, so the first call always passes the position-change test.
     */
    private var lastLatitude = Double.NaN
    private var lastLongitude = Double.NaN
    /**
     * Stays NaN until the first processed fix, and the yard-move check is skipped while it is NaN
     * because a crossing needs a previous distance.
     */
    private var prevDistanceFromTerminalInMiles = Double.NaN

    /**
     * Check driver's air distance from terminal to determine if YM switch is needed or not
     * as well as for the waivers.
     *
     * Does nothing when the position hasn't changed since the last check.
     */
    fun checkForAirMileDistanceByRules(
        userSession: UserSession,
        terminalId: Long,
        posLatitude: Double,
        posLongitude: Double
    ) {
        // Exact comparison of doubles: any change in either coordinate, however small, triggers a
        // full evaluation.
        if (lastLatitude != posLatitude || lastLongitude != posLongitude) {
            val homeTerminal = getCachedHomeTerminalFromId(terminalId)
            val country = userSession.userPrefs.country
            // The daily record for the current time plus the user's country decide which rule sets
            // (short haul, Minnesota construction) apply below.
            val drivingRuleUtil = DrivingRuleUtil(userSession.driverDailyCache.getDaily(RDateTime.now()), country)
            val distanceFromTerminalInMilesCurrentLocation = getAirMileDistanceFromTerminal(
                homeTerminal,
                posLatitude,
                posLongitude
            )
            // With no such event the distance falls back to 0.0, so the short-haul limit can never
            // be exceeded.
            val firstOnDutyStatusAfterShiftReset = userSession.rHosAlg.hosList.findFirstOnDutyEventAfterLastShiftReset(RDateTime.now())
            val distanceFromFirstOnDutyStatusAfterShiftReset = getAirMileDistanceFromFirstOnDutyStatusAfterLastReset(
                firstOnDutyStatusAfterShiftReset,
                posLatitude,
                posLongitude
            )

            checkAirMileLimitShortHaulOperation(
                distanceFromFirstOnDutyStatusAfterShiftReset,
                drivingRuleUtil,
                userSession.userPrefs,
                userSession
            )
            // Must run before prevDistanceFromTerminalInMiles is overwritten below, because it
            // compares the previous distance with the current one to detect a crossing.
            checkAirMileDistanceToYardMoves(
                acctPropUtil,
                distanceFromTerminalInMilesCurrentLocation,
                homeTerminal,
                userSession
            )

            // Minnesota construction
            if (checkAirMileLimitMinnesotaConstruction(
                    drivingRuleUtil,
                    userSession.userPrefs,
                    posLatitude,
                    posLongitude,
                    userSession
                )
            ) {
                showMinnesotaExemptionWarning(userSession)
            }

            // These are updated even when the yard-move check returned early, so a crossing that
            // happens during that time is not detected later.
            this.lastLatitude = posLatitude
            this.lastLongitude = posLongitude
            this.prevDistanceFromTerminalInMiles = distanceFromTerminalInMilesCurrentLocation
        }
    }

    /**
     * Returns true only when a short-haul rule applies and the distance exceeds the limit; the
     * caller ignores the return value.
     */
    private fun checkAirMileLimitShortHaulOperation(
        airMileDistance: Double,
        drivingRuleUtil: DrivingRuleUtil,
        userPrefs: IUserPreferenceUtil,
        user: UserSession
    ): Boolean {
        if (drivingRuleUtil.isShortHaulOperation()) {
            val shortHaulLimit = if (drivingRuleUtil.isShortHaulCdlDriverAndNotReadyMixedConcrete()) {
                172.61692
            } else {
                172.61692
            }

            // Published before the limit test, so the distance is reported whether or not it
            // exceeds the limit, subject to the one-minute throttle.
            sendIntentUpdate(
                airMileDistance,
                shortHaulLimit,
                userPrefs.exceptionLatitude,
                userPrefs.exceptionLongitude,
                DrivingExceptionType.SHORT_HAUL,
                user
            )
            if (airMileDistance > shortHaulLimit) {
                val title = String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.short_haul_air_miles_warning),
                    shortHaulLimit
                )
                // Example: a distance of 180.0 exceeds 172.61692, so the violation is sent with
                // the formatted limit in its title.
                activityInitializerFactory.create(user).sendShortHaulViolation(title)
                return true
            }
            return false
        } else {
            return false
        }
    }

    /**
     * Public and returns whether the 50-mile limit was exceeded; the warning dialog is left to the
     * caller.
     */
    fun checkAirMileLimitMinnesotaConstruction(
        drivingRuleUtil: DrivingRuleUtil,
        userPrefs: IUserPreferenceUtil,
        posLatitude: Double,
        posLongitude: Double,
        userSession: UserSession
    ): Boolean {
        if (drivingRuleUtil.isMinnesotaConstruction()) {
            // If the driver hasn't pick up any distance, we set the exception lat/long to the current position latlong
            if (OdometerUtil.isZero(userPrefs.exceptionLatitude) || OdometerUtil.isZero(userPrefs.exceptionLongitude)) {
                // Writes the current fix into the stored exception point on the first qualifying
                // call, which anchors every later distance measurement.
                userPrefs.exceptionLatitude = posLatitude
                userPrefs.exceptionLongitude = posLongitude
                return false
            } else { // We already used the Minnesota exemption, check if driver used too much air miles distance
                // Example: with the point stored at the previous fix, later fixes measure distance
                // from it, and a reading of 52.0 miles returns true.
                val airMileDistance = GeoLocationsUtil.calculateDistanceInMiles(
                    userPrefs.exceptionLatitude,
                    userPrefs.exceptionLongitude,
                    posLatitude,
                    posLongitude
                )
                val airMileLimit = 50.0
                sendIntentUpdate(
                    airMileDistance,
                    airMileLimit,
                    userPrefs.exceptionLatitude,
                    userPrefs.exceptionLongitude,
                    DrivingExceptionType.MINNESOTA_CONSTRUCTION,
                    userSession
                )
                if (airMileDistance > airMileLimit) {
                    return true
                }
                return false
            }
        } else {
            return false
        }
    }

    private fun showMinnesotaExemptionWarning(user: UserSession) {
        // The 50.0 here must be kept in sync with airMileLimit in
        // checkAirMileLimitMinnesotaConstruction, because it only appears in the message.
        val title = String.format(
            Locale.getDefault(),
            appContext.getString(R.string.minnesota_construction_air_miles_warning),
            50.0
        )
        activityInitializerFactory.create(user).sendMinnesotaExceptionWarn(title)
    }

    private fun checkAirMileDistanceToYardMoves(
        acctPropUtil: AccountPropertyUtil,
        currentDistanceFromTerminalInMiles: Double,
        terminal: Terminal?,
        user: UserSession
    ) {
        // Requires the account property and at least one earlier processed fix.
        if (acctPropUtil.terminalYmTransitionEnabled && !prevDistanceFromTerminalInMiles.isNaN()) {
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            val country = user.userPrefs.country

            // Outside Canada this is always true; in Canada it is true when there is no vehicle,
            // no regulation mode, a non-ELD mode, or a connected vehicle bus.
            val hasTheProperElectronicDeviceConnectedForCanadianDriverBasedOnRegModeWhoHasEyuAccount =
                if (country == RCountry.Canada) {
                    val selectedVehicle = appState.selectedVehicle
                    val regMode = selectedVehicle?.regulationMode
                    val regModeIsNotEld = if (selectedVehicle != null && regMode != null) regMode.isNotELD() else true
                    regModeIsNotEld || connectionStatus.isConnected()
                } else true

            if (!hasTheProperElectronicDeviceConnectedForCanadianDriverBasedOnRegModeWhoHasEyuAccount) {
                // Returns before anything is published, so no yard-move update goes out while the
                // device is disconnected.
                return //don't do anything until the app is reconnected
            } else {
                val ymDistance: Double
                if (terminal?.ymRadiusThresholdKm != null) {
                    // Converts the terminal radius from kilometres to miles, so it can be compared
                    // with the mile distances below.
                    ymDistance = terminal.ymRadiusThresholdKm!! * HosGlobals.KM_TO_MILES
                } else {
                    return
                }

                // check that the initial location update was in YM transition before forecasting.
                val exitedYmTransition = (prevDistanceFromTerminalInMiles >= ymDistance
                        && currentDistanceFromTerminalInMiles <= ymDistance)
                val enteredYmTransition = (prevDistanceFromTerminalInMiles < ymDistance
                        && ymDistance <= currentDistanceFromTerminalInMiles)
                // Example with a radius of 0.5 miles: previous 0.8 and current 0.3 sets
                // exitedYmTransition (moving inside), while previous 0.3 and current 0.8 sets
                // enteredYmTransition (moving outside).
                val driverInYardMovesStatus = user.rHosAlg.currentDutyStatusEvent.isYardMoves
                if (exitedYmTransition && !driverInYardMovesStatus) {
                    // if driver is near home terminal, prompt YM switch
                    activityInitializerFactory.create(user).sendYmSwitchDialog()
                } else if (enteredYmTransition && driverInYardMovesStatus) {
                    // driver left the yard move radius while in yard moves:
                    // warn and send a ClearYmEvent
                    val currentTime = RDateTime.now()
                    // The time and bus data are captured before launch, so the clear event uses
                    // the moment of detection rather than when the coroutine runs.
                    val vbusData = vbusChangedEvents.value.vbusData

                    // Runs asynchronously, so the method returns and the caller updates its
                    // position state before the dialog or event is created.
                    applicationScope.launch {
                        activityInitializerFactory.create(user).sendBasicWarningDialog(
                            title = appContext.getString(R.string.warning),
                            message = appContext.getString(R.string.hos3_removed_ym_notification),
                            level = Priority.HIGH
                        )
                        eventFactory.createDriverClearYardMovesEvent(user, vbusData, currentTime)
                    }
                }

                // Reached on every yard-move evaluation that passed the connection and radius
                // checks, crossing or not, with zero coordinates.
                sendIntentUpdate(
                    currentDistanceFromTerminalInMiles,
                    ymDistance,
                    .0,
                    .0,
                    DrivingExceptionType.YARD_MOVES_TERMINAL,
                    user
                )
            }
        }
    }

    /**
     * Time of the last published air-mile update; updates are published at most once per minute.
     */
    private var lastSentUpdate = RDateTime.now()

    /**
     * One timestamp throttles all exception types: after a short-haul publish, a yard-move or
     * Minnesota update in the same minute is dropped.
     */
    private fun sendIntentUpdate(
        airMileDistance: Double,
        airMileLimit: Double,
        latitude: Double,
        longitude: Double,
        type: DrivingExceptionType,
        user: UserSession
    ) {
        // lastSentUpdate starts at construction time, so nothing is published during the first
        // minute of the instance's life.
        val timeDiff = RDuration(lastSentUpdate, RDateTime.now())
        if (timeDiff >= RDuration.standardMinutes(1)) {
            VtApplication.getInstance().appComponent.getIntegrationPointsPublisher()
                .publishDriverAirMilesUpdate(airMileDistance, airMileLimit, latitude, longitude, type, user)
            lastSentUpdate = RDateTime.now()
        }
    }

    /**
     * Returns 0.0 without a terminal; the yard-move check returns before using it in that case.
     */
    private fun getAirMileDistanceFromTerminal(
        terminal: Terminal?,
        posLatitude: Double,
        posLongitude: Double
    ): Double {
        return if (terminal != null) {
            GeoLocationsUtil.calculateDistanceInMiles(
                terminal.latitude,
                terminal.longitude,
                posLatitude,
                posLongitude
            )
        } else 0.0
    }

    private fun getAirMileDistanceFromFirstOnDutyStatusAfterLastReset(
        firstOnDutyEventAfterLastShiftReset: IDriverHistory?,
        posLatitude: Double,
        posLongitude: Double
    ): Double {
        return if (firstOnDutyEventAfterLastShiftReset != null) {
            GeoLocationsUtil.calculateDistanceInMiles(
                firstOnDutyEventAfterLastShiftReset.latitude,
                firstOnDutyEventAfterLastShiftReset.longitude,
                posLatitude,
                posLongitude
            )
        } else 0.0
    }

    /**
     * caches the HomeTerminal so we are not calling the db every time we get a location update.
     */
    private fun getCachedHomeTerminalFromId(homeTerminalId: Long): Terminal? {
        // The DAO call runs under the lock, so concurrent callers wait while one loads a terminal.
        synchronized(terminalCachedLock) {
            var hTerminal = terminalIdToHomeTerminal[homeTerminalId]
            if (hTerminal == null) {
                // runBlocking blocks the calling thread until the suspend DAO call finishes.
                hTerminal = runBlocking { terminalDao.get(homeTerminalId) }
                terminalIdToHomeTerminal[homeTerminalId] = hTerminal
            }
            return hTerminal
        }
    }

    /**
     * Empties the cache for all ids, so the next position check reloads its terminal from the
     * database.
     */
    fun clearHomeTerminalCached() {
        synchronized(terminalCachedLock) {
            terminalIdToHomeTerminal.clear()
        }
    }
}
