/*
 * Supplies the reader for ELM325 and ELM327 adapters once the classic Bluetooth base class holds a
 * connected RFCOMM socket. The socket is wrapped in a BluetoothStreamAdapter and passed to the
 * factory's classic Bluetooth reader. Connecting, threading and failure handling all stay in the
 * base class.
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
 * Concrete VBUS manager for ELM325/ELM327 adapters over classic Bluetooth.
 */
class ELM32XBluetoothManager(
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
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs,
    dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    override fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader {
        // Called on the base class's connect thread after connect() succeeds; an IOException
        // thrown here is caught there and resets the connection.
        return dataReaderFactory.createBluetoothClassicReader(BluetoothStreamAdapter(btSocket))
    }
}
