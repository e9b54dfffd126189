/*
 * Reads vehicle data over a Terminal I/O Bluetooth connection from ATrack and Axis devices and
 * hands each parsed report to the base reader. startReader opens the connection with this object
 * as callback. onConnected sends the first setup command, and each onDataTransmitted sends the
 * next until the queue is empty. Incoming chunks are buffered on the worker handler, cut into
 * lines, and parsed into vbusDataBuilder, using field positions and scale factors that depend on
 * whether the device is J1939, J1708 or OBDII.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.telit.terminalio.TIOConnection
import com.telit.terminalio.TIOConnectionCallback
import com.telit.terminalio.TIOPeripheral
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
import java.io.IOException
import java.util.LinkedList

/**
 * Acts as its own TIOConnectionCallback, so every connection event arrives at the overrides below.
 */
class AtrackTIODataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    private val peripheral: TIOPeripheral,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val vbusDevice: VbusDevice
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
), TIOConnectionCallback {

    /**
     * Holds received text after the last line break until the rest of that line arrives; it is
     * read and replaced only inside the worker handler post.
     */
    private var messageBuilder = StringBuilder()

    /**
     * Any received chunk containing this text is dropped whole rather than buffered.
     */
    private val ackMessage = "\$OK"

    // Setup commands sent one after another; the next one goes out once the previous was transmitted
    private val configurationQueue: LinkedList<ByteArray> = LinkedList(
        when {
            // The J1939 and J1708 lists differ only in the OBDS value. The long BTEN command is
            // cut into several arrays, each sent as its own transmit.
            isJ1939(vbusDevice) -> listOf(
                "AT\$REST=10,7\r\n".toByteArray(),
                "AT\$OBDS=19\r\n".toByteArray(),
                "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray(),
                "%VS%VN%SA%EH\",\"%JH2%".toByteArray(),
                "JH1%JL3%JL2%JS1%JO5\"".toByteArray(),
                ",\"%ZH3%ZL2%ZL4".toByteArray(),
                "%ZS1%ZO6\",30,3,2\r\n".toByteArray(),
                "AT\$TRAC=,,,,,,18\r\n".toByteArray()
            )

            isObdii(vbusDevice) -> listOf(
                "AT\$REST=10,7\r\n".toByteArray(),
                "AT\$OBDS=0\r\n".toByteArray(),
                "AT\$BTEN=2,,,,,\"%RP%V".toByteArray(),
                "S%VN%SA%EH\",\"%JH2%JH".toByteArray(),
                "1%JL3%JL2%JS1%JO5\"\r\n".toByteArray(),
                "AT\$TRAC=,,,,,,18\r\n".toByteArray()
            )

            isJ1708(vbusDevice) -> listOf(
                "AT\$REST=10,7\r\n".toByteArray(),
                "AT\$OBDS=20\r\n".toByteArray(),
                "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray(),
                "%VS%VN%SA%EH\",\"%JH2%".toByteArray(),
                "JH1%JL3%JL2%JS1%JO5\"".toByteArray(),
                ",\"%ZH3%ZL2%ZL4".toByteArray(),
                "%ZS1%ZO6\",30,3,2\r\n".toByteArray(),
                "AT\$TRAC=,,,,,,18\r\n".toByteArray()
            )

            else -> listOf()
        }
    )

    /**
     * A device that matches none of these three checks gets an empty setup queue and the fallback
     * field positions in parseCompleteMessage.
     */
    private fun isJ1939(device: VbusDevice): Boolean =
        device == VbusDevice.ATRACKAK11 || device == VbusDevice.ATRACKAX11 || device == VbusDevice.AXISAXONE

    private fun isObdii(device: VbusDevice): Boolean =
        device == VbusDevice.ATRACKAK11_OBDII || device == VbusDevice.ATRACKAX11_OBDII || device == VbusDevice.AXISAXONE_OBDII

    private fun isJ1708(device: VbusDevice): Boolean =
        device == VbusDevice.ATRACKAK11_J1708 || device == VbusDevice.ATRACKAX11_J1708 || device == VbusDevice.AXISAXONE_J1708

    override fun startReader() {
        try {
            // Connects only when the state reads 0; any other state is just logged, and this
            // method does not retry.
            if (peripheral.connectionState == 0) {
                peripheral.connect(this)
            } else {
                Log.d(TAG, "Failed to connect to ATrack. Connection status: ${peripheral.connectionState}")
                if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(
                    TAG,
                    "Failed to connect to ATrack. Connection status: ${peripheral.connectionState}"
                )
            }
        } catch (e: NullPointerException) {
            Log.d(TAG, "Failed to connect to ATrack peripheral", e)
            errorHandler.resetConnection("Failed to connect to ATrack peripheral", false)
        }
    }

    /**
     * RSSI reports are ignored.
     */
    override fun onReadRemoteRssi(connection: TIOConnection?, rssi: Int, status: Int) {

    }

    /**
     * A failed connect is only logged here; no reset is requested.
     */
    override fun onConnectFailed(connection: TIOConnection?, error: String?) {
        Log.e(TAG, "Failed to connect to ATrack. $error")
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "Failed to connect to ATrack. $error")
    }

    override fun onConnected(connection: TIOConnection?) {
        Log.d(TAG, "Connected to ATrack ${peripheral.address}")
        // Sends only the head of the queue; the rest go out one at a time from onDataTransmitted.
        connection?.transmit(configurationQueue.poll())
    }

    override fun onDataReceived(connection: TIOConnection?, data: ByteArray?) {
        if (data == null) return

        if (String(data).contains(ackMessage)) {
            Log.d(TAG, "OK received")
            return
        }

        workerHandler.post {
            messageBuilder.append(String(data))

            // Example: buffer "A,1\nB,2" parses "A,1" and keeps "B,2" until its line break
            // arrives.
            while (messageBuilder.contains("\n")) {
                // Each line is parsed in turn. The text after the last line break becomes the
                // start of the next message, so a report split across chunks is rejoined.
                val remains = messageBuilder.split("\n", limit = 2)
                messageBuilder = StringBuilder(remains[1])
                val message = remains[0]
                parseCompleteMessage(message.trim().replace("\u001a", ""))
            }
        }
    }

    override fun onDataTransmitted(connection: TIOConnection?, status: Int, bytesWritten: Int) {
        // Once the queue is empty, poll returns null and nothing more is sent.
        val next = configurationQueue.poll()
        next?.let { connection?.transmit(it) }
    }

    override fun onDisconnected(connection: TIOConnection?, error: String?) {
        errorHandler.resetConnection("TIOConnection disconnected", true)
    }

    private fun parseCompleteMessage(message: String) {

        val messages = message.split(",")
        // Field positions of rpm, speed, odometer, engine hours and VIN in the report
        val vins = when {
            isJ1939(vbusDevice) -> listOf(27, 28, 29, 30, 31)
            isJ1708(vbusDevice) -> listOf(33, 37, 34, 35, 36)
            isObdii(vbusDevice) -> listOf(22, 23, 12, 26, 24)
            else -> listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        }

        try {
            // Field 5 holds seconds, so it is scaled to milliseconds; longitude and latitude
            // arrive as millionths, e.g. 121500000 becomes 121.5.
            vbusDataBuilder.timestamp = RDateTime(messages[5].toLong() * 1000)
            vbusDataBuilder.longitude = messages[8].toDouble() / 1000000
            vbusDataBuilder.latitude = messages[9].toDouble() / 1000000
            // Raw rpm is scaled by device type: J1939 8000 gives 1000, J1708 4000 gives 1000, and
            // OBDII is used as is.
            vbusDataBuilder.engineRpm = messages[vins[0]].toDouble()
            if (isJ1939(vbusDevice)) vbusDataBuilder.engineRpm = vbusDataBuilder.engineRpm?.times(0.125)
            if (isJ1708(vbusDevice)) vbusDataBuilder.engineRpm = vbusDataBuilder.engineRpm?.times(0.25)

            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
            // J1939 speed 25600 gives 100 kph; J1708 100 gives 80.5; OBDII is unscaled.
            vbusDataBuilder.speedKph = messages[vins[1]].toDouble()
            if (isJ1939(vbusDevice)) vbusDataBuilder.speedKph = vbusDataBuilder.speedKph?.div(256.0)
            if (isJ1708(vbusDevice)) vbusDataBuilder.speedKph = vbusDataBuilder.speedKph?.times(0.805)

            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
            // J1708 odometer 1000 gives 161 km; OBDII 12345 gives 1234.5; J1939 is unscaled.
            vbusDataBuilder.odometerKm = messages[vins[2]].toDouble()
            if (isJ1708(vbusDevice)) vbusDataBuilder.odometerKm = vbusDataBuilder.odometerKm?.times(0.161)
            if (isObdii(vbusDevice)) vbusDataBuilder.odometerKm = vbusDataBuilder.odometerKm?.times(0.1)

            vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
            // Every device type uses the same factor, so 2000 gives 100 hours.
            vbusDataBuilder.engineHours = messages[vins[3]].toDouble() * 0.05
            vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
            vbusDataBuilder.vin = messages[vins[4]]
        } catch (e: Exception) {
            Log.e(TAG, "Message: $message", e)
        }

        // Runs even after a parse failure; the returned builder replaces the current one, so the
        // next report starts from it.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    override fun dispose() {
        try {
            // Disconnects first, then lets the base class release its own resources.
            peripheral.connection?.disconnect()
        } catch (e: IOException) {
            Log.d(TAG, "Failed to stop connection", e)
        }
        super.dispose()
    }
}
