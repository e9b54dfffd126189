/*
 * Manages a vehicle-bus device through a shared telematics VehicleInterface. Construction
 * initializes the interface, logs the service version, and starts acknowledging accepted or
 * rejected unassigned motion back to the service. connect() may link the selected relay and
 * associate the driver, then hands five PublishSubjects to a data reader as observers. Consumers
 * subscribe through public getters that deliver on the worker handler's looper. dispose() forces a
 * link update for direct relays, cancels this manager's own coroutine scope and releases the
 * reader.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.util.Log
import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEvent
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.DeviceIdType
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.UnassignedEventStatus
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UltraVehicleProperties
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TelematicsServiceManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    unidentifiedDriverEvents: UnidentifiedDriverEvents,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    private val vehicleInterface = VehicleInterfaceFactory.instance
    /**
     * Scope owned by this manager and cancelled in dispose(), which ends the init-time collectors
     * and any work still running from connect(). SupervisorJob keeps one failing child from
     * cancelling its siblings. Launches that name no dispatcher run on Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())
    /**
     * Each subject serves two roles: the private getters hand it to the data reader as an
     * Observer, and the public getters expose it as an Observable. Being PublishSubjects,
     * subscribers get only events emitted after they subscribe.
     */
    private val eldMotionPublishSubject = PublishSubject.create<EldMotionStateEvent>()
    private val uvaPublishSubject = PublishSubject.create<List<UnassignedEldMotionStateEvent>>()
    private val uvaInterPublishSubject = PublishSubject.create<UnassignedIntermediateEvent>()
    private val engineStatePublishSubject = PublishSubject.create<EngineStateEvent>()
    private val diagMalfPublishSubject = PublishSubject.create<DiagnosticMalfunctionEvent>()

    init {
        // The version is queried only after initialize returns and a further 1000 ms pause has
        // elapsed.
        coroutineScope.launch {
            vehicleInterface.initialize(appContext)
            delay(1000)
            getVersionNumber()
        }
        // Both decision flows are collected in coroutineScope, so acknowledgements stop once
        // dispose() cancels it.
        unidentifiedDriverEvents.acceptUvaEvents
            .onEach {
                ackUnassignedUva(it.uvaEvent, UnassignedEventStatus.ACCEPTED)
            }
            .launchIn(coroutineScope)

        unidentifiedDriverEvents.rejectUvaEvents
            .onEach {
                ackUnassignedUva(it.uvaEvent, UnassignedEventStatus.REJECTED)
            }
            .launchIn(coroutineScope)
    }

    /**
     * Only the first note2 entry is used, and a history with no entries is skipped silently. For
     * example, "[12,15]" with ACCEPTED becomes AcknowledgedUnassignedEvent(12, ACCEPTED) and
     * AcknowledgedUnassignedEvent(15, ACCEPTED), sent as one list. Only SerializationException is
     * caught, so a malformed note is logged and dropped without acknowledging.
     */
    private suspend fun ackUnassignedUva(history: IDriverHistory, status: UnassignedEventStatus) {
        // note2 holds the telematics event numbers as a JSON array of ints
        val uvaEventNums = history.note2.firstOrNull() ?: return

        try {
            val uvaList =
                Json { ignoreUnknownKeys = true }.decodeFromString<List<Int>>(uvaEventNums).map { intNum ->
                    AcknowledgedUnassignedEvent(intNum, status)
                }
            Log.e(TAG, "acking ultra UVA: $uvaList")
            CrashUtils.logToDebugFile(TAG, "acking ultra UVA: $uvaList")

            vehicleInterface.acknowledgeUnassociatedUnassignedEvents(
                AcknowledgedUnassignedEventList(
                    eventList = uvaList
                )
            )
        } catch (e: SerializationException) {
            Log.e(TAG, "failed to ack ultra UVA: $uvaEventNums")
            CrashUtils.logToDebugFile(TAG, "failed to ack ultra UVA: $uvaEventNums")
        }
    }

    /**
     * The link is identified by the vehicle's ELD MAC address as a Bluetooth MAC with RELAY device
     * type. The vehicle attributes travel as a JSON string of UltraVehicleProperties. The log line
     * appends a second, identical encoding of those properties after the link result.
     */
    private suspend fun linkSelectedDevice() {
        Log.e(TAG, "Link Status: ${
        vehicleInterface.initializeLink(
            SelectedDeviceInfo(
                id = selectedVehicle.eldMacAddress,
                idType = DeviceIdType.BLUETOOTH_MAC,
                deviceType = TelematicsDeviceType.RELAY,
                vehicleEntityAttributes = Json.encodeToString(
                    UltraVehicleProperties(
                        vehicleName = selectedVehicle.name,
                        telematicsDeviceType = TelematicsDeviceType.RELAY
                    )
                )
            ),
            true
        )
    }${Json.encodeToString(UltraVehicleProperties(vehicleName = selectedVehicle.name, telematicsDeviceType = TelematicsDeviceType.RELAY))}")
    }


    /**
     * observeOn moves delivery onto the worker handler's looper, whatever thread the data reader
     * emits from. Each call returns a new observable over the same subject.
     */
    fun getEldMotionObservable(): Observable<EldMotionStateEvent> = eldMotionPublishSubject.observeOn(
        AndroidSchedulers.from(workerHandler.looper)
    )

    /**
     * The private observer getters exist only to feed the data reader created in connect().
     */
    private fun getEldMotionObserver(): Observer<EldMotionStateEvent> = eldMotionPublishSubject

    fun getUvaObservable(): Observable<List<UnassignedEldMotionStateEvent>> = uvaPublishSubject.observeOn(
        AndroidSchedulers.from(workerHandler.looper)
    )

    private fun getUvaObserver(): Observer<List<UnassignedEldMotionStateEvent>> = uvaPublishSubject

    fun getUvaInterObservable(): Observable<UnassignedIntermediateEvent> = uvaInterPublishSubject
        .observeOn(AndroidSchedulers.from(workerHandler.looper))

    private fun getUvaInterObserver(): Observer<UnassignedIntermediateEvent> = uvaInterPublishSubject

    fun getEngineStateObservable(): Observable<EngineStateEvent> = engineStatePublishSubject
        .observeOn(AndroidSchedulers.from(workerHandler.looper))

    private fun getEngineStateObserver(): Observer<EngineStateEvent> = engineStatePublishSubject

    fun getDiagMalfObservable(): Observable<DiagnosticMalfunctionEvent> = diagMalfPublishSubject
        .observeOn(AndroidSchedulers.from(workerHandler.looper))

    private fun getDiagMalfObserver(): Observer<DiagnosticMalfunctionEvent> = diagMalfPublishSubject

    /**
     * The body runs on the worker handler's thread via its coroutine dispatcher, inside the
     * cancellable manager scope.
     */
    override fun connect() {
        super.connect()

        coroutineScope.launch(workerHandler.asCoroutineDispatcher()) {
            // Linking and driver association happen only for a directly connected relay with an
            // identified driver. The link is made before association. For every other case this
            // block is skipped, but the data reader is still created.
            if (selectedVehicle.vbusDevice == VbusDevice.XRSRELAY_DIRECT && !userSession.isUnidentifiedDriver) {
                linkSelectedDevice()
                associateDriver()
            }

            setAndStartDataReader(
                dataReaderFactory.createTelematicsServiceDataReader(
                    applicationScope,
                    vehicleInterface,
                    eldMotionObserver = getEldMotionObserver(),
                    uvaObserver = getUvaObserver(),
                    uvaInterObserver = getUvaInterObserver(),
                    engineStateObserver = getEngineStateObserver(),
                    diagMalfObserver = getDiagMalfObserver()))

            // An unidentified driver gets the connected notification right after the reader
            // starts. For identified drivers, onDeviceConnected is not called from this method.
            if (userSession.isUnidentifiedDriver) {
                // The localized notification template is filled with managerName to produce the
                // displayed device name.
                val deviceName = String.format(
                    appContext.getString(R.string.notification_connected_to_vbus),
                    managerName
                )
                onDeviceConnected(deviceName)
            }
        }
    }

    /**
     * getTelematicsServiceVersion is called twice, once for Logcat and once for the debug file, so
     * the two entries can reflect separate queries.
     */
    private suspend fun getVersionNumber() {
        Log.e(TAG, "Telematics Service Version Num: ${vehicleInterface.getTelematicsServiceVersion()}")
        CrashUtils.logToDebugFile(TAG, "Telematics Service Version Num: ${vehicleInterface.getTelematicsServiceVersion()}")
    }

    private suspend fun associateDriver() {
        CrashUtils.logToDebugFile(TAG, "Association Status: ${vehicleInterface.associateDriver()}")
    }

    /**
     * Public suspend function, so the caller supplies the coroutine. Each event's eventNumber is
     * paired with the same status, for example events 4 and 9 with REJECTED become (4, REJECTED)
     * and (9, REJECTED). An empty input still sends an acknowledgement carrying an empty list.
     */
    suspend fun ackHistoricalUva(uvaList: List<UnassignedEldMotionStateEvent>, acknowledgeStatus: UnassignedEventStatus) {
        val ackList = uvaList.map { AcknowledgedUnassignedEvent(it.eventNumber, acknowledgeStatus) }
        Log.e(TAG, "acking historical ultra UVA: $ackList")
        CrashUtils.logToDebugFile(TAG, "acking historical ultra UVA: $ackList")

        vehicleInterface.acknowledgeUnassociatedUnassignedEvents(
            eventList = AcknowledgedUnassignedEventList(
                eventList = ackList)
        )
    }

    /**
     * The base class is disposed first, then the link update, scope cancellation and reader
     * release follow.
     */
    override fun dispose() {
        super.dispose()

        if (selectedVehicle.vbusDevice == VbusDevice.XRSRELAY_DIRECT) {
            // Launched in applicationScope rather than coroutineScope, so the cancel() just below
            // does not stop the forced link update.
            applicationScope.launch { vehicleInterface.updateLink(force = true) }
        }

        coroutineScope.cancel()

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "stopDataReader")
        }

        // The reader is released here because stopDataReader() is overridden to do nothing. The
        // field is cleared afterward so the manager keeps no reference to the disposed reader.
        dataReader?.dispose()
        dataReader = null
    }

    // The data reader is released in dispose()
    override fun stopDataReader() {}
}
