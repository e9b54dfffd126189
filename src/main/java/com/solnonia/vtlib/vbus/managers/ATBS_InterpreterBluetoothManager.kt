/*
 * Provides a Bluetooth Classic vehicle-bus device manager whose only behaviour of its own is
 * choosing how a data reader is built from a connected socket. Each of its ten constructor
 * arguments is forwarded unchanged, in the same order, to
 * AbstractBluetoothClassicVbusDeviceManager, and the class keeps no fields or state of its own.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothSocket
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
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.BluetoothStreamAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * Concrete VBUS manager for a BLUETOOTH
 */
class ATBS_InterpreterBluetoothManager(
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
) : AbstractBluetoothClassicVbusDeviceManager(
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
    override fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader {
        // The socket is wrapped in a BluetoothStreamAdapter, so the factory's classic reader
        // receives that adapter rather than the raw BluetoothSocket. dataReaderFactory is the base
        // class's member, filled from the constructor argument. With no visibility modifier, this
        // override keeps whatever visibility the base class declares.
        return dataReaderFactory.createBluetoothClassicReader(BluetoothStreamAdapter(btSocket))
    }
}
