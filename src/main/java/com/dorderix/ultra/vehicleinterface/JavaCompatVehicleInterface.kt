/*
 * Lets Java code drive a Kotlin VehicleInterface by forwarding every call to the single wrapped
 * instance, which is the only state and is shared by all methods. Calls made inside runBlocking
 * hold the calling thread until the wrapped call finishes, then hand back its result as a plain
 * return value. Stream getters and closers, stopTelematicsService and getVersion are forwarded
 * directly and return with whatever the wrapped method gives. Each event stream getter, and the
 * activity stream getter, has a matching close method that ends that stream.
 */
package com.dorderix.ultra.vehicleinterface

import android.content.Context
import com.dorderix.ultra.TelematicsServiceNotInitializedException
import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.LegacyEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent
import com.dorderix.ultra.telematics.common.event.VehicleState
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.DiscoveredDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.RegistrationInfo
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.state.DeviceCommunicationMode
import com.dorderix.ultra.telematics.common.state.IActivity
import io.reactivex.Flowable
import kotlinx.coroutines.runBlocking

/**
 * A Java Compat version of the vehicle interface to allow operation from Java codebase.
 * Mostly is wrapping Kt Coroutines as Java Synchronous equivalent.
 *
 * @property vehicleInterface Kotlin-based vehicle interface being wrapped.
 */
class JavaCompatVehicleInterface (
        private val vehicleInterface: VehicleInterface
) {

    /**
     * Initializes the wrapped vehicle interface, optionally blocking until it is initialized.
     *
     * @param context - Application context
     * @param block - Flag representing if the initialization should be run on a separate thread or blocking
     */
    @Throws(InterruptedException::class)
    fun initialize(context: Context, block: Boolean = false) {
        // runBlocking waits here whatever block is set to, because the flag is only passed on to
        // the wrapped initialize, so even with block false the caller waits until that call
        // returns. Kotlin default arguments are not visible from Java without JvmOverloads, so
        // Java callers must pass block themselves.
        runBlocking {
            vehicleInterface.initialize(context, block)
        }
    }

    /**
     * Called without runBlocking, so it returns as soon as the wrapped stopTelematicsService does.
     */
    fun stopTelematicsService(context: Context) {
        vehicleInterface.stopTelematicsService(context)
    }

    /**
     * runBlocking throws InterruptedException when the waiting thread is interrupted and cancels
     * the inner coroutine; this annotation lets Java callers catch it, and the same holds for
     * every method marked this way.
     */
    @Throws(InterruptedException::class)
    fun register(context: Context, registrationInfo: RegistrationInfo): Boolean {
        // The Boolean from the wrapped register becomes the return value once the coroutine
        // completes.
        return runBlocking {
            vehicleInterface.register(context, registrationInfo)
        }
    }

    /**
     * allow to application to unregister from receiving any message and interact in anyway
     */
    @Throws(InterruptedException::class)
    fun unregister(): Boolean {
        return runBlocking {
            vehicleInterface.unregister()
        }
    }

    /**
     * Gets the version of the vehicle interface library being used.
     *
     * @return version of the vehicle SDK interface library in use.
     */
    fun getVersion():String{
        return vehicleInterface.getVersion()
    }

    /**
     * The Flowable comes back exactly as the wrapped interface returns it, so subscription
     * threading and backpressure are whatever it set up. TelematicsServiceNotInitializedException
     * is declared so that Java callers must handle it, as on every stream method below.
     */
    @Throws(TelematicsServiceNotInitializedException::class)
    fun getVehicleStateStream(): Flowable<VehicleState> {
        return vehicleInterface.getVehicleStateStream()
    }
    /**
     * Ends the stream obtained from getVehicleStateStream; the same pairing of getter and closer
     * repeats for each event stream that follows.
     */
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeVehicleStateStream() {
        vehicleInterface.closeVehicleStateStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun getEldMotionStateEventStream(): Flowable<EldMotionStateEvent> {
        return vehicleInterface.getEldMotionStateEventStream()
    }
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeEldMotionStateEventStream() {
        vehicleInterface.closeEldMotionStateEventStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun getEngineStateEventStream(): Flowable<EngineStateEvent> {
        return vehicleInterface.getEngineStateEventStream()
    }
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeEngineStateEventStream() {
        vehicleInterface.closeEngineStateEventStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun getVehicleInfoEventStream(): Flowable<VehicleInfoEvent> {
        return vehicleInterface.getVehicleInfoEventStream()
    }
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeVehicleInfoEventStream() {
        vehicleInterface.closeVehicleInfoEventStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun getDiagnosticMalfunctionEventStream(): Flowable<DiagnosticMalfunctionEvent> {
        return vehicleInterface.getDiagnosticMalfunctionEventStream()
    }
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeDiagnosticMalfunctionEventStream() {
        vehicleInterface.closeDiagnosticMalfunctionEventStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun getUnassignedEldMotionStateEventListStream(): Flowable<UnassignedEldMotionStateEventList> {
        return vehicleInterface.getUnassignedEldMotionStateEventListStream()
    }
    /**
     * Closes the stream from getUnassignedEldMotionStateEventListStream, even though its name
     * drops the word List.
     */
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeUnassignedEldMotionStateEventStream() {
        vehicleInterface.closeUnassignedEldMotionStateEventStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun getUnassignedIntermediateEventStream(): Flowable<UnassignedIntermediateEvent> {
        return vehicleInterface.getUnassignedIntermediateEventStream()
    }
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeUnassignedIntermediateEventStream() {
        vehicleInterface.closeUnassignedIntermediateEventStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun getLegacyEventStream(): Flowable<LegacyEvent> {
        return vehicleInterface.getLegacyEventStream()
    }
    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeLegacyEventStream() {
        vehicleInterface.closeLegacyEventStream()
    }

    /**
     * Same getter and closer pattern for the activity stream, typed as the IActivity interface.
     */
    @Throws(TelematicsServiceNotInitializedException::class)
    fun getActivityStream(): Flowable<IActivity> {
        return vehicleInterface.getActivityStream()
    }

    @Throws(TelematicsServiceNotInitializedException::class)
    fun closeActivityStream() {
        vehicleInterface.closeActivityStream()
    }

    /**
     * Scan results arrive as a Flowable of DiscoveredDeviceInfo; unlike the event streams, this
     * class offers no close method for it.
     */
    @Throws(TelematicsServiceNotInitializedException::class)
    fun performDeviceScan(): Flowable<DiscoveredDeviceInfo> {
        return vehicleInterface.performDeviceScan()
    }

    /**
     * Defaults are autoAssociateDriver true and authenticationInfo String.EMPTY, but Java sees
     * only the full three-argument signature, so these values must be passed explicitly.
     */
    @Throws(InterruptedException::class)
    fun initializeLink(deviceInfo: SelectedDeviceInfo,
                       autoAssociateDriver: Boolean = true,
                       authenticationInfo: String = String.EMPTY
    ): Int {
        return runBlocking {
            // The Int from the wrapped initializeLink is returned unchanged; this class gives no
            // meaning to its values.
            vehicleInterface.initializeLink(deviceInfo, autoAssociateDriver, authenticationInfo)
        }
    }

    /**
     * keepLink defaults to true only for Kotlin callers; Java must supply it.
     */
    @Throws(InterruptedException::class)
    fun updateLink(keepLink: Boolean = true): Boolean {
        return runBlocking {
            vehicleInterface.updateLink(keepLink)
        }
    }

    /**
     * The result is Boolean?, so a Java caller receives a boxed Boolean that may be null and must
     * check it before unboxing.
     */
    @Throws(InterruptedException::class)
    fun getDeviceConnectStatus(): Boolean? {
        return runBlocking {
            vehicleInterface.getDeviceConnectStatus()
        }
    }

    /**
     * Blocks until the wrapped interface reports the current DeviceCommunicationMode.
     */
    @Throws(InterruptedException::class)
    fun getDeviceCommunicationMode() : DeviceCommunicationMode {
        return runBlocking {
            vehicleInterface.getDeviceCommunicationMode()
        }
    }

    @Throws(InterruptedException::class)
    fun getTelematicsServiceVersion() : String {
        return runBlocking {
            vehicleInterface.getTelematicsServiceVersion()
        }
    }

    /**
     * associateDriver and disassociateDriver take no arguments and return the wrapped success flag
     * as is.
     */
    @Throws(InterruptedException::class)
    fun associateDriver(): Boolean {
        return runBlocking {
            vehicleInterface.associateDriver()
        }
    }

    @Throws(InterruptedException::class)
    fun disassociateDriver(): Boolean {
        return runBlocking {
            vehicleInterface.disassociateDriver()
        }
    }

    @Throws(InterruptedException::class)
    fun getVehicleEntityAttributes(): String {
        return runBlocking {
            vehicleInterface.getVehicleEntityAttributes()
        }
    }


    /**
     * Unassociated events are acknowledged with an AcknowledgedUnassignedEventList, while the
     * associated variant below takes only an Int; both are forwarded without checks.
     */
    @Throws(InterruptedException::class)
    fun acknowledgeUnassociatedUnassignedEvents(eventsToAcknowledge: AcknowledgedUnassignedEventList): Boolean {
        return runBlocking {
            vehicleInterface.acknowledgeUnassociatedUnassignedEvents(eventsToAcknowledge)
        }
    }

    /**
     * No range check on eventsToAcknowledge here, so zero or negative values go straight to the
     * wrapped call.
     */
    @Throws(InterruptedException::class)
    fun acknowledgeAssociatedUnassignedEvents(eventsToAcknowledge: Int): Boolean {
        return runBlocking {
            vehicleInterface.acknowledgeAssociatedUnassignedEvents(eventsToAcknowledge)
        }
    }

    @Throws(InterruptedException::class)
    fun closeWifiHotspot(): Boolean {
        return runBlocking {
            vehicleInterface.closeWifiHotspot()
        }
    }

    @Throws(InterruptedException::class)
    fun clearDeviceData(): Boolean {
        return runBlocking {
            vehicleInterface.clearDeviceData()
        }
    }

    @Throws(InterruptedException::class)
    fun updateConfiguration(configuration: String): Boolean {
        return runBlocking {
            vehicleInterface.updateConfiguration(configuration)
        }
    }

    /**
     * attributes is forwarded as an opaque String with no parsing or validation in this class;
     * getVehicleEntityAttributes returns the same type.
     */
    @Throws(InterruptedException::class)
    fun setVehicleEntityAttributes(attributes: String): Boolean {
        return runBlocking {
            vehicleInterface.setVehicleEntityAttributes(attributes)
        }
    }

    @Throws(InterruptedException::class)
    fun legacyUploadUserList(path: String): Boolean {
        return runBlocking {
            vehicleInterface.legacyUploadUserList(path)
        }
    }

    @Throws(InterruptedException::class)
    fun legacyDownloadUserList(): Boolean {
        return runBlocking {
            vehicleInterface.legacyDownloadUserList()
        }
    }

    /**
     * Unlike legacyDownloadUserList, which reports only a Boolean, this returns a String? and
     * passes a null result through to Java.
     */
    @Throws(InterruptedException::class)
    fun legacyDownloadUserListString(): String? {
        return runBlocking {
            vehicleInterface.legacyDownloadUserListString()
        }
    }

    /**
     * The four paths are passed on in the order received; swapped arguments would not be caught
     * here.
     */
    @Throws(InterruptedException::class)
    fun relayFirmwareUpdate(mpFilePath: String, cpFilePath: String, jcFilePath: String, trcFilePath: String): Boolean {
        return runBlocking {
            vehicleInterface.relayFirmwareUpdate(mpFilePath, cpFilePath, jcFilePath, trcFilePath)
        }
    }

    @Throws(InterruptedException::class)
    fun requestPanicBlackBoxEventCreation(): Boolean {
        return runBlocking {
            vehicleInterface.requestPanicBlackBoxEventCreation()
        }
    }

    /**
     * Like getTelematicsServiceVersion, this blocks until the wrapped call returns its String.
     */
    @Throws(InterruptedException::class)
    fun getTelematicsDeviceSoftwareVersions(): String {
        return runBlocking {
            vehicleInterface.getTelematicsDeviceSoftwareVersions()
        }
    }
}
