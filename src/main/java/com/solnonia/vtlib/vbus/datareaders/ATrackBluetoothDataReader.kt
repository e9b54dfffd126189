/*
 * Reads comma-separated text records from a tracker over the stream adapter and turns them into
 * VbusData fields. Before the reader runs, beforeRun writes setup commands, chosen by the
 * vehicle's device type, to the same stream. Each populateVbus call blocks in receiveData until
 * one newline-terminated line arrives. The line's fields are mapped by position into a keyed map,
 * using a layout picked by how many fields arrived. Each key that is present is converted with a
 * fixed scale into the builder, and most values are stamped with the current time; absent keys
 * leave the builder's fields untouched.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException

class ATrackBluetoothDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    socketAdapter: IStreamAdapter,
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
    socketAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler) {

    /**
     * A separate key for the speed found in the 25-field layout; populateVbus copies it unscaled,
     * unlike VBUS_VEHICLE_SPEED_KPH, which is divided by 256.
     */
    private val VBUS_ATRACK_ODB2_SPEED_KPH = "VBUS_ATRACK_ODB2_SPEED_KPH"

    /**
     * Returns an empty map when the line has neither 28 nor 25 fields, and populateVbus then
     * changes nothing in the builder.
     */
    private fun receiveData(): Map<String, String> {
        val parts = mutableMapOf<String, String>()
        val inputStream = streamAdapter.inputStream
        val commandString = StringBuilder()

        // Read one line, stopping at end of stream or newline
        var b: Byte = 0
        // read() returns -1 at end of stream, which toByte() turns into 0xff, so the loop ends
        // there; a newline also ends it without being stored, and each other byte is appended as
        // one character.
        while ({ b = inputStream.read().toByte(); b }() != 0xff.toByte()) {
            val char = b.toChar()
            when (char) {
                '\n' -> {
                    break
                }
                else -> {
                    commandString.append(char)
                }
            }
        }
        val message = commandString.toString()

        var messageParts: Array<String>?

        messageParts = message.split(Regex(",[ ]*"))
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // The field count selects the layout: 28 fields carry RPM, speed, odometer, hours, VIN and
        // fuel from index 22 on, while 25 fields hold the odometer at 12 and the other speed at
        // 15.
        if(messageParts.size == 28){
            parts["VBUS_TIMESTAMP"] = messageParts[6]
            parts["VBUS_LONGITUDE"] = messageParts[8]
            parts["VBUS_LATITUDE"] = messageParts[9]
            parts["VBUS_HEADING"] = messageParts[10]
            parts["VBUS_ENG_RPM"] = messageParts[22]
            parts["VBUS_VEHICLE_SPEED_KPH"] = messageParts[23]
            parts["VBUS_ODOMETER_KM"] = messageParts[24]
            parts["VBUS_ENG_TOTAL_HOURS"] = messageParts[25]
            parts["VBUS_VIN"] = messageParts[26]
            // The VIN is cut to its first 17 characters; shorter values are kept as they are.
            if(messageParts[26].length > 17){
                parts["VBUS_VIN"] = messageParts[26].substring(0,17)
            }
            parts["VBUS_FUEL_USED"] = messageParts[27]
        }
        else if (messageParts.size == 25){
            parts["VBUS_TIMESTAMP"] = messageParts[6]
            parts["VBUS_LONGITUDE"] = messageParts[8]
            parts["VBUS_LATITUDE"] = messageParts[9]
            parts["VBUS_HEADING"] = messageParts[10]
            parts["VBUS_ODOMETER_KM"] = messageParts[12]
            parts[VBUS_ATRACK_ODB2_SPEED_KPH] = messageParts[15]
            parts["VBUS_ENG_RPM"] = messageParts[22]
            parts["VBUS_VIN"] = messageParts[23]
            if(messageParts[23].length > 17){
                parts["VBUS_VIN"] = messageParts[23].substring(0,17)
            }
            parts["VBUS_ENG_TOTAL_HOURS"] = messageParts[24]
        }


        return parts
    }


    @Throws(IOException::class)
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        val messageMap = receiveData()

        val engineRpmString = messageMap["VBUS_ENG_RPM"]
        if (engineRpmString != null) {
            vbusDataBuilder.engineRpm = parseAndScaleEngineSpeed(engineRpmString)
            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
        }

        val totalEngineHoursString = messageMap["VBUS_ENG_TOTAL_HOURS"]
        if (totalEngineHoursString != null) {
            vbusDataBuilder.engineHours = parseAndScaleEngineHours(totalEngineHoursString)
            vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
        }

        val latitude = messageMap["VBUS_LATITUDE"]
        if (latitude != null) {
            val latitudeValue = parseAndScaleLatOrLon(latitude)
            // A scaled value of exactly 0.0 is skipped, which leaves whatever latitude the builder
            // already held.
            if (latitudeValue != 0.0) {
                vbusDataBuilder.latitude = latitudeValue
            }
        }

        val longitude = messageMap["VBUS_LONGITUDE"]
        if (longitude != null) {
            val longitudeValue = parseAndScaleLatOrLon(longitude)
            if (longitudeValue != 0.0) {
                vbusDataBuilder.longitude = longitudeValue
            }
        }

        val odometer = messageMap["VBUS_ODOMETER_KM"]
        if (odometer != null) {
            vbusDataBuilder.odometerKm = odometer.toDouble()
            vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
        }

        val vehicleSpeed = messageMap["VBUS_VEHICLE_SPEED_KPH"]
        if (vehicleSpeed != null) {
            var kphSpeed = parseAndScaleVehicleSpeed(vehicleSpeed)
            // A raw value of 65536 scales to 65536 / 256 = 256.0 and is stored as 0.0 instead; any
            // other value is stored as scaled, for example 25600 gives 100.0.
            if (kphSpeed != 256.0) {
                vbusDataBuilder.speedKph = kphSpeed
                vbusDataBuilder.speedKphTimestamp = RDateTime.now()
            }
            else {
                vbusDataBuilder.speedKph = 0.0
                vbusDataBuilder.speedKphTimestamp = RDateTime.now()
            }
        }

        // This runs after the scaled speed, so if both keys were present this one would win;
        // receiveData sets only one of them per layout.
        val odb2Speed = messageMap[VBUS_ATRACK_ODB2_SPEED_KPH]
        if (odb2Speed != null) {
            vbusDataBuilder.speedKph = odb2Speed.toDouble()
            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
        }

        val timeStamp = messageMap["VBUS_TIMESTAMP"]
        if (timeStamp != null) {
            // The raw value is multiplied by 1000 before building the RDateTime, so a raw 42
            // becomes 42000.
            vbusDataBuilder.timestamp = RDateTime(timeStamp.toLong() * 1000)
        }

        val vin = messageMap["VBUS_VIN"]
        if (vin != null) {
            vbusDataBuilder.vin = vin
        }

        val gear = messageMap["VBUS_TRANS_GEAR"]
        if(gear != null) {
            vbusDataBuilder.transCurrentGear = gear.toInt()
        }

        val fuelUsed = messageMap["VBUS_FUEL_USED"]
        if (fuelUsed != null) {
            vbusDataBuilder.totalFuelUsed = parseAndScaleFuelUsed(fuelUsed)
        }

        Log.d(TAG, "Completed VbusData population")
    }

    override fun beforeRun() {

        val commands = mutableListOf<String>()
        // Only the two device types below get commands; for any other device the list stays empty
        // and nothing is written.
        if (vbusVehicle.vbusDevice == VbusDevice.ATRACKAX9_J1939) {
            commands.add("AT\$REST=10,7\r\n")
            commands.add("AT\$OBDS=19\r\n")
            commands.add("AT\$FMSC=1,\"%JH2%JH1%JL3%JL2%JS1%JL4\"\r\n")
            commands.add("AT\$TRAC=,,,,,,18\r\n")
        } else if (vbusVehicle.vbusDevice == VbusDevice.ATRACKAX9_OBD2) {
            commands.add("AT\$REST=10,7\r\n")
            commands.add("AT\$OBDS=0\r\n")
            commands.add("AT\$FORM=,,,\"%RP%VN%EH\"\r\n")
            commands.add("AT\$TRAC=,,,,,,18\r\n")
        }


        // Each command is written and flushed on its own; an IOException is logged and the loop
        // moves on to the next command, so beforeRun itself never throws it.
        for (command in commands) {
            val byteArray: ByteArray = command.toByteArray()
            try {
                streamAdapter.outputStream.write(byteArray)
                streamAdapter.outputStream.flush()
            } catch (e: IOException) {
                Log.e(TAG, "Error configuring Atrack", e)
            }

        }
    }

    /**
     * Raw fuel times 0.001: 12345 becomes 12.345.
     */
    private fun parseAndScaleFuelUsed(value: String): Double {
        return value.toDouble() * 0.001
    }

    /**
     * Raw hours times 0.05: 200 becomes 10.0.
     */
    private fun parseAndScaleEngineHours(value: String): Double {
        return value.toDouble() * 0.05
    }

    /**
     * Raw degrees times 1e-6: 121500000 becomes 121.5.
     */
    private fun parseAndScaleLatOrLon(value: String): Double {
        return value.toDouble() * 1e-06
    }

    /**
     * Raw speed divided by 256: 6400 becomes 25.0.
     */
    private fun parseAndScaleVehicleSpeed(value: String): Double {
        return value.toDouble() / 256
    }

    /**
     * Raw RPM times 0.125: 8000 becomes 1000.0.
     */
    private fun parseAndScaleEngineSpeed(value: String): Double {
        return value.toDouble() * 0.125
    }
}
