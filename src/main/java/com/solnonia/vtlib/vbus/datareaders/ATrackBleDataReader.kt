/*
 * Sets up the device's GATT link and turns its text stream into VbusData. After connecting,
 * service discovery splits the characteristics into notifying ones, queued for enabling, and the
 * first writable one, then queues the setup commands. The callbacks chain one GATT write at a
 * time: first each notification is enabled, then each command is written. Notified chunks are
 * handed to the worker handler, where receiveData joins them into lines and populateVbus parses
 * each line by field count into the shared vbusDataBuilder. A disconnect is passed to the error
 * handler to reset the connection.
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
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.util.LinkedList
import java.util.UUID

/**
 * Reads the comma-separated reports of an ATrack BLE device (AX7B, AX9 BLE), sent as text over
 * the device's notifying characteristics, and maps the fields by position into VbusData the same
 * way as ATrackBluetoothDataReader.
 */
class ATrackBleDataReader(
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
     * This is the standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device push value changes.
     */
    private val CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * Filled in onServicesDiscovered and drained by enableNextNotification, one entry per
     * descriptor-write callback.
     */
    private val notificationQueue = LinkedList<BluetoothGattCharacteristic>()
    /**
     * Setup commands as bytes, sent one per characteristic-write callback; the queue stays empty
     * for device types that configurationCommands doesn't list.
     */
    private val commandQueue = LinkedList<ByteArray>()
    /**
     * The first characteristic that allows write or write without response and does not notify;
     * while it is null, sendNextCommand sends nothing.
     */
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Holds report text carried over between chunks until its newline arrives.
     */
    private var messageBuilder = StringBuilder()

    /**
     * Setup commands as for the classic Bluetooth AX9: the J1939 variants get the J1939 report
     * format, the OBDII variants the OBDII one.
     */
    private val configurationCommands: List<String>
        get() = when (vbusVehicle.vbusDevice) {
            // In Kotlin strings, \$ is a literal dollar sign, so each command goes out as written
            // and ends with a carriage return and a line feed.
            VbusDevice.ATRACKAX7B, VbusDevice.ATRACKAX9_BLE -> listOf(
                "AT\$REST=10,7\r\n",
                "AT\$OBDS=19\r\n",
                "AT\$FMSC=1,\"%JH2%JH1%JL3%JL2%JS1%JL4\"\r\n",
                "AT\$TRAC=,,,,,,18\r\n"
            )
            VbusDevice.ATRACKAX7B_OBDII, VbusDevice.ATRACKAX9_BLE_OBDII -> listOf(
                "AT\$REST=10,7\r\n",
                "AT\$OBDS=0\r\n",
                "AT\$FORM=,,,\"%RP%VN%EH\"\r\n",
                "AT\$TRAC=,,,,,,18\r\n"
            )
            else -> listOf()
        }

    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            when (newState) {
                // Services can only be discovered once connected; onServicesDiscovered then starts
                // the setup chain.
                BluetoothProfile.STATE_CONNECTED -> gatt?.discoverServices()
                // Any disconnect resets the whole connection through the error handler on the
                // worker thread instead of reconnecting here.
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // Writes to the debug file only when debug mode is on.
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE Disconnected")
                    workerHandler.post {
                        errorHandler.resetConnection(
                            String.format("Request time out. %s connection will be reset.", managerName), true
                        )
                    }
                }
                else -> Log.e(TAG, "gattCallback Bluetooth LE unknown connection status")
            }
        }

        // Every characteristic of every service is scanned; a notifying characteristic is queued
        // for enabling even if it is also writable, so it is never used for commands.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            gatt.services.forEach { service ->
                service.characteristics.forEach { characteristic ->
                    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                        notificationQueue.add(characteristic)
                    } else if (writeCharacteristic == null && characteristic.properties and
                        (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    ) {
                        writeCharacteristic = characteristic
                    }
                }
            }
            commandQueue.addAll(configurationCommands.map { it.toByteArray() })
            // Starts the chain; each later step is triggered by the write callback of the step
            // before it.
            enableNextNotification(gatt)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor?, status: Int) {
            // GATT runs one write at a time: the notifications are enabled one after another,
            // then the setup commands are sent one after another.
            if (!enableNextNotification(gatt)) sendNextCommand(gatt)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic?, status: Int) {
            // Each finished command write sends the next command; the chain stops when the queue
            // is empty.
            sendNextCommand(gatt)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // A null value returns without posting; the bytes are decoded as UTF-8 here, before
            // posting, so the worker parses this notification's bytes and not whatever the
            // characteristic holds when the task runs.
            val text = String(characteristic.value ?: return)
            // The buffer is only touched on the worker thread, so chunks are joined in order.
            workerHandler.post { receiveData(text) }
        }
    }

    /**
     * Returns true when a descriptor write was started, so a callback will follow, and false once
     * the queue is empty.
     */
    private fun enableNextNotification(gatt: BluetoothGatt): Boolean {
        val characteristic = notificationQueue.poll() ?: return false
        // Enables local delivery; the device only sends after the descriptor write below succeeds.
        gatt.setCharacteristicNotification(characteristic, true)
        // A characteristic without the configuration descriptor is skipped by moving on to the
        // next one, so the recursion is no deeper than the queue.
        val descriptor = characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID) ?: return enableNextNotification(gatt)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(descriptor)
        return true
    }

    private fun sendNextCommand(gatt: BluetoothGatt) {
        val characteristic = writeCharacteristic ?: return
        // Returns without writing when every command has been sent.
        val command = commandQueue.poll() ?: return
        characteristic.value = command
        gatt.writeCharacteristic(characteristic)
    }

    /**
     * Reports end with a newline; text after it starts the next report.
     */
    private fun receiveData(text: String) {
        messageBuilder.append(text)
        // Example: chunks "a,b" then "c\nd" leave the buffer as "a,bc\nd"; the newline at index 4
        // yields the report "a,bc" and keeps "d" for the next chunk.
        var index = messageBuilder.indexOf("\n")
        while (index >= 0) {
            // trim also strips the carriage return of a CRLF ending, and blank lines are skipped
            // below.
            val message = messageBuilder.substring(0, index).trim()
            messageBuilder = StringBuilder(messageBuilder.substring(index + 1))
            if (message.isNotEmpty()) populateVbus(message)
            // The loop handles several reports that arrive in a single chunk.
            index = messageBuilder.indexOf("\n")
        }
    }

    /**
     * Same field positions and scaling as ATrackBluetoothDataReader: 28 fields for the J1939
     * layout, 25 for the OBDII one; other lines are ignored.
     */
    private fun populateVbus(message: String) {
        // Commas may be followed by spaces; trailing empty fields from a final comma are dropped,
        // so "a, b,c," gives three fields.
        val parts = message.split(Regex(",[ ]*")).dropLastWhile { it.isEmpty() }

        try {
            // The field count selects the report layout, and lines of any other length return
            // before the builder is processed.
            when (parts.size) {
                28 -> {
                    // The time field is in seconds, so a value of 100 becomes 100000 ms.
                    vbusDataBuilder.timestamp = RDateTime(parts[6].toLong() * 1000)
                    // The longitude is at index 8 and the latitude at index 9, hence the swapped
                    // argument order.
                    setLatLon(parts[9], parts[8])
                    // A raw 6400 gives 800 rpm.
                    vbusDataBuilder.engineRpm = parts[22].toDouble() * 0.125
                    vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                    // Raw 65536 scales to exactly 256.0 and is reported as 0.0 kph.
                    val kphSpeed = parts[23].toDouble() / 256
                    // A raw value of 25600 gives 100.0 kph.
                    vbusDataBuilder.speedKph = if (kphSpeed != 256.0) kphSpeed else 0.0
                    vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                    vbusDataBuilder.odometerKm = parts[24].toDouble()
                    vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                    // A raw 2000 gives 100 engine hours.
                    vbusDataBuilder.engineHours = parts[25].toDouble() * 0.05
                    vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
                    // A longer VIN field is cut to 17 characters; a shorter one is kept whole.
                    vbusDataBuilder.vin = parts[26].take(17)
                    // A raw 5000 gives 5.0.
                    vbusDataBuilder.totalFuelUsed = parts[27].toDouble() * 0.001
                }
                // In this layout the odometer and speed come from other positions and the speed is
                // not scaled.
                25 -> {
                    vbusDataBuilder.timestamp = RDateTime(parts[6].toLong() * 1000)
                    setLatLon(parts[9], parts[8])
                    vbusDataBuilder.odometerKm = parts[12].toDouble()
                    vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                    vbusDataBuilder.speedKph = parts[15].toDouble()
                    vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                    vbusDataBuilder.engineRpm = parts[22].toDouble() * 0.125
                    vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                    vbusDataBuilder.vin = parts[23].take(17)
                    vbusDataBuilder.engineHours = parts[24].toDouble() * 0.05
                    vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
                }
                else -> return
            }
        } catch (e: NumberFormatException) {
            // Fields set before the one that failed to parse stay set, and the builder is still
            // processed below.
            Log.e(TAG, "Message: $message", e)
        }

        // The builder that is returned replaces the current one, so later reports build on
        // whatever it hands back.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    /**
     * Coordinates arrive in millionths of a degree; 0 is taken as no fix and keeps the previous
     * value.
     */
    private fun setLatLon(latitude: String, longitude: String) {
        // Example: 45123456 becomes 45.123456; a non-numeric value throws here and is caught by
        // the try in populateVbus.
        val latitudeValue = latitude.toDouble() * 1e-06
        val longitudeValue = longitude.toDouble() * 1e-06
        // Each axis is checked on its own, so a report where only one coordinate is zero still
        // updates the other.
        if (latitudeValue != 0.0) vbusDataBuilder.latitude = latitudeValue
        if (longitudeValue != 0.0) vbusDataBuilder.longitude = longitudeValue
    }
}
