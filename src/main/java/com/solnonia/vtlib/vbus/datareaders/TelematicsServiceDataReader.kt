/*
 * Reads live vehicle data from a VehicleInterface and turns it into the shared vbusDataBuilder and
 * typed event callbacks. startReader subscribes to seven device streams; each handler either
 * merges fields into vbusDataBuilder or forwards the event to its observer, and most drop events
 * dated more than 365 days back. A two-second publisher repeatedly passes the builder through
 * processVbusDataBuilder. A heartbeat timer, restarted by every vehicle-state update, resets the
 * connection when updates stop. dispose stops the timers, drops every subscription and closes the
 * device streams.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.extensions.milesToKm
import com.solnonia.vtlib.util.extensions.toKph
import com.solnonia.vtlib.util.extensions.toRpm
import com.solnonia.vtlib.util.extensions.toVbusData
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TelematicsServiceDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val appScope: CoroutineScope,
    internal val vehicleInterface: VehicleInterface,
    private val eldMotionObserver: Observer<EldMotionStateEvent>,
    private val uvaObserver: Observer<List<UnassignedEldMotionStateEvent>>,
    private val uvaInterObserver: Observer<UnassignedIntermediateEvent>,
    private val engineStateObserver: Observer<EngineStateEvent>,
    private val diagMalfObserver: Observer<DiagnosticMalfunctionEvent>,
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents,
) {
    /**
     * Holds either the 5-minute setup timer or the 30-second heartbeat timer, never both, since
     * each restart disposes the previous one.
     */
    private var vehicleStateHeartbeatMonitor: Disposable? = null
    /**
     * Latest ELD motion event merged into the builder; later events merge only if their
     * gpsDatetime is strictly greater.
     */
    private var lastEldMotionState: EldMotionStateEvent? = null
    private var lastEngineState: EngineStateEvent? = null
    private var vbusDataPublisher: Disposable? = null
    /**
     * Publisher period in seconds, used by startVbusDataPublisher.
     */
    private val publisherDelay: Long = 2
    /**
     * Collects every stream subscription made in startReader so dispose can drop them together.
     */
    private val flowDisposables = CompositeDisposable()
    /**
     * True until the first 5-minute setup timer fires, after which heartbeat checks use the
     * 30-second window.
     */
    private var settingUpConnection = true
    /**
     * Recomputed on every read, so the cutoff moves with the clock; it is 365 days rather than a
     * calendar year.
     */
    private val oneYearAgo: RDateTime
        get() = RDateTime.now().minusDays(365)
    /**
     * Starts from a copy of the current builder, so later edits to the copy do not change
     * vbusDataBuilder.
     */
    override fun initVbusData(): VbusData.Builder {
        return vbusDataBuilder.copy()
    }

    /**
     * Clears the readings that would be stale after a lost heartbeat; fields such as vin,
     * timestamp, satellite and heading are kept.
     */
    private fun resetVbusData() {
        vbusDataBuilder.odometerKm = null
        vbusDataBuilder.engineHours = null
        vbusDataBuilder.engineRpm = null
        vbusDataBuilder.speedKph = null
        vbusDataBuilder.latitude = null
        vbusDataBuilder.longitude = null
        vbusDataBuilder.latlonTimestamp = null
    }

    /**
     * The vehicle-state stream subscribes before the heartbeat monitor starts; the monitor then
     * only arms its timer if none is already running.
     */
    override fun startReader() {
        startVehicleStateStreamSub()
        startEldMotionStateStreamSub()
        startUvaEventStreamSub()
        startUvaInterDataStreamSub()
        startEngineStateStreamSub()
        startDiagMalfStreamSub()
        startVehicleInfoStreamSub()
        restartVehicleStateHeartbeatMonitor()
        startVbusDataPublisher()
    }

    private fun startVbusDataPublisher() {
        // interval with a zero initial delay runs the first pass at once, then every
        // publisherDelay seconds.
        vbusDataPublisher = Observable.interval(0L, publisherDelay, TimeUnit.SECONDS).subscribe {
            vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
        }
    }

    private fun restartVehicleStateHeartbeatMonitor() {
        // Unidentified-driver sessions get no heartbeat timer at all, so they are never reset for
        // silence.
        if (userSession.isUnidentifiedDriver) return
        // While the connection is being set up, allow a longer grace period before watching the heartbeat
        if (settingUpConnection && vehicleStateHeartbeatMonitor?.isDisposed == false) return
        // Disposing first keeps only one timer alive; outside setup, each vehicle-state update
        // pushes the 30-second deadline back. With updates every 10 s no reset happens; a 30 s gap
        // calls resetConnection.
        vehicleStateHeartbeatMonitor?.dispose()
        vehicleStateHeartbeatMonitor = if (settingUpConnection) {
            // When the setup timer fires it clears the flag and calls this method again, which
            // swaps in the 30-second timer.
            Observable.timer(5L, TimeUnit.MINUTES)
                .doOnNext {
                    settingUpConnection = false
                    restartVehicleStateHeartbeatMonitor()
                }.subscribe()
        } else {
            // This timer is not re-armed after it fires; only the next vehicle-state update starts
            // a new one.
            Observable.timer(30L, TimeUnit.SECONDS)
                .doOnNext {
                    errorHandler.resetConnection("Lost heartbeat. $managerName connection will be reset.", true)
                    resetVbusData()
                }.subscribe()
        }
    }

    private fun startVehicleStateStreamSub() {
        val disposable = vehicleInterface.getVehicleStateStream().subscribe { vehicleState ->
            Log.e(getTAG(this), "VehicleStateUpdate: $vehicleState")
            // Each update counts as a heartbeat; during setup this is a no-op while the 5-minute
            // timer runs.
            restartVehicleStateHeartbeatMonitor()
            with(vbusDataBuilder) {
                timestamp = RDateTime(vehicleState.gpsDatetime, RTimeZone.UTC.id)
                vehicleState.totalVehicleDistance?.let { odometerKm = it.toDouble().milesToKm() }
                vehicleState.totalEngineHours?.let { engineHours = it.toDouble() }
                vehicleState.currentEngineState?.let { engineRpm = it.toRpm(vbusDataBuilder) }
                // A reported speed is scaled by HosGlobals.MILES_TO_KM, e.g. 50 becomes 50 ×
                // MILES_TO_KM.
                vehicleState.vehicleSpeed?.let { speedKph = it.toDouble() * HosGlobals.MILES_TO_KM }
                // speedKph keeps its value between updates, so the HOS-state fallback is only used
                // while no speed has been set since start or since resetVbusData.
                if (speedKph == null) {
                    vehicleState.currentHosState?.let { speedKph = it.toKph(vbusDataBuilder) }
                }
                vbusDataBuilder.setPositionData(
                    vehicleState.latitude,
                    vehicleState.longitude,
                    RDateTime(vehicleState.gpsDatetime, RTimeZone.UTC.id)
                )

                vehicleState.gpsNumberOfSatellites?.let { satellite = it.toInt() }
                // Heading goes through Double and is truncated to Int, e.g. 271.9 becomes 271.
                vehicleState.gpsHeading?.let { heading = it.toDouble().toInt() }
            }
            processVbusDataBuilder(vbusDataBuilder)
        }
        flowDisposables.add(disposable)
    }

    private fun startEldMotionStateStreamSub() {
        val disposable = vehicleInterface.getEldMotionStateEventStream().subscribe { eldMotionState ->
            Log.e(getTAG(this), "EldMotionState: $eldMotionState")
            // Events older than a year are ignored
            if (!RDateTime(eldMotionState.gpsDatetime, RTimeZone.UTC.id).isBefore(oneYearAgo)) {
                // The observer gets every in-range event, even ones older than the last event
                // merged into the builder.
                eldMotionObserver.onNext(eldMotionState)
                val last = lastEldMotionState
                // A strict comparison means an event with the same gpsDatetime as the last one
                // never replaces the builder.
                if (last == null || last.gpsDatetime < eldMotionState.gpsDatetime) {
                    lastEldMotionState = eldMotionState
                    vbusDataBuilder =
                        eldMotionState.toVbusData(vbusDataBuilder, this.devicePrefs).copyAsBuilder()
                }
            }
        }
        flowDisposables.add(disposable)
    }

    private fun startUvaEventStreamSub() {
        // take(1) handles only the first unassigned-event list and then ends the subscription.
        val disposable = vehicleInterface.getUnassignedEldMotionStateEventListStream().take(1).subscribe { uva ->
            Log.e(getTAG(this), "UVAEventStream: $uva")
            CrashUtils.logToDebugFile(getTAG(this), "UVAEventStream: $uva")
            val retrievedEvents = uva.eventList.filter {
                // isAfter drops an event exactly at the cutoff, unlike the isBefore checks on the
                // other streams.
                RDateTime(it.eldMotionStateEvent.gpsDatetime, RTimeZone.UTC.id).isAfter(oneYearAgo)
            }.toMutableList()
            // Only driver-associated events are acknowledged, while the observer still receives
            // the full in-range list.
            val binDriverEvents = retrievedEvents.filter { it.uvaInfo.driverAssociated }.toMutableList()
            uvaObserver.onNext(retrievedEvents)
            // Acknowledgement runs on appScope, outside the stream callback, so it can suspend
            // without holding up the stream.
            appScope.launch { uvaEventCoroutine(binDriverEvents) }
        }
        flowDisposables.add(disposable)
    }

    private fun startUvaInterDataStreamSub() {
        val disposable = vehicleInterface.getUnassignedIntermediateEventStream().subscribe { uvaInter ->
            Log.e(getTAG(this), "UnassignedIntermediateEvent: $uvaInter")
            // Intermediate events are forwarded with no age or order check.
            uvaInterObserver.onNext(uvaInter)
        }
        flowDisposables.add(disposable)
    }

    private fun startEngineStateStreamSub() {
        val disposable = vehicleInterface.getEngineStateEventStream().subscribe { engineState ->
            Log.e(getTAG(this), "EngineStateEvent: $engineState")
            // Same age and strict-ordering rules as the ELD motion stream: out-of-order events
            // update nothing in the builder.
            if (!RDateTime(engineState.gpsDatetime, RTimeZone.UTC.id).isBefore(oneYearAgo)) {
                val last = lastEngineState
                if (last == null || last.gpsDatetime < engineState.gpsDatetime) {
                    lastEngineState = engineState
                    with(vbusDataBuilder) {
                        timestamp = RDateTime(engineState.gpsDatetime, RTimeZone.UTC.id)
                        engineState.engineState?.let { engineRpm = it.toRpm(vbusDataBuilder) }
                        engineState.totalVehicleDistance?.let { odometerKm = it.toDouble().milesToKm() }
                        engineState.totalEngineHours?.let { engineHours = it.toDouble() }
                        vbusDataBuilder.setPositionData(
                            engineState.latitude,
                            engineState.longitude,
                            RDateTime(engineState.gpsDatetime, RTimeZone.UTC.id)
                        )
                        engineState.gpsNumberOfSatellites?.let { satellite = it.toInt() }
                        engineState.gpsHeading?.let { heading = it.toDouble().toInt() }
                    }
                }
                // Called for every in-range event, after any merge, whether or not the event was
                // newer than lastEngineState.
                engineStateObserver.onNext(engineState)
            }
        }
        flowDisposables.add(disposable)
    }

    private fun startDiagMalfStreamSub() {
        val disposable = vehicleInterface.getDiagnosticMalfunctionEventStream().subscribe { diagMalf ->
            Log.e(getTAG(this), "DiagMalfEvent: $diagMalf")
            // Diagnostic and malfunction events are only age-filtered, with no ordering check,
            // before reaching the observer.
            if (!RDateTime(
                    diagMalf.gpsDatetime, RTimeZone.UTC.id
                ).isBefore(oneYearAgo)
            ) {
                diagMalfObserver.onNext(diagMalf)
            }
        }
        flowDisposables.add(disposable)
    }

    private fun startVehicleInfoStreamSub() {
        val disposable = vehicleInterface.getVehicleInfoEventStream().subscribe { vehicleInfo ->
            Log.e(getTAG(this), "VehicleInfoEvent: $vehicleInfo")
            // The latest vehicle-info event always overwrites vin, even when its value is null.
            vbusDataBuilder.vin = vehicleInfo.vin
        }
        flowDisposables.add(disposable)
    }

    /**
     * Driver-associated UVA events are taken up by the driver's own log, so the device is told
     * through the associated-events acknowledgement.
     */
    private suspend fun uvaEventCoroutine(driverEvents: List<UnassignedEldMotionStateEvent>) {
        // An empty list sends no acknowledgement.
        if (driverEvents.isEmpty()) return
        acknowledgeAssociatedUnassignedEvents(driverEvents)
    }

    override fun dispose() {
        // The base class is disposed first, then the local timers, then the subscriptions. clear
        // disposes each entry but leaves the collection usable, so a later startReader can add to
        // it again.
        super.dispose()
        vbusDataPublisher?.dispose()
        vehicleStateHeartbeatMonitor?.dispose()
        flowDisposables.clear()
        // The device streams are closed only after every subscription is dropped, so no handler
        // runs on a stream that is closing.
        vehicleInterface.closeVehicleStateStream()
        vehicleInterface.closeEldMotionStateEventStream()
        vehicleInterface.closeUnassignedEldMotionStateEventStream()
        vehicleInterface.closeEngineStateEventStream()
        vehicleInterface.closeDiagnosticMalfunctionEventStream()
        vehicleInterface.closeVehicleInfoEventStream()
    }
}
