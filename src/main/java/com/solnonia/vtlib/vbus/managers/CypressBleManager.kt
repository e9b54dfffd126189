/*
 * Provides a BLE-backed VBus device manager whose only device-specific step is building the data
 * reader for a BluetoothDevice. All other behavior, including when createDataReader is called,
 * comes from AbstractBleVbusDeviceManager.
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
 * The parameters are listed alphabetically but forwarded by name, so their order does not matter
 * to the base class. Callers that pass arguments by position must follow this order, which differs
 * from the other managers here.
 */
class CypressBleManager(
    applicationScope: CoroutineScope,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    dataReaderFactory: VbusDataReaderFactory,
    devicePrefs: VtDevicePreferences,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    eventFactory: EventFactory,
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    vbusEvents: VbusEvents,
    workerHandler: Handler,
) : AbstractBleVbusDeviceManager(
    userSession = userSession,
    selectedVehicle = selectedVehicle,
    workerHandler = workerHandler,
    dataReaderFactory = dataReaderFactory,
    devicePrefs = devicePrefs,
    connectionStatusDbHelper = connectionStatusDbHelper,
    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
    eventFactory = eventFactory,
    vbusEvents = vbusEvents,
    applicationScope = applicationScope,
) {
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        // This is the same factory call that ValdeLin4230BleManager makes, so a change to
        // createBleDataReader affects both managers.
        return dataReaderFactory.createBleDataReader(btDevice)
    }
}
