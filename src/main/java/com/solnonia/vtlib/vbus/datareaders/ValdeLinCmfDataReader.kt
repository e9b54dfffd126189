/*
 * Turns broadcasts from a CMF service into vehicle-bus readings. startReader registers one
 * receiver for three actions, and each broadcast is handed to workerHandler. There, an LMU event
 * fills the shared vbusDataBuilder with time, position and accumulator values before
 * processVbusDataBuilder takes it. An app message may set the VIN, and an other-message may raise
 * an activation error. dispose clears pending worker tasks and unregisters the receiver, so it is
 * meant to follow startReader.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import androidx.core.content.ContextCompat

import com.valdelin.mdt.cmfapi.CmfAppMsg
import com.valdelin.mdt.cmfapi.CmfLmuEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import kotlin.math.abs

/**
 * cmfVariableMap gives the accumulator index for SPEED, RPM, ODO and ENGHRS; the other arguments
 * go unchanged to the base reader.
 */
class ValdeLinCmfDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val cmfVariableMap: Map<String, Int>
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    vbusVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {

    companion object

    /**
     * Number of leading accumulators that are skipped, so loop index i reads dataValues[i + 2].
     */
    private val offset = 2
    /**
     * Disposed whenever an LMU event arrives and again in dispose.
     */
    private var lmuTimeout: Disposable? = null

    override fun startReader() {

        val cmfEventIntentFilter = IntentFilter("com.valdelin.mdt.cmf.action.RECEIVED_LMU_EVENT")
        cmfEventIntentFilter.addAction("com.valdelin.mdt.cmf.action.ACTION_RECEIVED_APP_MSG")
        cmfEventIntentFilter.addAction("com.valdelin.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG")

        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach cmfEventReceiver.
        ContextCompat.registerReceiver(appContext, cmfEventReceiver, cmfEventIntentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun dispose() {
        // Removes every pending callback on workerHandler, including receiver tasks that were
        // posted but have not yet run.
        workerHandler.removeCallbacksAndMessages(null)

        if (lmuTimeout?.isDisposed == false) lmuTimeout?.dispose()

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if dispose runs without startReader; the exception is recorded rather than
        // rethrown.
        try {
            appContext.unregisterReceiver(cmfEventReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private val cmfEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, rxIntent: Intent) {
            // onReceive runs on the main thread; posting moves parsing and builder changes onto
            // the handler's thread, where tasks run one at a time in arrival order.
            workerHandler.post {
                // Both message types arrive under the same extra key, so the runtime type picks
                // the branch; a null extra or any other type falls through to the action check.
                when (val extra = rxIntent.getParcelableExtra<Parcelable>("com.valdelin.mdt.cmf.extra.DATA_NAME")) {
                    is CmfLmuEvent -> {
                        lmuTimeout?.let {
                            if (!it.isDisposed) it.dispose()
                        }
                        receiveCmfEvent(extra)
                        // receiveCmfEvent changes the field in place, and the builder returned by
                        // processVbusDataBuilder then replaces it.
                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                    }
                    is CmfAppMsg -> {
                        // String(ByteArray) decodes the bytes as UTF-8.
                        vbusDataBuilder = parseVin(vbusDataBuilder, String(extra.data))
                    }
                    else -> {
                        when (rxIntent.action) {
                            "com.valdelin.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG" -> {
                                if (vbusVehicle.vbusDevice == VbusDevice.CALAMPVSERIES) {
                                    // copyOfRange(2, 7) takes bytes 2 to 6, so the array needs at
                                    // least seven bytes. Each byte becomes two uppercase hex
                                    // digits, giving ten characters.
                                    val eldId = StringBuilder()
                                    rxIntent.getByteArrayExtra("com.valdelin.mdt.cmf.extra.RECEIVED_LMD_OTHER_MSG")
                                        ?.copyOfRange(2, 7)?.forEach {
                                            eldId.append("%02X".format(it))
                                        }
                                        ?: throw InvalidPropertyException(
                                            "CmfTypes.EXTRA_RECEIVED_LMD_OTHER_MSG",
                                            "Missing required intent extra"
                                        )

                                    // The hex text is parsed as decimal: bytes 01 23 45 67 89 give
                                    // "0123456789" and 123456789, while any digit A to F makes the
                                    // result null.
                                    val eldIdLong = eldId.toString().toLongOrNull()

                                    // The error is raised only when the account flag is on and
                                    // eldEsn is null or differs from the parsed id; a null
                                    // eldIdLong differs from any non-null eldEsn.
                                    if (VtApplication.instance.appComponent
                                            .getAccountPropertyUtil()
                                            .valdelinActivationEnabled &&
                                        (vbusVehicle.eldEsn == null || vbusVehicle.eldEsn != eldIdLong)
                                    ) {
                                        VbusService.processSubscriptionError(
                                            appContext,
                                            appContext.getString(R.string.vbus_device_not_activated_message),
                                            true,
                                            false
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun receiveCmfEvent(event: CmfLmuEvent): VbusData.Builder {
        // updateTime is multiplied by 1000, taking seconds to milliseconds.
        val eventTime = RDateTime(event.updateTime * 1000)

        vbusDataBuilder.setTimestamp(eventTime)

        // Longitude is set first; if it throws, latitude and the lat/lon timestamp are skipped
        // too, while the event timestamp set above stays.
        try {
            vbusDataBuilder.setLongitude(parseLatOrLon(event.longitude.toDouble()))
            vbusDataBuilder.setLatitude(parseLatOrLon(event.latitude.toDouble()))
            vbusDataBuilder.setLatlonTimestamp(eventTime)
        } catch (e: VtInvalidVbusDataException) {
            Log.e(getTAG(), "Invalid vbus coordinates")

            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(getTAG(), "Invalid vbus coordinates")
            }
        }

        val dataValues = event.accums
        // An accumCount of 2 or less gives dataCount of zero or below, and the loop does not run;
        // dataValues must hold at least accumCount entries.
        val dataCount = event.accumCount - offset

        var i = 0
        while (i < dataCount) {
            // Map lookups yield Int?, and a missing key gives null, which never equals i, so that
            // branch is skipped. Branches are tried in order, so a mapped index equal to 4 or 6 to
            // 12 wins over the fixed branch. Indices above 12 match nothing.
            when (i) {
                cmfVariableMap["SPEED"] -> {
                    // For example, a raw value of 2778 gives 2778 * 3600 / 100000 = 100.008 kph.
                    val pgn65214SpeedKph = dataValues[i + offset] * 3600.0 / 100_000
                    vbusDataBuilder.setSpeedKph(pgn65214SpeedKph)
                }

                cmfVariableMap["RPM"] -> {
                    // A raw value of 15000 gives 1500.0 rpm.
                    val pgn61444RPM = dataValues[i + offset] / 10.0
                    vbusDataBuilder.setEngineRpm(pgn61444RPM)
                }

                cmfVariableMap["ODO"] -> {
                    // toUnsigned keeps counts above Int.MAX_VALUE positive: raw -1 reads as
                    // 4294967295 and gives 4294967.295 km.
                    val pgn65248TotalVehicleDistance = dataValues[i + offset].toUnsigned() / 1000.0
                    vbusDataBuilder.setOdometerKm(pgn65248TotalVehicleDistance)
                }

                cmfVariableMap["ENGHRS"] -> {
                    // A raw value of 2000 gives 100.0 hours.
                    val pgn65253TotalEngineHours =
                        dataValues[i + offset].toUnsigned() / 20.0
                    vbusDataBuilder.setEngineHours(pgn65253TotalEngineHours)
                }

                4 -> {
                    val pgn65276FuelLevelPercent = dataValues[i + offset] / 100.0
                    // toInt truncates: 7550 gives 75.5, then 75.
                    vbusDataBuilder.setFuelLevel(pgn65276FuelLevelPercent.toInt())
                }

                6 -> {
                    // The raw value is offset by 125: 126 gives gear 1, the only value that sets
                    // the parking brake to 1, and 125 gives gear 0.
                    val pgn61445CurrentGear = dataValues[i + offset] - 125
                    vbusDataBuilder.setTransCurrentGear(pgn61445CurrentGear)
                    if (pgn61445CurrentGear == 1) vbusDataBuilder.setParkingBrake(1)
                    else vbusDataBuilder.setParkingBrake(0)
                }

                7 -> {
                    // Resolution: 0.0625 Deg C
                    val engineCoolantTempC =
                        (dataValues[i + offset] / 16.0)

                    vbusDataBuilder.setEngineCoolantTempCelsius(engineCoolantTempC)
                }

                8 -> {
                    // Resolution: 0.001 km/L
                    val fuelEconomy = (dataValues[i + offset].toDouble() / 1000.0)

                    vbusDataBuilder.setFuelEconomy(fuelEconomy)
                }

                9 -> {
                    // Resolution: 0.001 V/bit
                    val batteryVoltage = (dataValues[i + offset].toDouble() / 1000.0)

                    vbusDataBuilder.setBatteryVoltage(batteryVoltage)
                }
                10 -> {
                    // Ignored
                }
                11 -> {
                    // Trip odometer
                    // Resolution: 0.001 km/bit
                    val tripOdometer = (dataValues[i + offset].toDouble() / 1000.0)

                    vbusDataBuilder.setTripOdometerKm(tripOdometer)
                }
                12 -> {
                    // Trip fuel used
                    // Resolution: 0.001 L/bit
                    val tripFuelUsed = (dataValues[i + offset].toDouble() / 1000.0)

                    vbusDataBuilder.setTripFuelUsed(tripFuelUsed)
                }
            }
            i++
        }

        return vbusDataBuilder
    }

    private fun parseLatOrLon(d: Double): Double? =
        when {
            // Zero maps to null. Magnitudes above 180 are read as scaled by 10^7, so 473456789
            // becomes 47.3456789. Latitude goes through the same check.
            OdometerUtil.isZero(d) -> null
            abs(d) > 180 -> d / 10_000_000 // GPS higher resolution
            else -> d
        }

    private fun parseVin(vbusDataBuilder: VbusData.Builder, text: String?): VbusData.Builder {
        text?.let {
            it.apply {
                if (contains("VIN:")) {
                    //range is from VIN: to the first null char, or to the end of the text
                    val start = indexOf("VIN:") + 4
                    val end = indexOf(0x00.toChar().toString(), start).let { e -> if (e < 0) length else e }
                    substring(start, end).also { vin ->
                        vbusDataBuilder.setVin(vin)
                    }
                }
            }
        }

        return vbusDataBuilder
    }

    /**
     * Masks to the low 32 bits, reading the Int's bit pattern as unsigned: -2 becomes 4294967294.
     */
    private fun Int.toUnsigned(): Long = toLong() and 0xFFFFFFFFL
}
