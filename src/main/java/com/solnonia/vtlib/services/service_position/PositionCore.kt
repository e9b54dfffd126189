/*
 * Turns location data from the phone's fused location provider and the vehicle bus into GPS fixes,
 * and keeps the application's ELD position current. Fixes from both sources go through one
 * subject. Its pipeline, on the worker looper, builds the EldPos, records the fix's source, runs
 * air-mile and border checks and restarts a source timeout. A second subject feeds each bus update
 * to the position compliance test and to the odometer distance since the last fix. With either
 * device allowed, the latest fix's source wins until three minutes pass without one. A one-minute
 * timer compares network time with the device clock.
 */
package com.solnonia.vtlib.services.service_position

import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.instacart.library.truetime.TrueTime
import com.instacart.library.truetime.TrueTimeRx
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest
import com.solnonia.vtlib.compliance_tests.TimingComplianceTest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.BorderCrossingUtil
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Field initializers and the init block at the end run at construction in declaration order.
 * onStart must then run before any location or bus data is handled, because vbusData and the
 * timing limits are only set there.
 */
class PositionCore(
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    context: Context,
    workerHandler: Handler,
    userSession: UserSession,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    private val borderCrossingUtil: BorderCrossingUtil,
    val positionComplianceTest: PositionComplianceTest,
    private val positionCoreUtil: PositionCoreUtil,
    private val userUtils: UserUtils,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val syncHelper: SyncHelper,
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * Interval asked of the fused location provider. setTimeoutLimits sets it, and it is read only
     * when startMobileGps builds a request, so a change applies the next time mobile GPS restarts.
     */
    private lateinit var gpsCallbackFrequency: RDuration

    /**
     * A zero interval in debug mode lets the provider deliver updates as fast as it can.
     */
    private val GPS_CALLBACK_FREQUENCY_DEBUG = RDuration.standardSeconds(0)
    private val GPS_CALLBACK_FREQUENCY = 30.seconds
    private val MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT = 10.minutes
    /**
     * Time without any fix after which the current source is dropped under EITHER_DEVICE.
     */
    private val CURRENT_GPS_TIMEOUT_LIMIT = 3.minutes
    /**
     * Period in minutes of the network time timer; the first reading comes one period after the
     * timer starts.
     */
    private val NETWORK_TIME_REQUEST_INTERVAL = 1L

    /**
     * Both sources publish fixes here; the subject is hot, so a fix pushed while no subscription
     * is active is dropped, not replayed.
     */
    private val gpsFixPublishSubject: PublishSubject<GpsFix> = PublishSubject.create()
    private var gpsFixSubscription: Disposable? = null

    private val vbusPublishSubject: PublishSubject<VbusData> = PublishSubject.create()
    /**
     * Latest bus snapshot, first taken in onStart; the mobile location handlers read its odometer,
     * so they must not run before onStart.
     */
    private lateinit var vbusData: VbusData

    private var vbusSubscription: Disposable? = null
    /**
     * Last fix accepted by the pipeline, or null after a vehicle change; isGoodLoc compares bus
     * timestamps with it, and both odometer deltas subtract its odometerKmAtFix.
     */
    private var gpsFix: GpsFix? = null

    /**
     * startGpsTimeRequestTimer checks this subscription so that only one network time timer runs.
     */
    private var networkTimeLookupTimerSubscription: Disposable? = null

    private var currentGpsSourceTimeoutSubscription: Disposable? = null

    /**
     * Previous mobile location, passed to GpsFix.fromLocation with each new one; updated only by
     * accepted callback locations, not by the last-known location read at start.
     */
    private var prevLoc: Location? = null
    /**
     * MAX_DATE_TIME marks that no network time has been read yet, so the fix pipeline does not
     * fall back to it.
     */
    private var lastTrueTime: RDateTime = RDateTime.MAX_DATE_TIME

    /**
     * Compared with each vehicle update to tell a real change of vehicle from a repeat of the same
     * one.
     */
    private var selectedVehicle = applicationState.selectedVehicle

    private val resolver = context.contentResolver

    /**
     * -1 when the user record is missing; the observer refreshes it when user data changes.
     */
    private var homeTerminalId = -1L
    private var enabledVtFeatures: Set<VtFeature>
    private lateinit var malfunctionThresholdForDeviceClockDrift: RDuration

    private var previousGpsSource: GpsSource? = null

    /**
     * Source of the most recent fix, or null when none counts as current; null lets both
     * useMobileGps and useVbusGps accept their source under EITHER_DEVICE. It is cleared from the
     * timeout's timer thread and read on the worker looper.
     */
    @Volatile
    private var currentGpsSource: GpsSource? = null

    /**
     * Handler() binds the callbacks to the looper of the thread that constructs this object.
     */
    private val observer: ContentObserver = object : ContentObserver(Handler()) {

        override fun onChange(selfChange: Boolean) {
            // A callback without a URI matches no branch below, so it changes nothing.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            when (uri) {
                // Reloads the user's home terminal, which the air-mile check uses; -1 if the user
                // can no longer be found.
                VtContract.DbUser.USER_CONTENT_URI -> homeTerminalId = userUtils.getUserByServerId(userSession.userServerId)?.homeTerminalId ?: -1
                // Terminal rows changed, so the home terminal cached in positionCoreUtil is
                // dropped.
                VtContract.DbTerminal.TERMINAL_CONTENT_URI -> positionCoreUtil.clearHomeTerminalCached()
                else -> {}
            }
        }
    }

    private fun getGpsSource(): GpsSource {
        // No selected vehicle, or no setting on it, means either device may supply fixes.
        return applicationState.selectedVehicle?.gpsSource ?: GpsSource.EITHER_DEVICE
    }

    private val locationListener: LocationCallback = object : LocationCallback() {

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            // When the provider reports no location, the current source is cleared so the bus may
            // take over, and the ELD position falls back to its default.
            if (!locationAvailability.isLocationAvailable) {
                currentGpsSource = null
                applicationState.eldPos = EldPos.getDefaultEldPos(dispatcherProvider)
            }

            super.onLocationAvailability(locationAvailability)
        }

        override fun onLocationResult(locationResult: LocationResult) {
            if (locationResult?.lastLocation != null) {
                val location = locationResult.lastLocation!!

                // Rechecked on each callback because the source may have switched to the bus while
                // updates were still requested.
                if (useMobileGps()) {
                    // discard GPS data less accurate than half a mile.
                    val accuracyThreshold = (HosGlobals.MILES_TO_KM * 1000).toDouble()
                    if (location.accuracy < accuracyThreshold / 2) {
                        // A zero bus odometer is passed on as NaN, which the pipelines read as no
                        // odometer at the fix and treat as zero distance driven.
                        val odometerKm = if (vbusData.odometerKm != 0.0) vbusData.odometerKm else Double.NaN
                        val newGpsFix = GpsFix.fromLocation(prevLoc, location, odometerKm)

                        prevLoc = location
                        gpsFixPublishSubject.onNext(newGpsFix)
                    }
                }

                super.onLocationResult(locationResult)
            }
        }
    }

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(appContext)

    override fun onStart() {
        // Limits must be set before startMobileGps reads gpsCallbackFrequency, and vbusData must
        // be set before any location handler reads it.
        setTimeoutLimits(devicePrefs.isDebugModeInternal)

        vbusData = vbusChangedEvents.value.vbusData

        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbTerminal.TERMINAL_CONTENT_URI, false, observer)

        // Subscribing before mobile GPS starts keeps the subjects from dropping the first fixes.
        startGpsFixSubscription()
        startVbusSubscription()

        if (useMobileGps()) {
            startMobileGps()
        }

        // A StateFlow hands each collector its current value first, so each handler below also
        // runs once at start with the present vehicle, bus data and connection state.
        vehicleUpdatedEvents.onEach { vehicleUpdatedEvent ->
            processVehicleUpdated(vehicleUpdatedEvent.vehicle)
        }.launchIn(coroutineScope)

        vbusChangedEvents.onEach { vbusChangedEvent ->
            processVbusChangedEvent(vbusChangedEvent)
        }.launchIn(coroutineScope)

        vbusConnectionChangedEvents.onEach { vbusConnectionEvent ->
            processVbusConnectionEvent(vbusConnectionEvent)
        }.launchIn(coroutineScope)
    }

    override fun onStop() {
        // Once the subscriptions are disposed, later emissions into the subjects reach nothing.
        stopMobileGps()
        resolver.unregisterContentObserver(observer)
        stopGpsFixSubscription()
        stopVbusSubscription()
        stopCurrentSourceGpsTimeoutSubscription()
        stopGpsTimeRequestTimer()
    }

    private fun setTimeoutLimits(isDebugMode: Boolean) {
        // Debug mode only shortens the location interval; the clock drift threshold is the same
        // either way.
        gpsCallbackFrequency = if (isDebugMode) {
            GPS_CALLBACK_FREQUENCY_DEBUG
        } else {
            GPS_CALLBACK_FREQUENCY
        }

        malfunctionThresholdForDeviceClockDrift = MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT
    }

    private fun startMobileGps() {
        // Without GPS hardware or location permission nothing is requested, and no mobile fixes
        // arrive.
        if (HardwareUtils.hasGps(appContext)) {
            if (PermissionHelper.checkForLocationPermission(appContext)) {
                // Publishes the last known location once as a quick first fix; prevLoc is not
                // updated from it.
                fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                    if (location == null) {
                        return@addOnSuccessListener
                    }
                    val odometerKm = if (vbusData.odometerKm == 0.0) Double.NaN else vbusData.odometerKm
                    val newGpsFix = GpsFix.fromLocation(prevLoc, location, odometerKm)
                    gpsFixPublishSubject.onNext(newGpsFix)
                }

                val locationRequest = LocationRequest()
                locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                // Example: 30 seconds outside debug mode gives an interval of 30000 ms.
                locationRequest.interval = gpsCallbackFrequency.millis

                // Callbacks run on the worker looper, the same thread the subject pipelines use.
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationListener,
                    workerHandler.looper,
                )
            }
        }
    }

    private fun stopMobileGps() {
        // Skipped without permission, matching startMobileGps, which never registers in that case.
        if (PermissionHelper.checkForLocationPermission(appContext)) {
            fusedLocationClient.removeLocationUpdates(locationListener)
        }
    }

    private fun processVbusChangedEvent(vbusChangedEvent: VbusChangedEvent) {
        // Stored first so that the pipelines' odometer deltas use the newest reading.
        vbusData = vbusChangedEvent.vbusData

        // Bus coordinates become a fix only if the bus may supply fixes and its location is newer
        // than the last fix; the bus update goes to the compliance pipeline either way.
        if (useVbusGps()) {
            if (isGoodLoc(vbusData)) {
                val newGpsFix = GpsFix.fromVbusData(vbusData)
                gpsFixPublishSubject.onNext(newGpsFix)
            }
        }

        vbusPublishSubject.onNext(vbusData)
    }

    /**
     * This returns true if the last GPS Fix is out of date and the vbusData has a newer location.
     */
    private fun isGoodLoc(vbusData: VbusData): Boolean {
        // Null, zero or the no-fix marker in either coordinate means the bus has no position.
        if (vbusData.latitude == null || vbusData.longitude == null || vbusData.latitude == 0.0 || vbusData.longitude == 0.0
            || vbusData.latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX || vbusData.longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
        ) {
            return false
        }

        // Uses the location timestamp when present, else the update's timestamp; with no fix yet
        // it compares against EPOCH. Example: a last fix at 10:00:00 and a bus location at
        // 10:00:05 give true, and an equal time gives false.
        return (vbusData.latlonTimestamp ?: vbusData.timestamp).isAfter(gpsFix?.gpsFixTimestamp ?: RDateTime.EPOCH)
    }

    private fun processVbusConnectionEvent(vbusConnectionEvent: VbusConnectionChangedEvent) {
        val connectionStatus = vbusConnectionEvent.connectionStatus

        // Compares the configured setting with the source of the latest fix. On a difference the
        // source is cleared, and mobile GPS restarts if it may now be used.
        if ((connectionStatus.isConnected || connectionStatus.isDisconnected) && currentGpsSource != getGpsSource()) {
            stopMobileGps()
            currentGpsSource = null

            CrashUtils.logToDebugFile(TAG, "switching to gpsSource: ${currentGpsSource?.name} from ${previousGpsSource?.name}")

            Log.i(TAG, "switching to gpsSource: ${currentGpsSource?.name} from ${previousGpsSource?.name}")

            if (useMobileGps()) {
                startMobileGps()
            }
        }
    }

    private fun processVehicleUpdated(vehicle: IAsset?) {
        // Mobile GPS is stopped and the source cleared on every update, so the selected vehicle's
        // setting decides the source afresh.
        stopMobileGps()

        currentGpsSource = null

        // Only a different vehicle drops the last fix and resets the ELD position; a repeat of the
        // same vehicle keeps them.
        if (selectedVehicle != vehicle) {
            gpsFix = null
            selectedVehicle = vehicle
            applicationState.eldPos = EldPos.getDefaultEldPos(dispatcherProvider)
        }

        if (useMobileGps()) {
            startMobileGps()
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        super.onSharedPreferenceChanged(prefs, key)

        // Only the debug-mode key matters here; the base class handles the other keys.
        if (key == appContext.resources.getString(R.string.preference_is_debug_mode_key)) {
            setTimeoutLimits(devicePrefs.isDebugModeInternal)
        }
    }

    private fun startGpsFixSubscription() {
        // Disposes any earlier subscription so no fix is processed twice.
        stopGpsFixSubscription()

        // The steps run in order for each fix on the worker looper. The first fix starts the
        // network time timer, and later fixes leave a running timer alone.
        gpsFixSubscription = gpsFixPublishSubject
            .observeOn(AndroidSchedulers.from(workerHandler.looper))
            .doOnNext {
                // Pauses the source timeout while this fix is handled; the last step restarts it.
                if (getGpsSource() == GpsSource.EITHER_DEVICE) {
                    stopCurrentSourceGpsTimeoutSubscription()
                }
            }
            .doOnNext { startGpsTimeRequestTimer() }
            .doOnNext { gpsFix ->
                val deltaOdometerKm = if (!gpsFix.odometerKmAtFix.isNaN()) vbusData.odometerKm - gpsFix.odometerKmAtFix else 0.0

                // Example: a fix taken at 1000.0 km with the bus now at 1002.5 km gives 2.5 km,
                // and a fix with no odometer gives 0.0. A new fix clears the position compliance
                // fault before the EldPos is built.
                positionComplianceTest.isInPosComplianceFault = false

                if (gpsFix.gpsFixTimestamp == null && lastTrueTime != RDateTime.MAX_DATE_TIME) {
                    // Fall back to the last network time when the fix carries no timestamp.
                    gpsFix.gpsFixTimestamp = lastTrueTime
                }

                applicationState.eldPos = EldPos(gpsFix, deltaOdometerKm, positionComplianceTest.isInPosComplianceFault, positionComplianceTest.posComplianceFaultTs, dispatcherProvider)
            }
            .doOnNext { gpsFix ->
                this.gpsFix = gpsFix

                // A source change is logged only when it differs from the previous fix's source.
                previousGpsSource = currentGpsSource
                currentGpsSource = gpsFix.gpsSource

                if (previousGpsSource != currentGpsSource) {
                    CrashUtils.logToDebugFile(
                        TAG,
                        "switching to gpsSource: ${currentGpsSource?.name} from ${previousGpsSource?.name}"
                    )
                }
            }
            .doOnNext { gpsFix ->
                if (!userSession.isUnidentifiedDriver && !enabledVtFeatures.isDvirOnly()) {
                    // Skipped for unidentified drivers and for users whose only features are DVIR.
                    positionCoreUtil.checkForAirMileDistanceByRules(userSession, homeTerminalId, gpsFix.latitude, gpsFix.longitude)
                }
            }
            .doOnNext { gpsFix ->
                borderCrossingUtil.checkForBorderCrossedAndUpdateRules(vbusData, gpsFix.latitude, gpsFix.longitude)
            }
            .doOnNext {
                if (getGpsSource() == GpsSource.EITHER_DEVICE) {
                    // Restarted after each fix, so the source is cleared only after three minutes
                    // without any fix.
                    startCurrentSourceGpsTimeoutSubscription()
                }
            }
            .subscribe()
    }

    private fun stopGpsFixSubscription() {
        gpsFixSubscription?.dispose()
        gpsFixSubscription = null
    }

    private fun startGpsTimeRequestTimer() {
        // A new timer starts only when there is no subscription or the old one is disposed.
        if (networkTimeLookupTimerSubscription?.isDisposed != false) {
            networkTimeLookupTimerSubscription =
                Observable.interval(NETWORK_TIME_REQUEST_INTERVAL, TimeUnit.MINUTES)
                    .subscribe({
                        // Each tick stores the network time for the fix pipeline's timestamp
                        // fallback and checks the device clock against it.
                        lastTrueTime = RDateTime(TrueTime.now().time)
                        timingComplianceTest(lastTrueTime)
                    }, {
                        TrueTimeRx.build().initializeRx("time.google.com")
                            .subscribeOn(Schedulers.io())
                            .subscribe({ date: Date? ->
                                Log.v(
                                    TAG,
                                    "TrueTime was initialized and we have a time: $date"
                                )
                            }) { e: Throwable -> Log.e(TAG, "TrueTime failed to initialize: " + e.localizedMessage) }
                    })
        }
    }

    private fun stopGpsTimeRequestTimer() {
        networkTimeLookupTimerSubscription?.dispose()
        networkTimeLookupTimerSubscription = null
    }

    /**
     * A new test object is built on each call with the ten-minute drift threshold; the device time
     * defaults to the moment of the call.
     */
    private fun timingComplianceTest(trustedTime: RDateTime, deviceTime: RDateTime = RDateTime.now()) {
        TimingComplianceTest(
            applicationScope,
            userSession,
            eldMalfunctionDbHelper,
            devicePrefs,
            trustedTime,
            deviceTime,
            malfunctionThresholdForDeviceClockDrift,
            syncHelper,
            vbusConnectionChangedEvents,
            vbusChangedEvents,
        ).executeTest()
    }

    /**
     * Vbus Pipeline has 2 jobs:

     * 1.  Test gps/odometer position compliance (update the compliance fault ts and inPosComplianceFault flag).
     * 2.  Update the EldPos with the distance driven since the last fix, each time new odometer data arrives.
     */
    private fun startVbusSubscription() {
        // Disposes any earlier subscription so no bus update is handled twice.
        stopVbusSubscription()

        vbusSubscription = vbusPublishSubject
            .observeOn(AndroidSchedulers.from(workerHandler.looper))
            .doOnNext { vbusData -> testPositionCompliance(vbusData) }
            .doOnNext { vbusData ->
                gpsFix?.apply {
                    // Without a fix nothing is updated. With one, the EldPos keeps the fix and
                    // refreshes the distance: a fix at 500.0 km and the bus at 503.0 km give 3.0
                    // km.
                    val deltaOdometerKm = if (!odometerKmAtFix.isNaN()) vbusData.odometerKm - odometerKmAtFix else 0.0

                    applicationState.eldPos = EldPos(this, deltaOdometerKm, positionComplianceTest.isInPosComplianceFault, positionComplianceTest.posComplianceFaultTs, dispatcherProvider)
                }
            }
            .subscribe()
    }

    private fun stopVbusSubscription() {
        vbusSubscription?.dispose()
        vbusSubscription = null
    }

    private fun testPositionCompliance(vbusData: VbusData) {
        // Reads the field once so the whole check works on one fix.
        val gpsFix = gpsFix


        gpsFix?.run {
            // Runs only with a positive bus odometer and a fix that recorded one; the delta is the
            // distance driven since that fix.
            if (!(vbusData.odometerKm <= 0.0) && !odometerKmAtFix.isNaN()) {
                val deltaOdometerKm = vbusData.odometerKm - odometerKmAtFix
                positionComplianceTest.executeTest(deltaOdometerKm )
            }
        }
    }

    private fun useMobileGps(): Boolean {
        // Example: under EITHER_DEVICE with the latest fix from the bus, this is false and
        // useVbusGps is true; with no current source, both are true.
        return (getGpsSource() == GpsSource.MOBILE_DEVICE
                || getGpsSource() == GpsSource.EITHER_DEVICE && (currentGpsSource == null || currentGpsSource == GpsSource.MOBILE_DEVICE))
    }

    private fun useVbusGps(): Boolean {
        return (getGpsSource() == GpsSource.VBUS_DEVICE
                || getGpsSource() == GpsSource.EITHER_DEVICE && (currentGpsSource == null || currentGpsSource == GpsSource.VBUS_DEVICE))
    }

    private fun startCurrentSourceGpsTimeoutSubscription() {
        // Replaces any pending countdown so only one runs.
        stopCurrentSourceGpsTimeoutSubscription()

        // Observable.timer emits once, on RxJava's computation scheduler, after three minutes.
        currentGpsSourceTimeoutSubscription = Observable
            .timer(CURRENT_GPS_TIMEOUT_LIMIT.millis, TimeUnit.MILLISECONDS)
            .doOnNext {
                CrashUtils.logToDebugFile(TAG, "current GPS Source lost: ${currentGpsSource?.name}")

                currentGpsSource = null
            }
            .subscribe()
    }

    private fun stopCurrentSourceGpsTimeoutSubscription() {
        currentGpsSourceTimeoutSubscription?.dispose()
    }

    init {
        val tempTerminalServerId = -1L

        val user = userUtils.getUserByServerId(userSession.userServerId)
        // A missing user leaves the home terminal at -1.
        homeTerminalId = user?.homeTerminalId ?: tempTerminalServerId

        enabledVtFeatures = userUtils.getEnabledFeatures(userSession.userServerId)

        // Restores the last fix from the existing ELD position unless either coordinate is zero,
        // so isGoodLoc and the odometer deltas work from the start.
        gpsFix = if (applicationState.eldPos.gpsFix.latitude == 0.0 || applicationState.eldPos.gpsFix.longitude == 0.0) null else applicationState.eldPos.gpsFix
    }
}
