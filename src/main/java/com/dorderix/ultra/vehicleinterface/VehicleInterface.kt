package com.dorderix.ultra.vehicleinterface

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.dorderix.ultra.TelematicsServiceNotInitializedException
import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.event.LegacyEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent
import com.dorderix.ultra.telematics.common.event.VehicleState
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.AuthenticationResponse
import com.dorderix.ultra.telematics.common.ipc.DiscoveredDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.RegistrationInfo
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.SimpleResponse
import com.dorderix.ultra.telematics.common.logging.LogcatTree
import com.dorderix.ultra.telematics.common.logging.UltraTree
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.DeviceCommunicationMode
import com.dorderix.ultra.telematics.common.state.IActivity
import com.dorderix.ultra.vehicleinterface.vehicledataservice.ServerStatus
import com.dorderix.ultra.vehicleinterface.vehicledataservice.VehicleDataServiceClient
import io.reactivex.Flowable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * This is a class used to interface with the telematics service to perform various OpenELD Telematics operations.
 * It contains interface functions to start/stop the telematics service, start/register streams
 */
 class VehicleInterface internal constructor (internal val ipcClient: VehicleDataServiceClient)  {

    /**
     * Read from any thread by throwIfNotInitialized and written by initialize and
     * stopTelematicsService, so it is volatile to make each write visible to other threads without
     * locking.
     */
    @Volatile
    private var initialized = false

    //region Register

    /**
     * Registers the Vehicle Interface to use the OpenELD Telematics Device.
     * This is a suspending function and must be called as part of a Kotlin Co-Routine or coroutineScope.
     * @param context Application Context
     * @param info Registration information necessary to establish a subscription to a Vehicle Data Service.
     * @return A boolean value indicating success/failure of the registration operation.
     */
    suspend fun register(context: Context, info: RegistrationInfo) : Boolean {
        // Registration does not check the initialized flag, so it can be called before initialize.
        Timber.i("register()")

        val intent = Intent().apply {
            // This action string and the extra key must match the ones the registration service
            // expects; a mismatch is not reported and the await below would not be resumed.
            action = "com.dorderix.ultra.telematics.INTENT_ACTION_REGISTER"
            // RegistrationInfo is sent as a JSON string extra, so the service side has to decode
            // it with a matching serializer.
            putExtra("com.dorderix.ultra.telematics.EXTRA_REGISTRATION_INFO", Json.encodeToString(info))
            putExtra("metadata", "Saving Registration Info...")
        }

        // The deferred is created before the receiver is registered and the service is started, so
        // a response broadcast that arrives at once still has something to complete.
        val deferred = CompletableDeferred<Boolean>()
        // The receiver must be registered before the registration service is started; otherwise a
        // fast response broadcast could be missed and the await below would never resume.
        context.registerReceiver(
            RegistrationResponseReceiver.create(deferred),
            IntentFilter("com.dorderix.ultra.telematics.INTENT_ACTION_REGISTRATION_RESPONSE"))
        Timber.i("receiver registered!")

        // The registration service is started as a foreground service in the telematics package;
        // the result comes back only through the broadcast.
        startRegistrationService(context, intent)
        Timber.i("telematics service started, waiting...")

        // Suspends until the receiver completes the deferred with the registration result; no
        // timeout is applied here.
        return deferred.await()
    }

    //endregion

    //region Initialize / Start / Stop / Close

    /**
     * Initializes the Vehicle Interface.
     * Any Flowable operation performed prior to [initialize] will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * Call this function in your Application's onCreate() to ensure all functionality is loaded prior to run time.
     * @param context Application Context
     * @param waitUntilServing *If true*, this function will block until the Vehicle Interface to Telematics Service IPC server reports that it is serving.
     */
    fun initialize(context: Context,
                   waitUntilServing: Boolean = false) {
        // make sure there's a planted logger tree
        if (Timber.forest().none { it is LogcatTree || it is UltraTree }) {
            // A LogcatTree is only planted when neither a LogcatTree nor an UltraTree is present,
            // so repeated initialize calls do not add duplicate trees and a tree the host planted
            // is kept.
            Timber.plant(LogcatTree())
        }

        val intent = Intent().apply {
            // Marks this start request as an initialize call, so the service can tell it apart
            // from other start requests that name the same component.
            action = "com.dorderix.ultra.telematics.INTENT_ACTION_INITIALIZE"
            putExtra("metadata", "Running...")
        }

        // Start Telematics Service foreground service
        startTelematicsService(context, intent)

        // Start Health Monitor
        ipcClient.startServerHealthMonitoring()

        if (waitUntilServing) {
            // pause here until server status changes
            Timber.i("initialize blocks until service is initialized")
            // Polls once per second and has no upper bound, so this loop blocks the calling thread
            // for as long as the server never reports SERVING. Calling it with waitUntilServing =
            // true on the main thread would stall the UI for that whole time.
            while (ipcClient.serverStatus != ServerStatus.SERVING) {
                Thread.sleep(1_000)
            }
        }

        // The flag is only set after the service start request and the health monitor start, and
        // after the wait when one was asked for. Every public call except register, getVersion and
        // stopTelematicsService checks this flag first.
        initialized = true
        Timber.i("initialize returns")
    }

    // Starts Telematics Service as a foreground service
    private fun startTelematicsService(context: Context, intent: Intent = Intent()) {
        intent.apply {
            // An explicit component is set because the service lives in a separate telematics
            // package, and it is addressed by package and class name.
            component = ComponentName("com.dorderix.ultra.telematics",
                "com.dorderix.ultra.telematics.services.TelematicsService")
        }
        startForegroundService(context, intent)
    }

    private fun startRegistrationService(context: Context, intent: Intent = Intent()) {
        // The same intent object is changed in place and then started, so any action and extras
        // set by the caller are kept.
        intent
            .apply { component = ComponentName("com.dorderix.ultra.telematics",
                "com.dorderix.ultra.telematics.services.RegistrationService") }
            .let { startForegroundService(context, it) }
    }


    // Start the service as a foreground service if it is an Android API version 26 or newer
    private fun startForegroundService(context: Context, intent: Intent) {
        Timber.i("start foreground service $intent")

        // API level 26 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started while the app is in the background must be started
            // with startForegroundService, and that service must then call startForeground soon
            // after or the system stops it.
            val startStatus = context.applicationContext.startForegroundService(intent)
            Timber.d("in build O or greater and service start status $startStatus")
        }
        // below API level 26
        else {
            Timber.d("in build N or lower")
            // Below API 26 there is no startForegroundService, so the plain startService call is
            // used instead.
            context.applicationContext.startService(intent)
        }
    }

    /**
     * Stop the Telematics Service running on the OpenELD Telematics Device. **WARNING:** this ensures that the Telematics Service is no longer running.
     * @param context Application Context
     */
    fun stopTelematicsService(context: Context) {
        // Stop Telematics Service
        stopTelematicsServiceImpl(context)

        // allow a second then...
        Thread.sleep(1_000)

        // Stop the health monitor
        ipcClient.stopHealthMonitor()

        // Remove all logger trees
        Timber.uprootAll()

        // Set private flag initialized to false
        initialized = false
    }

    // Stops the Telematics Service
    private fun stopTelematicsServiceImpl(context: Context) {
        val intent = Intent().apply {
            component = ComponentName("com.dorderix.ultra.telematics",
                "com.dorderix.ultra.telematics.services.TelematicsService")
        }

        Timber.i("stop foreground service $intent")
        // Uses the application context so the stop request does not depend on the lifetime of the
        // caller's context; the intent names the same component that startTelematicsService
        // starts.
        context.applicationContext.stopService(intent)
    }



    /**
     * Un-registers the Vehicle Interface from the associated OpenELD Telematics Device.
     * This is a suspending function and must be called as part of a Kotlin Co-Routine or coroutineScope.
     * @return A boolean value indicating success/failure of the unregistration operation.
     */
    suspend fun unregister() : Boolean {
        throwIfNotInitialized { "Unable to unregister" }

        // Any exception from the IPC call is logged and turned into false, so callers cannot tell
        // a refused unregister apart from a failed call.
        return try {
            ipcClient.unregister()
        }
        catch (e: Exception) {
            Timber.e(e, "unregister(): Exception")
            false
        }
    }

    //endregion Unregister

    //region getVersion
    /**
     * @return A string value containing the current OpenELD Telematics Library & SDK version.
     */
    fun getVersion(): String {
        // Reads the library's own build version and does not call the service, so it works before
        // initialize.
        return LibraryBuildConfig.versionName
    }
    //endregion getVersion

    //region Vehicle State

    /**
     * Returns a stream that utilizes back-pressure to push down instances of [VehicleState].
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return A Flowable stream of [VehicleState] data.
     */
    fun getVehicleStateStream() : Flowable<VehicleState> {
        throwIfNotInitialized { "Unable to retrieve Vehicle State Stream" }

        // Filter stream only emit vehicle state event.
        return filterEvent(ipcClient.vehicleEventStream, EventType.VEHICLE_STATE)
            .map(VehicleStateEventDeserializer)
            .map(VehicleStateCaster)
            .also {
                // The stream is returned to the caller at once, and the extra async work runs on
                // the client's stream scope. The caller does not wait for it, and it may still be
                // running after the Flowable has been handed out.
                ipcClient.streamCoroutineScope.launch {
                    alsoAsync1(it) { subscribeVehicleState() }
                }
            }
    }

    /**
     * Closes the stream of [VehicleState] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeVehicleStateStream() {
        throwIfNotInitialized { "Unable to close Vehicle State Stream" }

        // The unsubscribe runs on the stream scope, so this function returns before the
        // unsubscribe has finished.
        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.VEHICLE_STATE)
        }
    }

    //endregion Vehicle State

    //region ELD Motion State

    /**
     * Returns a stream that utilizes back-pressure to push down instances of [EldMotionStateEvent].
     * Note the Telematics Device provides the [EldMotionStateEvent], it is up to the Vehicle Interface to relay that information to the attached Electronic Logging (ELOG) Application.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return A Flowable stream of [EldMotionStateEvent] data.
     */
    fun getEldMotionStateEventStream() : Flowable<EldMotionStateEvent> {
        throwIfNotInitialized { "Unable to retrieve ELD Motion State Event Stream" }

        // filter stream only emit ELD motion state event
        return filterEvent(ipcClient.vehicleEventStream, EventType.ELD_MOTION_STATE_EVENT)
                .map(VehicleInterfaceGetEldMotionStateEventStream2)
                .map(VehicleInterfaceGetEldMotionStateEventStream3)
                .also {
                    ipcClient.streamCoroutineScope.launch {
                        alsoAsync1(it) { subscribeToEldMotionStateEvents() }
                    }
                }
    }

    /**
     * Closes the stream of [EldMotionStateEvent] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeEldMotionStateEventStream() {
        throwIfNotInitialized { "Unable to close ELD Motion State Event Stream" }

        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.ELD_MOTION_STATE_EVENT)
        }
    }

    //endregion ELD Motion State

    //region Engine State

    /**
     * Returns a stream that utilizes back-pressure to push down instances of [EngineStateEvent].
     * Note that the Telematics Device will pass on the [EngineStateEvent] and it is up to the client/customer to interpret the event state.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return A Flowable stream of [EngineStateEvent] data.
     */
    fun getEngineStateEventStream() : Flowable<EngineStateEvent> {
        throwIfNotInitialized { "Unable to retrieve Engine State Event Stream" }

        // Only engine state events pass the filter before mapping.
        return filterEvent(ipcClient.vehicleEventStream, EventType.ENGINE_STATE_EVENT)
            .map(VehicleInterfaceGetEngineStateEventStream2)
            .map(EngineStateEventMapper)
            .also {
                ipcClient.streamCoroutineScope.launch {
                    alsoAsync1(it) { subscribeToEngineStateEvents() }
                }
            }
    }

    /**
     * Closes the stream of [EngineStateEvent] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeEngineStateEventStream() {
        throwIfNotInitialized { "Unable to close Engine State Event Stream" }
        
        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.ENGINE_STATE_EVENT)
        }
    }

    //endregion Engine State

    //region Vehicle Info

    /**
     * Returns a stream that utilizes back-pressure to push down instances of [VehicleInfoEvent].
     * Note that this does not update the VINNumber/Vehicle Number unless the Telematics Device supports that functionality.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return A Flowable stream of [VehicleInfoEvent] data.
     */
    fun getVehicleInfoEventStream() : Flowable<VehicleInfoEvent> {
        throwIfNotInitialized { "Unable to retrieve Vehicle Info Event Stream" }

        // Only vehicle info events pass the filter before mapping.
        return filterEvent(ipcClient.vehicleEventStream, EventType.VEHICLE_INFO_EVENT)
            .map(VehicleInfoEventDeserializer)
            .map(VehicleInfoEventMapper)
            .also {
                ipcClient.streamCoroutineScope.launch {
                    alsoAsync1(it) { subscribeVehicleInfoEvent() }
                }
            }
    }

    /**
     * Closes the stream of [VehicleInfoEvent] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeVehicleInfoEventStream() {
        throwIfNotInitialized { "Unable to close Vehicle Info Event Stream" }

        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.VEHICLE_INFO_EVENT)
        }
    }

    //endregion Vehicle Info

    //region Diagnostic Malfunction Event

    /**
     * Returns a stream that utilizes back-pressure to push down instances of [DiagnosticMalfunctionEvent].
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return A Flowable stream of [DiagnosticMalfunctionEvent] data.
     */
    fun getDiagnosticMalfunctionEventStream() : Flowable<DiagnosticMalfunctionEvent> {
        throwIfNotInitialized { "Unable to retrieve Diagnostic Malfunction Event Stream" }

        // Only diagnostic and malfunction events pass the filter before mapping.
        return filterEvent(ipcClient.vehicleEventStream, EventType.ELD_DM_EVENT)
            .map(VehicleInterfaceGetDiagnosticMalfunctionEventStream2)
            .map(VehicleInterfaceGetDiagnosticMalfunctionEventStream3)
            .also {
                ipcClient.streamCoroutineScope.launch {
                    alsoAsync1(it) { subscribeToDiagnosticMalfunctionEvents() }
                }
            }
    }

    /**
     * Closes the stream of [DiagnosticMalfunctionEvent] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeDiagnosticMalfunctionEventStream() {
        throwIfNotInitialized { "Unable to close Diagnostic Malfunction Event Stream" }

        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.ELD_DM_EVENT)
        }
    }

    //endregion Diagnostic Malfunction State

    //region Unassigned Event

    /**
     * Returns a stream that utilizes back-pressure to push down lists of [UnassignedEldMotionStateEventList].
     * Unassigned logs can be searched in the list by ELD_ID/ELD_SERIAL value.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return A Flowable stream of [UnassignedEldMotionStateEventList] data.
     */
    fun getUnassignedEldMotionStateEventListStream() : Flowable<UnassignedEldMotionStateEventList> {
        throwIfNotInitialized { "Unable to retrieve Unassigned ELD Motion State Event Stream" }

        // Only unassigned motion state list events pass the filter before mapping.
        return filterEvent(ipcClient.vehicleEventStream, EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST)
            .map(UnassignedEldMotionStateEventListDeserializer)
            .map(UnassignedEldMotionStateEventListMapper)
            .also {
                ipcClient.streamCoroutineScope.launch {
                    alsoAsync1(it) { subscribeUnassignedEldMotionStateEventList() }
                }
            }
    }

    /**
     * Closes the stream of [UnassignedEldMotionStateEventList] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeUnassignedEldMotionStateEventStream() {
        throwIfNotInitialized { "Unable to close Unassigned ELD Motion State Event Stream" }

        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST)
        }
    }

    /**
     * Returns a stream that utilizes back-pressure to push down instances of [UnassignedIntermediateEvent].
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return A Flowable stream of [UnassignedIntermediateEvent] data.
     */
    fun getUnassignedIntermediateEventStream() : Flowable<UnassignedIntermediateEvent> {
        throwIfNotInitialized { "Unable to retrieve Unassigned Intermediate Event Stream" }

        // Only unassigned intermediate events pass the filter before mapping.
        return filterEvent(ipcClient.vehicleEventStream, EventType.UNASSIGNED_INTERMEDIATE_EVENT)
            .map(UnassignedIntermediateEventDeserializer)
            .map(UnassignedIntermediateEventMapper)
            .also {
            ipcClient.streamCoroutineScope.launch {
                alsoAsync1(it) { subscribeUnassignedIntermediateEvent() }
            }
        }
    }

    /**
     * Closes the stream of [UnassignedIntermediateEvent] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeUnassignedIntermediateEventStream() {
        throwIfNotInitialized { "Unable to close Unassigned Intermediate Event Stream" }
        
        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.UNASSIGNED_INTERMEDIATE_EVENT)
        }
    }

    //endregion Unassigned Event

    //region Legacy Event
    fun getLegacyEventStream() : Flowable<LegacyEvent> {
        throwIfNotInitialized { "Unable to retrieve Legacy Event Stream" }

        // Only legacy events pass the filter before mapping.
        return filterEvent(ipcClient.vehicleEventStream, EventType.LEGACY)
            .map(LegacyEventDeserializer)
            .map(LegacyEventMapper)
            .also {
                ipcClient.streamCoroutineScope.launch {
                    alsoAsync1(it) { subscribeLegacyEvents() }
                }
            }
    }

    fun closeLegacyEventStream() {
        throwIfNotInitialized { "Unable to close Legacy Event Stream" }

        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.LEGACY)
        }
    }

    //endregion

    //region Activity Stream

    /**
     * Returns a stream that utilizes back-pressure to push down activity-based information from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Returns a stream of [IActivity] data
     */
    fun getActivityStream() : Flowable<IActivity> {
        throwIfNotInitialized { "Unable to retrieve Activity Stream" }

        // Map IState to IActivity
        return ipcClient.activityStream
            .map(VehicleInterfaceGetActivityStream2)
            .also {
                ipcClient.streamCoroutineScope.launch {
                    alsoAsync1(it) { subscribeToActivityStreams() }
                }
            }
    }

    /**
     * Closes the stream of [IActivity] data from the Telematics Device.
     * Any Flowable operation performed prior to [initialize]() will cause an [TelematicsServiceNotInitializedException] to be thrown.
     * @return Nothing
     */
    fun closeActivityStream() {
        throwIfNotInitialized { "Unable to close Activity Stream" }

        // One unsubscribe call is launched for each activity type, because the activity stream is
        // not unsubscribed as a single event type. The launches are independent, so their
        // completion order is not fixed.
        ActivityType.values().forEach { activityType ->
            ipcClient.streamCoroutineScope.launch {
                ipcClient.unsubscribeFromActivityStream(activityType)
            }
        }
    }

    //endregion Activity Stream

    //region Bluetooth Scan

    /**
     * Returns a stream that utilizes back-pressure to push down a detected Telematics Device via Bluetooth.
     * @return Returns a stream that pushes [DiscoveredDeviceInfo] instances.
     */
    fun performDeviceScan() : Flowable<DiscoveredDeviceInfo> {
        throwIfNotInitialized { "Unable to perform device scan" }

        // Device scan results are mapped in two steps; no background task is started for this
        // stream.
        return ipcClient.performDeviceScan()
            .map(DeviceScanPayloadDeserializer)
            .map(DeviceScanResultCaster)
    }

    //endregion Bluetooth Scan

    //region Link Initialize

    /**
     * Links the Vehicle Interface to the OpenELD Telematics Device which is specified by the [SelectedDeviceInfo] function parameter.
     * A successful registration operation, via [register], **must occur** prior to invocation of this function.
     * Typically called after [performDeviceScan]() has updated your application with the Telematics Device you wish to connect to.
     * This is a suspending function and must be called as part of a Kotlin Co-Routine or coroutineScope.
     * @param deviceInfo Information about the OpenELD Telematics Devce you wish to link to. Typically the [SelectedDeviceInfo] info is obtained from the [performDeviceScan]() function.
     * @param waitUntilReady Flag to wait until device is initialized successfully, aka a "device link" has been established.
     * @param connectionKey Key passed to the Telematics Service for the link.
     * @return Int result code of the link operation
     */
    suspend fun initializeLink(deviceInfo : SelectedDeviceInfo,
                               waitUntilReady : Boolean = true,
                               connectionKey: String = String.EMPTY) : Int {
        throwIfNotInitialized { "Unable to initialize device link" }

        // On any IPC exception the unknown-error auth result code is returned, so callers always
        // get an Int code and never an exception from the call itself.
        return try {
            ipcClient
                .initializeLink(deviceInfo, waitUntilReady, connectionKey)
                .result

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            // The fallback code is a valid result value, so a failed call looks the same to
            // callers as a device that returned this code.
            AuthenticationResponse.DRIVER_AUTH_RESULT_UNKNOWN_ERROR.result
        }
    }

    /**
     * Updates the established Vehicle Interface link to the OpenELD Telematics Device.
     * This is a suspending function and must be called as part of a Kotlin Co-Routine or coroutineScope.
     * @param force Force flag passed to the Telematics Service with the update request
     * @return Boolean flag indicating if the update succeeded
     */
    suspend fun updateLink(force: Boolean = true): Boolean {
        throwIfNotInitialized { "Unable to update device link" }

        return try{
            // Only a SUCCESS response code counts as true; any other code and any exception both
            // give false.
            ipcClient.updateLink(force)
                .responseCode == SimpleResponse.ResponseCode.SUCCESS
        } catch (e: Exception){
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    //endregion Initialize

    //region Device Status / Info

    /**
     * Determine if a specificed OpenELD Telematics Device is connected to the Vehicle Interface.
     * If the OpenELD Telematics Device is connected, the Vehicle Interface can perform functional operations.
     * @return Boolean representing whether the device is connected.
     */
    suspend fun getDeviceConnectStatus(): Boolean {
        throwIfNotInitialized {
            "Unable to retrieve the device's connection status"
        }

        // Any IPC failure is reported as not connected.
        return try {
            ipcClient
                .getDeviceConnectionStatus()
        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    /**
     * Returns the communication mode used with the device.
     * @return [DeviceCommunicationMode] representing the communication method being used
     */
    suspend fun getDeviceCommunicationMode(): DeviceCommunicationMode {
        throwIfNotInitialized {
            "Unable to retrieve the device's communication mode"
        }

        // NONE is returned both when the device reports no mode and when the call fails.
        return try {
            ipcClient
                .getDeviceCommunicationMode()
        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            DeviceCommunicationMode.NONE
        }
    }

    /**
     * Returns the version of the Telematics Service the Vehicle Interface is presently communicating with.
     * If the call to the Telematics Service fails, this function returns the string "Telematics Service Down"
     * @return String representing the version of the Telematics Service.
     */
    suspend fun getTelematicsServiceVersion(): String {
        throwIfNotInitialized { "Unable to retrieve the Telematics Service's version" }

        // On failure a fixed text is returned in place of a version, so callers that parse the
        // version must check for this text first.
        return try {
            ipcClient.getTelematicsServiceVersion()

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            "Telematics Service Down"
        }
    }

    //endregion Device Status / Info

    //region Device / Driver Association

    /**
     * Associates the access information provided to the Telematics Device during the [initializeLink].
     * This function must be called after [initializeLink] and prior to any functional Vehicle State/ELD Motion State/Engine State operations.
     * This is a suspending function and must be called as part of a Kotlin Co-Routine or coroutineScope.
     * @return Function retuns a boolean value indicating the success/failure of the driver association.
     */
    suspend fun associateDriver() : Boolean {
        throwIfNotInitialized { "Unable to associate driver" }

        return try{

            // Only SUCCESS maps to true; other response codes and exceptions give false.
            ipcClient
                .driverAssociate()
                .responseCode == SimpleResponse.ResponseCode.SUCCESS
        }
        catch(e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    /**
     * A de-association flow must be done in order to switch drivers.
     * This is a suspending function and must be called as part of a Kotlin Co-Routine or coroutineScope.
     * @return Returns a boolean value indicating the success/failure of the driver disassociation.
     */
    suspend fun disassociateDriver() : Boolean {
        throwIfNotInitialized { "Unable to disassociate driver" }

        return try{
            ipcClient
                .driverDisassociate()
                .responseCode == SimpleResponse.ResponseCode.SUCCESS
        }
        catch(e: Exception){
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    //endregion Device / Driver Association

    //region Vehicle Entity Attributes

    /**
     * Returns a string of JSON representing attributes defined by the OpenELD Vehicle Telematics Specification associated with vehicle entity communication.
     * This function allows the Vehicle Interface to get the Vehicle Entity Attributes.
     * @return String representing vehicle attributes related to vehicle entity communication.
     */
    suspend fun getVehicleEntityAttributes(): String {
        throwIfNotInitialized { "Unable to retrieve Vehicle Entity Attributes" }

        // On failure a plain message is returned in place of JSON, so callers that parse the
        // result must expect non-JSON text.
        return try {
            ipcClient
                .getVehicleEntityAttributes()

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            "Failed to retrieve Vehicle Entity Attributes"
        }
    }

    /**
     * Instructs the Vehicle Telematics Library & SDK to set the Vehicle Entity Attributes.
     * This function allows the Vehicle Interface to set the Vehicle Entity Attributes.
     * @param attributes JSON string of attributes in the same format as that returned by getVehicleEntityAttributes().
     * @return Returns a boolean value indicating the success/failure of setting the attributes.
     */
    suspend fun setVehicleEntityAttributes(attributes: String): Boolean {
        throwIfNotInitialized { "Unable to set Vehicle Entity Attributes" }

        return try {
            ipcClient
                .setVehicleEntityAttributes(attributes)

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    //endregion Vehicle Entity Attributes

    //region Software Versions

    /**
     * Returns current version(s) of software that is on the Telematics Device.
     * @return A JSON string representation of the component versions.
     */
    suspend fun getTelematicsDeviceSoftwareVersions() : String {
        throwIfNotInitialized { "Unable to retrieve telematics device software versions" }

        // On failure a plain message is returned in place of the JSON versions string.
        return try {
            ipcClient
                .getTelematicsDeviceSoftwareVersions()

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            "Failed to retrieve telematics device software versions"
        }
    }

    //endregion Software Versions

    //region Acknowledge Unassigned Logs

    /**
     * In the case of Unassociated Unassigned logs, the [AcknowledgedUnassignedEventList] is used to filter those logs by matching **ELD_ID**.
     * Any matched logs have their acknowledged flag set to true.
     * @param eventList A [AcknowledgedUnassignedEventList] containing an array of ELD_ID numbers you want the Telematics Device to set the *acknowledged* flag to true.
     * @return Returns a boolean value indicating success/failure of the acknowledgement operation.
     */
    suspend fun acknowledgeUnassociatedUnassignedEvents(eventList : AcknowledgedUnassignedEventList) : Boolean {
        throwIfNotInitialized { "Unable to acknowledge unassociated unassigned events" }

        return try {
            ipcClient
                .acknowledgeUnassociatedUnassignedEvents(eventList)

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    /**
     * In the case of Associated Unassigned logs, the index within [eventListIndex] allows to specifically set that individual log. 0 indicating the first log,  1 is the second, etc.
     * @param eventListIndex Represents the Unassigned Log you wish to acknowledge.
     * @return Returns a boolean value indicating the success/failure of the acknowledgement operation.
     */
    suspend fun acknowledgeAssociatedUnassignedEvents(eventListIndex : Int) : Boolean {
        throwIfNotInitialized { "Unable to acknowledge associated unassigned events" }

        return try {
            ipcClient
                .acknowledgeAssociatedUnassignedEvents(eventListIndex)

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    //endregion Acknowledge Unassigned Logs

    //region Other Functions

    /**
     * This function is used to close any WiFi hotspots the OpenELD Telematics Device is broadcasting.
     * @return Returns a boolean value indicating the success/failure of the the close hotspot operation.
     */
    suspend fun closeWifiHotspot() : Boolean {
        throwIfNotInitialized { "Unable to close Wi-Fi hotspot" }

        return try {
            ipcClient
                .closeWifiHotspot()

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }
    }

    /**
     * This function upload the configuration on the device
     * @param configuration String representation of JSON device configuration
     * @return Whether the configuration has been sent to the device successfully
     */
    suspend fun updateConfiguration(configuration: String): Boolean {
        throwIfNotInitialized { "Unable to update Telematics Device configuration" }

        return try {
            ipcClient.updateConfiguration(configuration)

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    /**
     * Requests the Telematics Device to clear its stored data.
     * @return Returns a boolean value indicating the success/failure of the the clear memory operation.
     */
    suspend fun clearDeviceData() : Boolean {
        throwIfNotInitialized { "Unable to clear Telematics Device data" }

        return try {
            ipcClient
                .clearDeviceData()

        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }
    }

    /**
     * This function is used to update the relay software remotely.
     * @param deviceId A string identifier of the relay device connected to the Telematics Device.
     * @param firmwareVersion Version of the firmware to install.
     * @param firmwareUrl Path to the Relay binary file targeted.
     * @param checksum Integrity check of Relay binary file.
     * @return Returns a boolean value indicating the success/failure of the update operation.
     */
    suspend fun relayFirmwareUpdate(deviceId: String = String.EMPTY,
                                    firmwareVersion: String = String.EMPTY,
                                    firmwareUrl: String = String.EMPTY,
                                    checksum: String = String.EMPTY) : Boolean {
        throwIfNotInitialized { "Unable to update relay software" }

        return try {
            // Default empty strings are passed through unchanged; this wrapper does not check
            // them.
            ipcClient
                .relayFirmwareUpdate(deviceId, firmwareVersion, firmwareUrl, checksum)

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }
    }

    /**
     * This function is used to upload a list of user to be used for Passive Mode registration.
     * @param userList Formatted JSON string of all users to be added to the device
     */
    internal suspend fun uploadUserList(userList: String) : Boolean {
        throwIfNotInitialized { "Unable to upload user list" }

        // Internal wrapper; an IPC exception is logged and becomes false.
        return try {
            ipcClient.uploadUserList(userList)

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }
    }

    /**
     * Uploads a legacy user list to the Telematics Device.
     * @param userList JSON payload of the user list
     * @return Return a boolean value indicating the success/failure of the update operation.
     */
    suspend fun legacyUploadUserList(userList: String) : Boolean {
        throwIfNotInitialized { "Unable to upload legacy user list" }

        return try {
            ipcClient
                .legacyUploadUserList(userList)

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }
    }


    /**
     * Requests a download of the legacy user list.
     * @return Return a boolean value indicating the success/failure of the the download operation.
     */
    suspend fun legacyDownloadUserList() : Boolean {
        throwIfNotInitialized { "Unable to download legacy user list" }

        return try {
             ipcClient
                 .legacyDownloadUserList()

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }
    }

    /**
     * This is the companion function used for retrieving information for download operations.
     * @return Return a string response of the download operation.
     */
    suspend fun legacyDownloadUserListString(): String {
        throwIfNotInitialized { "Unable to download legacy user list" }

        return try {
            // On failure a fixed message is returned in place of the downloaded data.
            ipcClient
                .legacyDownloadUserListString()

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            "Failed to download legacy user list"
        }
    }

    /**
     * This function is used to transfer a file to a location on the Telematics Device.
     * @param source Path to the file on the Vehicle Interface
     * @param destination Path on the Telematics Device to upload the file to
     */
    internal suspend fun downloadFile(source : String, destination: String): Boolean {
        throwIfNotInitialized { "Unable to download file" }

        return try {
            // Internal wrapper; source is a local path and destination is a path on the device,
            // and failures become false.
            ipcClient.downloadFile(source, destination)

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }
    }

    /**
     * Used to request the creation of a Black-Box event.
     * @return Returns a boolean value indicating success/failure of the requestPanicBlackBoxEventCreation operation.
     */
    suspend fun requestPanicBlackBoxEventCreation() : Boolean {
        throwIfNotInitialized { "Unable to request panic Black Box Event creation" }

        return try {
            // Exceptions are logged and turned into false, like the other boolean calls.
            ipcClient
                .requestBlackBoxEventCreation()

        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }
    }

    //endregion Other Functions

    //region Private Utils

    // Only emits events of the given type
    private fun filterEvent(flowable: Flowable<Event>, eventType: EventType): Flowable<Event> =
        flowable.filter { event ->
            event.eventType == eventType.type
        }

    // Only emits states of the given activity type
    private fun filterState(flowable: Flowable<State>, stateType: ActivityType): Flowable<State> =
        flowable.filter { state ->
            state.stateType == stateType.id
        }

    /**
     * Returns the same value it was given, so it can be chained like also while the suspend block
     * runs in the background.
     */
    private fun <T> alsoAsync(
        stream: T,
        block: suspend (T) -> Unit
    ): T =
        stream.also {
            // Same pattern as the stream getters: the value is returned unchanged right away and
            // the block runs later on the client's stream scope.
            ipcClient.streamCoroutineScope.launch { block(stream) }
        }

    //endregion

    private fun throwIfNotInitialized(function: () -> String = { String.EMPTY }) {
        // Every guarded call fails fast here before any IPC work is done, so a call made before
        // initialize, or after stopTelematicsService, throws instead of returning a default value.
        if (!initialized) {
            // The exception is logged before it is thrown so the failure shows in the log even
            // when the caller swallows it. The lambda is only run on this failure path, so
            // building the message costs nothing when initialized.
            TelematicsServiceNotInitializedException(
                "Telematics Service has not been initialized! " +
                        function())
                .also { Timber.e(it) }
                .let { throw it }
        }
    }
}
