package com.dorderix.ultra.vehicleinterface.vehicledataservice

import com.google.protobuf.ByteString
import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.RequestType
import com.dorderix.ultra.telematics.common.deserialize
import com.dorderix.ultra.telematics.common.serialize
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.AuthenticationResponse
import com.dorderix.ultra.telematics.common.ipc.FileDownloadRequest
import com.dorderix.ultra.telematics.common.ipc.FirmwareUploadRequest
import com.dorderix.ultra.telematics.common.ipc.InitializeLinkRequest
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.SimpleResponse
import com.dorderix.ultra.telematics.common.ipc.SimpleStringResponse
import com.dorderix.ultra.telematics.common.ipc.UpdateLinkRequest
import com.dorderix.ultra.telematics.common.ipc.UserlistUploadRequest
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.BooleanState
import com.dorderix.ultra.telematics.common.state.DeviceCommunicationMode
import com.dorderix.ultra.vehicleinterface.Event
import com.dorderix.ultra.vehicleinterface.EventSubscribeRequest
import com.dorderix.ultra.vehicleinterface.Request
import com.dorderix.ultra.vehicleinterface.State
import com.dorderix.ultra.vehicleinterface.StateSubscribeRequest
import com.dorderix.ultra.vehicleinterface.TelematicsServiceGrpc
import grpc.health.v1.HealthCheckRequest
import grpc.health.v1.HealthGrpc
import io.grpc.stub.StreamObserver
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

/***
 * Client used to communicate with the vehicle data service
 *
 * Main functions:
 * - Connect/disconnect from telematics device
 * - Subscribe to events/states
 * - Download/Upload information
 */
class VehicleDataServiceClient(
    internal val telematicsServiceSync: TelematicsServiceGrpc.TelematicsServiceBlockingStub,
    private val telematicsServiceAsync: TelematicsServiceGrpc.TelematicsServiceStub,
    private val healthSync: HealthGrpc.HealthBlockingStub
) {
    /**
     * One id per client instance. It is sent with every event and state subscribe request, so the
     * service can tell this client's subscriptions apart from others on the same stream.
     */
    private val subscriberId: String = UUID.randomUUID().toString()

    // Event Stream
    // Stream of all incoming vehicle events
    internal var vehicleDataSubscriptionStream : StreamObserver<EventSubscribeRequest>? = null
    /**
     * Assigned only when vehicleEventStream is first subscribed. Because of share(), the create
     * block runs once per upstream connection, not once per subscriber. Reading this property
     * before anyone subscribes throws UninitializedPropertyAccessException.
     */
    internal lateinit var vehicleEventEmitter: FlowableEmitter<Event>
    /**
     * BUFFER keeps every event for slow subscribers, with no upper bound. share() makes all
     * subscribers see one emitter. When the last subscriber leaves and a new one arrives, the
     * create block runs again and this emitter is replaced.
     */
    val vehicleEventStream: Flowable<Event> = Flowable.create<Event>({
            emitter: FlowableEmitter<Event> -> vehicleEventEmitter = emitter
    }, BackpressureStrategy.BUFFER).share()

    // Device State Stream
    // Stream of all incoming device state changes
    internal var deviceStateSubscriptionStream : StreamObserver<StateSubscribeRequest>? = null
    /**
     * Same lifecycle as vehicleEventEmitter: it is set on first subscription to activityStream and
     * is uninitialized until then.
     */
    internal lateinit var activityStreamEmitter: FlowableEmitter<State>
    val activityStream =  Flowable.create<State>({
            emitter: FlowableEmitter<State> -> activityStreamEmitter = emitter
    }, BackpressureStrategy.BUFFER).share()

    // Subscription change events
    internal val vehicleEventChangeMutex: Mutex
    internal val vehicleEventSubscriptions:MutableMap<EventType, Boolean>

    internal val deviceStateChangeMutex: Mutex
    internal val deviceStateSubscriptions:MutableMap<ActivityType, Boolean>

    private var debugCounter = 0

    init {
        deviceStateChangeMutex = Mutex()
        vehicleEventChangeMutex = Mutex()
        vehicleEventSubscriptions = mutableMapOf()
        deviceStateSubscriptions = mutableMapOf()
    }

    /**
     * This scope only runs the health polling loop. Nothing here cancels it; stopHealthMonitor
     * ends the loop only through the healthMonitorRunning flag.
     */
    private val pollingCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Server health status
     */
    var serverStatus : ServerStatus = ServerStatus.NOT_SERVING

    /**
     * Gets the device connection status
     *
     * @return a bool representing whether the telematics service is currently connected to a vehicle data service device
     */
    suspend fun getDeviceConnectionStatus(): Boolean {
        Timber.i("getDeviceConnectionStatus() called")
        val parameters: ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            // A reply of any type other than BooleanState is reported as not connected instead of
            // throwing.
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.DEVICE_STATUS.index, parameters))
            if (response is BooleanState) {
                Timber.i("getDeviceConnectionStatus() returned ${response.state}")
                response.state
            } else {
                Timber.i("getDeviceConnectionStatus() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * Subscribe to an activity type
     *
     */
    suspend fun subscribeToActivityStream(activityType: ActivityType) {
        // The counter only tags the log lines so a waiting call can be matched to its "lock
        // achieved" line. Calls to the event and activity methods share it.
        val counter = debugCounter++
        Timber.i("subscribeToActivityStream(): [$counter] waiting for lock...")
        // The mutex serializes the check-send-record sequence in
        // changeDeviceStateStreamSubscription, so two concurrent calls cannot both see "not
        // subscribed" and both open the stream.
        deviceStateChangeMutex.withLock {
            Timber.d("subscribeToActivityStream(): [$counter] lock achieved")
            changeDeviceStateStreamSubscription(activityType, true)
        }
        Timber.i("subscribeToActivityStream() returned")
    }

    /**
     * Subscribe to an event
     *
     * @param eventType The vehicle event type to subscribe for
     */
    suspend fun subscribeToEventStream(eventType: EventType) {
        val counter = debugCounter++
        Timber.i("subscribeToEventStream(): [$counter] waiting for lock...")
        // Serializes changeEventStreamSubscription for the same reason. It also covers the lazy
        // stream initialization, which may suspend for a long time.
        vehicleEventChangeMutex.withLock {
            Timber.d("subscribeToEventStream(): [$counter] lock achieved")
            changeEventStreamSubscription(eventType, true)
        }
        Timber.i("subscribeToEventStream() returned")
    }

    /**
     * Unsubscribe from an activity type
     *
     * @param activityType
     */
    suspend fun unsubscribeFromActivityStream(activityType: ActivityType) {
        Timber.i("unsubscribeFromActivityStream() called")
        deviceStateChangeMutex.withLock {
            changeDeviceStateStreamSubscription(activityType, false)
        }
        Timber.i("unsubscribeFromActivityStream() returned")
    }

    /**
     * Unsubscribe from a vehicle event
     *
     * @param eventType
     */
    suspend fun unsubscribeFromEventStream(eventType: EventType) {
        Timber.i("unsubscribeFromEventStream() called")
        vehicleEventChangeMutex.withLock {
            changeEventStreamSubscription(eventType, false)
        }
        Timber.i("unsubscribeFromEventStream() returned")
    }

    /**
     * Used to determine whether we are using Bluetooth or Wi-Fi hotspot to connect to the telematics device
     *
     * @return A DeviceCommunicationMode enum value designating which communication channel we are using
     */
    suspend fun getDeviceCommunicationMode(): DeviceCommunicationMode {
        Timber.i("getDeviceCommunicationMode() called")
        val parameters  : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            // The hard cast throws ClassCastException if the service replies with a different
            // type. Methods that use "is" checks return false instead.
            val mode = deserialize(getSynchronousResponseThroughGrpc(RequestType.DEVICE_COMMUNICATION_MODE.index, parameters)) as DeviceCommunicationMode
            Timber.i("getDeviceConnectionStatus() returned $mode")
            mode
        }
    }

    /**
     * Issues a device connect command with the telematics device
     *
     * @param info - The selected vehicle data service device info
     * @param autoAssociateDriver - Indicates whether to keep the associated driver
     * @param authenticationInfo - The authentication token required by certain devices
     * @return The authentication response of the connected device
     */
    suspend fun initializeLink(info: SelectedDeviceInfo,
                               autoAssociateDriver: Boolean = true,
                               authenticationInfo: String = String.EMPTY): AuthenticationResponse {
        Timber.i("initializeLink() called with deviceInfo=${info}, autoAssociateDriver=${autoAssociateDriver}, authenticationInfo=***")
        val request = InitializeLinkRequest(info, autoAssociateDriver, authenticationInfo)
        val serializedParameters  : ByteString = serialize(request)
        return withContext(Dispatchers.Default) {
            // Throws ClassCastException on an unexpected reply type; nothing here catches it.
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.INITIALIZE_LINK.index, serializedParameters)) as AuthenticationResponse
            Timber.i("initializeLink() returned $response")
            response
        }
    }

    /**
     * Issues an update link command with the telematics device
     *
     * @param keepLink - A flag indicating if the link should be updated
     * @return The simple response from the telematics device
     */
    suspend fun updateLink(keepLink: Boolean = true): SimpleResponse {
        Timber.i("updateLink() called with keepLink=$keepLink")
        val parameters : ByteString = serialize(UpdateLinkRequest(keepLink))
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.UPDATE_LINK.index, parameters)) as SimpleResponse
            Timber.i("updateLink() returned $response")
            response
        }
    }

    /**
     * Associates a driver with the telematics device
     *
     * @return SimpleResponse
     */
    suspend fun driverAssociate(): SimpleResponse {
        Timber.i("driverAssociate() called")
        val parameters : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.DRIVER_ASSOCIATE.index, parameters)) as SimpleResponse
            Timber.i("driverAssociate() returned $response")
            response
        }
    }

    /**
     * Disassociates a driver with the telematics device
     *
     * @return SimpleResponse
     */
    suspend fun driverDisassociate(): SimpleResponse {
        Timber.i("driverDisassociate() called")
        val parameters  : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.DRIVER_DISASSOCIATE.index, parameters)) as SimpleResponse
            Timber.i("driverDisassociate() returned $response")
            response
        }
    }

    /**
     * Asks the Telematics Service for its version number
     *
     * @return The version number of the Telematics Service software
     */
    suspend fun getTelematicsServiceVersion(): String {
        Timber.i("getTelematicsServiceVersion() called")
        val parameters  : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.VERSION_NUMBER.index, parameters)) as SimpleStringResponse
            Timber.i("getTelematicsServiceVersion() returned $response.responseInfo")
            response.responseInfo
        }
    }

    /**
     * Marks a list of events to be archived
     *
     * @param unassignedEventList - The list of unassigned events to be archived
     * @return boolean indicating if the command was successful
     */
    suspend fun acknowledgeUnassociatedUnassignedEvents(unassignedEventList: AcknowledgedUnassignedEventList): Boolean {
        Timber.i("acknowledgeUnassociatedUnassignedEvents() called")
        val parameters : ByteString = serialize(unassignedEventList)
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.ACKNOWLEDGE_UNASSOCIATED_UNASSIGNED_EVENTS.index, parameters)) as SimpleResponse
            // Only SUCCESS counts as true; every other response code is false.
            val success = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            Timber.i("acknowledgeUnassociatedUnassignedEvents() returned ${response.responseCode}")
            success
        }
    }

    /**
     * Marks an associated unassigned event to be archived
     *
     * @param logID The event to be archived
     * @return boolean indicating if the command was successful
     */
    suspend fun acknowledgeAssociatedUnassignedEvents(logID: Int): Boolean {
        Timber.i("acknowledgeAssociatedUnassignedEvents() called")
        val parameters : ByteString = serialize(logID)
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.ACKNOWLEDGE_ASSOCIATED_UNASSIGNED_EVENTS.index, parameters)) as SimpleResponse
            val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            Timber.i("acknowledgeAssociatedUnassignedEvents() returned responseCode = ${response.responseCode}")
            result
        }
    }

    /**
     * Asks the Telematics Service to close any open Wi-Fi hotspot connection to the telematics device
     *
     * @return boolean indicating if command was successful
     */
    suspend fun closeWifiHotspot(): Boolean {
        Timber.i("closeWifiHotspot() called")
        val parameters : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.CLOSE_WIFI_HOTSPOT.index, parameters))
            if (response is SimpleResponse) {
                val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
                Timber.i("closeWifiHotspot() returned responseCode = ${response.responseCode}")
                result
            } else {
                Timber.i("closeWifiHotspot() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * Asks the Telematics Service to update its configuration file
     *
     * @return boolean indicating if update was successful
     */
    suspend fun updateConfiguration(configurationFilePath: String): Boolean {
        Timber.i("updateConfiguration() called with $configurationFilePath")
        val parameters : ByteString = serialize(configurationFilePath)
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.UPDATE_CONFIGURATION.index, parameters))
            if (response is SimpleResponse) {
                Timber.i("updateConfiguration() returned responseCode = ${response.responseCode}")
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                Timber.i("updateConfiguration() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * Asks the Telematics Service to clear the device data
     *
     * @return A bool indicating whether the command was successfully handled
     */
    suspend fun clearDeviceData(): Boolean {
        Timber.i("clearDeviceData() called")
        val parameters : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.CLEAR_DEVICE_DATA.index, parameters))
            if (response is SimpleResponse) {
                val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
                Timber.i("clearDeviceData() returned responseCode = ${response.responseCode}")
                result
            } else {
                Timber.i("clearDeviceData() returned unexpected type $response")
                false
            }
        }
    }

    /**
     *
     * @param firmwareName
     * @param firmwareLocation
     * @param description
     * @param firmwareSize
     * @return whether the command was successfully sent to the telematics service
     */
    suspend fun relayFirmwareUpdate(firmwareName: String, firmwareLocation: String, description: String, firmwareSize: String): Boolean {
        Timber.i("relayFirmwareUpdate() called with $firmwareName, $firmwareLocation, $description, $firmwareSize")
        val parameters : ByteString = serialize(FirmwareUploadRequest(firmwareName, firmwareLocation, description, firmwareSize))
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.RELAY_FIRMWARE_UPDATE.index, parameters))
            if (response is SimpleResponse) {
                val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
                Timber.i("relayFirmwareUpdate() returned responseCode = ${response.responseCode}")
                result
            } else {
                Timber.i("relayFirmwareUpdate() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * @param userListJson
     * @return whether the command was successfully sent to the telematics service
     */
    suspend fun uploadUserList(userListJson: String): Boolean {
        Timber.i("uploadListFile() called with $userListJson")
        val parameters : ByteString = serialize(UserlistUploadRequest(userListJson))
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.UPLOAD_USER_LIST.index, parameters))
            if (response is SimpleResponse) {
                val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
                Timber.i("uploadListFile() returned responseCode = ${response.responseCode}")
                result
            } else {
                Timber.i("uploadListFile() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * Asks the Telematics Service to download a file
     *
     * @param routePersonId - Determines which user to download for
     * @param downloadDestinationFilePath - Information about the destination file
     * @return boolean indicating if the command was sent successfully
     */
    suspend fun downloadFile(routePersonId: String, downloadDestinationFilePath: String): Boolean {
        Timber.i("downloadFile() called to download  $routePersonId to $downloadDestinationFilePath")
        val parameters : ByteString = serialize(FileDownloadRequest(routePersonId, downloadDestinationFilePath))
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.DOWNLOAD_FILE.index, parameters))
            if (response is SimpleResponse) {
                val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
                Timber.i("downloadFile() returned responseCode = ${response.responseCode}")
                result
            } else {
                Timber.i("downloadFile() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * Initiates upload of user list json for TS
     *
     * @param userListJson
     */
    suspend fun legacyUploadUserList(userListJson: String): Boolean {
        Timber.i("legacyUploadUserList() called with $userListJson")
        val parameters: ByteString = serialize(userListJson)
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.LEGACY_UPLOAD_USER_LIST.index, parameters))
            if (response is SimpleResponse) {
                val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
                Timber.i("legacyUploadUserList() returned responseCode = $response.responseCode")
                result
            } else {
                Timber.i("legacyUploadUserList() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * Initiates download of user list json for TS
     */
    suspend fun legacyDownloadUserList(): Boolean {
        Timber.i("legacyDownloadUserList() called")
        val parameters: ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.LEGACY_DOWNLOAD_USER_LIST.index, parameters))
            if (response is SimpleStringResponse) {
                // Success means any string reply other than the literal "Error". A reply of
                // another type is false.
                val result = response.responseInfo != "Error"
                Timber.i("legacyDownloadUserList() returned response = $response")
                result
            } else {
                Timber.i("legacyUploadUserList() returned unexpected type $response")
                false
            }
        }
    }

    suspend fun legacyDownloadUserListString(): String {
        Timber.i("legacyDownloadUserListString() called")
        val parameters: ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            // Uses the same request type as legacyDownloadUserList but returns the raw text.
            // "Error" on an unexpected type matches the sentinel that legacyDownloadUserList
            // treats as failure.
            var response = deserialize(getSynchronousResponseThroughGrpc(RequestType.LEGACY_DOWNLOAD_USER_LIST.index, parameters))
            if (response is SimpleStringResponse) {
                Timber.i("legacyDownloadUserListString() returned = $response")
                response.responseInfo
            } else {
                Timber.i("legacyDownloadUserListString() returned unexpected type $response")
                "Error"
            }
        }
    }

    /**
     * Retrieves the vehicle entity attributes for this TS connection
     *
     * @return The vehicle entity attributes string
     */
    suspend fun getVehicleEntityAttributes(): String {
        Timber.i("getVehicleEntityAttributes() called")
        val parameters  : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            // Hard cast: a reply that is not a SimpleStringResponse throws instead of returning a
            // default string.
            val response =  deserialize(getSynchronousResponseThroughGrpc(RequestType.VEHICLE_ENTITY_ATTRIBUTES.index, parameters)) as SimpleStringResponse
            Timber.i("getVehicleEntityAttributes() returned ${response.responseInfo}")
            response.responseInfo
        }
    }

    /**
     * Set the vehicle entity attributes for this TS client
     *
     * @param attributesJson JSON object of the attributes that are describing the TS vehicle
     */
    suspend fun setVehicleEntityAttributes(attributesJson: String): Boolean {
        Timber.i("setVehicleEntityAttributes() called")
        val parameters : ByteString = serialize(attributesJson)
        return withContext(Dispatchers.Default) {
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.SET_VEHICLE_ENTITY_ATTRIBUTES.index, parameters))
            if (response is SimpleResponse) {
                val success = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
                Timber.i("getVehicleEntityAttributes() responseCode = ${response.responseCode}")
                success
            } else {
                Timber.i("setVehicleEntityAttributes() returned unexpected type $response")
                false
            }
        }
    }

    /**
     * Sends an unregister request.
     */
    suspend fun unregister() : Boolean {
        Timber.i("unregister() called")
        val parameters : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            // Hard cast, like requestBlackBoxEventCreation below. A non-SimpleResponse reply
            // throws rather than returning false.
            val response = deserialize(getSynchronousResponseThroughGrpc(RequestType.UNREGISTER.index, parameters)) as SimpleResponse
            val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            Timber.i("unregister() returned ${response.responseCode}")
            result
        }
    }

    suspend fun requestBlackBoxEventCreation(): Boolean {
        Timber.i("requestBlackBoxEventCreation() called")
        val parameters : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response =  deserialize(getSynchronousResponseThroughGrpc(RequestType.BLACK_BOX_EVENT_CREATION.index, parameters)) as SimpleResponse
            val result = response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            Timber.i("requestBlackBoxEventCreation() returned ${response.responseCode}")
            result
        }
    }

    suspend fun getTelematicsDeviceSoftwareVersions(): String {
        Timber.i("getTelematicsDeviceSoftwareVersions() called")
        val parameters : ByteString = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val response =  deserialize(getSynchronousResponseThroughGrpc(RequestType.TELEMATICS_DEVICE_SOFTWARE_VERSIONS.index, parameters)) as SimpleStringResponse
            Timber.i("getTelematicsDeviceSoftwareVersions() returned ${response.responseInfo}")
            response.responseInfo
        }
    }

    /**
     * Not suspending, so it may block its caller inside getSynchronousStreamResponseThroughGrpc
     * for up to five seconds while the server does not report SERVING. Each scan result arrives as
     * raw ByteString for the caller to deserialize.
     */
    fun performDeviceScan(): Flowable<ByteString> {
        Timber.i("performDeviceScan() called")
        val parameters  : ByteString = ByteString.EMPTY
        val request: Request = Request.newBuilder()
            .setType(RequestType.DEVICE_SCAN.index)
            .setParameters(parameters)
            .build()
        val response =  getSynchronousStreamResponseThroughGrpc(request)
        Timber.i("performDeviceScan() returned")
        return response
    }

    private suspend fun getSynchronousResponseThroughGrpc(
        type: Int,
        parameters: ByteString
    ): ByteString {
        // Moves the blocking call onto the IO dispatcher. The outer
        // withContext(Dispatchers.Default) in each caller only affects the deserialize step.
        return withContext(Dispatchers.IO, VehicleDataServiceClientGetSynchronousResponseThroughGrpcClosure2(this, type, parameters))
    }

    /**
     * Blocks the calling thread with Thread.sleep, not a suspend delay, until serverStatus is
     * SERVING, for up to five one-second waits as a single request does. performDeviceScan is not
     * suspending, so its caller is held here meanwhile. A server that is still not serving, or any
     * exception, including an interrupt during the sleep, yields an empty Flowable instead of an
     * error.
     */
    private fun getSynchronousStreamResponseThroughGrpc(request: Request): Flowable<ByteString> {
        try {
            var numWaits = 0
            while(serverStatus != ServerStatus.SERVING && numWaits < 5) {
                Thread.sleep(VehicleDataServiceClientKt.WAIT_TIME)
                numWaits++
            }
            if (serverStatus != ServerStatus.SERVING) return Flowable.empty()
            // The gRPC call is made only when the returned Flowable is subscribed, and again for
            // each subscriber, because this Flowable is not shared.
            return Flowable.create({ emitter: FlowableEmitter<ByteString> ->
                telematicsServiceAsync.sendMultipleResponseRequest(request, VehicleDataServiceClientGetSynchronousStreamResponseThroughGrpcClosure1x1(emitter)) }, BackpressureStrategy.BUFFER)
        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            return Flowable.empty()
        }
    }

    /**
     * Suspends, polling once a second, until the health monitor reports SERVING, and only then
     * opens the bidirectional event stream. If the monitor is not running or the server never
     * becomes healthy, this never returns. The caller holds vehicleEventChangeMutex during this
     * wait, so every other subscribe and unsubscribe for events queues behind it.
     */
    internal suspend fun initializeVehicleDataSubscriptionStream() {
        while(serverStatus != ServerStatus.SERVING) {
            delay(VehicleDataServiceClientKt.WAIT_TIME)
        }
        Timber.i("in initializeVehicleDataSubscriptionStream and vehicleDataSubscriptionStream=$vehicleDataSubscriptionStream")
        vehicleDataSubscriptionStream = telematicsServiceAsync.subscribeToVehicleEvent(VehicleDataServiceClientInitializeVehicleDataSubscriptionStreamClosure2(this))
    }

    /**
     * Same wait as the event stream: suspends until serverStatus is SERVING, then opens the
     * device-state stream. The caller holds deviceStateChangeMutex throughout the wait.
     */
    internal suspend fun initializeDeviceStateSubscriptionStream() {
        while(serverStatus != ServerStatus.SERVING) {
            delay(VehicleDataServiceClientKt.WAIT_TIME)
        }
        Timber.i("in initializeDeviceStateSubscriptionStream and deviceStateSubscriptionStream=$deviceStateSubscriptionStream")
        deviceStateSubscriptionStream = telematicsServiceAsync.subscribeToDeviceState(VehicleDataServiceClientInitializeDeviceStateSubscriptionStreamClosure2(this))
    }

    val streamCoroutineScope = CoroutineScope(Dispatchers.Default)

    /***
     * Change subscriptions for vehicle events
     *
     * @param eventType
     * @param isSubscribing
     * @param overrideCheck sends the request even if the subscription is already in the requested state
     */
    internal suspend fun changeEventStreamSubscription(eventType: EventType,
                                                       isSubscribing: Boolean,
                                                       overrideCheck: Boolean = false) {

        // If event is already subscribed and we are requesting to the same subscription again, just return rather than send a bogus request
        if ((vehicleEventSubscriptions[eventType] != null || !isSubscribing)
            && vehicleEventSubscriptions[eventType] != !isSubscribing
            && !overrideCheck) {
            Timber.d("changeEventStreamSubscription(): Already ${if (isSubscribing) "subscribed" else "unsubscribed"}")
            return
        }

        Timber.i("sending request to ${if(isSubscribing) "subscribe" else "unsubscribe"} to $eventType event on stream $vehicleDataSubscriptionStream!")
        // Opens the stream lazily on the first change. This can suspend until the health monitor
        // reports SERVING.
        if (vehicleDataSubscriptionStream == null) {
            initializeVehicleDataSubscriptionStream()
        }

        try {
            val eventSubscribeRequest = EventSubscribeRequest.newBuilder().setEventType(eventType.type).setSubscriberId(subscriberId).setIsSubscribing(isSubscribing).build()
            // If the stream is still null here, the request is dropped with a warning, and the map
            // below still records it.
            vehicleDataSubscriptionStream?.onNext(eventSubscribeRequest)
                ?:Timber.w("vehicleDataSubscriptionStream failed to initialize!")
        }
        catch (e: Exception) {
            Timber.e(e, "changeEventStreamSubscription(): Exception:")
        }

        // Records the requested state even when the send threw or the stream was still null. After
        // that, a repeat request for the same state is skipped by the check above unless
        // overrideCheck is set.
        vehicleEventSubscriptions[eventType] = isSubscribing
    }

    /**
     * Change subscriptions for state notifications from the Vehicle Data Service
     *
     * @param stateType
     * @param isSubscribing
     * @param overrideCheck sends the request even if the subscription is already in the requested state
     */
    internal suspend fun changeDeviceStateStreamSubscription(stateType: ActivityType,
                                                             isSubscribing: Boolean,
                                                             overrideCheck: Boolean = false) {

        // If state is already subscribed and we are requesting to the same subscription again, just return rather than send a bogus request
        if ((deviceStateSubscriptions[stateType] != null || !isSubscribing)
            && deviceStateSubscriptions[stateType] != !isSubscribing
            && !overrideCheck) {
            Timber.d("changeDeviceStateSreamSubscription(): Already ${if (isSubscribing) "subscribed" else "unsubscribed"}")
            return
        }

        Timber.i("sending request to ${if(isSubscribing) "subscribe" else "unsubscribe"} to ${stateType} state on stream ${deviceStateSubscriptionStream}!")
        // Lazy open of the device-state stream, with the same wait for SERVING.
        if (deviceStateSubscriptionStream == null) {
            initializeDeviceStateSubscriptionStream()
        }

        try {
            val stateSubscribeRequest = StateSubscribeRequest.newBuilder().setStateType(stateType.id).setSubscriberId(subscriberId).setIsSubscribing(isSubscribing).build()
            // A null stream drops the request with only a warning.
            deviceStateSubscriptionStream?.onNext(stateSubscribeRequest)
                ?:Timber.w("deviceStateSubscriptionStream failed to initialize!")
        }
        catch (e: Exception) {
            Timber.e(e, "changeStateStreamSubscription(): Exception:")
        }

        // As with events, the cached state is updated whether or not onNext succeeded.
        deviceStateSubscriptions[stateType] = isSubscribing
    }

    internal var healthMonitorRunning = false
    /**
     * Clearing both subscription maps means the next subscribe call for any type is no longer
     * skipped as a duplicate and is sent again. Setting NOT_SERVING makes the stream-opening waits
     * block until the monitor reports SERVING again.
     */
    fun stopHealthMonitor() {
        this.healthMonitorRunning = false
        Timber.v("stopHealthMonitor(): begin, status=${serverStatus}")
        serverStatus = ServerStatus.NOT_SERVING
        deviceStateSubscriptions.clear()
        vehicleEventSubscriptions.clear()

        try {
            // Half-closes the client side of each open stream. If the first call throws, the
            // second stream is not completed.
            vehicleDataSubscriptionStream?.onCompleted()
            deviceStateSubscriptionStream?.onCompleted()
        }
        catch (e: Exception) {
            Timber.e( "stopHealthMonitor(): grpc exception ${e?.message}" )
        }
        vehicleDataSubscriptionStream = null
        deviceStateSubscriptionStream = null
    }

    /**
     * Idempotent while running: a second call returns early instead of launching a second polling
     * loop. Each cycle is a health check with a 200 ms deadline followed by a 5 s pause, so status
     * changes are seen at most about 5.2 s late.
     */
    fun startServerHealthMonitoring() {
        Timber.v("startServerHealthMonitor(): begin, status=${serverStatus}")
        if (healthMonitorRunning) return
        healthMonitorRunning = true
        this.pollingCoroutineScope.launch {
            try {
                while (healthMonitorRunning) {
                    performOnePollingCycle()
                    delay(VehicleDataServiceClientKt.HEALTH_CHECK_INTERVAL)
                }
            } catch (e: Exception) {
                Timber.e("healthMonitor(): grpc exception ${e?.message}")
            }
        }
    }

    /**
     * An empty service name asks for the server's overall health under the standard gRPC health
     * protocol. A status number that ServerStatus.get does not map becomes UNKNOWN. A timeout or
     * any RPC failure also becomes UNKNOWN, which makes the stream-opening waits keep blocking.
     */
    private fun performOnePollingCycle() {
        val healthCheckRequest = HealthCheckRequest.newBuilder().setService("").build()
        val newStatus = try {
            // Uses the blocking stub on a Default-dispatcher thread. The 200 ms deadline bounds
            // how long each cycle can hold that thread.
            val healthCheckResponse = healthSync.withDeadlineAfter(200, TimeUnit.MILLISECONDS).check(healthCheckRequest)
            // Logs only when the status changes, so a steady server produces no log lines every
            // cycle.
            if ( serverStatus != (ServerStatus.get(healthCheckResponse.status.number) ?: ServerStatus.UNKNOWN)) {
                Timber.v( "performOnePollingCycle(): server status ${healthCheckResponse.status}")
            }
            ServerStatus.get(healthCheckResponse.status.number) ?: ServerStatus.UNKNOWN
        }
        catch (e: Exception) {
            // Logs a failure only on the transition into UNKNOWN; repeated failures stay quiet.
            if (serverStatus != ServerStatus.UNKNOWN) {
                Timber.w("performOnePollingCycle(): gRPC exception ${e?.message}")
            }
            ServerStatus.UNKNOWN
        }
        // Always overwritten, so a single failed check flips a SERVING server to UNKNOWN until the
        // next successful poll.
        serverStatus = newStatus
    }
}
