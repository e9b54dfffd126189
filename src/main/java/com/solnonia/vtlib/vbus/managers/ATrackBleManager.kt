/*
 * Provides a Bluetooth Low Energy vehicle-bus device manager that differs from its base only in
 * how a data reader is built for a device. All ten constructor arguments pass unchanged, in order,
 * to AbstractBleVbusDeviceManager, and the class holds no state of its own.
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
 * Concrete VBUS manager for a BLUETOOTH
 *
 */
class ATrackBleManager(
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

    /** Overrides the vbus data reader factory method to build a proper data reader. */
    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        // Unlike the classic managers, this one uses no socket or stream adapter. The
        // BluetoothDevice itself goes straight to the factory's BLE reader, and whatever reader
        // the factory builds is returned with no further setup here.
        return dataReaderFactory.createBleDataReader(btDevice)
    }


}
