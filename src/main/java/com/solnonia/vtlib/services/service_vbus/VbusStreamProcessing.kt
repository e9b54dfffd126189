/*
 * Turns the stream of vehicle-bus readings from the vbus manager into driving-log state: engine
 * power on and off events, the moving or stopped flag, automatic driving, an engine-sync timeout
 * and throttled saving of readings. Construction subscribes to the stream, registers a
 * user-preference listener and collects vehicle-updated events. Each reading first re-arms the
 * no-connection timers, then passes a GPS-fix gate, then is published, checked for VIN, run
 * through the RPM and speed debounces and finally sampled for storage. The power state set by
 * processRpm is read by processSpeedAndMoving and by the engine-sync timer, which every new
 * reading restarts. dispose unregisters the listener and stops the Rx subscriptions and timers.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Passes every dependency to AbstractVbusProcessing except vehicleEvents, which only this class
 * keeps and uses, for vehicle updates and movement events.
 */
class VbusStreamProcessing(
    assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
    connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    eldEventActions: EldEventActions,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    syncHelper: SyncHelper,
    userSession: UserSession,
    vbusVehicle: VbusVehicle,
    vbusDataDbHelper: VbusDataDbHelper,
    vbusManager: IVbusManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    vbusEvents: VbusEvents
) : AbstractVbusProcessing(
    assetDbHelper,
    applicationScope,
    connStatusDbHelper,
    devicePrefs,
    dispatcherProvider,
    eldEventActions,
    eldMalfunctionDbHelper,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    vtLocalBroadcastEvents,
    syncHelper,
    userSession,
    vbusVehicle,
    vbusDataDbHelper,
    vbusManager,
    vbusProcessingDvirHelper,
    vbusEvents
) {

    /**
     * Obtained once at construction, so each restart of startVbusDataSubscription subscribes to
     * this same observable again.
     */
    private val vbusDataObservable = vbusManager.getObservable()
    /**
     * Kept so that a restart can dispose the previous chain before it builds a new one.
     */
    private var vbusDataSubscription: Disposable? = null

    /**
     * Starts from speedThresholdKph as it is at construction; updateSpeedThreshold and the
     * preference listener later change it through setThreshold.
     */
    private val vehicleSpeedDebounce = OverUnderDebounce(
        speedThresholdKph,
        vbusManager.getSpeedDebounceCount()
    )
    /**
     * Decides engine power from RPM. Its threshold and count come from account properties and
     * nothing in this class changes them afterwards.
     */
    private val isPowerOnDebounce = OverUnderDebounce(
        acctPropUtil.getRpmPowerThreshold(),
        acctPropUtil.getRpmDebounceCount()
    )

    /**
     * Read once at construction; it decides which coordinates count as a fix in the GPS gate.
     */
    private val gpsSource = vbusVehicle.gpsSource
    /**
     * Starts true and is cleared either by the first reading with an accepted fix or by the
     * one-minute timer. Nothing here sets it back to true, so later restarts do not close the gate
     * again.
     */
    private var waitForGpsFix = true
    private var firstGpsFixTimeoutSubscription: Disposable? = null
    private var engineSyncTimeoutComplianceTestSubscription: Disposable? = null

    @Volatile
    private var isDisposing = false

    /**
     * Set from the speed debounce and cleared by the sync timeout; it is passed to integration
     * publishing and movement events.
     */
    private var isMoving = false

    internal var isPowerOn = false

    // Captured when power goes off, used for the next power compliance check
    internal var previousConnectionData: PreviousConnectionData? = null

    /**
     * These four buffers are only written to the debug file when a power or auto-driving event
     * happens.
     */
    private val recentSpeedValues = SlidingBuffer<Double>(15)
    private val recentRpmValues = SlidingBuffer<Double>(15)
    private val recentSpeedTimestamps = SlidingBuffer<RDateTime>(15)
    private val recentRPMTimestamps = SlidingBuffer<RDateTime>(15)

    /**
     * Kotlin runs initializers in declaration order, so the stream is subscribed before the
     * preference listener and the vehicle-update collector below exist.
     */
    init {
        startVbusDataSubscription()
    }

    private val streamUserPrefsChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceReinitialized() {
            super.onUserPreferenceReinitialized()
        }

        override fun onUserPreferenceChanged(key: String) {
            when (key) {
                // Applies only in logbook mode. The threshold is the user's AOBRD value when the
                // user may set it, otherwise the account value. Either way it is in odometer units
                // and is multiplied into kilometres per hour.
                appContext.getString(R.string.preference_vbus_speed_threshold_aobrd_key) -> {
                    if (isLogbook) {
                        speedThresholdKph = (if (userPrefs.canSetAobrdSpeedThreshold) {
                            userPrefs.aobrdSpeedThreshold
                        } else {
                            acctPropUtil.aobrdSpeedThreshold
                        }) * VtGlobals.convUnitToKm(odometerUnits)

                        vehicleSpeedDebounce.setThreshold(speedThresholdKph)
                    }
                }
                // Restarts a running engine-sync timer so that its duration is chosen again for
                // the new country. The timer is re-armed with the latest reading published on
                // vbusChangedEvents.
                appContext.getString(R.string.operating_zone_change) -> {
                    if (engineSyncTimeoutComplianceTestSubscription == null) {
                        return
                    }

                    val engineSyncSub = engineSyncTimeoutComplianceTestSubscription
                    // A timer that has already fired or been disposed is not restarted; only one
                    // that is still pending is replaced.
                    if (engineSyncSub?.isDisposed == false) {
                        val data = vbusEvents.vbusChangedEvents.value.vbusData
                        stopEngineSyncTimeoutSubscription()
                        startEngineSyncTimeoutSubscription(data)
                    }
                }
            }
        }
    }

    init {
        userSession.userPrefs.registerUserPreferenceChangeListener(streamUserPrefsChangedListener)
        // Each vehicle update is handled first and then the speed threshold is recomputed, because
        // logbook mode and the units may depend on the vehicle.
        vehicleEvents
            .vehicleUpdatedEvents
            .onEach { event: VehicleUpdatedEvent ->
                onVehicleUpdatedEvent(event)
                updateSpeedThreshold()
            }
            .launchIn(coroutineScope)
    }

    /**
     * In logbook mode this uses the converted AOBRD threshold; otherwise it uses the ELD
     * threshold, which is already in kilometres.
     */
    private fun updateSpeedThreshold() {
        speedThresholdKph = if (isLogbook) {
            (if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold
            } else {
                acctPropUtil.aobrdSpeedThreshold
            }) * VtGlobals.convUnitToKm(odometerUnits)
        } else {
            acctPropUtil.eldSpeedThresholdKm
        }
        vehicleSpeedDebounce.setThreshold(speedThresholdKph)
    }

    /**
     * The base class is disposed first. isDisposing is then set so that readings still in flight
     * do not re-arm timers, and afterwards the listener and all three Rx subscriptions are
     * stopped.
     */
    override fun dispose() {
        super.dispose()
        isDisposing = true
        userPrefs.unregisterUserPreferenceChangeListener(streamUserPrefsChangedListener)
        stopVbusDataSubscription()
        stopFirstGpsFixTimeoutSubscription()
        stopEngineSyncTimeoutSubscription()

        CrashUtils.logToDebugFile(
                TAG, "ending dispose VbusProcessing objectId=${this}"
        )
    }

    /**
     * Builds the whole per-reading pipeline. Only the first doOnNext sees readings that the GPS
     * gate drops.
     */
    fun startVbusDataSubscription() {
        stopVbusDataSubscription()
        startFirstGpsFixTimeoutSubscription()
        startFiveMinuteNoVbusConnectionSub()
        vbusDataSubscription = vbusDataObservable
                .doOnNext {
                    // Any reading, fixed or not, counts as bus traffic. It cancels the pending
                    // sync timeout, closes the go-on-duty dialog and re-arms the five-minute
                    // no-connection timer.
                    stopEngineSyncTimeoutSubscription()
                    killGoOnDutyDialog(true)
                    startFiveMinuteNoVbusConnectionSub()
                }
                .filter {
                    if (!waitForGpsFix) return@filter true

                    // A bus fix counts if either coordinate is non-null. For example, a null
                    // latitude with a set longitude still counts. The device has a fix unless both
                    // eldPos coordinates equal the no-fix value.
                    val gpsHasFix = !(it.longitude == null && it.latitude == null)
                    val deviceHasFix = !(appState.eldPos.latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX &&
                                    appState.eldPos.longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX)

                    // With MOBILE_DEVICE, bus coordinates are ignored. With VBUS_DEVICE, the phone
                    // position is ignored. With EITHER_DEVICE, either fix opens the gate.
                    waitForGpsFix = !(
                            when (gpsSource) {
                                GpsSource.EITHER_DEVICE -> gpsHasFix || deviceHasFix
                                GpsSource.MOBILE_DEVICE -> deviceHasFix
                                GpsSource.VBUS_DEVICE -> gpsHasFix
                            })

                    // Published only on the reading that opens the gate, because later readings
                    // return at the first check. If the one-minute timer opens the gate instead,
                    // this event is never sent.
                    if (!waitForGpsFix) {
                        vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
                    }

                    return@filter !waitForGpsFix
                }
                .doOnNext {
                    vbusEvents.publishVbusChangedEvent(it)
                    // The first reading to pass the gate triggers the asset-status update, the
                    // connected notification, the stationary-time check and the clearing of sync
                    // diagnostics. The flag set afterwards keeps this from running again.
                    if (!isFirstDataReceived) {
                        appState.requestAssetStatusUpdate(VbusStreamProcessingStartVbusDataSubscriptionClosure3x1(this@VbusStreamProcessing, it))
                        vbusManager.onDeviceConnected(String.format(appContext.getString(R.string.notification_connected_to_vbus), vbusManager.getManagerName()))
                        checkElapsedVehicleStationaryTime(it.speedKph)
                        clearAllDiagMalfs(DiagSync, it)
                        isFirstDataReceived = true
                    }
                }
                .doOnNext { vbusData ->
                    vbusData.vin?.let { vin ->
                        processVin(vin)
                    }
                }
                .doOnNext { processRpm(it) }
                .doOnNext { processSpeedAndMoving(it) }
                .doOnNext { integrationPointsPublisher.publishVbusDataUpdates(it, isMoving, appState) }
                .doOnNext {
                    // The sync timer is re-armed on every reading, so it fires only when no
                    // reading arrives for its whole duration. This works because the first
                    // doOnNext cancels it on each arrival.
                    if (!isDisposing) {
                        startEngineSyncTimeoutSubscription(it)
                        startInvalidateCachedVbusDataTimer()
                        terminateSyncFailureMonitoringEventAndClearDiags(RDateTime.now(), it)
                    }
                }
                .sample(vbusSaveDataInterval.millis, TimeUnit.MILLISECONDS)
                .subscribe { saveVbusData(it, null) }
    }

    private fun stopVbusDataSubscription() {
        vbusDataSubscription?.dispose()
    }

    private fun processRpm(data: VbusData) {

        // Readings above 10000 RPM are dropped completely. They are not buffered and do not move
        // the debounce.
        if (data.engineRpm > 10000) {
            return
        }

        recentRpmValues.add(data.engineRpm)
        recentRPMTimestamps.add(data.engineRpmTimestamp)
        isPowerOnDebounce.processValue(data.engineRpm)

        val vehicleSpeed = data.speedKph
        // A debounced high RPM means on. A debounced low RPM together with zero speed means off.
        // Anything else keeps the current state; for example, low RPM at 30 km/h leaves the engine
        // on.
        val powerOnState = if (isPowerOnDebounce.isOver) {
            true
        } else if (isPowerOnDebounce.isUnder && OdometerUtil.isZero(vehicleSpeed)) {
            // If we have at least one valid RPM reading, and we get a 'zero speed, zero rpm' reading,
            // then assume engine is off as long as we don't have any subsequent readings of nonzero speed.
            false
        } else {
            isPowerOn
        }

        // Events are created only on a change of state, so a steady engine produces no events.
        if (powerOnState != isPowerOn) {
            val powerEvent: Power = if (powerOnState) PowerOn else PowerOff
            val eventTime = RDateTime.now()
            Log.i(TAG, "${powerEvent}: ${eventTime.toString("hh:mm:ss")}")

            // When team driving is supported, every open session gets its own power event;
            // otherwise only this userSession gets one. Each event is created in its own
            // coroutine, so they may complete in any order.
            if (appState.allUserSessions.isNotEmpty() && acctPropUtil.isTeamDrivingSupported) {
                appState.allUserSessions.forEach { session ->
                    applicationScope.launch {
                        eventFactory.createAutoPowerEvent(session, powerEvent, data, assetDbHelper, eventTime)
                    }
                }
            } else {
                applicationScope.launch {
                    eventFactory.createAutoPowerEvent(userSession, powerEvent, data, assetDbHelper, eventTime)
                }
            }

            // Power-on compares against the data captured at the last power-off. That data is null
            // if no power-off has been seen yet.
            if (powerOnState) {
                initiatePowerComplianceCheck(previousConnectionData, data)
            } else {
                // The reading is saved immediately so the power-off point is not lost to the
                // sampling. The previous-connection data is filled in later by the asset-status
                // callback.
                saveVbusData(data, null)
                // capture the last connection's data for the next power-on compliance check
                appState.requestAssetStatusUpdate { assetStatus ->
                    previousConnectionData = captureDataFromLastConnection(assetStatus)
                }
            }

            // The state is stored only after the events and checks are started. They use
            // powerEvent and data, not this field.
            isPowerOn = powerOnState

            CrashUtils.logToDebugFile(
                    "$powerEvent Event, recent RPM values: ",
                    recentRpmValues.toString()
            )

            CrashUtils.logToDebugFile(
                    "$powerEvent Event, recent timestamps: ",
                    recentRPMTimestamps.toString()
            )
        }
    }

    private fun processSpeedAndMoving(data: VbusData) {

        // Ignore implausible speed readings
        if (data.speedKph > 165) {
            return
        }

        // Speeds above 165 km/h have already returned, so they never reach the buffers or the
        // debounce.
        recentSpeedValues.add(data.speedKph)
        recentSpeedTimestamps.add(data.speedKphTimestamp)

        vehicleSpeedDebounce.processValue(data.speedKph)

        // The debounce may report neither zero nor non-zero while it settles; isMoving is then
        // unchanged. A change from moving to stopped starts the five-minute switch-to-on-duty
        // timer.
        if (vehicleSpeedDebounce.isNotZero) {
            isMoving = true
            stopSwitchToOnDutyInFiveMinutesSubscription()
            killGoOnDutyDialog(false)
        } else if (vehicleSpeedDebounce.isZero) {
            if (isMoving) {
                startSwitchToOnDutyInFiveMinutesSubscription()
            }
            isMoving = false
            stopUnidentifiedDriverWarn()
        }

        // Auto-driving needs both a debounced speed over the threshold and the engine on.
        if (vehicleSpeedDebounce.isOver && isPowerOn) {
            startUnidentifiedDriverWarn()

            checkYmThresholdExceeded(data)

            // When this creates a driving status, the reading is saved at once, linked to the id
            // of that history duty.
            if (setUserAutoDriving(RDateTime.now(), data)) {

                CrashUtils.logToDebugFile(
                        "Auto Driving Event, recent speed values: ",
                        recentSpeedValues.toString()
                )

                CrashUtils.logToDebugFile(
                        "Auto Driving Event, recent timestamps: ",
                        recentSpeedTimestamps.toString()
                )

                saveVbusData(data, vbusLastHistoryDuty?.id)
            }

            vbusProcessingInterHelper.checkIntermediateThreshold()
        }

        // Runs for every accepted reading, moving or not.
        handleDismissPcAndYmDialogs(data.speedKph)

        val appComponent = VtApplication.getInstance().appComponent
        // The enabled features are looked up again on every accepted reading.
        val userFeatures = appComponent.userUtils.getEnabledFeatures(userSession.userServerId)
        val dvirEnabled = isDvirEnabled(userFeatures, devicePrefs)

        // check for pre trip dvir
        // DVIR must be enabled
        // Pre-trip dvir remark must be enabled
        if (!userSession.isUnidentifiedDriver && dvirEnabled && isMoving && acctPropUtil.dvirPreTripReminderRemark) {
            val rHosAlg = userSession.rHosAlg
            val dvirUtil = appComponent.dvirUtil
            vbusProcessingDvirHelper.checkPreTripDvirPerformed(userSession, rHosAlg, dvirUtil, data)
        }

        // Published on every accepted reading, even when isMoving has not changed.
        vehicleEvents.publishVehicleMovementEvent(isMoving)
    }

    private fun startEngineSyncTimeoutSubscription(data: VbusData) {

        // Captured when the timer is armed, so a timeout is recorded for that user even if the
        // preferences change before it fires.
        val userServerId = userPrefs.userServerId

        // Do not fire this for drivers operating in logbook mode
        if (isLogbook) {
            return
        }

        // don't set an engine sync timeout if the engine is off or a sync malfunction exists
        if (!isPowerOn || eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId, MalSync)) {
            return
        }

        // An unidentified driver uses the device's country and other drivers use their own. A
        // Canadian country selects the Canadian sync duration.
        val duration = (if (userSession.isUnidentifiedDriver) {
            devicePrefs.currentCountry
        } else {
            userPrefs.country
        }).let { country ->
            if (country.isCanada()) {
                acctPropUtil.engineSyncDiagCanDuration
            } else {
                acctPropUtil.engineSyncDiagDuration
            }
        }

        // Insert a sync failure monitoring event if no vbus data arrives before the timeout
        engineSyncTimeoutComplianceTestSubscription = Observable.timer(duration.millis, TimeUnit.MILLISECONDS)
                .subscribe {
                    // A timeout means the bus went silent. The vehicle is marked stopped, and a
                    // sync-failure event is inserted using the reading captured when the timer was
                    // armed.
                    CrashUtils.logToDebugFile(TAG, "sync timeout fired ")
                    isMoving = false
                    vehicleEvents.publishVehicleMovementEvent(isMoving)
                    insertSyncFailureMonitoringEvent(userServerId, RDateTime.now(), data)
                }
    }

    /**
     * Nulling the field lets the operating-zone handler tell that no timer is pending.
     */
    private fun stopEngineSyncTimeoutSubscription() {
        engineSyncTimeoutComplianceTestSubscription?.dispose()
        engineSyncTimeoutComplianceTestSubscription = null
    }

    /**
     * After one minute without a fix, the gate opens anyway and readings flow without GPS_ACQUIRED
     * being published.
     */
    private fun startFirstGpsFixTimeoutSubscription() {
        firstGpsFixTimeoutSubscription = Observable.timer(1, TimeUnit.MINUTES)
                .subscribe { waitForGpsFix = false }
    }

    private fun stopFirstGpsFixTimeoutSubscription() {
        firstGpsFixTimeoutSubscription?.dispose()
        firstGpsFixTimeoutSubscription = null
    }
}
