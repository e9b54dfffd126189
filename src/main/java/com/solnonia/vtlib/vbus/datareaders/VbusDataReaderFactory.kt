/*
 * Builds the vehicle-bus data reader that matches the configured vehicle's device type, with one
 * create method per connection kind: Bluetooth LE, classic Bluetooth stream, serial file
 * descriptor, network address or stream, broadcast, simulator and service-backed readers. Every
 * reader built by one factory instance receives the same two PublishSubjects as its observers, so
 * data it pushes reaches whoever subscribed to cachedDataObservable or observable here. The
 * lateinit properties workerHandler, vbusVehicle, managerName and errorHandler are shared by every
 * create method and must all be assigned before any of them is called. Every create method but
 * createSuntechDataReader checks vbusVehicle.vbusDevice against the values it accepts, and for any
 * other value logs an error and throws IllegalArgumentException naming the device.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.util.Log

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.telit.terminalio.TIOPeripheral
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.BluetoothStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.ParcelFileDescriptorStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.subjects.PublishSubject

import java.net.InetAddress

import kotlinx.coroutines.CoroutineScope

/**
 * Context, preferences, session and event stream are fixed at construction and handed unchanged to
 * every reader this factory builds, while the per-vehicle settings further down are assigned later
 * through lateinit properties.
 */
class VbusDataReaderFactory(
    private val appContext: Context,
    private val devicePreferences: VtDevicePreferences,
    private val userSession: UserSession,
    private val vbusEvents: VbusEvents
    ) {

    /**
     * As a PublishSubject it replays nothing, so a listener only sees cached data emitted after it
     * subscribed. The same instance is exposed twice: as an Observable for listeners and as an
     * Observer for readers.
     */
    private val cachedDataPublishSubject = PublishSubject.create<VbusData>()

    /**
     * This Observable publishes cached VbusData to listeners.
     */
    val cachedDataObservable: Observable<VbusData> = cachedDataPublishSubject

    /**
     * Same object as cachedDataPublishSubject, typed as Observer so readers only get the pushing
     * side; each reader receives it as vbusCachedDataObserver or positionally.
     */
    private val cachedDataObserver: Observer<VbusData> = cachedDataPublishSubject

    /**
     * This Observable publishes VbusData to listeners.
     */
    private val publishSubject = PublishSubject.create<VbusData>()
    /**
     * Must be set, normally through setHandler, before observable is read or any reader is
     * created; reading it earlier throws UninitializedPropertyAccessException. Every reader is
     * also given this handler.
     */
    lateinit var workerHandler: Handler

    /**
     * Each read builds a new observeOn wrapper, so subscribers get items on the looper thread of
     * workerHandler rather than on the thread of the reader that emitted them.
     * cachedDataObservable has no such wrapper and delivers on whatever thread calls onNext.
     */
    val observable: Observable<VbusData>
        get() = publishSubject.observeOn(AndroidSchedulers.from(workerHandler.looper))

    /**
     * Readers receive this as vbusDataObserver; anything they push into it comes out of
     * observable.
     */
    private val observer: Observer<VbusData> = publishSubject
    /**
     * Its vbusDevice picks the branch in every create method and appears in the exception text;
     * the whole object is also handed to each reader as selectedVehicle or vbusVehicle.
     */
    lateinit var vbusVehicle: VbusVehicle
    /**
     * managerName and errorHandler are forwarded as is to every reader; like vbusVehicle, both
     * must be assigned before the first create call.
     */
    lateinit var managerName: String
    lateinit var errorHandler: IVbusDataStreamErrorHandler

    /**
     * Stores the handler used by the observable getter and by readers built afterwards. Observers
     * that already subscribed through observable stay on the looper they got, because the getter
     * captures the looper at each read.
     */
    fun setHandler(workerHandler: Handler) {
        // Assigned first because the observable getter read on the next line uses
        // workerHandler.looper and would throw if the property were still unset.
        this.workerHandler = workerHandler
        observable.subscribeOn(AndroidSchedulers.from(workerHandler.looper))
        cachedDataObservable.subscribeOn(AndroidSchedulers.from(workerHandler.looper))
    }

    /**
     * Builds the reader for the peripheral-based variants listed in the branch, passing the
     * peripheral through. That reader also receives vbusVehicle.vbusDevice as its last argument,
     * so the single reader class sees which of the listed variants it serves.
     */
    fun createAtrackTIODataReader(peripheral: TIOPeripheral): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {
            VbusDevice.ATRACKAK11, VbusDevice.ATRACKAK11_OBDII,
            VbusDevice.ATRACKAX11, VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.AXISAXONE, VbusDevice.AXISAXONE_OBDII, VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAX11_J1708, VbusDevice.AXISAXONE_J1708 -> {
                AtrackTIODataReader(
                    appContext,
                    devicePreferences,
                    this.userSession,
                    this.workerHandler,
                    this.vbusVehicle,
                    managerName,
                    peripheral,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler,
                    this.vbusVehicle.vbusDevice
                )
            }

            else -> {
                // Reached when the caller chose this method for a device it does not serve. The
                // log line is the same in every create method, while the exception text names the
                // method's kind and the device; e.g. a vehicle whose vbusDevice is SIMULATOR gives
                // "Invalid TIO Data Reader: SIMULATOR".
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid TIO Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Only VbusDevice.SIMULATOR is accepted; the reader takes no connection object, just the
     * shared dependencies and the two observers.
     */
    fun createSimulatorDataReader(): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {
            VbusDevice.SIMULATOR -> SimulatorDataReader(
                appContext,
                devicePreferences,
                this.userSession,
                this.workerHandler,
                this.vbusVehicle,
                managerName,
                vbusEvents,
                cachedDataObserver,
                observer,
                errorHandler
            )

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Simulator Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Builds the reader for the four device values served through a VehicleInterface. Besides the
     * shared arguments it passes appScope and five observers, one per event type in the
     * parameters; the reader receives them alongside this factory's two VbusData observers, and
     * the factory does not subscribe to them itself.
     */
    fun createTelematicsServiceDataReader(
        appScope: CoroutineScope,
        vehicleInterface: VehicleInterface,
        eldMotionObserver: Observer<EldMotionStateEvent>,
        uvaObserver: Observer<List<UnassignedEldMotionStateEvent>>,
        uvaInterObserver: Observer<UnassignedIntermediateEvent>,
        engineStateObserver: Observer<EngineStateEvent>,
        diagMalfObserver: Observer<DiagnosticMalfunctionEvent>
    ): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {
            VbusDevice.XRSRELAY, VbusDevice.XRSRELAY_DIRECT, VbusDevice.IVGB, VbusDevice.AMGC -> {
                TelematicsServiceDataReader(
                    appContext,
                    devicePreferences,
                    this.userSession,
                    this.workerHandler,
                    this.vbusVehicle,
                    managerName,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler,
                    appScope,
                    vehicleInterface,
                    eldMotionObserver,
                    uvaObserver,
                    uvaInterObserver,
                    engineStateObserver,
                    diagMalfObserver
                )
            }

            else -> {
                // The exception propagates to the caller, so no reader is returned; callers must
                // pick the create method that matches vbusDevice beforehand or handle
                // IllegalArgumentException.
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Telematics Service Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Builds a Bluetooth LE reader from the given BluetoothDevice. The branch, and so the reader
     * class, depends only on vbusVehicle.vbusDevice, not on the BluetoothDevice passed in.
     * Arguments are passed by name, so their order differs between branches without effect.
     */
    fun createBleDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {
            // Four device values share one reader class and one argument set.
            VbusDevice.ATRACKAX7B, VbusDevice.ATRACKAX9_BLE, VbusDevice.ATRACKAX9_BLE_OBDII, VbusDevice.ATRACKAX7B_OBDII -> {
                ATrackBleDataReader(
                    appContext = appContext,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    btDevice = btDevice,
                    devicePreferences = this.devicePreferences,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            VbusDevice.GENX6 ->
                Genx6BleDataReader(
                    appContext = appContext,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    btDevice = btDevice,
                    devicePreferences = this.devicePreferences,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler,
                )


            VbusDevice.ASTUS, VbusDevice.ASTUS_QC25 -> {
                AstusBleDataReader(
                    appContext = appContext,
                    devicePreferences = this.devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    btDevice = btDevice,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler,
                )
            }

            VbusDevice.CALAMPLMU3640, VbusDevice.CALAMPLMU4230BTLE, VbusDevice.GPSI_5000 -> {
                ValdeLin4230BleDataReader(
                    appContext = appContext,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    btDevice = btDevice,
                    devicePreferences = this.devicePreferences,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            VbusDevice.SOLLARIA ->
                SollaRiaBleDataReader(
                    appContext = appContext,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    btDevice = btDevice,
                    devicePreferences = this.devicePreferences,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )

            // This reader names its data parameter vbusDataBuilderObserver, yet it receives the
            // same publishSubject that other readers get as vbusDataObserver, so its output still
            // comes out of observable.
            VbusDevice.CYPRESS_CTM_ONE_M -> {
                CypressBleDataReader(
                    appContext = appContext,
                    btDevice = btDevice,
                    devicePreferences = devicePreferences,
                    errorHandler = errorHandler,
                    managerName = this.managerName,
                    selectedVehicle = vbusVehicle,
                    userSession = userSession,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataBuilderObserver = observer,
                    vbusEvents = vbusEvents,
                    workerHandler = this.workerHandler
                )
            }

            VbusDevice.XIRGO -> XirgoBleDataReader(
                appContext = appContext,
                userSession = this.userSession,
                workerHandler = this.workerHandler,
                selectedVehicle = this.vbusVehicle,
                managerName = this.managerName,
                btDevice = btDevice,
                devicePreferences = this.devicePreferences,
                vbusEvents = vbusEvents,
                vbusCachedDataObserver = cachedDataObserver,
                vbusDataObserver = observer,
                errorHandler = errorHandler,
            )

            else -> {
                // Any value not listed in the branches above ends here, including values that
                // other create methods accept.
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid BLE  Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Builds a reader over an already created classic Bluetooth stream adapter, passed as stream,
     * socketAdapter or streamAdapter depending on the reader's parameter name.
     */
    fun createBluetoothClassicReader(streamAdapter: BluetoothStreamAdapter): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {

            VbusDevice.ELM327_J1939_GREEN, VbusDevice.ELM327_J1939, VbusDevice.ELM327_OBD2, VbusDevice.ELM325_J1708 -> {
                ElmBluetoothDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    stream = streamAdapter,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            // This branch and the one for the two values further down build the same reader class
            // with identical arguments; they are separate branches, so adding a value to one
            // leaves the other unchanged.
            VbusDevice.ATRACKAU7 -> {
                ATrackBluetoothDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    socketAdapter = streamAdapter,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    vbusEvents = vbusEvents,
                    errorHandler = errorHandler
                )
            }

            VbusDevice.ATBS_INTERPRETER -> {
                ATBS_InterpreterBluetoothDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    streamAdapter = streamAdapter,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = this.errorHandler
                )
            }

            // ValdeLin4230StreamDataReader also serves CALAMPSERIAL in createSerialDataReader,
            // where it gets a ParcelFileDescriptorStreamAdapter instead, so its streamAdapter
            // parameter accepts both adapter types.
            VbusDevice.CALAMPLMU4230BT -> {
                ValdeLin4230StreamDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    streamAdapter = streamAdapter,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    vbusEvents = vbusEvents,
                    errorHandler = errorHandler
                )
            }

            VbusDevice.ATRACKAX9_OBD2, VbusDevice.ATRACKAX9_J1939 -> {
                ATrackBluetoothDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    socketAdapter = streamAdapter,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    vbusEvents = vbusEvents,
                    errorHandler = errorHandler
                )
            }

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Bluetooth Classic Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Accepts only DIGIWVA; the InetAddress goes to the reader positionally, right after
     * managerName.
     */
    fun createDigiDataReader(address: InetAddress): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {

            VbusDevice.DIGIWVA -> {
                DigiWifiDataReader(
                    appContext,
                    devicePreferences,
                    this.userSession,
                    this.workerHandler,
                    this.vbusVehicle,
                    this.managerName,
                    address,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Digi Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Unlike createDigiDataReader, which hands over an address, this passes a ready
     * NetworkStreamAdapter; only LYTX_SV2 is accepted.
     */
    fun createWifiDataReader(networkStreamAdapter: NetworkStreamAdapter): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {
            VbusDevice.LYTX_SV2 -> {
                LytxWifiDataReader(
                    appContext,
                    devicePreferences,
                    this.userSession,
                    this.workerHandler,
                    this.vbusVehicle,
                    this.managerName,
                    networkStreamAdapter,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Wifi Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * The only create method with no when on vbusDevice: it builds this reader whatever device is
     * configured and never throws IllegalArgumentException for a mismatch.
     */
    fun createSuntechDataReader(): IVbusDataReader {
        return SuntechSerialDataReader(
            appContext,
            devicePreferences,
            userSession = this.userSession,
            workerHandler = this.workerHandler,
            selectedVehicle = this.vbusVehicle,
            managerName = this.managerName,
            vbusEvents = vbusEvents,
            vbusCachedDataObserver = cachedDataObserver,
            vbusDataObserver = observer,
            errorHandler = errorHandler
        )
    }

    /**
     * Passes cmfVariableMap through unchanged; the map is neither read nor checked here, so an
     * empty map reaches the reader as is. Two device values share this reader.
     */
    fun createCMFDataReader(cmfVariableMap: Map<String, Int>): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {
            VbusDevice.CALAMPCMFMDT, VbusDevice.CALAMPVSERIES -> {
                ValdeLinCmfDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    vbusVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler,
                    cmfVariableMap = cmfVariableMap
                )
            }

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid ValdeLin Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Chooses among three readers for serial connections; the first two receive the
     * ParcelFileDescriptorStreamAdapter as streamAdapter.
     */
    fun createSerialDataReader(parcelFileDescriptorStreamAdapter: ParcelFileDescriptorStreamAdapter): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {
            VbusDevice.CALAMPSERIAL -> {
                ValdeLin4230StreamDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    streamAdapter = parcelFileDescriptorStreamAdapter,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    vbusEvents = vbusEvents,
                    errorHandler = errorHandler
                )
            }

            VbusDevice.GEOTAB -> {
                GeotabSerialDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    streamAdapter = parcelFileDescriptorStreamAdapter,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            // Built with exactly the arguments createSuntechDataReader uses, so both methods yield
            // the same kind of reader for this device.
            VbusDevice.SUNTECHST20 -> {
                SuntechSerialDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Serial Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Chooses between two readers that take no connection object; only the two listed device
     * values are accepted.
     */
    fun createBroadcastDataReader(): IVbusDataReader {
        return when (this.vbusVehicle.vbusDevice) {

            VbusDevice.AZUGA -> {
                AzugaBroadcastDataReader(
                    appContext,
                    devicePreferences,
                    this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = managerName,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            VbusDevice.TRACKIT -> {
                TrackitBroadcastDataReader(
                    appContext,
                    devicePreferences,
                    this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = managerName,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Serial Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Returns the concrete PacificTrackBleDataReader rather than IVbusDataReader, so callers reach
     * members of that class without a cast. Unlike createBleDataReader it takes no
     * BluetoothDevice.
     */
    fun createPacificTrackDataReader(): PacificTrackBleDataReader {

        return when (this.vbusVehicle.vbusDevice) {
            // Four device values share the reader; the trailing comma after the last value is
            // valid in a Kotlin when branch.
            VbusDevice.PACIFICTRACK,
            VbusDevice.PACIFICTRACKPT40,
            VbusDevice.MGNOBDBA,
            VbusDevice.ATLAS,
                -> {
                PacificTrackBleDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    vbusEvents = vbusEvents,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            else -> {
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid PacificTrack Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Takes a BluetoothDevice like createBleDataReader, but GEOMETRIS appears only here, so
     * createBleDataReader would throw for that device.
     */
    fun createGeometrisDataReader(btDevice: BluetoothDevice): IVbusDataReader {

        return when (this.vbusVehicle.vbusDevice) {
            VbusDevice.GEOMETRIS -> {
                GeometrisLibDataReader(
                    appContext,
                    devicePreferences,
                    userSession = this.userSession,
                    workerHandler = this.workerHandler,
                    selectedVehicle = this.vbusVehicle,
                    managerName = this.managerName,
                    vbusEvents = vbusEvents,
                    btDevice = btDevice,
                    vbusCachedDataObserver = cachedDataObserver,
                    vbusDataObserver = observer,
                    errorHandler = errorHandler
                )
            }

            else -> {
                // Same ending as every other create method: log, then throw with the device name,
                // e.g. "Invalid Geometris Data Reader: SIMULATOR" when the simulator is
                // configured.
                Log.e(getTAG(), "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Geometris Data Reader: ${this.vbusVehicle.vbusDevice.name}")
            }
        }
    }

}
