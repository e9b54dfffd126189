/*
 * Connects a classic Bluetooth device over RFCOMM with the serial port profile UUID, on a new
 * thread for each call. Once connected, the socket goes to the subclass, which builds a reader
 * from it, and the reader is stored and started through setAndStartDataReader. An IOException from
 * socket creation, connect or reader creation closes any socket already made. The base class is
 * then asked to reset the connection with the reset dialog.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.util.Log

import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.CoroutineScope

/**
 * Base class for classic Bluetooth (serial port profile) devices: an RFCOMM socket is opened to
 * the device and handed to the data reader the subclass builds.
 */
abstract class AbstractBluetoothClassicVbusDeviceManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
) : AbstractBluetoothVbusDeviceManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper,
    devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {

    override fun startBluetoothConnection(device: BluetoothDevice) {
        // connect() blocks until the device answers, so it runs off the worker thread.
        Thread {
            // Declared outside the try so the catch block can close a socket that was created but
            // failed to connect.
            var socket: BluetoothSocket? = null
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                socket.connect()
                // This runs on the connect thread, not the worker handler.
                setAndStartDataReader(createDataReader(socket))
            } catch (e: IOException) {
                Log.e(TAG, "Bluetooth connection failed", e)
                if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "startBluetoothConnection failed e=${e.message}")
                // A failed close is only logged, so the reset below still happens.
                try {
                    socket?.close()
                } catch (ce: IOException) {
                    Log.e(TAG, "Failed to close Bluetooth socket", ce)
                }
                // The reset is requested only after the socket has been closed.
                resetConnection("Unable to connect to $managerName. Connection will be reset.", true)
            }
        }.start()
    }

    /**
     * Receives a socket that has already connected.
     */
    protected abstract fun createDataReader(btSocket: BluetoothSocket): IVbusDataReader

    companion object {
        /** Serial port profile service UUID. */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
