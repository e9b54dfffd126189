/*
 * Turns the vehicle bus's cached data stream into automatic hours-of-service events for the
 * unidentified driver session: engine power on or off, driving, and on duty after the vehicle
 * stops. The constructor subscribes to the cached-data observable and to vehicle-update events.
 * Each cached sample, taken only while the selected vehicle is in ELD mode, goes through a gap
 * check against the previous sample, then the RPM and speed debouncers, and then becomes the new
 * previous sample. A stop starts a one-shot timer that goes on duty if the user is still driving,
 * and movement cancels that timer. dispose() must be called to cancel the coroutine scope and both
 * Rx subscriptions.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * selectedVehicle is replaced on each vehicle update, and vbusManager supplies both the cached
 * data stream and the speed debounce count.
 */
class VbusCacheProcessing(
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eventFactory: EventFactory,
    private var selectedVehicle: VbusVehicle,
    private var userPrefs: IUserPreferenceUtil,
    vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusManager: IVbusManager
) {

    private val appComponent = VtApplication.getInstance().appComponent
    private val appState = appComponent.applicationState
    private val acctPropUtil: AccountPropertyUtil = appComponent.accountPropertyUtil
    private val driverHistoryDbHelper: DriverHistoryDbHelper = appComponent.driverHistoryDbHelper

    private val foregroundUserSession = appState.foregroundSession
    /**
     * The !! makes construction throw if the application state has no unidentified driver session;
     * every auto event is created against this session, whoever is in the foreground.
     */
    private val unidentifiedDriverSession: UserSession = appState.unidentifiedDriverSession!!

    @Volatile
    private var unidDriverLastHosDuty: IDriverHistory? = getUnidDriverLastHosDuty()
    /**
     * The previous ELD-mode sample, used for the gap check and as the data attached to auto
     * on-duty events; while it is null the gap check is skipped.
     */
    private var lastVbusCachedData: VbusData? = null
    /**
     * Starts false, so the first time the RPM debouncer reports over, a PowerOn event is created.
     */
    private var isPowerOn = false

    /**
     * Held in km/h: in AOBRD or LOGBOOK mode the configured threshold is multiplied by the
     * odometer-unit factor, e.g. a threshold of 10 with a factor of 2 gives 20.
     */
    private var speedThresholdKph: Double = 0.0
    private val vbusCachedDataObservable: Observable<VbusData>

    private val vehicleSpeedDebounce: OverUnderDebounce
    private val isPowerOnDebounce: OverUnderDebounce

    private var vbusCachedDataSubscription: Disposable? = null
    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null

    /**
     * These four buffers are filled here and read only for the debug-log dumps written when a
     * power or driving event fires.
     */
    private val recentSpeedValues = SlidingBuffer<Double>(15)
    private val recentRpmValues = SlidingBuffer<Double>(15)
    private val recentSpeedTimestamps = SlidingBuffer<RDateTime>(15)
    private val recentRPMTimestamps = SlidingBuffer<RDateTime>(15)

    /**
     * Cancelled in dispose(); event creation runs in applicationScope instead, so coroutines
     * already launched there outlive this object.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Both read the foreground session's current duty status event, so they reflect the foreground
     * user, not the unidentified session.
     */
    private val isPersonalConveyance
        get() = foregroundUserSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    private val isYardMoves
        get() = foregroundUserSession.rHosAlg.currentDutyStatusEvent.isYardMoves

    init {
        // Same rule as updateSpeedThreshold, computed here so the speed debouncer can be
        // constructed with it.
        speedThresholdKph = if (selectedVehicle.regulationMode == RegulationMode.AOBRD || selectedVehicle.regulationMode == RegulationMode.LOGBOOK) {
            val speed = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
                unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold
            } else {
                acctPropUtil.aobrdSpeedThreshold
            }
            VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits) * speed
        } else {
            acctPropUtil.eldSpeedThresholdKm
        }

        vbusCachedDataObservable = vbusManager.cachedDataObservable
        vehicleSpeedDebounce = OverUnderDebounce(speedThresholdKph, vbusManager.speedDebounceCount)
        // Power is debounced on RPM against the account's RPM threshold and count, whatever the
        // regulation mode.
        isPowerOnDebounce = OverUnderDebounce(
            acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount
        )

        CrashUtils.logToDebugFile(TAG, "VbusCacheProcessing() objectId=$this")

        // The data subscription starts before the vehicle-update collector, so the first samples
        // are filtered against the constructor's vehicle.
        startVbusCachedDataSubscription()

        vehicleUpdatedEvents.onEach { vehicleUpdatedEvent ->
            val newVehicle = vehicleUpdatedEvent.vehicle

            // A null vehicle is reported to Crashlytics and ignored, keeping the previous vehicle
            // and threshold.
            if (newVehicle == null) {
                FirebaseCrashlytics.getInstance()
                    .recordException(VtReportErrorException("VbusCacheProcessing: Unknown vehicle update", null))
                return@onEach
            }

            // Only the vehicle and speed threshold are refreshed; unidDriverLastHosDuty keeps the
            // duty loaded for the earlier vehicle id.
            selectedVehicle = VbusVehicle.create(newVehicle)

            updateSpeedThreshold()
        }.launchIn(coroutineScope)
    }

    fun dispose() {
        CrashUtils.logToDebugFile(TAG, "starting dispose VbusCacheProcessing objectId=$this")
        coroutineScope.cancel()
        stopVbusCachedDataSubscription()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        CrashUtils.logToDebugFile(TAG, "ending dispose VbusCacheProcessing objectId=$this")
    }

    // Latest matching duty at or before the given time, unless the unidentified driver's last duty is newer.
    private fun getDuty(time: RDateTime): REventType {
        // When the foreground user is the unidentified driver, no history is searched and only
        // unidDriverLastHosDuty decides.
        val currentDutyHistory = if (foregroundUserSession.isUnidentifiedDriver) {
            null
        } else {
            // Walks the history newest first and takes the first entry that passes the filter with
            // eventTime at or before time.
            foregroundUserSession.rHosAlg.hosList.reversed().asSequence()
                .filter(VbusCacheProcessingGetDutyClosure).firstOrNull { it.eventTime <= time }
        }

        val lastDuty = unidDriverLastHosDuty

        val currentDuty = if (lastDuty == null || (currentDutyHistory != null && currentDutyHistory.eventTime >= lastDuty.eventTime)) {
            currentDutyHistory
        } else {
            lastDuty
        }

        return currentDuty?.eventType ?: OffDuty
    }

    private fun getUnidDriverLastHosDuty(): IDriverHistory? {
        return driverHistoryDbHelper.getLastHistoryDutyByAssetId(
            unidentifiedDriverSession.userPrefs.userServerId, selectedVehicle.vehicleId
        )
    }

    /**
     * Each auto transition depends on this: on duty is created only while driving, and driving
     * only while not already driving.
     */
    private fun isUserDriving(time: RDateTime) = getDuty(time) == Driving

    /**
     * Called on each vehicle update; the new limit is set on the existing debouncer rather than
     * building a new one.
     */
    private fun updateSpeedThreshold() {
        val mode = selectedVehicle.regulationMode
        val speedLimit = if (mode == RegulationMode.AOBRD || mode == RegulationMode.LOGBOOK) {
            val speed = if (unidentifiedDriverSession.userPrefs.canSetAobrdSpeedThreshold) {
                unidentifiedDriverSession.userPrefs.aobrdSpeedThreshold
            } else {
                acctPropUtil.aobrdSpeedThreshold
            }
            speed * VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
        } else {
            acctPropUtil.eldSpeedThresholdKm
        }

        speedThresholdKph = speedLimit
        vehicleSpeedDebounce.setThreshold(speedLimit)
    }

    private fun startVbusCachedDataSubscription() {
        //Begin processing vbus cached data
        stopVbusCachedDataSubscription()
        // Per sample, the steps run in this order, so the gap check compares against the previous
        // sample before lastVbusCachedData is overwritten.
        vbusCachedDataSubscription = vbusCachedDataObservable
            .filter {
                // Non-ELD samples are dropped entirely, so they create no power, driving or
                // on-duty events here and do not update lastVbusCachedData.
                selectedVehicle.regulationMode == RegulationMode.ELD
            }
            // Go on duty when the gap since the last cached data reaches the stationary timeout plus a minute.
            .doOnNext { data ->
                lastVbusCachedData?.timestamp?.let { lastVbsTimestamp ->
                    val timeout = devicePrefs.vehicleStationaryTimeoutSeconds + RDuration.standardMinutes(1L)
                    // Example: last sample at 10:00, stationary timeout 5 minutes, so the timeout
                    // is 6 minutes; a sample at 10:07 is a 7-minute gap, and if the duty at 10:06
                    // is Driving, an on-duty event is requested for 10:06.
                    val onDutyTime = lastVbsTimestamp.plus(timeout)

                    if (isUserDriving(onDutyTime) &&
                        (RDuration(lastVbsTimestamp, data.timestamp) >= timeout)) {
                        goOnDutyAuto(onDutyTime)
                    }
                }
            }
            .doOnNext { data -> processRpm(data.engineRpm, data) }
            .doOnNext { data -> processSpeedAndMoving(data.speedKph, data) }
            .doOnNext { data -> lastVbusCachedData = data }
            .subscribe()
    }

    private fun stopVbusCachedDataSubscription() {
        vbusCachedDataSubscription?.dispose()
    }

    private fun processRpm(rpm: Double, data: VbusData) {
        // RPM above 10000 is discarded before the buffers or the debouncer see it.
        if (rpm > 10000) {
            return
        }

        recentRpmValues.add(rpm)
        recentRPMTimestamps.add(data.engineRpmTimestamp)

        isPowerOnDebounce.processValue(rpm)
        // The earlier state is kept so that only a flip creates a power event.
        val currentIsPowerOn = isPowerOn

        val speedKph = data.speedKph

        when {
            isPowerOnDebounce.isOver() -> {
                isPowerOn = true
            }

            // Power goes off only when RPM is debounced under and the speed is zero, so low RPM
            // while moving keeps power on; if neither branch matches, the state is unchanged.
            isPowerOnDebounce.isUnder() && OdometerUtil.isZero(speedKph) -> {
                isPowerOn = false
            }
        }

        if (currentIsPowerOn != isPowerOn) {
            val time = data.timestamp
            val power: Power = if (isPowerOn) {
                PowerOn
            } else {
                PowerOff
            }

            Log.i(TAG, "$power cached date: ${time.toString("hh:mm:ss")}")

            // Created asynchronously with the sample's timestamp, so the Rx chain does not wait
            // for it.
            applicationScope.launch {

                eventFactory.createAutoPowerEvent(
                    unidentifiedDriverSession, power, data, assetDbHelper, time
                )

            }
            CrashUtils.logToDebugFile("$power Event, recent cached RPM values: ", recentRpmValues.toString())
            CrashUtils.logToDebugFile("$power Event, recent cached timestamps: ", recentRPMTimestamps.toString())
        }
    }

    private fun processSpeedAndMoving(speed: Double, data: VbusData) {
        // Speeds above 165 km/h are discarded likewise.
        if (speed > 165) {
            return
        }

        recentSpeedValues.add(speed)
        recentSpeedTimestamps.add(data.speedKphTimestamp)
        vehicleSpeedDebounce.processValue(speed)

        // A moving debounce cancels the stationary timer and a zero debounce starts it, which does
        // nothing while a timer is pending; if neither holds, the timer is left alone.
        if (vehicleSpeedDebounce.isNotZero()) {
            stopSwitchToOnDutyInFiveMinutesSubscription()
        } else if (vehicleSpeedDebounce.isZero()) {
            startSwitchToOnDutyInFiveMinutesSubscription()
        }

        // Driving is created only above the speed threshold with power on; for a foreground user
        // who is not the unidentified driver, yard moves, personal conveyance, or a NotCmv,
        // Agricultural or StateOfEmergency exception suppresses it.
        if (vehicleSpeedDebounce.isOver() && isPowerOn) {
            if (!foregroundUserSession.isUnidentifiedDriver) {
                if (isYardMoves || isPersonalConveyance) {
                    return
                }

                if (foregroundUserSession.userPrefs.hosExceptions.let {
                        it.contains(RHosException.NotCmv) || it.contains(RHosException.Agricultural) || it.contains(
                            RHosException.StateOfEmergency
                        )
                    }) {
                    return
                }
            }

            val time = data.timestamp

            if (!isUserDriving(time)) {
                CrashUtils.logToDebugFile("Auto Driving Event, recent cache speed values: ", recentSpeedValues.toString())
                CrashUtils.logToDebugFile("Auto Driving Event, recent cache timestamps: ", recentSpeedTimestamps.toString())
                // runBlocking holds the Rx thread until the event is created, so the returned duty
                // is stored before the next sample's duty lookup.
                runBlocking {
                    unidDriverLastHosDuty = eventFactory.createAutoDrivingEvent(
                        unidentifiedDriverSession, data, time
                    )
                }
            }
        }
    }

    private fun startSwitchToOnDutyInFiveMinutesSubscription() {
        // Returns while a timer is still pending; a disposed or finished one allows a new start.
        if (switchToOnDutyInFiveMinutesSubscription?.isDisposed?.not() == true) {
            return
        }

        if (!foregroundUserSession.isUnidentifiedDriver) {
            if (isYardMoves || isPersonalConveyance) {
                return
            }

            // Unlike the driving check, StateOfEmergency does not block this.
            if (foregroundUserSession.userPrefs.hosExceptions.let {
                    it.contains(RHosException.NotCmv) || it.contains(RHosException.Agricultural)
                }) {
                return
            }
        }

        // The stop time is captured once; the timer fires after the stationary timeout plus one
        // more minute and passes this time to goOnDutyAuto.
        val now = RDateTime.now()

        // Runs in ELD mode, or in other modes when the account enables auto on-duty.
        if (isUserDriving(now) &&
            (selectedVehicle.regulationMode === RegulationMode.ELD || acctPropUtil.aobrdPerformAutoOnDuty)) {
            switchToOnDutyInFiveMinutesSubscription = Observable
                .timer(devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS)
                .delay(1, TimeUnit.MINUTES)
                .subscribe {
                    // Rechecks the duty at the stop time, through getDuty, before going on duty.
                    if (isUserDriving(now)) {
                        goOnDutyAuto(now)
                    }
                }

            Log.i(TAG, "Stationary Timer: ${RDateTime.now().toString("hh:mm:ss")}")
        }
    }

    private fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    /**
     * Uses the same foreground-user guards as the stationary timer, because the gap check also
     * reaches this method.
     */
    private fun goOnDutyAuto(time: RDateTime) {
        if (!foregroundUserSession.isUnidentifiedDriver) {
            if (isYardMoves || isPersonalConveyance) {
                return
            }

            if (foregroundUserSession.userPrefs.hosExceptions.let {
                    it.contains(RHosException.NotCmv) || it.contains(RHosException.Agricultural)
                }) {
                return
            }
        }

        Log.i(TAG, "goOnDutyAuto: ${RDateTime.now().toString("hh:mm:ss")}")

        // In a Canadian operating zone where duty may not be backdated to the stop time, the event
        // is logged at the current time instead.
        val logEventTime = if (userPrefs.operatingZone.isCanada() && !acctPropUtil.allowDutyBackdatedToStopTime) {
            RDateTime.now()
        } else {
            time
        }

        // Runs on the IO dispatcher; nothing is created while no sample is stored, and the sample
        // used is whichever is latest when the coroutine runs.
        applicationScope.launch(dispatcherProvider.io) {
            lastVbusCachedData?.let {
                unidDriverLastHosDuty = eventFactory.createAutoOnDutyEvent(
                    unidentifiedDriverSession, it, logEventTime
                )
            }
        }
    }
}
