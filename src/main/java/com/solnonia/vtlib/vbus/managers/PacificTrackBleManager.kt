/*
 * Connects to a Pacific Track tracker over Bluetooth LE through the vendor SDK's TrackerManager
 * and feeds its telemetry into a data reader. The init block sets up the SDK and creates
 * trackerManager only when a Bluetooth adapter exists. onVbusManagerStarted then registers two
 * inner callback objects, one for link events and one for tracker requests and responses. On
 * connect a fresh reader is built and started; on ready the event interval is set and vehicle and
 * tracker info are requested, and each telemetry event is passed to the reader and then
 * acknowledged. Disconnects, link loss and errors all go through resetConnection, and firmware
 * update progress and results are forwarded to ptFwUpdater.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.util.Log
import com.pt.sdk.BaseResponse
import com.pt.sdk.Sdk
import com.pt.sdk.SystemVar
import com.pt.sdk.TSError
import com.pt.sdk.TrackerManager
import com.pt.sdk.TrackerManagerCallbacks
import com.pt.sdk.request.GetTrackerInfo
import com.pt.sdk.request.GetVehicleInfo
import com.pt.sdk.request.SetSystemVar
import com.pt.sdk.request.inbound.SPNEventRequest
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest
import com.pt.sdk.request.inbound.TelemetryEventRequest
import com.pt.sdk.response.ClearDiagTroubleCodesResponse
import com.pt.sdk.response.ClearStoredEventsResponse
import com.pt.sdk.response.ConfigureSPNEventResponse
import com.pt.sdk.response.GetDiagTroubleCodesResponse
import com.pt.sdk.response.GetStoredEventsCountResponse
import com.pt.sdk.response.GetSystemVarResponse
import com.pt.sdk.response.GetTrackerInfoResponse
import com.pt.sdk.response.GetVehicleInfoResponse
import com.pt.sdk.response.RetrieveStoredEventsResponse
import com.pt.sdk.response.SetSystemVarResponse
import com.pt.sdk.response.outbound.AckEvent
import com.pt.ws.TrackerInfo
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.PacificTrackBleDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.firmware_updater.PacificTrackFirmwareUpdater
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import no.nordicsemi.android.ble.BleManagerCallbacks

class PacificTrackBleManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) : AbstractBluetoothVbusDeviceManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper,
    eldMalfunctionDbHelper, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    /**
     * Assigned only in onDeviceConnected, so the tracker callbacks that read it rely on a
     * connection having been made first; Kotlin throws if a lateinit property is read before
     * assignment.
     */
    private lateinit var pacificTrackDataReader: PacificTrackBleDataReader
    /**
     * Two seconds, sent to the tracker in onDeviceReady as the string "2" from standardSeconds.
     */
    private val REQUEST_EVENT_INTERVAL = RDuration.standardSeconds(2L)
    /**
     * Disposed when the device connects and again in dispose; the safe calls make both steps
     * no-ops while it is null.
     */
    private var connectionTimeout: Disposable? = null
    /**
     * Set only in init when a Bluetooth adapter exists, while the other methods use it without a
     * check, so they depend on that adapter being present.
     */
    lateinit var trackerManager: TrackerManager
    /**
     * Receives this manager, and the tracker callbacks forward firmware update progress,
     * completion and failure to it.
     */
    private val ptFwUpdater = PacificTrackFirmwareUpdater(appContext, this, applicationScope, dispatcherProvider)

    init {
        // Without an adapter the SDK is never initialised and trackerManager stays unassigned.
        if (BluetoothAdapter.getDefaultAdapter() != null) {

            // Configure SDK with context and API key
            Sdk.getInstance().apply {
                initialize(appContext)
                // The API key comes from a string resource rather than being written into the
                // code.
                setApiKey(appContext.getString(R.string.pacific_track_sdk_api_key))
            }

            trackerManager = TrackerManager(appContext)
            Sdk.getInstance().setLogger(PacificTrackBleManagerClosure1x1())
        }
    }

    override fun onVbusManagerStarted() {
        // Callbacks are attached here rather than in init, so tracker and link events are handled
        // only once the manager has started.
        trackerManager.setTrackerManagerCallbacks(PtTrackerCallbacks())
        trackerManager.setGattCallbacks(PtBleCallbacks())
    }

    override fun startBluetoothConnection(btDevice: BluetoothDevice) {
        try {
            // With auto-connect the BLE library waits for the device to come into range instead of
            // failing at once; enqueue only queues the request, and the result arrives through
            // PtBleCallbacks.
            trackerManager.connect(btDevice).useAutoConnect(true).enqueue()
        } catch (e: Exception) {
            Log.e(getTAG(this), e.message ?: "")

            // Only IllegalStateException schedules a retry, five seconds later on workerHandler;
            // it repeats for as long as that exception keeps being thrown, while other exceptions
            // are logged and dropped.
            if (e is IllegalStateException)
                workerHandler.postDelayed({ startBluetoothConnection(btDevice) }, 5000)
        }
    }

    override fun onStartFirmwareUpdater() {
        // We do not support firmware update during driving
        if (isDriving)
            return
        ptFwUpdater.launchFwUpgradeDialog()
    }

    private inner class PtBleCallbacks : BleManagerCallbacks {
        override fun onDeviceConnected(device: BluetoothDevice) {
            Log.e(getTAG(this), "onDeviceConnected")
            // The link is up, so any pending connection timeout is cancelled.
            connectionTimeout?.dispose()
            // A new reader is built for each connection, replacing the one from any earlier link.
            pacificTrackDataReader = dataReaderFactory.createPacificTrackDataReader()
            setAndStartDataReader(pacificTrackDataReader)
        }

        override fun onDeviceDisconnecting(device: BluetoothDevice) {
        }

        override fun onDeviceDisconnected(device: BluetoothDevice) {
            // The firmware updater is torn down before the reconnect starts.
            ptFwUpdater.onDestroy()
            resetConnection("Disconnected from %s. Reconnecting...".format(managerName), true)
        }

        override fun onLinkLossOccurred(device: BluetoothDevice) {
            Log.e(getTAG(this), "Link loss occurred")
            resetConnection("Disconnected from %s. Reconnecting...".format(managerName), true)
        }

        override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {
        }

        override fun onDeviceReady(device: BluetoothDevice) {
            Log.e(getTAG(this), "deviceReady")

            // PT40 units take the interval under the raw key "HUC", while other models use
            // SystemVar.PERIODIC_EVENT_GAP; both send "2".
            if (selectedVehicle.vbusDevice == VbusDevice.PACIFICTRACKPT40) {
                val request = SetSystemVar().apply {
                    setVar("HUC", REQUEST_EVENT_INTERVAL.standardSeconds.toString())
                }
                // No per-request callbacks are passed; the onResponse overloads in
                // PtTrackerCallbacks handle the matching response types.
                trackerManager.sendRequest(request, null, null)
            } else {
                // Set system var for periodic interval
                val request = SetSystemVar().apply {
                    setValue(SystemVar.PERIODIC_EVENT_GAP, REQUEST_EVENT_INTERVAL.standardSeconds.toString())
                }
                trackerManager.sendRequest(request, null, null)
            }

            // Get vehicle info
            trackerManager.sendRequest(GetVehicleInfo(), null, null)

            // Get tracker info
            trackerManager.sendRequest(GetTrackerInfo(), null, null)
        }

        override fun onBondingRequired(device: BluetoothDevice) {
        }

        override fun onBonded(device: BluetoothDevice) {
        }

        override fun onBondingFailed(device: BluetoothDevice) {
        }

        override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
            Log.e(getTAG(this), "Error: $message $errorCode")

            resetConnection("Error Occurred. %s connection will be reset.".format(this@PacificTrackBleManager.managerName), true)
        }

        override fun onDeviceNotSupported(device: BluetoothDevice) {
        }

        override fun onDeviceConnecting(device: BluetoothDevice) {
        }
    }

    private inner class PtTrackerCallbacks : TrackerManagerCallbacks {
        override fun onFileUpdateStarted(trackerId: String, fileName: String) {
        }

        override fun onFileUpdateCompleted(trackerId: String?) {
            // A completed update resets the connection with false, unlike the disconnect, link
            // loss and error paths, which pass true.
            ptFwUpdater.onFwUpgradeCompleted()
            resetConnection("Firmware update completed. %s connection will be reset.".format(managerName), false)
        }

        override fun onFileUpdateFailed(trackerId: String?, e: TSError?) {
            Log.e(getTAG(this), "Error: ${e?.mCode} ${e?.mCause}")
            // A failed update is reported to the updater, but the connection is left as it is.
            ptFwUpdater.onFwUpgradeFailed()
        }

        override fun onFileUpdateProgress(trackerId: String?, progress: Int) {
            ptFwUpdater.onFwUpgradeProgress(progress)
        }

        override fun onFwUptodate(trackerId: String?) {
            Log.d(getTAG(this), "Pacific Track Firmware Up To Date")
        }

        override fun onFwUpdated(trackerId: String, trackerInfo: TrackerInfo) {
        }

        override fun onResponse(trackerId: String, response: ClearDiagTroubleCodesResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: ClearStoredEventsResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: GetDiagTroubleCodesResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: GetStoredEventsCountResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: GetSystemVarResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: RetrieveStoredEventsResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: SetSystemVarResponse) {
            Log.e(getTAG(this), "$trackerId, $response")
        }

        override fun onResponse(trackerId: String, response: ConfigureSPNEventResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
        }

        override fun onRequest(trackerId: String, request: StoredTelemetryEventRequest) {
            Log.d(getTAG(this), "${request.javaClass.simpleName}, $request")
        }

        override fun onRequest(trackerId: String, request: SPNEventRequest) {
            Log.d(getTAG(this), "${request.javaClass.simpleName}, $request")
        }

        override fun onRequest(trackerId: String?, request: TelemetryEventRequest) {
            // The telemetry record is handed to the reader before the ack is built, so if
            // handleData throws, no ack is sent for that event.
            val te = request.mTm
            pacificTrackDataReader.handleData(te)
            // Send Ack
            val event = AckEvent(0, te.mSeq.toString(), te.mDateTime.toDateString())
            trackerManager.sendResponse(event, null, null)
        }

        override fun onResponse(trackerId: String?, trackerInfoResponse: GetTrackerInfoResponse) {
            Log.e(getTAG(this), trackerInfoResponse.javaClass.simpleName)
            // The firmware version is recorded from every tracker info response, before and
            // independent of the VIN check.
            pacificTrackDataReader.setFirmwareVersion(trackerInfoResponse.mTi)

            // we got the VIN number if product contains 30 (PT30)
            if (trackerInfoResponse.mTi.product.contains("30") && trackerInfoResponse
                    .containsKey(BaseResponse.Key.VIN)
            ) {
                trackerInfoResponse.getValue(BaseResponse.Key.VIN)?.run {
                    // An empty VIN is ignored, so it cannot overwrite a VIN already set from
                    // vehicle info.
                    if (isNotEmpty()) {
                        pacificTrackDataReader.setVin(this)
                    }
                }
            }
        }

        override fun onResponse(trackerId: String, response: GetVehicleInfoResponse) {
            Log.d(getTAG(this), "${response.javaClass.simpleName}, $response")
            // Unlike the tracker info path, this VIN is set without an empty check.
            pacificTrackDataReader.setVin(response.mVi.VIN)
        }
    }

    override fun dispose() {
        // The base class is disposed first, then the timeout is cancelled and a disconnect is
        // queued.
        super.dispose()
        connectionTimeout?.dispose()
        try {
            trackerManager.disconnect().enqueue()
        } catch (e: IllegalStateException) {
            // we get this error if the service is not started correctly, we just ignore and proceed
            Log.e(getTAG(this), "Failed to disconnect from service, service not initialized.")
        }
        // Runs after the disconnect was queued or after an IllegalStateException was caught; any
        // other exception from disconnect propagates and skips close.
        trackerManager.close()
    }
}
