/*
 * Runs the vbus manager lifecycle on simulated data instead of a hardware link. The base class
 * does the shared work, and each override adds one step around it. startVbusManager must run
 * before connect, because connect hands the lateinit reader to setAndStartDataReader. On dispose
 * the shared SimulatorDataReader.isEnabled flag is set to true before the base teardown runs.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler

import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

class SimulatorManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    devicePrefs: VtDevicePreferences,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) :
    AbstractVbusDeviceManager(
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
    /**
     * Set only in startVbusManager. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var simulatorDataReader: IVbusDataReader

    override fun startVbusManager() {
        // The reader is created before super.startVbusManager, so it already exists if the base
        // start path leads to connect.
        simulatorDataReader = dataReaderFactory.createSimulatorDataReader()
        super.startVbusManager()
    }

    override fun connect() {
        super.connect()
        // The base connect runs first, and then the simulator reader is attached and started.
        setAndStartDataReader(simulatorDataReader)
    }

    override fun dispose() {
        // isEnabled is shared through SimulatorDataReader rather than kept per instance, so this
        // resets it for every simulator reader.
        SimulatorDataReader.isEnabled = true
        super.dispose()
    }
}
