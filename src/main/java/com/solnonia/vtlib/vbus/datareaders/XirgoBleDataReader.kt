/*
 * Reads vehicle data from a Xirgo unit over Bluetooth LE by reading GATT characteristics in an
 * endless cycle and turning each full batch of reads into VbusData fields. On connect, the GATT
 * callback schedules service discovery and a later timed check. onServicesDiscovered keeps the
 * characteristics whose UUID maps to a XirgoParameter and starts a chain in which every
 * onCharacteristicRead requests the next read. When the cache holds as many entries as there are
 * known characteristics, a copy is parsed on the worker handler into the inherited
 * vbusDataBuilder. dispose drops pending discovery callbacks before the base teardown.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.XirgoBtCharacteristic
import com.solnonia.vtlib.vbus.utils.XirgoParameter
import io.reactivex.rxjava3.core.Observer

class XirgoBleDataReader(appContext: Context,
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
) : AbstractVbusBleDataReader(appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    btDevice,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler) {

    /**
     * Delay before the timed check that re-runs discovery if no services have arrived.
     */
    private val SCAN_PERIOD: RDuration = 3.minutes
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this reader.
     */
    private var discoverServicesHandler: Handler = Handler()
    /**
     * Collects successful reads until their count reaches numCharacteristics; it is then copied
     * and cleared so the next batch starts empty.
     */
    private var xirgoCharacteristicCache = ArrayList<XirgoBtCharacteristic>()
    /**
     * Set on every read request so onCharacteristicRead can measure how long the device took to
     * answer.
     */
    private var dataRequestedTimestamp = RDateTime.now()
    /**
     * Becomes true only when discovery returns at least one service; read by the timed check.
     */
    private var servicesDiscovered = false

    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        // Characteristics to read in turn, appended in discovery order; characteristicListIndex
        // points at the next one to request.
        private var btCharList = ArrayList<BluetoothGattCharacteristic>()
        private var characteristicListIndex = 0
        private var numCharacteristics = 0

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.i("onConnectionStateChange", "Status: " + status)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    gatt?.let {
                        Log.i("gattCallback", "Bluetooth LE Connected")
                        // Discovery starts 2000 ms after the connection is reported rather than
                        // immediately.
                        discoverServicesHandler.postDelayed({
                            it.discoverServices()
                        }, 2000)

                        // retry discovery if nothing was discovered within the scan period
                        discoverServicesHandler.postDelayed({
                            // If services have arrived, the check stops; otherwise it runs
                            // discovery once more.
                            if (servicesDiscovered) {
                                discoverServicesHandler.removeMessages(0)
                            } else {
                                it.discoverServices()
                            }
                        }, SCAN_PERIOD.millis)

                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(this.getTAG(), "gattCallback Bluetooth LE Disconnected")
                    }

                    // A disconnect resets the whole connection through the error handler, posted
                    // to the worker handler.
                    workerHandler.post {
                        errorHandler.resetConnection(String.format("Request time out. %s connection will be reset.", managerName), true)
                    }
                }
                else -> {
                    Log.e(this.getTAG(), "gattCallback Bluetooth LE unknown connection status")
                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(this.getTAG(), "gattCallback Bluetooth LE unknown connection status")
                    }
                }
            }
        }

        // Services are scanned one by one and matching characteristics are appended, so
        // numCharacteristics ends as the total match count over all services.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            gatt.services.forEach { service ->
                servicesDiscovered = true
                service.characteristics.filter { XirgoParameter.getXirgoParamByUUID(it.uuid.toString()) != null }.toCollection(btCharList)
                numCharacteristics = btCharList.size
            }

            // With no match nothing is read; because servicesDiscovered is already true when any
            // service exists, the timed check will not run discovery again.
            if (numCharacteristics > 0) {
                Log.e(this.getTAG(), "Characteristics discovered: ${btCharList.map { it.uuid }}")
                CrashUtils.logToDebugFile(this.getTAG(), "Characteristics discovered: ${btCharList.map { it.uuid }}")
                requestNextCharacteristic(gatt)
            }
            else {
                Log.e(this.getTAG(), "FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMapTo(ArrayList<BluetoothGattCharacteristic>()) {it.characteristics} }")
                CrashUtils.logToDebugFile(this.getTAG(), "FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMapTo(ArrayList<BluetoothGattCharacteristic>()) {it.characteristics} }")
            }
        }


        override fun onCharacteristicRead(gatt: BluetoothGatt,
                                          characteristic: BluetoothGattCharacteristic,
                                          status: Int) {

            // Failed reads are neither cached nor timed, but the chain still moves on to the next
            // characteristic below.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val btCharac = XirgoBtCharacteristic(characteristic)
                xirgoCharacteristicCache.add(btCharac)

                // The copy is handed to the worker thread so parsing never sees this list while
                // the callback adds or clears entries.
                if (xirgoCharacteristicCache.size == numCharacteristics) {
                    Log.e(this.getTAG(), "All Characteristics read" )
                    val charCacheCopy = xirgoCharacteristicCache.toList()
                    xirgoCharacteristicCache.clear()
                    workerHandler.post { parseXirgoData(charCacheCopy) }
                }

                // Latency from the last request to this answer; anything above 500 ms is logged
                // with the parameter name.
                val gattRequestTime = RDateTime.now().millis - dataRequestedTimestamp.millis

                if (gattRequestTime > 500) {
                    Log.e(this.getTAG(), "Requesting data for ${btCharac.xirgoParameter} took ${gattRequestTime} milliseconds")
                    CrashUtils.logToDebugFile(this.getTAG(), "Requesting data for ${btCharac.xirgoParameter} took ${gattRequestTime} milliseconds")
                }
            }

            requestNextCharacteristic(gatt)
        }

        fun requestNextCharacteristic(gatt: BluetoothGatt?)  {
            dataRequestedTimestamp = RDateTime.now()
            gatt?.readCharacteristic(btCharList.get(characteristicListIndex))
            if (++characteristicListIndex == numCharacteristics) {
                characteristicListIndex = 0
            }
        }
    }

    /**
     * Each value holds text lines of the form label:value, and only the text after the first colon
     * is used. Odometer and engine-hour readings are kept in locals and resolved after the loop.
     */
    private fun parseXirgoData(charactisticCache: List<XirgoBtCharacteristic>) {
        var rawOdometer: Double? = null
        var derivedOdometer: Double? = null
        var rawEngineHours : Double? = null
        var hseHours : Double? = null

        for (btChar in charactisticCache) {
            // An entry with no parameter or no value ends parsing at once, so later entries and
            // the odometer and engine-hour step are skipped for this batch.
            if(btChar.xirgoParameter != null && btChar.value != null) {
                try {
                    // split into lines and drop trailing empty ones
                    val parsedStringArray = btChar.value.split(Regex("\\n"))
                    // Example: "a\nb\n\n" splits to a, b, "", "", the last non-empty index is 1,
                    // and two lines are kept.
                    val rawXirgoData = parsedStringArray.take(parsedStringArray.indexOfLast { it.isNotEmpty() } + 1).toTypedArray()
                    when(btChar.xirgoParameter) {
                        // Text after the colon, trimmed of spaces and control characters; a line
                        // with no colon gives indexOf -1, so the whole line is used.
                        XirgoParameter.VIN -> vbusDataBuilder.vin = rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1).toString().trim { it <= ' ' }
                        XirgoParameter.VEHICLE_MOVING_INDICATOR -> {
                            //If the capability of reading the speed value directly is unavailable, 15kph/0mph will be set to record moving/not moving status.
                            if (vbusDataBuilder.speedKph == null) {
                                // Only the exact string "0" counts as stopped, and any other value
                                // gives 15.0; this runs only while no speed is set yet.
                                vbusDataBuilder.speedKph = if (rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1) == "0") 0.0 else 15.0
                                vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                            }
                        }
                        XirgoParameter.VEHICLE_SPEED -> {
                            // A real speed always overwrites, and once it is set, a later moving
                            // indicator in the same batch is ignored.
                            vbusDataBuilder.speedKph = rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1).toDouble()
                            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                        }
                        XirgoParameter.TRUE_ODOMETER -> rawOdometer = rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1).toDouble()
                        XirgoParameter.DERIVED_ODOMETER -> derivedOdometer = rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1).toDouble()
                        XirgoParameter.ENGINE_STATUS -> {
                            //same as above with moving/not moving
                            if (vbusDataBuilder.engineRpm == null) {
                                // Same rule as the moving indicator: "0" gives 0.0, anything else
                                // 400.0, and only while no RPM is set yet.
                                vbusDataBuilder.engineRpm = if (rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1) == "0") 0.0 else 400.0
                                vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                            }
                        }
                        XirgoParameter.RPM -> {
                            vbusDataBuilder.engineRpm = rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1).toDouble()
                            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                        }
                        // Converts seconds to hours: 7200 gives 2.0.
                        XirgoParameter.ENGINE_HOURS_SECONDS -> hseHours  = rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1).toDouble() / 3600
                        XirgoParameter.ENGINE_HOURS -> rawEngineHours = rawXirgoData[0].substring(rawXirgoData[0].indexOf(":") + 1).toDouble()
                        XirgoParameter.GPS_INFO -> {
                            val lat = rawXirgoData[1].substring(rawXirgoData[1].indexOf(":") + 1)
                            val long = rawXirgoData[2].substring(rawXirgoData[2].indexOf(":") + 1)

                            // A zero coordinate keeps the previous value, but the timestamp below
                            // is refreshed anyway.
                            if (lat.toDouble() != 0.0) vbusDataBuilder.latitude = lat.toDouble()
                            if (long.toDouble() != 0.0) vbusDataBuilder.longitude = long.toDouble()

                            vbusDataBuilder.latlonTimestamp = RDateTime.now()
                        }
                    }
                }
                catch(e: Exception) {
                    // A bad entry is logged and skipped, and the loop goes on to the next entry.
                    Log.e("Error With Xirgo Data: ", btChar.toString())
                    CrashUtils.logToDebugFile("Error parsing Xirgo data", btChar.toString())
                }
            }
            else
                return
        }
        // take the odometer that is non-zero Or derived and set timestamp
        vbusDataBuilder.odometerKm = if(rawOdometer == null || (OdometerUtil.isZero(rawOdometer) && derivedOdometer != null)) { derivedOdometer } else {rawOdometer}
        // Above, the raw odometer wins unless it is null, or zero while a derived value exists:
        // raw 0.0 with derived 1200.5 gives 1200.5, and both null gives null. The timestamp is
        // refreshed in every case.
        vbusDataBuilder.odometerKmTimestamp = RDateTime.now()

        // Seconds-based hours win unless they are null or zero, in which case the raw engine-hours
        // value, possibly null, is used.
        vbusDataBuilder.engineHours = if (hseHours == null || OdometerUtil.isZero(hseHours)) {rawEngineHours} else {hseHours}
        vbusDataBuilder.engineHoursTimestamp = RDateTime.now()

        // The builder is replaced by whatever processVbusDataBuilder returns, so later batches
        // write into that result.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    /**
     * Removing every pending callback stops delayed discovery runs from firing after teardown.
     */
    override fun dispose() {
        discoverServicesHandler.removeCallbacksAndMessages(null)
        super.dispose()
    }

}
