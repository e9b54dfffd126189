/*
 * Keeps a BLE GATT connection to the device and turns on notifications for every characteristic
 * that supports them. After connecting, service discovery fills notificationQueue with those
 * characteristics. enableNextNotification then works through the queue one characteristic at a
 * time, and each descriptor write's completion callback starts the next. A disconnect posts a
 * connection reset to the worker handler through the error handler, and notification values are
 * only written to the log.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.util.LinkedList
import java.util.UUID

/**
 * BLE reader for the Astus TAG and QC25: keeps the GATT connection and subscribes to the device's
 * notifying characteristics. The Astus payload format is not known here, so notifications are only
 * logged and no VbusData is built from them.
 */
class AstusBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusBleDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    btDevice,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {

    /**
     * This is the standard client characteristic configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device push value changes.
     */
    private val CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * Filled by onServicesDiscovered and taken from the head by enableNextNotification, one
     * characteristic per completed descriptor write.
     */
    private val notificationQueue = LinkedList<BluetoothGattCharacteristic>()

    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            when (newState) {
                // Services must be discovered before any characteristic can be subscribed, and the
                // work continues in onServicesDiscovered.
                BluetoothProfile.STATE_CONNECTED -> gatt?.discoverServices()
                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE Disconnected")
                    // The reset runs on the worker thread rather than on the GATT callback thread,
                    // with the reset dialog requested.
                    workerHandler.post {
                        errorHandler.resetConnection(
                            String.format("Request time out. %s connection will be reset.", managerName), true
                        )
                    }
                }
                else -> Log.e(TAG, "gattCallback Bluetooth LE unknown connection status")
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // For example, two services with three and one notifying characteristics queue four
            // entries, in service order.
            gatt.services.forEach { service ->
                service.characteristics
                    .filter { it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 }
                    .toCollection(notificationQueue)
            }
            enableNextNotification(gatt)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor?, status: Int) {
            // The next characteristic is started whatever the write status, so a failed write does
            // not stop the chain.
            enableNextNotification(gatt)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Prints the UUID and the raw bytes as a bracketed list.
            Log.d(TAG, "${characteristic.uuid}: ${characteristic.value?.contentToString()}")
        }
    }

    /**
     * GATT runs one descriptor write at a time, so each notification is enabled after the previous
     * write completes.
     */
    private fun enableNextNotification(gatt: BluetoothGatt) {
        // An empty queue ends the chain.
        val characteristic = notificationQueue.poll() ?: return
        // This enables local delivery of the characteristic's notifications; the descriptor write
        // below asks the device to send them.
        gatt.setCharacteristicNotification(characteristic, true)
        // A characteristic without the configuration descriptor is skipped by recursing at once,
        // because no write callback would come to continue the chain.
        val descriptor = characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
            ?: return enableNextNotification(gatt)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // Completion arrives in onDescriptorWrite, which calls this method again.
        gatt.writeDescriptor(descriptor)
    }
}
