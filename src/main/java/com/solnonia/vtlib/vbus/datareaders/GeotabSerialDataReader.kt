/*
 * Talks to a Geotab device over a serial stream using two threads that share one lock and
 * condition. A state machine thread sends a one-byte sync until the device answers with a
 * handshake request. It then replies with a framed confirmation carrying a fixed config payload
 * and idles. A reader thread polls the input stream, then splits and validates frames (start 0x02,
 * type, length, payload, two checksum bytes, end 0x03). For handshake and ack frames it sets a
 * flag and signals the state machine; for device data it parses vehicle values into the builder
 * and writes an acknowledgement. Both threads write through write(), and dispose() interrupts both
 * before the base class shuts down.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.io.InputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock

/**
 * Passes every dependency straight to the base reader; it overrides beforeRun, startReader and
 * dispose to run the two threads.
 */
class GeotabSerialDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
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
    errorHandler) {

    private val TAG = "GeotabSerialDataReader"
    /**
     * Sent alone as a raw byte, not inside a frame; the other type constants below go in byte 1 of
     * a framed packet.
     */
    private val HANDSHAKE_SYNC: Byte = 0x55
    private val HANDSHAKE_REQUEST: Byte = 0x01
    private val HANDSHAKE_CONFIRMATION: Byte = 0x81.toByte()
    private val GO_DEVICE_DATA: Byte = 0x21
    private val ACK_FROM_GEOTAB: Byte = 0x02
    /**
     * Type of the frame the reader writes back after each device-data frame.
     */
    private val HOS_DATA_ACK: Byte = 0x84.toByte()
    /**
     * Payload of the handshake confirmation; its 4 bytes make that frame 10 bytes long.
     */
    private val hosAckConfig: ByteArray = byteArrayOf(0x2D, 0x10, 0x00, 0x00)

    /**
     * Holds the last frame built in receiveMessage; the IDLE state writes it only when
     * hasMessageToSend is true, and reading it before any assignment would throw.
     */
    private lateinit var message: ByteArray
    /**
     * Read and cleared by the state machine under lock; the reader sets handshakeReceived and
     * ackReceived under the same lock.
     */
    private var handshakeReceived: Boolean = false
    private var ackReceived: Boolean = false
    private var hasMessageToSend: Boolean = false

    private var stateMachineThread: Thread? = null
    private var readerThread: Thread? = null

    /**
     * await releases the lock, so the reader can set a flag and signal while the state machine
     * waits.
     */
    private val lock = ReentrantLock()
    private val event = lock.newCondition()

    /**
     * SEND_SYNC and SEND_CONFIRMATION write and move on at once, the WAIT states wait with a
     * timeout, IDLE waits without one, and PRE_IDLE clears the flags before IDLE.
     */
    private enum class State {
        SEND_SYNC, WAIT_FOR_HANDSHAKE, SEND_CONFIRMATION, PRE_IDLE, IDLE, WAIT_FOR_ACK
    }

    /**
     * Nothing to prepare here; startReader still calls it before starting the threads.
     */
    override fun beforeRun() {
    }

    /**
     * Both threads start immediately and run until interrupted; their references are kept so
     * dispose can interrupt them.
     */
    override fun startReader() {
        beforeRun()
        stateMachineThread = thread {
            StateMachine().run()
        }
        readerThread = thread {
            GeotabReaderRunnable(streamAdapter.inputStream).run()
        }
    }

    /**
     * Interrupting first makes the state machine's await end in InterruptedException, and a read
     * or write that then fails is not reported as a connection error.
     */
    override fun dispose() {
        stateMachineThread?.interrupt()
        readerThread?.interrupt()
        super.dispose()
    }

    private inner class GeotabReaderRunnable(private val inputStream: InputStream) : java.lang.Runnable {

        private val tag: String = "GeotabReaderRunnable"
        override fun run() {
            // The sleep caps reads at about two per second, and each read takes at most 512 bytes,
            // so a frame that is split across reads fails validation and is dropped. Whole frames
            // merged in one read are separated before validation.
            while (!Thread.interrupted()) {
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    // Restoring the flag makes the read below skip error reporting if it fails,
                    // and the loop test then exits.
                    Thread.currentThread().interrupt()
                    Log.e("", "ReaderThread interrupted")
                }

                val buffer = ByteArray(512)

                try {
                    val bytesRead = inputStream.read(buffer)
                    // A return of -1 at end of stream is ignored and the loop keeps polling.
                    if (bytesRead > 0) {
                        val trimmedBuffer = ByteArray(bytesRead)
                        System.arraycopy(buffer, 0, trimmedBuffer, 0, bytesRead)
                        splitFrames(trimmedBuffer).forEach { receiveMessage(it) }
                    }
                } catch (e: IOException) {
                    // dispose() interrupts this thread before closing the stream, so a read ended
                    // by the close is the reader's own shutdown, not a failure.
                    if (Thread.currentThread().isInterrupted) break
                    if (devicePrefs.isDebugMode)
                        CrashUtils.logToDebugFile(tag, "Error reading from the Geotab")
                    e.printStackTrace()
                    errorHandler.resetConnection("Error reading from the Geotab", true)
                }
            }
        }
    }

    private inner class StateMachine() : Runnable {


        private val tag: String = "GeotabStateMachine"
        /**
         * Starts at SEND_SYNC for each new state machine, so every startReader begins with a fresh
         * handshake.
         */
        private var eState = State.SEND_SYNC

        override fun run() {
            Log.i(TAG, "Third party SM started")
            while (!Thread.currentThread().isInterrupted) {
                // The lock is released at the end of each pass; apart from await, that is the only
                // time the reader can take it.
                lock.withLock {
                    try {
                        when (eState) {
                            State.SEND_SYNC -> {
                                val message = byteArrayOf(HANDSHAKE_SYNC)
                                write(message)
                                eState = State.WAIT_FOR_HANDSHAKE
                            }
                            State.PRE_IDLE -> {
                                // Clears the flags so a handshake or ack already handled does not
                                // trigger a second transition from IDLE.
                                handshakeReceived = false
                                ackReceived = false
                                hasMessageToSend = false
                                eState = State.IDLE
                            }
                            State.IDLE -> {
                                // Waits with no timeout; a signal that finds neither flag set
                                // leaves the state at IDLE, and the next pass waits again.
                                event.await()
                                when {
                                    // A new handshake request while idle is answered with another
                                    // confirmation, without a fresh sync.
                                    handshakeReceived -> {
                                        eState = State.SEND_CONFIRMATION
                                    }
                                    hasMessageToSend -> {
                                        write(message)
                                        eState = State.WAIT_FOR_ACK
                                    }
                                }
                            }
                            State.WAIT_FOR_HANDSHAKE -> {
                                // Returns on the reader's signal or after one second, and the flag
                                // decides either way, so sync is resent about once a second until
                                // the device answers.
                                event.await(1000, TimeUnit.MILLISECONDS)
                                eState = if (handshakeReceived) {
                                    State.SEND_CONFIRMATION
                                } else {
                                    State.SEND_SYNC
                                }
                            }
                            State.WAIT_FOR_ACK -> {
                                // An ack still missing after five seconds restarts the whole
                                // handshake from sync.
                                event.await(5000, TimeUnit.MILLISECONDS)
                                eState = if (ackReceived) {
                                    State.PRE_IDLE
                                } else {
                                    State.SEND_SYNC
                                }
                            }
                            State.SEND_CONFIRMATION -> {
                                // With the 4-byte config payload this is a 10-byte frame: 02 81
                                // 04, the payload, two checksum bytes, then 03.
                                val message = buildMessage(HANDSHAKE_CONFIRMATION, hosAckConfig)
                                write(message)
                                eState = State.PRE_IDLE
                            }
                        }
                    } catch (e: InterruptedException) {
                        Log.w(tag, "StateMachine Interrupted", e)
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }

    /**
     * Offsets count from the frame's first byte, so the three header bytes are included: latitude
     * at 7, longitude at 11, speed at 15, RPM at 16, odometer at 18, engine hours at 27. The four
     * timestamped values share one reading of now; latitude and longitude get no timestamp here.
     */
    private fun populateVbus(diagBuff: ByteArray) {
        val now = RDateTime.now()

        with(vbusDataBuilder) {
            odometerKm = parseAndScaleVbusElement(diagBuff,"VBUS_ODOMETER_KM")
            odometerKmTimestamp = now
            engineHours = parseAndScaleVbusElement(diagBuff, "VBUS_ENG_TOTAL_HOURS")
            engineHoursTimestamp = now
            speedKph = parseAndScaleVbusElement(diagBuff, "VBUS_VEHICLE_SPEED_KPH")
            speedKphTimestamp = now
            engineRpm = parseAndScaleVbusElement(diagBuff, "VBUS_ENG_RPM")
            engineRpmTimestamp = now
            latitude = parseAndScaleVbusElement(diagBuff, "VBUS_LATITUDE")
            longitude = parseAndScaleVbusElement(diagBuff, "VBUS_LONGITUDE")
        }

        // The builder is replaced by whatever processVbusDataBuilder returns.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    /**
     * Called from both threads, so the lock on the output stream keeps a state machine write and a
     * reader ack from interleaving. IO errors are logged and handled here, not rethrown.
     */
    @Throws
    fun write(abData: ByteArray) {

        try {
            synchronized(streamAdapter.outputStream) {
                streamAdapter.outputStream.write(abData)
                streamAdapter.outputStream.flush()
            }
        } catch (e: IOException) {
            Log.w(TAG, "Exception writing to Geotab", e)
            if (devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile(TAG, "Exception writing to Geotab")
            // A failed write resets the connection, and the manager then disposes the reader; a
            // write ended by dispose() itself (the thread interrupted first) is no failure.
            if (!Thread.currentThread().isInterrupted) errorHandler.resetConnection("Exception writing to Geotab", true)
        }
    }

    private fun parseAndScaleVbusElement(byteArray: ByteArray, elementKey: String): Double? {
        // Every field is null for frames under 30 bytes. A 30-byte frame passes this check, but
        // engine hours needs bytes 27 to 30, so getFloat throws and that field alone comes back
        // null.
        if (byteArray.size < 30) {
            return null
        }

        return try {
            when (elementKey) {
                "VBUS_ODOMETER_KM" -> {
                    // Example: a stored int of 123456 gives 12345.6 km.
                    ByteBuffer.wrap(byteArray, 0, byteArray.size).order(ByteOrder.LITTLE_ENDIAN).getInt(18) * 0.1 //0.1 km resolution
                }
                "VBUS_VEHICLE_SPEED_KPH" -> {
                    byteArray[15].toDouble() //1 km/h resolution
                }
                "VBUS_ENG_TOTAL_HOURS" -> {
                    ByteBuffer.wrap(byteArray, 0, byteArray.size).order(ByteOrder.LITTLE_ENDIAN).getFloat(27) * 0.1 //0.1 hours resolution
                }
                "VBUS_ENG_RPM" -> {
                    // Example: a stored short of 6000 gives 1500.0 rpm.
                    ByteBuffer.wrap(byteArray, 0, byteArray.size).order(ByteOrder.LITTLE_ENDIAN).getShort(16) * 0.25 //0.25 rpm resolution
                }
                "VBUS_LATITUDE" -> { //A negative latitude represents degrees south of the equator.
                    // Example: a stored int of 455000000 gives 45.5 degrees.
                    ByteBuffer.wrap(byteArray, 0, byteArray.size).order(ByteOrder.LITTLE_ENDIAN).getInt(7)/10000000.0 //1e7 resolution
                }
                "VBUS_LONGITUDE" -> { //A negative longitude represents degrees west of the prime meridian.
                    ByteBuffer.wrap(byteArray, 0, byteArray.size).order(ByteOrder.LITTLE_ENDIAN).getInt(11)/10000000.0 //1e7 resolution
                }
                else -> null
            }
        } catch (ex: IndexOutOfBoundsException) {
            Log.e("Error: ", "Failed to parse Geotab $elementKey")
            null
        } catch (ex: BufferUnderflowException) {
            Log.e("Error: ", "Failed to parse Geotab $elementKey")
            if (devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile("$TAG Error: ", "Failed to parse Geotab $elementKey, ${String(byteArray)}", ex)
            if (devicePrefs.isDebugMode)
                CrashUtils.logToDebugFile("$TAG Should not be reached: ", "Failed to parse Geotab $elementKey, ${String(byteArray)}")
            null
        }
    }

    /**
     * Cuts a read into frames using each frame's own length byte, where the total size is length
     * plus 6. The whole read comes back as one piece if any frame lacks 0x02 at its start, has a
     * length byte above 0x7F, runs past the end or lacks 0x03 as its last byte. A single frame or
     * leftover bytes also return it whole. Example: two 6-byte ack frames in a 12-byte read give
     * ends 6 and 12, start reaches 12, and two frames are returned.
     */
    private fun splitFrames(data: ByteArray): List<ByteArray> {
        val frames = ArrayList<ByteArray>()
        var start = 0
        while (start + 6 <= data.size) {
            if (data[start] != 0x02.toByte() || data[start + 2] < 0) return listOf(data)
            val end = start + data[start + 2].toInt() + 6
            if (end > data.size || data[end - 1] != 0x03.toByte()) return listOf(data)
            frames.add(data.copyOfRange(start, end))
            start = end
        }
        return if (start == data.size && frames.size > 1) frames else listOf(data)
    }

    /**
     * Validates and dispatches one frame. The checks are size at least 6, then start and end
     * bytes, then the declared length fitting inside. Last, the checksum over header and payload
     * is compared with the two bytes before the end byte. Frames of an unknown type pass
     * validation and are ignored.
     */
    fun receiveMessage(data: ByteArray) {
        if (data.size < 6) {
            return // Not a complete packet
        }

        val SOP = data[0]
        val payloadLen: Int = data[2].toInt()
        val EOP = data[data.size - 1]

        // Validate packet structure
        if (SOP != 0x02.toByte() || EOP != 0x03.toByte()) {
            return // Not correctly formatted
        }

        // payloadLen plus the 3 header bytes must leave room for the 2 checksum bytes and the end
        // byte.
        if (payloadLen + 3 > data.size - 3) {
            return // Payload length exceeds packet size
        }

        val checksum = byteArrayOf(data[data.size - 3], data[data.size - 2])
        val calculatedChecksum = calcChecksum(data, payloadLen + 3)

        if (!checksum.contentEquals(calculatedChecksum)) {
            return
        }

        when (data[1]) {
            HANDSHAKE_REQUEST -> {
                // Setting the flag under the lock and signalling wakes the state machine if it is
                // waiting.
                lock.withLock {
                    handshakeReceived = true
                    event.signal()
                }
            }

            ACK_FROM_GEOTAB -> {
                lock.withLock {
                    ackReceived = true
                    event.signal()
                }
            }

            GO_DEVICE_DATA -> {
                populateVbus(data)
                // The ack is written straight from the reader thread, not through the state
                // machine, and is also kept in message.
                message = buildMessage(HOS_DATA_ACK)
                write(message)
            }
        }
    }

    /**
     * Example: HOS_DATA_ACK with no payload gives 02 84 00 86 0E 03, using the checksum worked in
     * calcChecksum.
     */
    fun buildMessage(pktType: Byte, payload: ByteArray = ByteArray(0)): ByteArray {
        val message = ByteArray(payload.size + 3 + 2 + 1) // 3 header + payload + 2 checksum + 1 EOP

        message[0] = 0x02  // SOP
        message[1] = pktType  // Packet Type
        message[2] = payload.size.toByte()  // Payload Length
        System.arraycopy(payload, 0, message, 3, payload.size)  // Copy Payload

        System.arraycopy(calcChecksum(message, payload.size + 3), 0, message, payload.size + 3, 2)
        message[message.size - 1] = 0x03  // EOP

        return message
    }


    /**
     * Keeps two running sums over the first len bytes: the first adds each byte, and the second
     * adds the first sum after each step. Only the low byte of each is kept, so reading bytes as
     * signed gives the same result as unsigned. Example for 02 84 00: the first sum goes 2, -122,
     * -122, giving 0x86; the second goes 2, -120, -242, giving 0x0E.
     */
    private fun calcChecksum(message: ByteArray, len: Int): ByteArray {
        var checksum0 = 0
        var checksum1 = 0

        for (i in 0 until len) {
            checksum0 += message[i].toInt()
            checksum1 += checksum0
        }

        return byteArrayOf(checksum0.toByte(), checksum1.toByte())
    }
}
