/*
 * Reads vehicle bus values from a Cypress BLE device over GATT and feeds them into the shared data
 * builder. After the device connects, service discovery is posted with a delay, and a second check
 * after the scan period repeats discovery once if no service was seen. Characteristics whose UUID
 * maps to a known Cypress parameter are read one at a time in round-robin order, and each read
 * completion triggers the next read. Successful reads collect in a cache; when it holds as many
 * entries as there are matched characteristics, a snapshot is posted to the worker handler and
 * parsed. A disconnect posts a connection reset to the error handler.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.CypressBtCharacteristic
import com.solnonia.vtlib.vbus.utils.CypressParameter
import io.reactivex.rxjava3.core.Observer
import timber.log.Timber

/**
 * Passes every constructor argument to the abstract base and supplies the GATT callback and the
 * parsing of characteristic text into the data builder.
 */
class CypressBleDataReader(appContext: Context, btDevice: BluetoothDevice,
                           devicePreferences: VtDevicePreferences, errorHandler: IVbusDataStreamErrorHandler,
                           managerName: String, selectedVehicle: VbusVehicle, userSession: UserSession,
                           vbusCachedDataObserver: Observer<VbusData>, vbusDataBuilderObserver: Observer<VbusData>,
                           vbusEvents: VbusEvents, workerHandler: Handler) :
        AbstractVbusBleDataReader(appContext, devicePreferences, userSession, workerHandler, selectedVehicle,
                                  managerName, btDevice, vbusEvents, vbusCachedDataObserver, vbusDataBuilderObserver,
                                  errorHandler) {

    /**
     * Set to true only inside the service loop of onServicesDiscovered, so it stays false when
     * discovery returns no services.
     */
    private var servicesDiscovered: Boolean = false
    /**
     * Three minutes, the delay before the discovery retry check runs.
     */
    private val SCAN_PERIOD = RDuration.standardMinutes(3L)
    /**
     * Holds both delayed discovery tasks, which dispose removes.
     */
    private var discoverServicesHandler: Handler = Handler()
    /**
     * Stamped at each read request and compared in onCharacteristicRead to measure read latency.
     */
    private var dataRequestedTimestamp = RDateTime.now()
    /**
     * Accumulates successful reads until their count equals numCharacteristics, then is copied and
     * cleared.
     */
    private var cypressCharacteristicCache = ArrayList<CypressBtCharacteristic>()

    override fun dispose() {
        // Drops pending discovery tasks before base disposal so no delayed discoverServices call
        // runs after this reader is disposed.
        discoverServicesHandler.removeCallbacksAndMessages(null)
        super.dispose()
    }

    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        // Matched characteristics; numCharacteristics is its size and characteristicListIndex is
        // the next position to read, wrapping to zero.
        private var btCharList = ArrayList<BluetoothGattCharacteristic>()
        private var numCharacteristics = 0
        private var characteristicListIndex = 0

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) { //Discovers services once connected and retries discovery after the scan period if none were found
            Timber.i("Connection State Change Status: $status")
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    gatt?.let {
                        Timber.i("Bluetooth LE Connected")
                        // Waits 2000 ms after connecting before the first discovery request.
                        discoverServicesHandler.postDelayed({ it.discoverServices() }, 2000)

                        // After the scan period, discovery is requested again only if no service
                        // has been seen yet.
                        discoverServicesHandler.postDelayed({
                                                                Timber.d("Services Discovered: $servicesDiscovered")
                                                                if (servicesDiscovered) {
                                                                    discoverServicesHandler.removeMessages(0)
                                                                }
                                                                else {
                                                                    it.discoverServices()
                                                                }
                                                            }, SCAN_PERIOD.millis)
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE Disconnected")
                    }
                    // The reset runs on the worker thread rather than on the GATT callback thread.
                    workerHandler.post {
                        val msg = String.format("Request time out. %s connection will be reset.", managerName)
                        errorHandler.resetConnection(msg, true)
                    }
                }
                else -> {
                    Timber.e("gattCallback Bluetooth LE unknown connection status")
                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE unknown connection status")
                    }
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) { //Collects the known Cypress characteristics from the discovered services
            val services = gatt.services
            Timber.d("Services discovered: $servicesDiscovered")
            Timber.d("Gatt services: $services")
            for (gattService in gatt.services) {
                servicesDiscovered = true
                // Keeps only characteristics whose UUID string resolves to a CypressParameter; the
                // rest are never read.
                btCharList.addAll(gattService.characteristics
                                          .filter {
                                              Timber.d("Characteristic UUID: ${it.uuid}")
                                              Timber.d("Characteristic Value: ${it.value}")
                                              CypressParameter.getCypressParamByUUID(it.uuid.toString()) != null
                                          })

                // Updated on each pass, so after the loop it equals the total count of matched
                // characteristics.
                numCharacteristics = btCharList.size
            }

            // With zero matches no read is requested, so the read chain never starts and nothing
            // is parsed.
            if (numCharacteristics > 0) {
                Timber.e("Characteristics discovered: ${btCharList.map { it.uuid }}")
                CrashUtils.logToDebugFile(TAG, "Characteristics discovered: ${btCharList.map { it.uuid }}")
                // Starts the chain; from here each onCharacteristicRead requests the next read,
                // keeping one read outstanding at a time.
                requestNextCharacteristic(gatt)
            }
            else {
                Timber.e("FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMap { it.characteristics }}")
                CrashUtils.logToDebugFile(TAG, "FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMap { it.characteristics }}")
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            Timber.d("Characteristic: ${CypressBtCharacteristic(characteristic)}")
            Timber.d("Status: $status")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Failed reads are not cached, so a snapshot closes only after enough successful
                // reads, which can run past the end of a cycle and include one characteristic
                // twice.
                val cypressCharacteristic = CypressBtCharacteristic(characteristic)

                cypressCharacteristicCache.add(cypressCharacteristic)

                // Example: with 8 matched characteristics, the eighth successful read makes the
                // size 8, so the snapshot is taken and parsing is posted.
                if (cypressCharacteristicCache.size == numCharacteristics) {
                    // The copy lets the posted parse see a fixed list while the cleared cache
                    // keeps filling from later reads.
                    val characteristics = cypressCharacteristicCache.toList()
                    cypressCharacteristicCache.clear()

                    workerHandler.post {
                        parseCypressData(characteristics)
                    }
                }

                // Time since the request of this read; anything over 500 ms is logged.
                val latency = RDateTime.now().millis - dataRequestedTimestamp.millis

                if (latency > 500) {
                    Timber.e("Requesting data for ${cypressCharacteristic.cypressParameter} took $latency milliseconds")
                    CrashUtils.logToDebugFile(TAG, "Requesting data for ${cypressCharacteristic.cypressParameter} took $latency milliseconds")
                }
            }

            // Called whatever the status, so a failed read does not stop the polling loop.
            requestNextCharacteristic(gatt)
        }

        fun requestNextCharacteristic(gatt: BluetoothGatt?) {
            dataRequestedTimestamp = RDateTime.now()

            // Reads the current index, then advances it; with 3 characteristics the order is 0, 1,
            // 2, 0 and so on.
            gatt?.readCharacteristic(btCharList[characteristicListIndex])
            characteristicListIndex++

            if (characteristicListIndex == numCharacteristics) {
                characteristicListIndex = 0
            }
        }
    }


    /**
     * Each value is text; only its first line is used, taking the part after the first colon as
     * the payload.
     */
    private fun parseCypressData(params: List<CypressBtCharacteristic>) {
        var odometerKm: Double?=null
        var engineHours: Double?=null

        for (characteristic in params) {
            Timber.v("Parameter: ${characteristic.cypressParameter}")
            Timber.v("Characteristic Value: ${characteristic.value}")

            // Returns rather than continues, so one null parameter or value abandons the whole
            // batch, including the builder updates below.
            if (characteristic.cypressParameter == null || characteristic.value == null) return

            try {
                // Splits on newlines and drops trailing empty lines before reading the first line.
                val responses = characteristic.value!!.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                when (characteristic.cypressParameter) {
                    // Example: "VIN: 1ABC" gives "1ABC" after trimming; with no colon, indexOf
                    // returns -1 and the whole line is kept.
                    CypressParameter.VIN -> vbusDataBuilder.vin = responses[0].substring(responses[0].indexOf(":") + 1).trim { it <= ' ' };
                    CypressParameter.VEHICLE_SPEED -> {
                        vbusDataBuilder.speedKph = responses[0].substring(responses[0].indexOf(":") + 1).toDouble()
                        vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                    }
                    CypressParameter.RPM -> {
                        // Example: "RPM:1500" gives the payload "1500" and an engine RPM of
                        // 1500.0.
                        vbusDataBuilder.engineRpm = responses[0].substring(responses[0].indexOf(":") + 1).toDouble()
                        vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                    }
                    // Odometer and engine hours are held in locals and written to the builder
                    // after the loop.
                    CypressParameter.ODOMETER_OBD -> odometerKm = responses[0].substring(responses[0].indexOf(":") + 1).toDouble()
                    CypressParameter.ENGINE_HOURS -> engineHours = responses[0].substring(responses[0].indexOf(":") + 1).toDouble()
                    // The payload is parsed by RDateTime as a timestamp, not converted to a
                    // number.
                    CypressParameter.GPS_DATA_TS -> vbusDataBuilder.latlonTimestamp = RDateTime(responses[0].substring(responses[0].indexOf(":") + 1))
                    CypressParameter.GPS_LAT -> vbusDataBuilder.latitude = responses[0].substring(responses[0].indexOf(":") + 1).toDouble()
                    CypressParameter.GPS_LON -> vbusDataBuilder.longitude = responses[0].substring(responses[0].indexOf(":") + 1).toDouble()
                }
            } catch (e: Exception) {
                Timber.e(e, "Error with Cypress Data: $characteristic")
                CrashUtils.logToDebugFile("Error parsing Cypress data", characteristic.toString())
                // A parse error skips only this characteristic; the rest of the batch is still
                // applied.
                continue
            }
        }

        // Written even when null, with a fresh timestamp, so a batch without an odometer value
        // clears it.
        vbusDataBuilder.odometerKm = odometerKm
        vbusDataBuilder.odometerKmTimestamp = RDateTime.now()

        vbusDataBuilder.engineHours = engineHours
        vbusDataBuilder.engineHoursTimestamp = RDateTime.now()

        // The builder is replaced by whatever processVbusDataBuilder returns, so later reads add
        // to that result.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }
}
