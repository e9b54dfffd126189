/*
 * Simulates a vehicle data stream, feeding data to the base reader once per second from either a
 * random highway-driving generator or values taken from a local broadcast with the action
 * ACTION_UPDATE_VBUS_SIM_VALUES. A receiver registered at construction reads the broadcast's
 * extras into fields and picks the source. It can also drop the simulated connection. Only one
 * interval subscription is meant to run at a time, tracked in vbusDataSubscription, and the
 * companion flag isEnabled is shared by every instance.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.HighwayDrivingRandom

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Vbus data reader Simulator.
 * Emits random highway driving data every second, or the values received through
 * a local broadcast with the action ACTION_UPDATE_VBUS_SIM_VALUES.
 * The broadcast Intent is never used to gather data from the Vehicle,
 * it is purely to allow a means for a simulated driver.
 */
class SimulatorDataReader constructor(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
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
    vbusEvents
) {
    /**
     * Holds the current one-second interval; replacing it without disposing would leave the old
     * timer emitting.
     */
    private var vbusDataSubscription: Disposable? = null
    private val randomVbusGenerator = HighwayDrivingRandom()

    /**
     * Together with loseConnection, chooses the mode on each broadcast; both default to false when
     * the extra is absent.
     */
    private var isConnection: Boolean = false
    private var loseConnection: Boolean = false

    private var engineRpmInput = 0.0
    private var ignitionInput = false
    private var latitudeInput = 0.0
    private var longitudeInput = 0.0
    private var odoKmInput = 0.0
    private var throttleInput = 0.0
    private var tripOdoInput = 0.0
    private var speedInput = 0.0
    /**
     * Kept across broadcasts: a broadcast with no VIN extra reuses the last value.
     */
    private var vinInput: String = "3B7HC13Z2WG155910"

    private val updateSimulatorData = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Stops whichever stream is running before the new mode is chosen, so two intervals
            // never emit together from this path.
            vbusDataSubscription?.dispose()

            isConnection = intent.getBooleanExtra("VBUS_SIM_CONNECTION", false)
            loseConnection = intent.getBooleanExtra("VBUS_SIM_LOSE_CONNECTION", false)

            engineRpmInput = intent.getDoubleExtra("VBUS_SIM_ENGINE_RPM", 0.0)
            // Ignition defaults to true when the extra is missing, unlike the numeric inputs,
            // which default to 0.0.
            ignitionInput = intent.getBooleanExtra("VBUS_SIM_IGNITION", true)
            latitudeInput = intent.getDoubleExtra("VBUS_SIM_LAT", 0.0)
            longitudeInput = intent.getDoubleExtra("VBUS_SIM_LONG", 0.0)
            odoKmInput = intent.getDoubleExtra("VBUS_SIM_ODO_KM", 0.0)
            throttleInput = intent.getDoubleExtra("VBUS_SIM_THROTTLE", 0.0)
            tripOdoInput = intent.getDoubleExtra("VBUS_SIM_TRIP_ODO_KM", 0.0)
            speedInput = intent.getDoubleExtra("VBUS_SIM_SPEED_KPH", 0.0)
            vinInput = intent.getStringExtra("VBUS_SIM_VIN") ?: vinInput

            // Connection true with lose true turns the simulator off. Connection true with lose
            // false streams random data. Connection false with lose false streams the broadcast
            // values, but only while isEnabled. Connection false with lose true matches no branch,
            // so after the dispose above nothing emits.
            when {
                isConnection && loseConnection -> disableObservable()
                isConnection && !loseConnection -> enableObservable()
                !isConnection && !loseConnection && isEnabled -> {
                    // Example: a broadcast with connection false, lose false and
                    // VBUS_SIM_SPEED_KPH 88.0 makes each tick set speed 88.0 until the next
                    // broadcast.
                    vbusDataSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.from(workerHandler.looper)).subscribe {
                        // Starts from the builder in the latest unverified event, so any field not
                        // set below keeps whatever that builder already holds.
                        val vbusDataBuilder = vbusEvents.unverifiedVbusChangedEvents.value.vbusDataBuilder

                        vbusDataBuilder.apply {
                            setFirmwareVersion("1.0.0")
                            setEngineRpm(engineRpmInput)
                            setIgnition(ignitionInput)
                            setLatitude(latitudeInput)
                            setLongitude(longitudeInput)
                            // The position timestamp is taken at each tick, so fixed coordinates
                            // still look fresh.
                            setLatlonTimestamp(RDateTime.now())
                            setOdometerKm(odoKmInput)
                            setThrottle(throttleInput)
                            setTripOdometerKm(tripOdoInput)
                            setSpeedKph(speedInput)
                            setVin(vinInput)
                            setManagerName(managerName)
                        }

                        processVbusDataBuilder(vbusDataBuilder)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so one instance calling disableObservable stops startReader on
         * every instance until enableObservable runs again.
         */
        var isEnabled = true
    }

    /**
     * Registers at construction, before startReader, so broadcasts can switch modes at any time
     * until dispose unregisters.
     */
    init {
        val filter = IntentFilter("ACTION_UPDATE_VBUS_SIM_VALUES")
        LocalBroadcastManager.getInstance(appContext).registerReceiver(updateSimulatorData, filter)
    }

    override fun startReader() {
        // Does nothing after a disable, so a broadcast with connection true and lose false is
        // needed to restart.
        if (isEnabled) {
            this.enableObservable()
        }
    }

    /**
     * Ticks run on the worker handler's looper, so processing stays on that thread. This method
     * does not dispose an earlier subscription; the receiver does that before calling it.
     */
    fun enableObservable() {
        vbusDataSubscription = Observable.interval(
            1,
            TimeUnit.SECONDS,
            AndroidSchedulers.from(workerHandler.looper)
        ).subscribe {
            val vbusDataBuilder = randomVbusGenerator.getRandomVbusDataBuilder()
            vbusDataBuilder.setManagerName(managerName)

            processVbusDataBuilder(vbusDataBuilder)
        }

        isEnabled = true
    }

    fun disableObservable() {
        vbusDataSubscription?.dispose()

        // Posting runs the reset on the worker thread, after any tick already queued there.
        workerHandler.post {
            errorHandler.resetConnection("SIMULATOR RESET CONNECTION", false)
        }

        isEnabled = false
    }

    /**
     * Unregistering first stops a late broadcast from starting a new interval after the dispose
     * below.
     */
    override fun dispose() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(updateSimulatorData)
        vbusDataSubscription?.dispose()
    }
}
