/*
 * Connects ATrack devices through the TerminalIO library instead of a plain Bluetooth socket. The
 * constructor initializes the TIOManager singleton with the application context.
 * startBluetoothConnection looks up the TIO peripheral by the device's address and wraps it in a
 * reader from the factory, which the base class stores and starts.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.telit.terminalio.TIOManager
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

/**
 * Concrete VBUS manager for ATrack devices reached through the TerminalIO (TIO) library: the data
 * reader connects to the TIO peripheral of the selected device.
 */
class ATrackTIOManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractBluetoothVbusDeviceManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs,
    dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    init {
        // Must run before TIOManager.getInstance is used in startBluetoothConnection; running it
        // in init guarantees that.
        TIOManager.initialize(appContext)
    }

    override fun startBluetoothConnection(device: BluetoothDevice) {
        // The peripheral is matched by the device's MAC address, not by the BluetoothDevice
        // object.
        val peripheral = TIOManager.getInstance().findPeripheral(device.address)
        setAndStartDataReader(dataReaderFactory.createAtrackTIODataReader(peripheral))
    }
}
