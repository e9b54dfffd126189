package com.solnonia.vtlib.services.service_personal_use_limit

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPersonalConveyancePairs
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class CanPersonalConveyanceCore(
    private val applicationScope: CoroutineScope,
    private val activityInitializerFactory: ActivityInitializerFactory,
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: UserSession,
    workerHandler: Handler,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private lateinit var initializeDate: RLocalDate
    private var lastTotalPuDistanceKm: Double = 0.0
    private var pcStartOdometerKm: Double = 0.0
    private val eventFactory = VtApplication.instance.appComponent.eventFactory
    private val driverDailyUtil = VtApplication.instance.appComponent.driverDailyUtil

    private val historyList: List<IDriverHistory>
        get() = userSession.rHosAlg.hosList

    private val isPersonalConveyance: Boolean
        get() = userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    private val processDailyPersonalConveyanceRunnable = Runnable {
        processPcDailyTotalDistance()
    }

    override fun onStart() {
        initializeLastTotalPuDistance()
        workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, RDuration.ZERO.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(processDailyPersonalConveyanceRunnable)
    }

    /**
     * Updates the daily Canadian personal conveyance distance while the driver is on personal
     * conveyance with the vbus connected. The calculation restarts on a day crossing or when a
     * restart was requested. Once the limit is reached, personal conveyance is cleared and the
     * limit dialog is shown. The check reschedules itself until the limit is reached.
     */
    private fun processPcDailyTotalDistance() {
        val epochTime = RDateTime.now()
        val isCrossingDay = initializeDate < epochTime.toRLocalDate()
        val currentDaily = userSession.driverDailyCache.getDaily(epochTime)
        var pcLimitReached = false
        try {
            val location: VbusData = vbusChangedEvents.value.vbusData
            val newOdometerKm: Double = location.odometerKm
            // restart calcs if PC at the day crossing or if the bluetooth service got restarted
            val justSinglePair = userSession.rHosAlg.hosList.getPersonalConveyancePairs(
                currentDaily.toStartOfDay(),
                currentDaily.toEndOfDay()
            ).size == 1

            // Outside Canada, off personal conveyance, or with the vbus disconnected, nothing is
            // measured and a restart is flagged, so the next qualifying pass rebuilds the total
            // from history. The finally block still reschedules the check.
            if (!userPrefs.country.isCanada() || !isPersonalConveyance || !vbusConnectionChangedEvent.value.connectionStatus.isConnected()) {
                devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
                return
            }
            val restartCalcs = devicePrefs.restartPersonalConveyanceCore(userSession)
            // A negative last total is treated like a day crossing or requested restart: the
            // baseline is rebuilt before any delta is added.
            if (isCrossingDay || restartCalcs || lastTotalPuDistanceKm < 0) {
                Log.i(
                    this.TAG, "restarting lastPC: $lastTotalPuDistanceKm, " +
                            "daily total: ${currentDaily.canTotalPCDist}"
                )
                initializeLastTotalPuDistance()
                // The start odometer is only taken from the live reading when no personal
                // conveyance event of the day supplied one.
                if (OdometerUtil.isZero(pcStartOdometerKm))
                    pcStartOdometerKm = newOdometerKm
                if (restartCalcs)
                    devicePrefs.setRestartPersonalConveyanceCore(userSession, false)
            } else {
                if (OdometerUtil.isZero(pcStartOdometerKm)) {
                    pcStartOdometerKm = getLastPcOdometerKmByDay(
                        userSession.rHosAlg.hosList,
                        currentDaily
                    ) ?: 0.0
                }
            }
            Log.i(this.TAG, "pre calc daily: ${currentDaily.canTotalPCDist}")
            // recalculate the daily PC distance from the start odometer
            currentDaily.canTotalPCDist = if (restartCalcs) {
                lastTotalPuDistanceKm
            } else {
                OdometerUtil.calcPcDeltaDistance(
                    lastTotalPuDistanceKm,
                    pcStartOdometerKm,
                    newOdometerKm,
                    justSinglePair
                )
            }

            Log.i(
                this.TAG,
                "last total distance $lastTotalPuDistanceKm, daily after calcs: " +
                        "${currentDaily.canTotalPCDist}"
            )
            // daily personal conveyance limit in km
            if (currentDaily.canTotalPCDist >= 75.0)
                pcLimitReached = true

            // The limit timestamp is set only once per daily, so the clear event and the dialog
            // fire at most once per day for a reached limit.
            if (currentDaily.canPCLimitReachedTs == null) {
                // On a day crossing with the limit not reached, the dialog is still sent with
                // false, which shows the reset message.
                if (pcLimitReached || isCrossingDay) {
                    if (pcLimitReached) {
                        Log.i(this.TAG, "reached our limit")
                        currentDaily.canPCLimitReachedTs = RDateTime.now()
                        // Creating the clear event runs on the application scope so this
                        // worker-thread pass does not wait for it.
                        applicationScope.launch {
                            eventFactory.createDriverClearPersonalConveyanceEvent(
                                userSession,
                                location,
                                RDateTime.now()
                            )
                        }
                    }
                    activityInitializerFactory.create(userSession)
                        .sendPcLimitReachedDialog(pcLimitReached)
                }
            }
            driverDailyUtil.updateDaily(userSession, currentDaily)
        } finally {
            // Rescheduling continues after the daily total reaches 75 km so the next day is
            // tracked. It also runs after the early return above.
            run {
                // Within 5 km of the limit the check runs every minute instead of every three,
                // e.g. at 71 km the remaining 4 km gives a one-minute delay.
                val restartDistances =
                    if (currentDaily.canTotalPCDist < 75.0 &&
                        (75.0 - currentDaily.canTotalPCDist) < 5) RDuration.standardMinutes(
                        1.0.toLong()
                    ) else PU_CALC_DISTANCE_INTERVAL
                Log.i(this.TAG, "restart delay is: $restartDistances")
                workerHandler.postDelayed(
                    processDailyPersonalConveyanceRunnable,
                    restartDistances.millis
                )
            }
        }
    }

    /**
     * When the personal conveyance core starts, the total personal conveyance distance driven
     * today is taken as our last personal conveyance distance, and the odometer of the last
     * personal conveyance event of the day becomes the start odometer.
     */
    private fun initializeLastTotalPuDistance() {
        // The date recorded here is what later passes compare against to detect a day crossing.
        initializeDate = RLocalDate.now()
        val driverDailyCache = userSession.driverDailyCache
        val currentDaily = driverDailyCache.getDaily(initializeDate)
        lastTotalPuDistanceKm = OdometerUtil.getTotalPCDistanceDriven(
            historyList,
            currentDaily,
            OdometerUnits.KILOMETERS,
            vbusChangedEvents,
            isPersonalConveyance,
            vbusConnectionChangedEvent.value.connectionStatus
        )
        Log.i(
            this.TAG,
            "Starting the Personal Conveyance Core $lastTotalPuDistanceKm, daily total: ${currentDaily.canTotalPCDist}"
        )
        // Zero when the day has no matching event, which makes the next pass choose a start
        // odometer again.
        pcStartOdometerKm = getLastPcOdometerKmByDay(historyList, currentDaily) ?: 0.0
    }

    /**
     * will return the odometer km by looking at the day intervals of the daily and looking
     * for the last active personal conveyance or start of day odometer remark event
     */
    private fun getLastPcOdometerKmByDay(
        hosList: List<IDriverHistory>,
        currentDaily: IDriverDaily
    ): Double? {
        val startOfDay = currentDaily.toStartOfDay()
        val endOfDay = currentDaily.toEndOfDay()
        // The day window is widened by two minutes on each side so events stamped at the boundary
        // still count.
        val inter = RInterval(
            startOfDay.minus(RDuration.standardMinutes(2)),
            endOfDay.plus(RDuration.standardMinutes(2))
        )
        // Reversed so the latest matching event within the window is the one returned.
        return hosList.filter { s -> inter.contains(s.eventTime) }.reversed()
            .firstOrNull { s ->
                s.isActive() && s.isPersonalConveyance && (s.eventType.isPersonalConveyance ||
                        s.eventType.isStartOfDayOdoRemark)
            }?.odometerKm
    }

    companion object {
        // check at least every # minutes for total distance driven if our conditions are met
        private val PU_CALC_DISTANCE_INTERVAL = 3.minutes
    }
}
