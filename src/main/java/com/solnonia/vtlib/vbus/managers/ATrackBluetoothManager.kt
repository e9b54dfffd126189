/*
 * Provides a Bluetooth Classic vehicle-bus device manager that only decides how a data reader is
 * built from a connected socket. Its ten constructor arguments are forwarded unchanged, in order,
 * to AbstractBluetoothClassicVbusDeviceManager, and it adds no fields or state.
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
 *
 */
class ATrackBluetoothManager(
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
    public override fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader {
        // The socket is wrapped in a BluetoothStreamAdapter before it reaches the factory's
        // classic reader, so the reader sees the adapter and not the raw socket. The explicit
        // public modifier makes this override callable from outside the class hierarchy even if
        // the base declares it protected. That modifier is the one difference from
        // ATBS_InterpreterBluetoothManager's otherwise identical override.
        return dataReaderFactory.createBluetoothClassicReader(BluetoothStreamAdapter(btSocket))
    }
}
