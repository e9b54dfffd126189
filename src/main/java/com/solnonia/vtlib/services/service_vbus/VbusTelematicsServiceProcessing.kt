/*
 * Turns the telematics service manager's streams (vehicle bus samples, motion state, unassigned
 * motion events, unassigned intermediate events, engine state and diagnostic or malfunction
 * events) into hours-of-service effects such as auto driving, the on-duty countdown,
 * unassigned-driving records and power or sync diagnostics. The init block subscribes to all six
 * streams at construction. Each subscription goes into one CompositeDisposable, and dispose()
 * releases them together. The latest bus sample is cached in vbusData, and the other handlers and
 * the closure classes read that cached sample when they build events, so they use whatever sample
 * arrived last. Database and event-factory work is launched on the IO dispatcher in
 * applicationScope, so it runs after the stream callback returns and in no fixed order relative to
 * other launches.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.dorderix.ultra.telematics.common.LOG_TAG
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.DATA_RECORDING_COMPLIANCE
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.ENGINE_SYNC
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.POWER_DATA
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.UnassignedEventStatus
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.name
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.getEventsToCreate
import com.solnonia.vtlib.util.extensions.getUvaInterTimestampsToCreate
import com.solnonia.vtlib.util.extensions.toVbusData
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.managers.TelematicsServiceManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only RUNNING counts as power on, so every other engine state becomes PowerOff in the engine
 * stream handler.
 */
internal val EngineStateEvent.isPowerOn get() = this.engineState == EngineState.RUNNING

/**
 * Splits on isActive: an active event gives the start type and an inactive one the matching clear
 * type. Any other code gives DiagOther, which the diagnostic stream handler drops before doing
 * anything else.
 */
internal val DiagnosticMalfunctionEvent.hosEventType: MalDiag
    get() = when {
        this.isActive && this.dmCode == POWER_DATA -> DiagPower
        this.isActive && this.dmCode == ENGINE_SYNC -> DiagSync
        this.isActive && this.dmCode == DATA_RECORDING_COMPLIANCE -> MalRecord
        !this.isActive && this.dmCode == POWER_DATA -> DiagPowerClear
        !this.isActive && this.dmCode == ENGINE_SYNC -> DiagSyncClear
        !this.isActive && this.dmCode == DATA_RECORDING_COMPLIANCE -> MalRecordClear
        else -> DiagOther
    }

/**
 * Ignores isActive, so an inactive POWER_DATA event still yields DiagPower. The clear branch uses
 * this value to tell clearAllDiagMalfs which kind to clear.
 */
internal val DiagnosticMalfunctionEvent.diagMalfType: MalDiag
    get() = when (this.dmCode) {
        POWER_DATA -> DiagPower
        ENGINE_SYNC -> DiagSync
        DATA_RECORDING_COMPLIANCE -> MalRecord
        else -> DiagOther
    }

/**
 * Returns the element whose GPS time is nearest timestampMillis, or null for an empty list. An
 * exact hit returns that element. The binary search is only valid when the list is sorted by
 * gpsDateTime in ascending order.
 */
internal fun List<UnassignedInterEvent>.closestValue(timestampMillis: Long): UnassignedInterEvent? {
   if(this.isEmpty()) return null

    var index = binarySearch { it.gpsDateTime.millis.compareTo(timestampMillis) }
    if (index < 0) {
        // On a miss, the insertion point is the first element later than the timestamp, and the
        // element before it is compared too, so the nearer one is the result. For times 100 and
        // 200 and a query of 110, 100 is returned.
        index = -index - 1
        // Because of the <= comparison, a tie goes to the earlier element: for times 100 and 200
        // and a query of 150, 100 is returned. A query past the end gives an index equal to size,
        // which takes the earlier element through the first test.
        if (index > 0 && (index > this.size - 1 ||
                    timestampMillis - this[index - 1].gpsDateTime.millis <= this[index].gpsDateTime.millis - timestampMillis)) {
            index -= 1
        }
    }

    // The index is kept in range, so the last element is returned if it ever equals size.
    if (index > this.size - 1) {
        return last()
    }

    return this[index]
}

/**
 * Extends AbstractVbusProcessing for the vehicle interface service.
 *
 * Specific functionality includes processing VbusData from the service and ELD Event data from
 * the service.
 *
 */
class VbusTelematicsServiceProcessing(
    assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
    connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    eldEventActions: EldEventActions,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    vehicleEvents: VehicleEvents,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    syncHelper: SyncHelper,
    internal val unassignedInterEventDao: UnassignedInterEventDao,
    userSession: UserSession,
    vbusVehicle: VbusVehicle,
    vbusEvents: VbusEvents,
    vbusDataDbHelper: VbusDataDbHelper,
    vbusManager: IVbusManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper
) :

    AbstractVbusProcessing(
        assetDbHelper = assetDbHelper,
        applicationScope = applicationScope,
        connStatusDbHelper = connStatusDbHelper,
        devicePrefs = devicePrefs,
        dispatcherProvider = dispatcherProvider,
        eldEventActions = eldEventActions,
        eldMalfunctionDbHelper = eldMalfunctionDbHelper,
        eventFactory = eventFactory,
        activityInitializerFactory = activityInitializerFactory,
        integrationPointsPublisher = integrationPointsPublisher,
        vtLocalBroadcastEvents = vtLocalBroadcastEvents,
        syncHelper = syncHelper,
        userSession = userSession,
        vbusVehicle = vbusVehicle,
        vbusDataDbHelper = vbusDataDbHelper,
        vbusManager = vbusManager,
        vbusProcessingDvirHelper = vbusProcessingDvirHelper,
        vbusEvents = vbusEvents
    ) {

    // Held as a field here because the base constructor is not given it. It is used only to
    // publish movement on or off.
    private val vehicleEvents: VehicleEvents = vehicleEvents
    // Holds the last active POWER_DATA event until its clear arrives. A second start before any
    // clear overwrites the first one.
    private var powerDiagStart: DiagnosticMalfunctionEvent? = null
    // Seeded from the current value of the changed-event stream, so that stream must already hold
    // a value or construction throws at the !!. Each new sample replaces it.
    internal var vbusData = (vbusEvents.vbusChangedEvents.value!!).vbusData

    // disposables is declared before the init block, so it already exists when the subscriptions
    // below add to it.
    private val disposables = CompositeDisposable()

    // Subscriptions start during construction, so events can arrive before the caller holds the
    // object.
    init {
        startVbusDataSubscription()
        setupEldMotionStateStreamSub()
        setupUvaEventStreamSub()
        setupUvaInterEventStreamSub()
        setupEngineStateStreamSub()
        setupDiagMalfStreamSub()
    }

    // Casts on every access, so a vbusManager of another type throws ClassCastException on the
    // first subscription in init.
    private val telematicsManager get() = vbusManager as TelematicsServiceManager

    // True only for an automatically recorded Driving record at that time. A manual Driving record
    // therefore still lets a DRIVING motion event set auto driving.
    private fun isUserAutoDrivingAtTime(time: RDateTime): Boolean {
        val dutyAtEventTime = getDutyForTimestamp(time)
        return (dutyAtEventTime.eventType == Driving && dutyAtEventTime.recordOrigin == RecordOrigin.Auto)
    }

    /**
     * Processes incoming data from Vehicle Interface service.
     */

    fun startVbusDataSubscription() {
        val vbusDataSub =
            telematicsManager.observable
                .doOnNext { vbusData ->
                    vbusEvents.publishVbusChangedEvent(vbusData)
                    // Stored so that the motion, engine and diagnostic handlers, and the closures,
                    // build their events from this latest sample.
                    this.vbusData = vbusData

                    // Each sample, stamped with the current wall-clock time rather than GPS time,
                    // ends any sync-failure monitoring event and clears the related diagnostics.
                    terminateSyncFailureMonitoringEventAndClearDiags(RDateTime.now(), vbusData)

                    // Runs only until isFirstDataReceived is set. The first sample reports GPS
                    // acquired, posts the connected notification with the manager's name, checks
                    // elapsed stationary time against its speed and clears sync diagnostics. The
                    // flag is set last, so later samples skip this block.
                    if (!isFirstDataReceived) {
                        vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
                        val statusString = String.format(
                            appContext.getString(R.string.notification_connected_to_vbus),
                            vbusManager.managerName
                        )
                        vbusManager.onDeviceConnected(statusString)

                        checkElapsedVehicleStationaryTime(vbusData.speedKph)
                        clearAllDiagMalfs(DiagSync, vbusData)

                        isFirstDataReceived = true
                    }

                    val speedKph = vbusData.speedKph

                    Log.i(
                        TAG,
                        "Checking Vbus Data" + RDateTime.now().toString("hh:mm:ss")
                    )
                    handleDismissPcAndYmDialogs(speedKph)

                    // Above the threshold the vehicle counts as moving. Auto driving is set at the
                    // current time, the Ym and intermediate thresholds are checked, movement is
                    // published and the on-duty countdown is stopped.
                    if(speedKph > speedThresholdKph) {
                        setUserAutoDriving(RDateTime.now(), vbusData)
                        checkYmThresholdExceeded(vbusData)
                        vbusProcessingInterHelper.checkIntermediateThreshold()
                        vehicleEvents.publishVehicleMovementEvent(true)
                        stopSwitchToOnDutyInFiveMinutesSubscription()
                    }
                    else if (OdometerUtil.isZero(speedKph)) {
                        startSwitchToOnDutyInFiveMinutesSubscription()
                        vehicleEvents.publishVehicleMovementEvent(false)
                    }
                }
                .doOnNext {
                    // A second doOnNext, so the invalidation timer restarts on every sample only
                    // after the handling above has finished.
                    startInvalidateCachedVbusDataTimer()
                }
                .subscribe()

        disposables.add(vbusDataSub)
    }

    // Each motion payload is handled as it arrives. The same handler is reused for
    // driver-associated unassigned events.
    private fun setupEldMotionStateStreamSub() {
        val stateSub =  telematicsManager.getEldMotionObservable()
            .doOnNext { motionPayload ->
                handleEldMotionStateEvent(motionPayload)
            }
            .subscribe()

        disposables.add(stateSub)
    }

    // GPS time is read as UTC. DRIVING stops the countdown and sets auto driving unless an
    // automatic Driving record already covers that time, so repeated DRIVING events inside one
    // drive do not set it again. STOPPED starts the countdown, and any other state does nothing.
    private fun handleEldMotionStateEvent(motionPayload: EldMotionStateEvent) {
        val eventTime = RDateTime(motionPayload.gpsDatetime, RTimeZone.UTC.id)
        if (motionPayload.currentHosState == HosState.DRIVING) {
            stopSwitchToOnDutyInFiveMinutesSubscription()
            if (!isUserAutoDrivingAtTime(eventTime)) {
                setUserAutoDriving(eventTime, vbusData)
            }
        }
        else if (motionPayload.currentHosState == HosState.STOPPED) {
            startSwitchToOnDutyInFiveMinutesSubscription()
        }
    }

    private fun setupUvaEventStreamSub() {
        val uvaSub = telematicsManager.getUvaObservable()
            .doOnNext { payload ->
                val associatedUvas = payload
                    .filter { uva ->
                        // do not process using not associated drivers
                        if (!uva.uvaInfo.driverAssociated) {
                            return@filter false
                        }

                        // Only associated events after the active driver's start time are claimed.
                        // With no start time, EPOCH lets every associated event through.
                        RDateTime(uva.eldMotionStateEvent.gpsDatetime, RTimeZone.UTC.id) >
                                (userSession.activeDriverStartTime ?: RDateTime.EPOCH)
                    }

                // The driver-associated UVAs are replayed as ordinary motion events so they can
                // drive auto-driving state.
                associatedUvas.forEach { uva ->
                    handleEldMotionStateEvent(uva.eldMotionStateEvent)
                }

                // Runs on the whole payload, so associated events and events that already have a
                // history record are also rejected if they are old enough. It runs before the
                // session check below, so it happens even without an unidentified driver.
                processHistoricalUva(payload)

                // Filter any UVA's that have already been processed (e.g. identified associated).
                val unassignedEvents = payload
                    .filter { event -> !associatedUvas.contains(event) }
                    .filter { evt ->
                        driverHistoryDbHelper.getUvaByUltraEvent(
                            assetId = vehicleAssetId,
                            payloadObj = evt
                        ) == null
                    }
                    .sortedBy { it.eldMotionStateEvent.gpsDatetime }

                // Get the active unaccounted for driver(if any).
                val unidenDriverSession = appState.unidentifiedDriverSession ?: return@doOnNext

                // Assign the unidentified driver if event meets the assignment requirements.
                // Acknowledge the Uvas if the unidentified driver session exists
                val eventsToCreate = unassignedEvents.getEventsToCreate(devicePrefs)

                // Reached only when an unidentified driver session exists. getEventsToCreate gives
                // indices into the sorted unassigned list. A first index above zero means the
                // events before it get no record, so they are acknowledged as rejected. For
                // indices [3, 7], events 0 to 2 are rejected.
                if (eventsToCreate[0] > 0) {
                    applicationScope.launch(dispatcherProvider.io) {
                        Log.e(LOG_TAG, "acking initial stopped UVA events")

                        VehicleInterfaceFactory.instance
                            .acknowledgeUnassociatedUnassignedEvents(AcknowledgedUnassignedEventList(
                                unassignedEvents.subList(0, eventsToCreate[0])
                                    .map { evt -> AcknowledgedUnassignedEvent(evt.eventNumber, UnassignedEventStatus.REJECTED) })
                            )


                    }
                }

                // Builds records for the chosen indices under the unidentified driver. It runs on
                // IO concurrently with the acknowledgment above.
                applicationScope.launch(
                    dispatcherProvider.io,
                    block = VbusTelematicsServiceProcessingSetupUvaEventStreamSubClosure1x3(
                        eventsToCreate,
                        unassignedEvents,
                        this,
                        unidenDriverSession
                    )
                )

                // Keeps only the motion events at the chosen indices to seed intermediate events.
                // This runs on the stream thread without waiting for the record creation launched
                // above.
                val filteredStatusList = unassignedEvents
                    .filterIndexed { index, _ -> eventsToCreate.contains(index) }
                    .map { evt -> evt.eldMotionStateEvent }

                generateUvaInterEvents(filteredStatusList)
            }
            .subscribe()

        disposables.add(uvaSub)
    }

    // The cutoff is the start of today minus the cycle length taken from the drive limits for the
    // user's cargo and cycle. With 8 cycle days on the 10th, events before the start of the 2nd
    // are rejected. The acknowledgment is launched even when nothing is old enough.
    private fun processHistoricalUva(payload: List<UnassignedEldMotionStateEvent>) {
        val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
        val cycleStartCutoff =
            RDateTime.now().withTimeAtStartOfDay().minusDays(cycleDays.days).millis
        val historicalUva = payload.filter { it.eldMotionStateEvent.gpsDatetime < cycleStartCutoff }
        applicationScope.launch(dispatcherProvider.io) {
            telematicsManager.ackHistoricalUva(historicalUva, acknowledgeStatus = UnassignedEventStatus.REJECTED)
        }
    }

    // Each intermediate payload is stored on IO. generateUvaInterEvents later reads these rows
    // back to find the one nearest each target time.
    private fun setupUvaInterEventStreamSub() {
        val intSub = telematicsManager.getUvaInterObservable()
            .doOnNext { payload ->
                applicationScope.launch(
                    dispatcherProvider.io,
                    block = VbusTelematicsServiceProcessingSetupUvaInterEventStreamSubClosure1x1(this, payload)
                )
            }
            .subscribe()

        disposables.add(intSub)
    }

    private fun generateUvaInterEvents(statusList: List<EldMotionStateEvent>) {
        // Without an unidentified driver session, no intermediate events are created.
        val unidenDriverSession = appState.unidentifiedDriverSession ?: return

        // Create UVA intermediate events at the computed timestamps, using the closest stored
        // intermediate event when one lies within 30 minutes.
        applicationScope.launch(dispatcherProvider.io) {
            // Every stored row is loaded and sorted here, because closestValue's binary search
            // expects the list ordered by gpsDateTime.
            val sortedInterEvents =
                unassignedInterEventDao.getAll(-1).sortedWith(
                    VbusTelematicsServiceProcessingGenerateUvaInterEventsInvokeSuspendInlinedSortedByClosure1x1()
                )
            val driverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())

            // The number of log days comes from today's daily and the user's country. It is passed
            // with the motion events to work out the target timestamps.
            val totalOnDutyDays = DriverDailyUtil.calcLogDays(
                driverDaily,
                userSession.userPrefs.country
            )

            val intTimestamps = statusList.getUvaInterTimestampsToCreate(totalOnDutyDays)

            Log.e(
                TAG,
                "Creating ${intTimestamps.size} UVA inter events"
            )
            CrashUtils.logToDebugFile(
                TAG,
                "Creating ${intTimestamps.size} UVA inter events"
            )

            intTimestamps.forEach { rdt ->
                val closestObdIntEvent = sortedInterEvents.closestValue(rdt.millis)
                // Signed gap between the stored event and the target, or Long.MAX_VALUE when there
                // is none. abs is taken below, so a stored event on either side counts. For
                // example, a stored event 20 minutes before the target is within 30 minutes and
                // its data is used, while one 40 minutes away gives a fresh event.
                val timeDiff = closestObdIntEvent?.gpsDateTime?.minus(rdt.millis)?.millis ?: Long.MAX_VALUE
                if (closestObdIntEvent == null || abs(timeDiff) > 30.minutes.millis) {
                    applicationScope.launch(
                        dispatcherProvider.io,
                        block = VbusTelematicsServiceProcessingGenerateUvaInterEventsClosure1x1(
                            this@VbusTelematicsServiceProcessing,
                            unidenDriverSession,
                            rdt
                        )
                    )
                } else {
                    // A stored event that yields no VbusData skips this timestamp altogether
                    // rather than falling back to the fresh-event branch.
                    val vbusData = closestObdIntEvent.toVbusData(devicePrefs) ?: return@forEach
                    applicationScope.launch(
                        dispatcherProvider.io,
                        block = VbusTelematicsServiceProcessingGenerateUvaInterEventsClosure1x2x1(
                            vbusData,
                            this@VbusTelematicsServiceProcessing,
                            unidenDriverSession,
                            rdt
                        )
                    )
                }
            }
        }
    }

    private fun setupEngineStateStreamSub() {
        val engineSub = telematicsManager.getEngineStateObservable()
            .doOnNext { payload ->
                val powerEvent = payload.gpsDatetime
                val powerOnOff =
                    if (payload.isPowerOn) PowerOn else PowerOff
                val eventTime = RDateTime(powerEvent, RTimeZone.UTC.id)

                Log.i(
                    TAG,
                    powerOnOff.toString() + ": " + eventTime.toString("hh:mm:ss")
                )
                // Events after the active driver's start go to logged-in drivers. With team
                // driving, every session gets the power event. Otherwise only the active session
                // gets it, at eventTime. Events at or before the start, or with no start time, go
                // to the unidentified driver session and are dropped if none exists.
                if (userSession.activeDriverStartTime?.isBefore(eventTime) == true) {
                    if (acctPropUtil.isTeamDrivingSupported) {
                        appState.allUserSessions.forEach { userSession ->
                            applicationScope.launch(
                                dispatcherProvider.io,
                                block = VbusTelematicsServiceProcessingSetupEngineStateStreamSubClosure1x1x1(
                                    this,
                                    userSession,
                                    powerOnOff
                                )
                            )
                        }
                    } else {
                        applicationScope.launch(
                            dispatcherProvider.io,
                            block = VbusTelematicsServiceProcessingSetupEngineStateStreamSubClosure1x2(
                                this,
                                powerOnOff,
                                eventTime
                            )
                        )
                    }
                    Log.d(TAG, "$powerOnOff Event from: $payload")
                    CrashUtils.logToDebugFile("$powerOnOff Event from: ", "$payload")
                } else {
                    val unidentifiedDriverSession = appState.unidentifiedDriverSession ?: return@doOnNext

                    applicationScope.launch(
                        dispatcherProvider.io,
                        block = VbusTelematicsServiceProcessingSetupEngineStateStreamSubClosure1x3x1(
                            this,
                            unidentifiedDriverSession,
                            powerOnOff,
                            eventTime
                        )
                    )

                    Log.d(TAG, "$powerOnOff UVA Event from: $payload")
                    CrashUtils.logToDebugFile("$powerOnOff UVA Event from: ", "$payload")
                }
            }
            .subscribe()

        disposables.add(engineSub)
    }

    private fun setupDiagMalfStreamSub() {
        val diagMalfSub =
            telematicsManager.getDiagMalfObservable()
                .doOnNext { payload ->
                    if (payload.hosEventType == DiagOther) {
                        return@doOnNext
                    }

                    val eventTime = RDateTime(payload.gpsDatetime, RTimeZone.UTC.id)

                    var session = userSession
                    // isBefore(eventTime) != true covers both a missing start time and a start at
                    // or after the event. Such events go to the unidentified driver session,
                    // falling back to the active session when there is none.
                    if (userSession.activeDriverStartTime?.isBefore(eventTime) != true) {
                        session = appState.unidentifiedDriverSession ?: userSession
                    }

                    // The first matching branch wins. Start types create records or markers, a
                    // power clear closes the stored power diagnostic, a sync clear ends sync
                    // monitoring, and other clears use diagMalfType to choose what to clear.
                    // Anything else is ignored.
                    when (payload.hosEventType) {
                        is Malfunction, is Diagnostic -> {
                            createUltraDiagMalf(payload, session, eventTime)
                        }
                        is DiagPowerClear -> {
                            createUltraPowerDiag(payload)
                        }
                        is DiagSyncClear -> {
                            terminateSyncFailureMonitoringEventAndClearDiags(RDateTime.now(), vbusData)
                        }
                        is MalfunctionClear, is DiagnosticClear -> {
                            clearAllDiagMalfs(payload.diagMalfType, vbusData)
                        }
                        else -> {
                            return@doOnNext
                        }
                    }
                }
                .subscribe()
        disposables.add(diagMalfSub)
    }

    private fun createUltraDiagMalf(
        payload: DiagnosticMalfunctionEvent,
        session: UserSession,
        eventTime: RDateTime
    ) {
        // A power diagnostic creates nothing yet and is only remembered for createUltraPowerDiag.
        // The given session is used only in the last branch.
        if (payload.hosEventType == DiagPower) {
            powerDiagStart = payload
        } else if (payload.hosEventType == DiagSync) {
            // The sync branch uses userPrefs' server id, not the session chosen by the caller.
            insertSyncFailureMonitoringEvent(userPrefs.userServerId, eventTime, vbusData)
        } else {
            val note =
                if (payload.hosEventType == MalRecord) "Missing Required Data Elements" else ""

            applicationScope.launch(dispatcherProvider.io) {
                eventFactory.createDiagMalfunctionEvent(
                    session = session,
                    vbusData = vbusData,
                    diagnosticText = payload.hosEventType,
                    malfunctionText = note,
                    timestamp = eventTime
                )
            }
        }
    }

    // The compliance check runs only when a start was stored. The start is cleared either way, so
    // a second clear with no new start does nothing.
    private fun createUltraPowerDiag(payload: DiagnosticMalfunctionEvent) {
        powerDiagStart?.let { powerOnEvent ->
            initiatePowerComplianceCheck(powerOnEvent, payload, vbusData)
        }
        powerDiagStart = null
    }

    // Releases the base class first, then this class's subscriptions. The intermediate-event table
    // is wiped on IO afterwards, so stored rows do not carry over to a later instance.
    override fun dispose() {
        super.dispose()
        disposables.dispose()
        applicationScope.launch(dispatcherProvider.io) {
            unassignedInterEventDao.wipeTable()
        }
    }

    // Wraps a history record so that a list of them prints time, type and note2 in debug logs.
    // Equality and hash delegate to the wrapped record, so two holders of equal records are equal.
    class DriverHistoryHolder(private val history: IDriverHistory) {

        override fun toString(): String {
            return "${history.eventTime}, ${history.eventType.name}, ${history.note2}"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DriverHistoryHolder) return false

            if (history != other.history) return false

            return true
        }

        override fun hashCode(): Int {
            return history.hashCode()
        }
    }
}
