/*
 * Plugs the Geometris reader into the BLE connection flow. The base class calls createDataReader
 * with the chosen BluetoothDevice, then stores and starts whatever it returns.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

/**
 * Geometris devices are reached through the Whereqube library, which the Geometris data reader
 * drives for the selected device.
 */
class GeometrisBleSmartManager(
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
) : AbstractBleVbusDeviceManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs,
    dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    /**
     * Unlike the Genx6 and SollaRia managers, which use the generic BLE reader, this asks the
     * factory for its Geometris reader. The manager adds no other behaviour.
     */
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader = dataReaderFactory.createGeometrisDataReader(btDevice)
}
