/*
 * Runs a line-based ASCII command/response exchange over the stream adapter and turns broadcast
 * data lines into VbusData fields. populateVbus reads one line at a time, classifies it with
 * checkDataType and reacts according to lastCmdExecuted, which sendCommand sets only after a write
 * succeeds. The sequence is stop broadcast, request the VIN until one VIN line is processed, then
 * resume broadcast and decode data lines. failedRequestCounter is shared by the read loop,
 * sendCommand and processDataStream, and going past MAX_FAILURE_REQUEST_COUNT calls
 * errorHandler.resetConnection. vin and init persist across populateVbus calls, so later cycles
 * skip the VIN request.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException

/**
 * All constructor arguments go straight to VbusStreamDataReader; streamAdapter, errorHandler and
 * managerName are reached through the base class.
 */
class ATBS_InterpreterBluetoothDataReader(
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
    errorHandler
) {
    /**
     * ODOMETER_LIST and NONE have no branch in populateVbus, so such lines are counted as failures
     * there.
     */
    private enum class DataType {
        DATA, VIN, ODOMETER_LIST, OK, NONE
    }

    /**
     * The second character of a DATA line must be one of these two letters.
     */
    private val INTERFACE_TYPE_J1708 = 'Y'
    private val INTERFACE_TYPE_J1939 = 'X'

    // Commands are terminated with CR LF
    private val CR = '\r'
    private val LF = '\n'
    private val CR_LF = "$CR$LF"

    private val CMD_CONTINUE_BROADCAST_DATA = "ATS"
    private val CMD_STOP_BROADCAST_DATA = "ATT"
    private val CMD_GET_VIN = "ATI"

    /**
     * A '*' anywhere in a line marks it as VIN, because checkDataType uses indexOf.
     */
    private val RSP_DATA_TYPE_HEAD_VIN = '*'
    private val RSP_DATA_TYPE_HEAD_SIMPLE = '@'
    private val RSP_READY_TO_RECEIVE_CMD = "OK"
    /**
     * The prompt ends a line in readLineOfData just as LF does.
     */
    private val RSP_DATA_TYPE_PROMPT = '>'
    private val NO_VIN_FOUND = "00000000"

    private val DATA_ODOMETER_LIST_PREFIX = "@O"

    /**
     * The counter must exceed this value, so the eleventh failure triggers a connection reset.
     */
    private val MAX_FAILURE_REQUEST_COUNT = 10

    /**
     * Reset to 0 only at the start of populateVbus; sendCommand and processDataStream also
     * increment it.
     */
    private var failedRequestCounter: Int = 0
    /**
     * Becomes true in processVin and then stays true, which routes the OK after a stop to ATS
     * instead of ATI and enables setVin.
     */
    private var init: Boolean = false

    private var vin: String = ""

    /**
     * Keeps its previous value when a write fails, so a retry resends that earlier command.
     */
    private var lastCmdExecuted: String? = null

    /**
     * Broadcast is stopped first so that the first expected reply is the OK to ATT.
     */
    override fun beforeRun() {
        sendCommand(CMD_STOP_BROADCAST_DATA)
    }

    /**
     * Returns after one valid data line is decoded into the builder; otherwise it leaves the loop
     * after a reset or on thread interrupt.
     */
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        failedRequestCounter = 0

        while (!Thread.currentThread().isInterrupted) {
            // Process the received data
            val receivedData = readLineOfData()

            val dataType = checkDataType(receivedData)

            // We will respond based on which command we've just executed
            when (lastCmdExecuted) {
                // Data lines still arriving from an earlier broadcast are skipped here without
                // counting as failures.
                CMD_STOP_BROADCAST_DATA -> {
                    if (DataType.DATA == dataType) {
                        continue
                    }
                    if (DataType.OK == dataType) {
                        // Example: on a first run, ATT then OK sends ATI; on a later run, ATT then
                        // OK sends ATS directly.
                        if (!init) {
                            sendCommand(CMD_GET_VIN)
                        } else {
                            sendCommand(CMD_CONTINUE_BROADCAST_DATA)
                        }
                        continue
                    }
                }
                CMD_CONTINUE_BROADCAST_DATA -> {
                    if (DataType.OK == dataType) {
                        continue
                    }
                    if (DataType.DATA == dataType) {
                        // A rejected line is counted in processDataStream and again below, so it
                        // adds two to the counter.
                        if (processDataStream(receivedData, vbusDataBuilder)) {
                            return
                        }
                    }
                }
                CMD_GET_VIN -> {
                    if (DataType.VIN == dataType) {
                        // processVin always returns true, so every VIN line leads to ATS.
                        if (processVin(receivedData)) {
                            sendCommand(CMD_CONTINUE_BROADCAST_DATA)
                            continue
                        }
                    }
                }
                else -> {
                    Log.e(
                        getTAG(),
                        "Should never be reached"
                    )
                }
            }

            // Reached for any line the branch above did not consume, such as a DATA line while ATI
            // is pending.
            failedRequestCounter++

            if (failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                errorHandler.resetConnection("$managerName connection timed out", true)
                break
            }
            // The resend can itself add failures through sendCommand.
            sleep100msAndRetryLastCommand()
        }
    }

    /**
     * Send a command to the AT3646 device and repeat the command if failure count is not above max
     *
     * @param command is the command to be sent to the AT3646 device
     */
    private fun sendCommand(command: String?) {
        // The interrupt flag is checked without clearing it. An interrupt seen here therefore
        // also ends the read loop in populateVbus.
        while (!Thread.currentThread().isInterrupted) {
            try {
                // Only after this write succeeds is lastCmdExecuted updated.
                streamAdapter.outputStream.write((command + CR_LF).toByteArray())
                lastCmdExecuted = command
                Log.i(getTAG(), "[ATBS_AT3646SocketReader][sendCommand] $lastCmdExecuted runnableCommand has been executed.")
                break
            } catch (ex: IOException) {
                Log.e(getTAG(), "[ATBS_AT3646SocketReader][sendCommand]Exception during write!", ex)
                failedRequestCounter++
                if (failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                    errorHandler.resetConnection("$managerName connection timed out", true)
                    break
                }
                sleep100ms()
            }
        }
    }

    /**
     * Characters are collected until LF, '>', end of stream or interrupt, and CR is dropped; an
     * empty result is classified as NONE.
     */
    private fun readLineOfData(): String {
        val inputData = StringBuilder()

        while (!Thread.currentThread().isInterrupted) {

            val nextChar = streamAdapter.inputStream.read()

            if (nextChar == -1) break

            val charAsChar = nextChar.toChar()

            if (charAsChar == LF || charAsChar == RSP_DATA_TYPE_PROMPT) {
                break
            }

            if (charAsChar != CR) {
                inputData.append(charAsChar)
            }
        }

        Log.i(getTAG(), "[ATBS_AT3646SocketReader][populateVbus]receivedData: $inputData")
        return inputData.toString()
    }

    /**
     * Verify length of one line data stream
     *
     * @param data is one line data stream
     * @return true when length is valid; otherwise false
     */
    private fun verifyLength(data: String): Boolean {
        Log.i(getTAG(), "[ATBS_AT3646SocketReader][verifyLength]Data: $data")
        val length = data.length
        var isverifyLengthCorrect = false

        // The last four hex characters are a length byte followed by the checksum byte, so a valid
        // line is even and has at least six characters.
        if (length >= 5 && length % 2 == 0) {
            val checksumLength = data.substring(length - 4, length - 2).toIntOrNull(16) ?: -1

            // Example: 28 characters hold 12 bytes before the trailer, so characters 24 to 25 must
            // read "0C".
            if ((length - 4) / 2 == checksumLength) {
                isverifyLengthCorrect = true
            }
        }

        return isverifyLengthCorrect
    }

    /**
     * Verify Checksum of one line data stream
     *
     * @param data is one line data stream
     * @return true when checksum is correct; otherwise false
     */
    private fun verifyChecksum(data: String): Boolean {
        Log.i(getTAG(), "[ATBS_AT3646SocketReader][verifyChecksum]Data: $data")
        try {
            if (data.length % 2 != 0) {
                return false
            }
            // The checksum is the low byte of the sum of every preceding byte, including the
            // length byte; for "0102" + "03" + "06", 1+2+3 = 6 matches.
            val packetSum = Integer.parseInt(data.substring(data.length - 2), 16)
            var sum = 0
            val max = data.length - 2
            var i = 0

            while (i < max) {
                val offset = i + 2
                sum += Integer.parseInt(data.substring(i, offset), 16)
                i = offset
            }

            if (sum and 0xff == packetSum)
                return true
        } catch (ex: NumberFormatException) {
            Log.e(getTAG(), "[ATBS_AT3646SocketReader][verifyChecksum]Data: $data", ex)
        }
        return false
    }

    private fun sleep100msAndRetryLastCommand() {
        sleep100ms()
        sendCommand(lastCmdExecuted)
    }

    private fun sleep100ms() {
        try {
            Thread.sleep(100)
        } catch (ex: InterruptedException) {
            // Restoring the interrupt flag makes the loops in sendCommand, readLineOfData and
            // populateVbus end.
            Thread.currentThread().interrupt()
            Log.e(getTAG(), "[ATBS_AT3646SocketReader][parseData]Sleep Exception", ex)
        }
    }

    /**
     * Check Data Type.
     *
     * @param receivedData is data from device
     * @return data type
     */
    private fun checkDataType(receivedData: String): DataType {
        // Tests run in order DATA, VIN, odometer prefix, OK, so a line holding both '*' and "OK"
        // is treated as VIN.
        return if (receivedData.length >= 30 && receivedData[0] == RSP_DATA_TYPE_HEAD_SIMPLE && (receivedData[1] == INTERFACE_TYPE_J1708 || receivedData[1] == INTERFACE_TYPE_J1939)) {
            DataType.DATA
        } else if (receivedData.indexOf(RSP_DATA_TYPE_HEAD_VIN) != -1) {
            DataType.VIN
        } else if (receivedData.startsWith(DATA_ODOMETER_LIST_PREFIX)) {
            DataType.ODOMETER_LIST
        } else if (receivedData.contains(RSP_READY_TO_RECEIVE_CMD)) {
            DataType.OK
        } else {
            DataType.NONE
        }
    }

    /**
     * Parse Simple Data
     *
     * @param receivedData is data from device
     * @return true when checksum is correct; otherwise false
     */
    private fun processDataStream(receivedData: String, vbusDataBuilder: VbusData.Builder): Boolean {
        // This drops the '@' and the interface letter, leaving hex pairs only.
        val simpleData = receivedData.substring(2)

        if (!verifyLength(simpleData) || !verifyChecksum(simpleData)) {
            Log.d(getTAG(), "[ATBS_AT3646SocketReader][parseData]Checksum of simple data is incorrect!")
            failedRequestCounter++

            return false
        }

        // Before the first VIN line no VIN is set; after it, the VIN may be empty when the device
        // reported NO_VIN_FOUND.
        if (init) {
            vbusDataBuilder.setVin(vin)
        }

        // Values are little-endian byte pairs; for example "0019" gives 0x00 + 0x19×256 = 6400,
        // and 6400 / 256 = 25 kph.
        val vehicleSpeed = Integer.parseInt(simpleData.substring(0, 2), 16) + Integer.parseInt(simpleData.substring(2, 4), 16) * 256.0
        vbusDataBuilder.setSpeedKph(vehicleSpeed / 256)

        val rpm = Integer.parseInt(simpleData.substring(4, 6), 16) + Integer.parseInt(simpleData.substring(6, 8), 16) * 256.0
        // Example: "401F" gives 64 + 31×256 = 8000, and 8000 × 0.125 = 1000 rpm.
        vbusDataBuilder.setEngineRpm(rpm * 0.125)

        // Engine hours and odometer are four-byte little-endian values scaled by 0.05 and 0.005.
        val engineHours = Integer.parseInt(simpleData.substring(8, 10), 16) + Integer.parseInt(simpleData.substring(10, 12), 16) * 256.0 + Integer.parseInt(simpleData.substring(12, 14), 16) * 256.0 * 256.0 + Integer.parseInt(simpleData.substring(14, 16), 16) * 256.0 * 256.0 * 256.0
        vbusDataBuilder.setEngineHours(engineHours * 0.05)

        val odometer = Integer.parseInt(simpleData.substring(16, 18), 16) + Integer.parseInt(simpleData.substring(18, 20), 16) * 256.0 + Integer.parseInt(simpleData.substring(20, 22), 16) * 256.0 * 256.0 + Integer.parseInt(simpleData.substring(22, 24), 16) * 256.0 * 256.0 * 256.0
        vbusDataBuilder.setOdometerKm(odometer * 0.005)

        return true
    }

    /**
     * Parse VIN data
     *
     * @param receivedData is data from device
     * @return always true
     */
    private fun processVin(receivedData: String): Boolean {
        // The first character is dropped even when the '*' found by checkDataType is not at index
        // 0.
        val vinTemp = receivedData.substring(1)
        Log.d(getTAG(), "[ATBS_AT3646SocketReader][parseData]vinTemp: $vinTemp")
        // The end index is based on receivedData, so the last two characters of vinTemp are
        // dropped; for example "*ABC12" gives "ABC".
        vin = vinTemp.substring(0, receivedData.length - 3)
        if (NO_VIN_FOUND == vin) {
            vin = ""
        }
        init = true

        return true
    }
}
