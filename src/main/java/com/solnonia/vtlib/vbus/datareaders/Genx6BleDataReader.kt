/*
 * Connects to a vehicle device over Bluetooth LE, finds four characteristics by UUID and turns on
 * notifications for them one at a time. It decodes each notified payload into the inherited
 * vbusDataBuilder. The GATT callback drives the flow: connect, then delayed service discovery,
 * then a chain of descriptor writes fed from a queue, then notifications. All parsing is posted to
 * workerHandler, so the builder is only changed on that handler's thread. A disconnect asks the
 * error handler to reset the connection.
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
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.unsignedInt
import com.solnonia.vtlib.util.extensions.unsignedShort
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.LinkedList
import java.util.UUID

/**
 * Passes every constructor argument unchanged to AbstractVbusBleDataReader, which uses
 * deviceGattCallback below and supplies vbusDataBuilder, processVbusDataBuilder, devicePrefs and
 * workerHandler.
 */
class Genx6BleDataReader(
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
     * The no-argument Handler binds to the Looper of the thread that builds this reader, so the
     * discovery runnables run on that thread.
     */
    private var discoverServicesHandler = Handler()
    private val SCAN_PERIOD = 3.minutes

    /**
     * These four characteristics are the only ones queued for notifications and parsed; they
     * differ only in the 4000 to 4003 segment.
     */
    private val hosGeneralCharUuid: UUID = UUID.fromString("569a4000-b87f-490c-92cb-11ba5ea5167c")
    private val hosEcmCharUuid: UUID = UUID.fromString("569a4001-b87f-490c-92cb-11ba5ea5167c")
    private val hosGpsCharUuid: UUID = UUID.fromString("569a4002-b87f-490c-92cb-11ba5ea5167c")
    private val hosVinCharUuid: UUID = UUID.fromString("569a4003-b87f-490c-92cb-11ba5ea5167c")

    private val handsFreeCharUuid: UUID = UUID.fromString("569a1104-b87f-490c-92cb-11ba5ea5167c")
    private val handsFreeCallEventCharUuid: UUID = UUID.fromString("569a2000-b87f-490c-92cb-11ba5ea5167c")
    private val handsFreeCallStatusCharUuid: UUID = UUID.fromString("569a2001-b87f-490c-92cb-11ba5ea5167c")

    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral send notifications.
     */
    private val CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    // Characteristic notification
    private val notificationQueue = LinkedList<BluetoothGattCharacteristic>()
    /**
     * Checked by the delayed discovery retry to decide whether discoverServices should run again.
     */
    private var servicesDiscovered = false

    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.i("onConnectionStateChange", "Status: $status")
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {

                    gatt?.let {
                        Log.i("gattCallback", "Bluetooth LE Connected")
                        // Service discovery starts 2000 ms after the link comes up, not inside the
                        // callback.
                        discoverServicesHandler.postDelayed({ gatt.discoverServices() }, 2000)

                        // Retry discovery once the scan period has passed
                        discoverServicesHandler.postDelayed({
                            // Runs SCAN_PERIOD (3 minutes, 180000 ms) after connecting and calls
                            // discoverServices a second time unless servicesDiscovered is set.
                            if (servicesDiscovered) discoverServicesHandler.removeMessages(0)
                            else gatt.discoverServices()
                        }, SCAN_PERIOD.millis)
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // On disconnect the reset is posted to workerHandler, so it runs on the same
                    // thread as parsing, with a message naming managerName.
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE Disconnected")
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
                    // Other states, such as connecting or disconnecting, are only logged.
                    Log.e(TAG, "gattCallback Bluetooth LE unknown connection status")
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE unknown connection status")
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {

            // Queues the wanted characteristics in the order the services and their
            // characteristics are listed; status is not checked.
            gatt.services.forEach { service ->
                service.characteristics.forEach { characteristic ->
                    when {
                        characteristic.uuid == hosGeneralCharUuid -> notificationQueue.add(characteristic)
                        characteristic.uuid == hosEcmCharUuid -> notificationQueue.add(characteristic)
                        characteristic.uuid == hosGpsCharUuid -> notificationQueue.add(characteristic)
                        characteristic.uuid == hosVinCharUuid -> notificationQueue.add(characteristic)
                    }
                }
            }

            // Android's BluetoothGatt allows only one pending operation, so only the first
            // descriptor write starts here and the rest are chained from onDescriptorWrite.
            notificationQueue.poll()?.apply {
                gatt.setCharacteristicNotification(this, true)
                val descriptor = this.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(descriptor)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            Log.d("Descriptor notify ", descriptor?.characteristic?.uuid.toString())
            // Each finished descriptor write takes the next queued characteristic. With four
            // found, one write starts in onServicesDiscovered and three start here; the fourth
            // callback finds the queue empty and the chain stops. The status of the write is
            // ignored.
            notificationQueue.poll()?.apply {
                gatt?.setCharacteristicNotification(this, true)
                val descriptor = this.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt?.writeDescriptor(descriptor)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            // The characteristic value is read inside the posted runnable, on the worker thread,
            // not at the moment the callback fires.
            workerHandler.post {
                when {
                    characteristic?.uuid == hosGeneralCharUuid -> parseGeneralMessage(characteristic!!.value)
                    characteristic?.uuid == hosEcmCharUuid -> parseEcmMessage(characteristic!!.value)
                    characteristic?.uuid == hosGpsCharUuid -> parseGpsMessage(characteristic!!.value)
                    characteristic?.uuid == hosVinCharUuid -> {
                        parseVinMessage(characteristic!!.value)}
                }

                // After every notification, even from an unmatched UUID, the builder is passed
                // through processVbusDataBuilder and replaced with what it returns.
                vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
            }
        }
    }

    /**
     * Payloads under 16 bytes are dropped. Byte 0 is speed in kph, bytes 1-4 are the odometer in
     * hundredths of a km, bytes 10-11 are RPM, and bytes 12-15 are engine minutes; multibyte
     * fields are little-endian. Bytes 5-9 are not read. For example, odometer bytes 10 27 00 00
     * hex give 10000, which is 100.0 km. Each value gets the phone's receive time.
     */
    private fun parseEcmMessage(bytesFromDevice: ByteArray) {
        if (bytesFromDevice.size < 16) return
        vbusDataBuilder.setSpeedKph((bytesFromDevice[0].toInt() and 0xFF).toDouble())
        vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now())

        vbusDataBuilder.setOdometerKm(ByteBuffer.wrap(bytesFromDevice, 1, 4).unsignedInt(ByteOrder.LITTLE_ENDIAN) / 100.0)
        vbusDataBuilder.setOdometerKmTimestamp(RDateTime.now())

        vbusDataBuilder.setEngineRpm(ByteBuffer.wrap(bytesFromDevice, 10, 2).unsignedShort(ByteOrder.LITTLE_ENDIAN).toDouble())
        vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now())

        vbusDataBuilder.setEngineHours(ByteBuffer.wrap(bytesFromDevice, 12, 4).unsignedInt(ByteOrder.LITTLE_ENDIAN) / 60.0)
        vbusDataBuilder.setEngineHoursTimestamp(RDateTime.now())
    }

    /**
     * Needs at least 20 bytes. Bytes 13-15 form the firmware version as signed byte values joined
     * by dots, so 2, 1, 7 gives "2.1.7". Bytes 16-19 are seconds, which are multiplied by 1000 for
     * RDateTime.
     */
    private fun parseGeneralMessage(bytesFromDevice: ByteArray) {
        if (bytesFromDevice.size < 20) return
        vbusDataBuilder.setFirmwareVersion("${bytesFromDevice[13]}.${bytesFromDevice[14]}.${bytesFromDevice[15]}")

        val timestamp = ByteBuffer.wrap(bytesFromDevice, 16, 4)
        vbusDataBuilder.setTimestamp(RDateTime(timestamp.unsignedInt(ByteOrder.LITTLE_ENDIAN) * 1000))
    }

    /**
     * Needs 16 bytes and a zero in byte 11. Latitude and longitude are signed little-endian ints
     * in units of 1/3600000 degree, so 162000000 becomes 45.0. Heading byte 90 doubles to 180, and
     * bytes 12-15 hold the fix time in seconds.
     */
    private fun parseGpsMessage(bytesFromDevice: ByteArray) {
        if (bytesFromDevice.size < 16) return
        if (bytesFromDevice[11].toInt() != 0) return
        vbusDataBuilder.setLatitude(ByteBuffer.wrap(bytesFromDevice, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int / 3600000.0)
        vbusDataBuilder.setLongitude(ByteBuffer.wrap(bytesFromDevice, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int / 3600000.0)
        vbusDataBuilder.setHeading((bytesFromDevice[10].toInt() and 0xFF) * 2)
        vbusDataBuilder.setLatlonTimestamp(RDateTime(ByteBuffer.wrap(bytesFromDevice, 12, 4).unsignedInt(ByteOrder.LITTLE_ENDIAN) * 1000))
    }

    /**
     * The whole payload is decoded as ASCII and only its first 17 characters are kept. Shorter
     * payloads are ignored.
     */
    private fun parseVinMessage(bytesFromDevice: ByteArray) {
        val vin = String(bytesFromDevice, Charset.forName("US-ASCII"))
        if (vin.length < 17) return
        vbusDataBuilder.setVin(vin.substring(0, 17))
    }
}
