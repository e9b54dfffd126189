/*
 * Reads telemetry from a vehicle bus device, either as a newline-terminated text line from a
 * stream or, for the CALAMPSERIAL device, from bytes a background thread gathers into a 64 KiB
 * ring buffer. On each poll, populateVbus starts that thread once if needed. receiveData then
 * pulls the raw text, extracts the bracketed messages and splits them into name:value pairs keyed
 * by VBUS_* names, and populateVbus scales each value into a VbusData.Builder. The ring buffer's
 * indices and byte count are shared by the reader thread and the polling thread, guarded by
 * locking on readBuffer. beforeRun sends a configuration sequence to the serial device, and
 * dispose interrupts the reader thread.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Overrides beforeRun, populateVbus and dispose of VbusStreamDataReader, whose streamAdapter,
 * vbusVehicle, devicePrefs and prevVbusDataBuilder members are used throughout this class.
 */
class ValdeLin4230StreamDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    vbusEvents: VbusEvents,
    errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    streamAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {
    // Thread for reading serial data
    private var serialReaderThread: SerialReaderThread? = null

    /** Buffer for storing data recieved by serial reader thread */
    private val readBuffer = ByteArray(65536)

    /** Buffer for storing data recieved from serial device */
    private val usbData = ByteArray(1024)

    /**
     * Consumer position in readBuffer; only readSerialData advances it, wrapping at 65536.
     */
    private var readIndex = 0
    /**
     * Producer position in readBuffer; only SerialReaderThread advances it, wrapping at 65536.
     */
    private var writeIndex = 0
    /**
     * Unread bytes between readIndex and writeIndex; the reader thread recomputes it from the two
     * indices, and readSerialData subtracts what it takes, both under the readBuffer lock.
     */
    private var totalBytes = 0
    /**
     * Byte count from the reader thread's latest read; a value of zero or less means nothing was
     * stored.
     */
    private var readCount = 0

    /**
     * Builds a map from VBUS_* keys to raw strings for one poll; VBUS_RAW_DATA is always present,
     * and other keys appear only when their field was seen. A later field with the same name
     * overwrites an earlier one, across messages too. Throws VtInvalidVbusDataException when any
     * message has fewer than two fields.
     */
    private fun receiveData(): Map<String, String> {
        val result = HashMap<String, String>()
        val stream = streamAdapter.getInputStream()
        val messages: MutableList<String> = ArrayList()
        val buff = ByteArray(4096)
        // For CALAMPSERIAL, up to 300 buffered bytes become one char each, and a nonzero return
        // code or zero bytes yields an empty string; other devices read a single line from the
        // stream.
        val rawData = when (vbusVehicle.vbusDevice) {
            VbusDevice.CALAMPSERIAL -> {
                val data = StringBuilder()
                val numBytes = IntArray(1)
                val returnCode = readSerialData(300, buff, numBytes)
                if (returnCode == 0.toByte() && numBytes[0] > 0) {
                    for (b in buff.slice(0 until numBytes[0])) {
                        val c = b.toChar()
                        data.append(c)
                    }
                    data.toString()
                } else {
                    ""
                }
            }
            else -> this.receiveBluetoothData(stream)
        }

        // The raw text is stored before any repair, so it is kept even when no message parses.
        result["VBUS_RAW_DATA"] = rawData

        var data = rawData

        // Repairs text whose opening bracket was lost, but only when no "[" appears anywhere:
        // "xxLA:1;LO:2]" is cut at the first "LA" and becomes "[LA:1;LO:2]".
        if (!TextUtils.isEmpty(data) && !data.contains("[") && data.contains("LA") && data.contains("]")) {
            data = data.substring(data.indexOf("LA"))
            data = "[" + data
        }
        if (!TextUtils.isEmpty(data)) {
            // The lazy group captures the shortest text between brackets, so "[A:1;B:2][C:3;D:4]"
            // gives two messages, "A:1;B:2" and "C:3;D:4".
            val pattern = Pattern.compile("\\[(.*?)\\]")
            val matcher = pattern.matcher(data)

            while (matcher.find()) {
                messages.add(matcher.group(1))
            }
        }

        for (message in messages) {
            // Trailing empty strings are dropped, so "A:1;B:2;" gives two fields, while "A:1;"
            // gives one and triggers the exception below.
            val fields = message.split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (fields.size < 2) {
                throw VtInvalidVbusDataException("Invalid ValdeLin data string (\"$message\")")
            }

            for (field in fields) {
                val nameValuePair = field.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()

                // Accepts "NAME:VALUE" or the four-part time form "T:HH:MM:SS"; anything else,
                // such as "E:", which splits into one part, or a value containing a colon, is
                // logged and skipped without stopping the rest of the message.
                if (nameValuePair.size != 2 && (nameValuePair.size != 4 || !"T".equals(nameValuePair[0],ignoreCase = true))) {
                    Log.e("Invalid ValdeLin data", message)
                    continue
                }

                val name = nameValuePair[0]
                val value = nameValuePair[1]

                // Names match regardless of case, and unknown names are ignored without logging.
                when (name.uppercase(Locale.getDefault())) {
                    "LA" -> result["VBUS_LATITUDE"] = value
                    "LO" -> result["VBUS_LONGITUDE"] = value
                    "VS" -> result["VBUS_VEHICLE_SPEED_KPH"] = value
                    "S" -> result["VBUS_DEVICE_SERIAL_NUMBER"] = value
                    "ECT" -> result["VBUS_ENG_COOLANT_TEMP"] = value
                    "TF" -> result["VBUS_FUEL_USED"] = value
                    "ES" -> result["VBUS_ENG_RPM"] = value
                    "EH" -> result["VBUS_ENG_TOTAL_HOURS"] = value
                    "GH" -> result["VBUS_HEADING"] = value
                    "OD" -> result["VBUS_ODOMETER_KM"] = value
                    "TG" -> result["VBUS_TRANS_GEAR"] = value
                    "E" -> result["EVENT_TYPE"] = value
                    "I" -> result["MESSAGE_TYPE"] = value
                    "VIN" -> result["VBUS_VIN"] = value
                    "T" ->
                        if (nameValuePair.size == 2) {
                            // A two-part T carries seconds, multiplied by 1000 before building
                            // RDateTime, so "T:60" becomes 60000; the result is stored in string
                            // form and later read back by parseTimestamp.
                            try {
                                result["VBUS_TIMESTAMP"] = RDateTime(nameValuePair[1].toLong() * 1000).toString()
                            } catch (e: NumberFormatException) {
                                // A non-numeric value drops only the timestamp; the message's
                                // other fields are kept.
                                val error = String.format("Case T fields.length == 2 fields[1]: %s", nameValuePair[1])
                                Log.e(TAG, error)
                                if (devicePrefs.isDebugMode) {
                                    CrashUtils.logToDebugFile(TAG, error)
                                }
                            }
                        } else if (nameValuePair.size == 4) {
                            try {
                                // A four-part T gives only a time of day, so the date comes from
                                // the device clock at parse time: "T:12:30:05" becomes today's
                                // date at 12:30:05.
                                val now = RDateTime.now()
                                val date = now.year
                                val month = now.monthOfYear
                                val day = now.dayOfMonth
                                val hour = Integer.parseInt(nameValuePair[1])
                                val minute = Integer.parseInt(nameValuePair[2])
                                val seconds = Integer.parseInt(nameValuePair[3])

                                result["VBUS_TIMESTAMP"] = RDateTime(date, month, day, hour, minute, seconds).toString()
                            } catch (e: NumberFormatException) {
                                val error = String.format("Case T fields.length == 4 fields[1]: %s", nameValuePair[1])
                                Log.e(TAG, error)
                                if (devicePrefs.isDebugMode) {
                                    CrashUtils.logToDebugFile(TAG, error)
                                }
                            }
                        }
                }
            }
        }
        return result
    }

    /**
     * Only for the hardwired CALAMPSERIAL device, writes a fixed eight-byte command to the output
     * stream; a write failure is logged and not rethrown, so reading still proceeds.
     */
    override fun beforeRun() {
        if (vbusVehicle.vbusDevice === VbusDevice.CALAMPSERIAL) {
            val buff = byteArrayOf(
                0x00.toByte(),
                0xC2.toByte(),
                0x01.toByte(),
                0x00.toByte(),
                0x08.toByte(),
                0x01.toByte(),
                0x00.toByte(),
                0x00.toByte()
            )
            try {
                streamAdapter.getOutputStream().write(buff, 0, 8)
            } catch (e: IOException) {
                Log.e(TAG, "Could not configure 4230 for hardwired connection")
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, "Could not configure 4230 for hardwired connection")
                }
            }
        }
    }

    /**
     * Starts the serial reader thread on the first call so bytes accumulate between polls, then
     * converts one poll's map into the builder. Each value is converted on its own: a
     * NumberFormatException logs that key and leaves the builder's field untouched, so one bad
     * value does not block the rest. Engine rpm, hours, odometer and speed also get the current
     * time as their timestamp when parsed.
     */
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            if (serialReaderThread == null) {
                serialReaderThread = SerialReaderThread(streamAdapter.getInputStream())
                serialReaderThread!!.start()
            }
        }
        // Other exceptions, such as VtInvalidVbusDataException or an IOException from the
        // Bluetooth read, are not caught here and leave populateVbus.
        val m = receiveData()

        if (!TextUtils.isEmpty(m["VBUS_DEVICE_SERIAL_NUMBER"])) {
            vbusDataBuilder.setDeviceSerialNumber(m["VBUS_DEVICE_SERIAL_NUMBER"])
        }

        if (m["VBUS_ENG_RPM"] != null) {
            try {
                vbusDataBuilder.setEngineRpm(parseAndScaleEngineSpeed(m["VBUS_ENG_RPM"]!!))
                vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_ENG_RPM " + m["VBUS_ENG_RPM"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_ENG_TOTAL_HOURS"] != null) {
            try {
                vbusDataBuilder.setEngineHours(parseAndScaleEngineHours(m["VBUS_ENG_TOTAL_HOURS"]!!))
                vbusDataBuilder.setEngineHoursTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_ENG_TOTAL_HOURS " + m["VBUS_ENG_TOTAL_HOURS"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_HEADING"] != null) {
            try {
                vbusDataBuilder.setHeading(parseAndScaleHeading(m["VBUS_HEADING"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_HEADING " + m["VBUS_HEADING"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_LATITUDE"] != null) {
            try {
                vbusDataBuilder.setLatitude(parseLatOrLon(m["VBUS_LATITUDE"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_LATITUDE " + m["VBUS_LATITUDE"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_LONGITUDE"] != null) {
            try {
                vbusDataBuilder.setLongitude(parseLatOrLon(m["VBUS_LONGITUDE"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_LONGITUDE " + m["VBUS_LONGITUDE"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_ODOMETER_KM"] != null) {
            try {
                vbusDataBuilder.setOdometerKm(parseAndScaleOdometer(m["VBUS_ODOMETER_KM"]!!))
                vbusDataBuilder.setOdometerKmTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_ODOMETER_KM " + m["VBUS_ODOMETER_KM"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_VEHICLE_SPEED_KPH"] != null) {
            try {
                vbusDataBuilder.setSpeedKph(parseAndScaleVehicleSpeed(m["VBUS_VEHICLE_SPEED_KPH"]!!))
                vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_VEHICLE_SPEED_KPH " + m["VBUS_VEHICLE_SPEED_KPH"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_PARKING_BRAKE"] != null) {
            try {
                vbusDataBuilder.setParkingBrake(Integer.valueOf(m["VBUS_PARKING_BRAKE"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_PARKING_BRAKE " + m["VBUS_PARKING_BRAKE"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }

        }
        // The timestamp string is the one receiveData built with RDateTime.toString, read back
        // through parseTimestamp.
        if (m["VBUS_TIMESTAMP"] != null) {
            try {
                vbusDataBuilder.setTimestamp(parseTimestamp(m["VBUS_TIMESTAMP"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_TIMESTAMP " + m["VBUS_TIMESTAMP"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }
        }
        if (m["VBUS_VIN"] != null) {
            vbusDataBuilder.setVin(m["VBUS_VIN"])
        }
        if (m["VBUS_TRANS_GEAR"] != null) {
            try {
                vbusDataBuilder.setTransCurrentGear(Integer.valueOf(m["VBUS_TRANS_GEAR"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_TRANS_GEAR " + m["VBUS_TRANS_GEAR"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }

        }
        if (m["VBUS_ENG_COOLANT_TEMP"] != null) {
            try {
                vbusDataBuilder.setEngineCoolantTempCelsius(parseAndScaleEngineCoolantTemp(m["VBUS_ENG_COOLANT_TEMP"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_ENG_COOLANT_TEMP " + m["VBUS_ENG_COOLANT_TEMP"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }

        }
        if (m["VBUS_FUEL_USED"] != null) {
            try {
                vbusDataBuilder.setTotalFuelUsed(parseAndScaleFuelUsed(m["VBUS_FUEL_USED"]!!))
            } catch (e: NumberFormatException) {
                val error = "Bad Vbus Data VBUS_FUEL_USED " + m["VBUS_FUEL_USED"]
                Log.e(TAG, error)
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, error)
                }
            }

        }

        Log.d(TAG, "Completed VbusData population")

        val eventType = m["EVENT_TYPE"]
        // On an ignition-off event, speed and rpm are forced to zero, and engine hours and
        // odometer, with their timestamps, are copied from prevVbusDataBuilder, replacing any
        // values parsed in this same poll.
        if (eventType == "IGOFF") {
            vbusDataBuilder.setSpeedKph(0.0)
            vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now())

            vbusDataBuilder.setEngineRpm(0.0)
            vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now())

            vbusDataBuilder.setEngineHours(prevVbusDataBuilder.engineHours)
            vbusDataBuilder.setEngineHoursTimestamp(prevVbusDataBuilder.engineHoursTimestamp)

            vbusDataBuilder.setOdometerKm(prevVbusDataBuilder.odometerKm)
            vbusDataBuilder.setOdometerKmTimestamp(prevVbusDataBuilder.odometerKmTimestamp)
        }
    }

    /**
     * Reads one byte at a time until a newline or the stream's -1 end value, turning each byte
     * into one char; the newline is not included, and the call blocks while the stream has no
     * data.
     */
    @Throws(IOException::class)
    private fun receiveBluetoothData(stream: InputStream): String {
        val sb = StringBuilder()
        while (true) {
            val b = stream.read().toByte()
            if (b.toInt() == -1) {
                break
            }
            val c = b.toChar()
            if (c == '\n') {
                break
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    //Pick up a specified number of bytes (up to maxBytes) from the read buffer and store it into the buff array
    // numBytes  stores the actual number of bytes read
    // returns 0 if bytes were actually read, 1 if not
    private fun readSerialData(timeOut: Int, buff: ByteArray, numBytes: IntArray): Byte {
        // Waits one second before each take, which gives the reader thread time to fill the buffer
        // and paces CALAMPSERIAL polls.
        try {
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            e.printStackTrace()
        }
        var bytesRead: Int
        // The timeOut argument serves as the byte cap; receiveData passes 300, so with 1000
        // buffered bytes one call copies 300 and leaves 700.
        val maxBytes = timeOut
        // Same lock as SerialReaderThread, so the indices and totalBytes change together.
        synchronized(readBuffer) {
        if (maxBytes >= 1 && totalBytes != 0) {
            bytesRead = if (maxBytes < totalBytes) maxBytes else totalBytes
            totalBytes -= bytesRead
            numBytes[0] = bytesRead
            var i = 0
            while (i < bytesRead) {
                buff[i] = readBuffer[readIndex]
                ++i
                // The index wraps, so the read after position 65535 comes from position 0.
                readIndex = (readIndex + 1) % 65536
            }
            return 0
        }
        }
        // When nothing is buffered or the cap is below 1, returns 1 with numBytes set to 0.
        numBytes[0] = 0
        return 1
    }

    private fun parseAndScaleFuelUsed(value: String): Double {
        // Divides by 3785.41, so 7570.82 gives 2.0.
        val ltrsPerGallon = 3785.41
        val totalFuelUsed = java.lang.Double.parseDouble(value)
        // convert from mL to gallons
        return totalFuelUsed / ltrsPerGallon
    }

    private fun parseAndScaleEngineCoolantTemp(value: String): Double {
        // The raw value counts sixteenths, so 1600 gives 100.0.
        return java.lang.Double.parseDouble(value) / 16.0
    }

    /**
     * Divides by 20, so 2000 gives 100.0.
     */
    private fun parseAndScaleEngineHours(value: String): Double {
        //0.05 eng_hrs converts to hrs
        return java.lang.Double.parseDouble(value) / 20.0
    }

    private fun parseAndScaleHeading(value: String): Int {
        // Rounds to the nearest whole number, so 89.5 gives 90.
        return java.lang.Double.parseDouble(value).roundToInt()
    }

    /**
     * A value OdometerUtil.isZero treats as zero yields null, which is passed to the builder as
     * is. Values within ±180 are taken as they are; larger ones are divided by 10,000,000, so
     * 453212345 gives 45.3212345.
     */
    private fun parseLatOrLon(value: String): Double? {
        val latOrLon = java.lang.Double.parseDouble(value)
        return if (OdometerUtil.isZero(latOrLon)) {
            null
        } else if (Math.abs(latOrLon) <= 180) {
            latOrLon
        } else {
            latOrLon / 10000000
        }
    }

    private fun parseAndScaleOdometer(value: String): Double {
        // Divides by 1000, so 123456 gives 123.456.
        return java.lang.Double.parseDouble(value) / 1000
    }

    /**
     * 2500 gives 2500 × 3600 / 100000 = 90.0.
     */
    private fun parseAndScaleVehicleSpeed(value: String): Double {
        // convert from cm/s to km/h
        return java.lang.Double.parseDouble(value) * 3600.0 / 100000.0
    }

    private fun parseAndScaleEngineSpeed(value: String): Double {
        // Divides by 10, so 15000 gives 1500.0.
        return java.lang.Double.parseDouble(value) / 10
    }

    /**
     * Expects the string form that RDateTime.toString produced in receiveData.
     */
    private fun parseTimestamp(value: String): RDateTime {
        return RDateTime(value)
    }

    /**
     * Interrupting ends the reader loop at its next interrupt check or throttle sleep;
     * super.dispose runs afterwards for every device.
     */
    override fun dispose() {
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            serialReaderThread?.interrupt()
        }

        super.dispose()
    }

    // Reads serial data into the ring buffer on a separate thread.
    private inner class SerialReaderThread
        (private val input: InputStream)
        : Thread() {

        init {
            priority = Thread.MAX_PRIORITY // UsbReader has high priority
        }

        // Producer side of the ring buffer: reads up to 1024 bytes into usbData, then copies them
        // into readBuffer at writeIndex under the lock.
        override fun run() {
            while (!Thread.currentThread().isInterrupted) {
                // Slow down the thread if the buffer is almost full
                while (totalBytes > 65536 - 1024) {
                    // 65536 - 1024 leaves room for one more full read; the thread checks every 50
                    // ms until the consumer drains below that.
                    try {
                        sleep(50)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        Log.e("", "ReaderThread interrupted")
                        // An interrupt during the throttle sleep restores the interrupt flag and
                        // ends the thread.
                        return
                    }

                }

                try {
                    readCount = input.read(usbData, 0, 1024)
                    synchronized(readBuffer) {
                    if (readCount > 0) {
                        for (i in 0 until readCount) {
                            readBuffer[writeIndex] = usbData[i]
                            writeIndex++
                            writeIndex %= 65536
                        }
                        // The count is recomputed from the indices, so equal indices count as
                        // empty; readIndex 65000 and writeIndex 500 give 65536 - 65000 + 500 =
                        // 1036.
                        totalBytes = if (writeIndex >= readIndex)
                            writeIndex - readIndex
                        else
                            65536 - readIndex + writeIndex
                    }
                    }
                } catch (e: IOException) {
                    // An IOException is printed, and the loop reads again at once.
                    e.printStackTrace()
                }

            }
        }
    }
}
