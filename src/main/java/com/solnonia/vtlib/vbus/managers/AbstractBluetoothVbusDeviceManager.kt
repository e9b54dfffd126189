/*
 * Keeps a vehicle-bus device manager connected to a classic Bluetooth device and reacts when the
 * phone's Bluetooth adapter is switched off or on. A broadcast receiver is registered at
 * construction and unregistered in dispose. connect runs the base class's connect first, then
 * checks the adapter, the vehicle's stored MAC address and the device name, cancels discovery and
 * hands the device to startBluetoothConnection, which subclasses implement. Any failed check ends
 * the attempt with a service notification rather than an exception.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import android.widget.Toast

import com.solnonia.vtlib.activities.BluetoothNotEnabledActivityDialog
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

abstract class AbstractBluetoothVbusDeviceManager(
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
) : AbstractVbusDeviceManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper,
    devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    /**
     * Turning Bluetooth off only shows a toast and logs; turning it back on resets the connection
     * unless the manager is already shut down. Intermediate states such as turning on or off match
     * no branch.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing state extra falls back to BluetoothAdapter.ERROR, which matches
                // neither branch, so only the final debug log runs.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> {
                        Toast.makeText(context, "Bluetooth disabled.", Toast.LENGTH_LONG).show()
                        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(this.TAG, "onReceive BluetoothAdapter.STATE_OFF connectionStatus=$connectionStatus")
                    }
                    BluetoothAdapter.STATE_ON -> {
                        Toast.makeText(context, "Bluetooth enabled.", Toast.LENGTH_LONG).show()
                        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(this.TAG, "onReceive BluetoothAdapter.STATE_ON connectionStatus=$connectionStatus")
                        if (!isShutdown) {
                            resetConnection("Bluetooth re-enabled. Bluetooth connection will be reset.", false)
                        }
                    }
                }
                if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(this.TAG, "onReceive finishing connectionStatus=$connectionStatus")
            }
        }
    }

    /**
     * Must stay below the receiver property, because Kotlin runs property initializers and init
     * blocks in declaration order and would otherwise register the receiver before it exists.
     */
    init {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        appContext.registerReceiver(bluetoothStateReceiver, filter)
    }

    /**
     * A custom getter, so the address is read from the selected vehicle on each use rather than
     * cached at construction.
     */
    private val remoteDeviceAddress: String
        get() = selectedVehicle.eldMacAddress

    override fun connect() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "connect")

        super.connect()
        connectToBluetooth(remoteDeviceAddress)
    }

    /**
     * @param remoteDeviceAddress The address of the remote Bluetooth device.
     */
    private fun connectToBluetooth(remoteDeviceAddress: String) {
        // checkBluetoothAddress accepts only uppercase hex letters, so a stored
        // "00:11:22:aa:bb:cc" becomes "00:11:22:AA:BB:CC" before it is checked and used.
        val finalRemoteDeviceAddress = remoteDeviceAddress.uppercase()
        Log.d(TAG, "Starting Bluetooth service..")

        val btManager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val btAdapter: BluetoothAdapter? = btManager.adapter

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "connectToBluetooth starting btAdapter.getState()=${btAdapter?.state}")
        }

        // A missing adapter and a disabled one are handled alike; the activity needs
        // FLAG_ACTIVITY_NEW_TASK because it is started from outside an activity context.
        if (btAdapter == null || !btAdapter.isEnabled) {
            updateVbusServiceNotification("Bluetooth not enabled")
            val intent = Intent(appContext, BluetoothNotEnabledActivityDialog::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(intent)
            return
        }

        // Stops an empty or malformed address here, before getRemoteDevice, which throws
        // IllegalArgumentException for an invalid address.
        if (!BluetoothAdapter.checkBluetoothAddress(finalRemoteDeviceAddress)) {
            updateVbusServiceNotification("No Bluetooth device has been selected or an invalid MAC address has been entered.")
            return
        }

        val remoteDevice = btAdapter.getRemoteDevice(finalRemoteDeviceAddress)
        // The name check runs only when the system already knows a name; a null name skips it. A
        // non-blank message aborts and is shown in the notification.
        if (remoteDevice.name != null) {
            var errorMsg = validateDeviceName(remoteDevice.name)
            if (errorMsg != null && errorMsg.isNotBlank()) {
                Log.e(TAG, errorMsg)
                updateVbusServiceNotification(errorMsg)
                return
            }
        }

        Log.d(TAG, "Stopping Bluetooth discovery.")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "connectToBluetooth Stopping Bluetooth discovery btAdapter.getState()=${btAdapter.state}")
        }

        // An ongoing discovery scan slows a Bluetooth connection, so it is cancelled first.
        btAdapter.cancelDiscovery()

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "connectToBluetooth startBluetoothConnection btAdapter.getState()=${btAdapter.state}")
        }

        startBluetoothConnection(remoteDevice)

        Log.d(TAG, "Service started.")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "connectToBluetooth Bluetooth Service Started btAdapter.getState()=${btAdapter.state}")
        }
    }

    /**
     * Called only after the adapter, address and name checks pass; subclasses open the actual link
     * here.
     */
    protected abstract fun startBluetoothConnection(device: BluetoothDevice)

    /**
     * Returns an error message when the device name is not acceptable, or null to accept it.
     */
    protected fun validateDeviceName(deviceName: String): String? {
        return null
    }

    override fun dispose() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "dispose")

        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // catching it lets dispose still reach super.dispose, for example on a second call.
        try {
            appContext.unregisterReceiver(bluetoothStateReceiver)
        } catch (iae: IllegalArgumentException) {
            Log.d(TAG, "No broadcast receiver registered", iae)
        }

        super.dispose()
    }
}
