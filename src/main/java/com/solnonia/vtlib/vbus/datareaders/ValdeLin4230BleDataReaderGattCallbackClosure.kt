/*
 * Connects Android BLE callbacks to a ValdeLin4230BleDataReader, keeping shared link state on the
 * reader: the discovery flag, the credit and write characteristics, the credit counter and the
 * heartbeat subscription. A connection starts service discovery with one delayed retry. Discovery
 * stores the credit and write characteristics and enables notifications on the data
 * characteristic. The resulting descriptor write refills credits and may start a periodic
 * heartbeat. Each notification spends a credit, triggers a refill below ten, and hands the decoded
 * text to the reader on the worker handler. resetCredits relies on discovery having already stored
 * the credit characteristic.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.util.Log
import androidx.core.os.HandlerCompat
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observable
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets

/**
 * Handle the BluetoothGattCallback process
 *
 */
class ValdeLin4230BleDataReaderGattCallbackClosure(
    private val workerHandler: Handler,
    private val reader: ValdeLin4230BleDataReader,
    private val managerName: String,
    private val errorHandler: IVbusDataStreamErrorHandler
) : BluetoothGattCallback(){

    /**
     * Only newState picks the branch; status is logged and otherwise ignored.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        Log.i("onConnectionStateChange", "Status: $status")
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                if (gatt != null) {
                    gatt.discoverServices()
                    // If discovery has not finished after SCAN_PERIOD, it is started once more;
                    // otherwise the discovery checks still pending for this gatt (its token) are
                    // cleared, leaving the worker handler's queued data and reset tasks.
                    HandlerCompat.postDelayed(workerHandler, {
                        if (reader.servicesDiscovered)
                            workerHandler.removeCallbacksAndMessages(gatt)
                        else
                            gatt.discoverServices()
                    }, gatt, reader.SCAN_PERIOD.millis)
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                if (reader.devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(reader.TAG,
                        "gattCallback Bluetooth LE Disconnected")
                }
                // The reset is posted to the worker handler, so it runs on the same thread as data
                // delivery; managerName only fills in the message text.
                workerHandler.post {
                    errorHandler.resetConnection(
                        String.format(
                            "Request time out. %s connection will be reset.",
                            managerName
                        ), true
                    )
                }
            }
            else -> {
                Log.e(reader.TAG, "gattCallback Bluetooth LE unknown connection status")
                if (reader.devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile(reader.TAG,
                        "gattCallback Bluetooth LE unknown connection status")
            }
        }
    }

    override fun onServicesDiscovered(
        gatt: BluetoothGatt,
        status: Int
    ) {
        // The flag is set before the service scan and whatever the status, so the delayed check
        // from onConnectionStateChange does not start discovery again.
        reader.servicesDiscovered = true
        for (service in gatt.services) {
            for (characteristic in service.characteristics) {
                // In this if-else chain, a characteristic matching several UUIDs is handled only
                // by its first matching branch.
                if (characteristic.uuid == reader.creditCharacteristicUUID) {
                    reader.creditCharacteristic = characteristic
                } else if (characteristic.uuid == reader.writeCharacteristicUUID) {
                    reader.writeCharacteristic = characteristic
                } else if (characteristic.uuid == reader.dataProvidingCharacteristicUUID) {
                    gatt.setCharacteristicNotification(characteristic, true)
                    val descriptor = characteristic.getDescriptor(
                        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
                    )
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    gatt.writeDescriptor(descriptor)
                }
            }
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        // A failed write is only logged; credits and the counter are not touched here.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(reader.TAG, "Failed to write credits")
            if (reader.devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile(reader.TAG, "Failed to write credits")
        }
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)
        if (status != BluetoothGatt.GATT_SUCCESS) {
            val errorMsg = "Callback: Error writing GATT Descriptor: $status"
            Log.e(reader.TAG, errorMsg )
            if (reader.devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile(reader.TAG, errorMsg)
        }
        // Credits are refilled even when the descriptor write failed.
        resetCredits()
        workerHandler.post {
            // Because the check runs inside the posted task, on the worker thread, repeated
            // descriptor writes create at most one heartbeat subscription.
            if (reader.heartbeatDisposable == null && reader.acctPropUtil.sendValdelinHeartbeat) {
                // Observable.interval emits on RxJava's computation scheduler by default, so
                // sendHeartbeat runs outside the worker handler, every INTERVAL seconds.
                reader.heartbeatDisposable = Observable
                    .interval(reader.INTERVAL, TimeUnit.SECONDS)
                    .subscribe { sendHeartbeat() }
            }
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // Each notification spends one credit. After a successful refill sets 100, the 91st
        // notification drops the counter to 9 and triggers another refill. If refills keep
        // failing, every later notification tries again.
        reader.creditCounter--
        if(reader.creditCounter < 10)
            resetCredits()

        // The first three bytes of each notification are dropped; only the remainder is decoded as
        // text.
        val utf8Bytes = characteristic.value.copyOfRange(3, characteristic.value.size)
        val message = String(utf8Bytes, Charsets.UTF_8)
        // The bytes are decoded on the callback thread and delivered on the worker handler.
        workerHandler.post {
            reader.receiveData(message)
        }
    }

    /**
     * Add credit points to the device
     */
    private fun resetCredits(){
        reader.creditCharacteristic.value = byteArrayOf(0xFF.toByte(), 0xFF.toByte())
        // The counter goes back to 100 only when the write is accepted; a null gatt or a rejected
        // write leaves it unchanged.
        if (reader.gatt?.writeCharacteristic(reader.creditCharacteristic) == true) {
            reader.creditCounter = 100
        }
    }

    /**
     * Send device private message to check connection
     */
    private fun sendHeartbeat() {
        val hereBytes = "HERE".toByteArray(Charsets.UTF_8)
        // Command Mode: 22 40 06 CommandString CR LF
        reader.writeCharacteristic.value = byteArrayOf(
            0x16, 0x40, 0x06
        ) + hereBytes + byteArrayOf(0x0D, 0x0A)

        // The frame is 3 prefix bytes, 4 text bytes and CR LF, 9 bytes in all.
        val wasWritten = reader.gatt?.writeCharacteristic(reader.writeCharacteristic)
        // A null result from a missing gatt is not logged; only an explicit false is.
        if (wasWritten == false) {
            Log.e(reader.TAG, "Failed to send heartbeat " + reader.writeCharacteristic.value?.contentToString())
            // This debug-file write is not gated by isDebugMode, unlike the other logging in this
            // class.
            CrashUtils.logToDebugFile(
                reader.TAG,
                "Failed to send heartbeat " + reader.writeCharacteristic.value?.contentToString()
            )
        }
    }

}
