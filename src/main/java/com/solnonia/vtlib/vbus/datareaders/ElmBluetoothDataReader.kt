/*
 * Reads vehicle values from an ELM327 or ELM325 style adapter over the stream adapter's input and
 * output streams. It queues adapter commands as CommandJobs and runs them one at a time in
 * runCommandJobsQueue. beforeRun sends a configuration queue once, followed by a baud-rate queue.
 * Each populateVbus call then sends a fresh data queue and parses every successful reply into
 * vbusDataBuilder. All queues share failedRequestCounter, which is cleared by any success and
 * triggers a connection reset after 31 failures in a row; isDisposed stops any running loop.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.github.pires.obd.commands.SpeedCommand
import com.github.pires.obd.commands.control.VinCommand
import com.github.pires.obd.commands.engine.RPMCommand
import com.github.pires.obd.commands.protocol.EchoOffCommand
import com.github.pires.obd.commands.protocol.LineFeedOffCommand
import com.github.pires.obd.commands.protocol.ObdResetCommand
import com.github.pires.obd.commands.protocol.SelectProtocolCommand
import com.github.pires.obd.commands.protocol.TimeoutCommand
import com.github.pires.obd.enums.ObdProtocols
import com.github.pires.obd.exceptions.NonNumericResponseException
import com.github.pires.obd.exceptions.ResponseException
import com.github.pires.obd.exceptions.UnsupportedCommandException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.BaudRate
import com.solnonia.vtlib.vbus.utils.elm327.CommandJob
import com.solnonia.vtlib.vbus.utils.elm327.j1587command.RPM1587Command
import com.solnonia.vtlib.vbus.utils.elm327.j1587command.VehicleSpeed1587Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.DeviceProbe1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.EngineHours1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.Odometer1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.RPM1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.VIN1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.VehicleSpeed1939Command
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.util.LinkedList

/**
 * Chooses the command set from the vehicle's vbusDevice, which is fixed at construction and stored
 * in elmProtocol.
 */
class ElmBluetoothDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    stream: IStreamAdapter,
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
    stream,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {
    /**
     * Supplies the ids given by queueJob; only beforeRun resets it, so ids keep growing across
     * data cycles.
     */
    private var jobCounter: Long = 0
    /**
     * The counter must go above this value, so 31 consecutive failures are needed before the
     * connection is reset.
     */
    private val MAX_FAILURE_REQUEST_COUNT = 30
    private val J1708_PROTOCOL = "J1708"
    /**
     * Checked only at the top of each loop pass, so a command already running still finishes
     * before the loop stops.
     */
    private var isDisposed = false
    /**
     * Becomes true only when the configuration queue reaches onFinished, so an aborted
     * configuration runs again on the next beforeRun.
     */
    private var isConfigured = false
    /**
     * Assigned only for the two J1939 devices; for other devices it is never initialized.
     */
    private lateinit var baudRate: BaudRate
    private var failedRequestCounter = 0
    /**
     * Holds either an ObdProtocols enum name or the J1708 marker, which has no enum constant.
     */
    private val elmProtocol: String

    init {
        // Both J1939 device variants share the CAN protocol; any unlisted device falls back to
        // automatic protocol detection.
        val protocol = when (selectedVehicle.vbusDevice) {
            VbusDevice.ELM327_J1939_GREEN -> ObdProtocols.SAE_J1939_CAN.name
            VbusDevice.ELM327_J1939 -> ObdProtocols.SAE_J1939_CAN.name
            VbusDevice.ELM325_J1708 -> J1708_PROTOCOL
            else -> ObdProtocols.AUTO.name
        }

        elmProtocol = protocol
    }

    override fun beforeRun() {
        // Skips everything once configured, so reset and protocol commands are not re-sent on
        // every run.
        if (isConfigured) return

        jobCounter = 0
        val jobQueue = createConfigurationJobQueue()
        // Uses keep-in-queue mode, so a failed configuration command stays at the head and is
        // retried until it succeeds or the failure limit resets the connection.
        runCommandJobsQueue(
            jobQueue,
            true,
            object : RunCommandJobsQueueCallback {
                override fun onCommandJobCompleted(job: CommandJob) {}

                // Also reached if the loop ends because of dispose, since the loop then exits
                // normally.
                override fun onFinished() {
                    isConfigured = true
                    setBaudRate()
                }

                // The unsupported catch does not count failures on its own, so counting here keeps
                // a repeatedly unsupported setup command from retrying forever.
                override fun unsupportedCommandJob(job: CommandJob, e: Throwable) {
                    failedRequestCounter++
                }
            }
        )
    }

    /**
     * Called only after configuration completes; devices other than the two J1939 variants return
     * early, and no baud commands are sent for them.
     */
    fun setBaudRate() {
        baudRate = when (vbusVehicle.vbusDevice) {
            VbusDevice.ELM327_J1939_GREEN -> BaudRate.J1939_15
            VbusDevice.ELM327_J1939 -> BaudRate.J1939_11
            else -> return
        }

        createAndRunBaudSetJobQueue(baudRate)
    }

    /**
     * Builds a new data queue on every call, so each command is attempted once per cycle. Results
     * are written into the inherited vbusDataBuilder through processElm327Result, not into the
     * parameter.
     */
    @Throws(IOException::class)
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        val jobQueue = createDataJobQueue()
        runCommandJobsQueue(
            jobQueue,
            false,
            object : RunCommandJobsQueueCallback {
                // Only successful commands reach parsing; failed or unsupported ones leave their
                // fields unset for this cycle.
                override fun onCommandJobCompleted(job: CommandJob) {
                    processElm327Result(job)
                }

                override fun onFinished() {}

                override fun unsupportedCommandJob(job: CommandJob, e: Throwable) {}
            }
        )
    }

    /**
     * Drains the queue in order. With keepInQueue true, a job is only peeked and is removed after
     * it succeeds, so failures repeat the same job. With keepInQueue false, the job is removed
     * before it runs, so each job is tried once. The callback's onFinished runs only when the loop
     * ends without hitting the failure limit.
     */
    private fun runCommandJobsQueue(jobQueue: MutableList<CommandJob>, keepInQueue: Boolean, callback: RunCommandJobsQueueCallback) {
        // Stops early if dispose was called between commands.
        while (jobQueue.isNotEmpty() && !isDisposed) {
            val job = if (keepInQueue) {
                jobQueue[0]
            } else {
                jobQueue.removeAt(0)
            }

            try {
                job.setState(CommandJob.CommandJobState.RUNNING)

                job.command.run(streamAdapter.inputStream, streamAdapter.outputStream)

                // Runs before the keep-in-queue removal, so the callback sees the job while it is
                // still at the head.
                callback.onCommandJobCompleted(job)

                if (keepInQueue) {
                    jobQueue.removeAt(0)
                }

                // Any success clears the streak. For example, 30 failures followed by one success
                // return the count to 0.
                failedRequestCounter = 0
            } catch (ue: UnsupportedCommandException) {
                job.setState(CommandJob.CommandJobState.NOT_SUPPORTED)
                Log.e(TAG, "Unsupported command: ${job.command.name}", ue)

                // This path does not touch the counter; only callers that count inside this
                // callback, such as beforeRun, make it count toward the limit.
                callback.unsupportedCommandJob(job, ue)
            } catch (nne: NonNumericResponseException) {
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "NonNumeric response: ${job.command.name}")
            } catch (re: ResponseException) {
                // Marks the job FINISHED rather than as an error, yet still counts it as a
                // failure.
                job.setState(CommandJob.CommandJobState.FINISHED)
                Log.e(TAG, "ResponseException: ${job.command.name}", re)
                failedRequestCounter++
            } catch (e: IOException) {
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "Failed to run ELM327 command.${job.command.name} -> ${e.message}")
                // Waits briefly after a stream error before the next attempt.
                failedRequestCounter++
                sleepMs(50)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag that was cleared when the exception was thrown.
                Thread.currentThread().interrupt()
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "Failed to run ELM327 command.${job.command.name} -> ${e.message}")
                failedRequestCounter++
            } catch (e: Exception) {
                job.setState(CommandJob.CommandJobState.EXECUTION_ERROR)
                Log.e(TAG, "Failed to run ELM327 command.${job.command.name} -> ${e.message}")
                failedRequestCounter++
            }

            // Example: with the counter at 30, one more failure makes it 31 and triggers the
            // reset. Returning here also skips onFinished, so configuration is not marked done.
            if (failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                errorHandler.resetConnection("ELM connection timed out", true)
                return
            }
        }

        callback.onFinished()
    }

    /**
     * Matches on the command's name. Each branch parses calculatedResult, and a bad number is
     * logged, written to the debug file in debug mode, and otherwise ignored. A return inside a
     * branch drops only that value.
     */
    private fun processElm327Result(job: CommandJob) {
        val value = job.command.calculatedResult
        when (job.command.name) {
            "VBUS_FUEL_ECONOMY" -> {
                try {
                    vbusDataBuilder.fuelEconomy = value.toDouble()
                } catch (e: NumberFormatException) {
                    var m = "Bad Vbus Data VBUS_FUEL_ECONOMY $value"
                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "VBUS_HI_RES_ODOMETER" -> {
                try {
                    val odometerKm = value.toDouble()
                    // Negative readings are dropped without touching the previous odometer value.
                    if (odometerKm < 0) return

                    vbusDataBuilder.odometerKm = odometerKm
                    vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                } catch (e: NumberFormatException) {
                    val m = "Bad Vbus Data VBUS_HI_RES_ODOMETER $value"

                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "VBUS_ENG_TOTAL_HOURS" -> {
                try {
                    val engineHours = value.toDouble()
                    if (engineHours < 0) return

                    vbusDataBuilder.engineHours = engineHours
                    vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
                } catch (e: NumberFormatException) {
                    val m = "Bad Vbus Data VBUS_ENG_TOTAL_HOURS $value"

                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "VBUS_FUEL_LEVEL" -> {
                try {
                    // Parsed as an integer, so a decimal reply such as "42.5" fails and is only
                    // logged.
                    vbusDataBuilder.fuelLevel = value.toInt()
                } catch (e: NumberFormatException) {
                    val m = "Bad Vbus Data VBUS_FUEL_LEVEL $value"

                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "VBUS_ODOMETER_KM" -> {
                try {
                    var odometerKm = value.toDouble()

                    // A negative value leaves the builder's odometer unchanged.
                    if (odometerKm < 0) return

                    // Compares against the previous builder's odometer to reject sudden jumps.
                    val currentOdometerKm = prevVbusDataBuilder.odometerKm
                    // filter out the odometer value for bad data
                    if (currentOdometerKm != null && Math.abs(odometerKm - currentOdometerKm.toDouble()) > 1000) {
                        // Example: previous 50000, new 52000, difference 2000 over 1000, so 50000
                        // is kept. A new reading of 48000 is kept because it is the smaller value.
                        odometerKm = Math.min(odometerKm, currentOdometerKm.toDouble())
                    }

                    vbusDataBuilder.odometerKm = odometerKm
                    vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                } catch (e: NumberFormatException) {
                    val m = "Bad Vbus Data VBUS_ODOMETER_KM $value"

                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "VBUS_ENG_COOLANT_TEMP" -> {
                try {
                    vbusDataBuilder.engineCoolantTempCelsius = value.toDouble()
                } catch (e: NumberFormatException) {
                    val m = "Bad Vbus Data VBUS_ENG_COOLANT_TEMP $value"

                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "VBUS_ENG_RPM", "Engine RPM" -> {
                try {
                    val engineRpm = value.toDouble()
                    // Only readings from 0 to 8100 are accepted; anything outside that range is
                    // discarded.
                    if (engineRpm < 0 || engineRpm > 8100) return

                    // When the engine is stopped, the previous odometer and engine hours are
                    // copied forward with fresh timestamps so those values stay current.
                    if (OdometerUtil.isZero(engineRpm)) {
                        vbusDataBuilder.odometerKm = prevVbusDataBuilder.odometerKm
                        vbusDataBuilder.engineHours = prevVbusDataBuilder.engineHours
                        vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                        vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                    }

                    // Also replaces the rpm timestamp set in the zero branch, so both paths end
                    // with a timestamp taken here.
                    vbusDataBuilder.engineRpm = engineRpm
                    vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                } catch (e: NumberFormatException) {
                    val m = "Bad Vbus Data VBUS_ENG_RPM $value"

                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "VBUS_VEHICLE_SPEED_KPH", "Vehicle Speed" -> {
                try {
                    var speed: Double? = value.toDouble()
                    // Speeds above 160 are stored as null, but the timestamp is still updated,
                    // which marks the reading as taken but invalid.
                    if (speed != null && speed > 160) speed = null

                    vbusDataBuilder.speedKph = speed
                    vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                } catch (e: NumberFormatException) {
                    val m = "Bad Vbus Data VBUS_VEHICLE_SPEED_KPH $value"

                    Log.e(TAG, m)

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, m)
                    }
                }
            }
            "Vehicle Identification Number (VIN)", "VBUS_VIN" -> {

                // Values of any length other than 17 characters are ignored and leave the previous
                // VIN in place.
                if (value.length == 17) {
                    vbusDataBuilder.vin = value
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sent in order: device probe, reset, echo off twice, line feeds off, timeout, then protocol
     * selection.
     */
    private fun createConfigurationJobQueue(): LinkedList<CommandJob> {
        val job = LinkedList<CommandJob>()
        queueJob(job, CommandJob(DeviceProbe1939Command("ATI")))
        queueJob(job, CommandJob(ObdResetCommand()))
        queueJob(job, CommandJob(EchoOffCommand()))
        queueJob(job, CommandJob(EchoOffCommand()))
        queueJob(job, CommandJob(LineFeedOffCommand()))
        queueJob(job, CommandJob(TimeoutCommand(255)))

        // The J1708 marker has no ObdProtocols constant, so valueOf would throw; the other
        // elmProtocol values are enum names and parse without error.
        if (elmProtocol != J1708_PROTOCOL) {
            queueJob(job, CommandJob(SelectProtocolCommand(ObdProtocols.valueOf(elmProtocol))))
        }

        return job
    }

    /**
     * J1939 devices get VIN, speed, rpm, odometer and engine hours. J1708 gets only speed and rpm.
     * Every other device uses the standard VIN, speed and rpm commands.
     */
    private fun createDataJobQueue(): LinkedList<CommandJob> {
        val job = LinkedList<CommandJob>()

        if (elmProtocol == ObdProtocols.SAE_J1939_CAN.name) {
            queueJob(job, CommandJob(VIN1939Command()))
            queueJob(job, CommandJob(VehicleSpeed1939Command()))
            queueJob(job, CommandJob(RPM1939Command()))
            queueJob(job, CommandJob(Odometer1939Command()))
            queueJob(job, CommandJob(EngineHours1939Command()))
        } else if (elmProtocol == J1708_PROTOCOL) {
            queueJob(job, CommandJob(VehicleSpeed1587Command()))
            queueJob(job, CommandJob(RPM1587Command()))
        } else {
            queueJob(job, CommandJob(VinCommand()))
            queueJob(job, CommandJob(SpeedCommand()))
            queueJob(job, CommandJob(RPMCommand()))
        }

        return job
    }

    /**
     * Sends one of two parameter strings chosen by baudRate, then the enabling command.
     */
    private fun createAndRunBaudSetJobQueue(baudRate: BaudRate) {
        val job = LinkedList<CommandJob>()

        // Any baud rate other than J1939_11, which in practice is J1939_15, takes the second
        // string.
        if (baudRate == BaudRate.J1939_11) {
            queueJob(job, CommandJob(DeviceProbe1939Command("AT PP 2B SV 02")))
        } else {
            queueJob(job, CommandJob(DeviceProbe1939Command("AT PP 2B SV 01")))
        }

        queueJob(job, CommandJob(DeviceProbe1939Command("AT PP 2B ON")))

        val callback = object : RunCommandJobsQueueCallback {
            override fun onCommandJobCompleted(job: CommandJob) {
                Log.d(TAG, "Baud set successfully: ${job.command.formattedResult}")
            }

            override fun unsupportedCommandJob(job: CommandJob, e: Throwable) {
                Log.d(TAG, "Baud set unsuccessfully ${job.command.formattedResult}")
            }

            override fun onFinished() {}
        }

        // Runs in remove-first mode, so a failed baud command is not retried.
        runCommandJobsQueue(job, false, callback)
    }

    /**
     * Lets each caller react to success, unsupported commands and loop completion in its own way.
     */
    private interface RunCommandJobsQueueCallback {
        fun onCommandJobCompleted(job: CommandJob)
        fun onFinished()
        fun unsupportedCommandJob(job: CommandJob, e: Throwable)
    }

    /**
     * Gives each job a new id before adding it, so ids follow insertion order.
     */
    private fun queueJob(queue: MutableList<CommandJob>, commandJob: CommandJob) {
        jobCounter++
        commandJob.setId(jobCounter)
        queue.add(commandJob)
    }

    /**
     * Swallows interruption but restores the thread's interrupt flag.
     */
    private fun sleepMs(value: Int) {
        try {
            Thread.sleep(value.toLong())
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            Log.e(TAG, "[ELM32XBluetoothManager][parseData]Sleep Exception", e)
        }

    }

    override fun dispose() {
        // Set before the base cleanup so any running command loop exits at its next check.
        isDisposed = true
        super.dispose()
    }

}
