/*
 * Turns an ordered list of transfer vehicles into numbered, newline-separated text blocks: names,
 * VINs, start/end engine hours, start/end odometer and distance driven. Each block walks the list
 * in order and numbers its lines from 1. Per-vehicle figures are looked up by asset id in lists
 * the caller passes in. A vehicle with no entry still gets its numbered line, left blank or
 * showing 0. getOrderNumberOf maps an asset id and VIN back to that same 1-based number.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.max
import kotlin.math.roundToLong

import kotlinx.coroutines.flow.StateFlow

data class DataTransferVehicleFormatter(val dataTransferVehicleList: List<DataTransferVehicle>) {

    /**
     * Each number is the list position plus 1, e.g. "1) Truck A\n2) Truck B"; an empty list gives
     * an empty string.
     */
    fun getFormattedVehicleNames(): String {
        return if (dataTransferVehicleList.isNotEmpty()) {
            dataTransferVehicleList.joinToString(separator = "\n") {
                val orderIndex = dataTransferVehicleList.indexOf(it) + 1
                "$orderIndex) ${it.name}"
            }
        } else {
            ""
        }
    }

    fun getFormattedTruckVins(): String {
        return if (dataTransferVehicleList.isNotEmpty()) {
            dataTransferVehicleList.joinToString(separator = "\n") {
                val orderIndex = dataTransferVehicleList.indexOf(it) + 1
                "$orderIndex) ${it.vin}"
            }
        } else {
            ""
        }
    }

    /**
     * First tries an exact asset id and VIN match. If that fails, it matches the asset id alone
     * when the VIN starts with '-', else the VIN alone. If that also fails, it uses the position
     * of the placeholder none vehicle. When every lookup fails, the result is clamped to 1.
     */
    fun getOrderNumberOf(assetId: Long?, vin: String): Int {
        var orderIndex = dataTransferVehicleList.indexOfFirst { it.assetId == assetId && it.vin == vin }
        if (orderIndex == -1) {
            orderIndex = dataTransferVehicleList.indexOfFirst {
                if (vin.startsWith("-"))
                    it.assetId == assetId
                else
                    it.vin == vin
            }
        }
        var orderNumber = orderIndex + 1
        if (orderNumber < 1) {
            val orderIndexDummyNone = dataTransferVehicleList.indexOfFirst {
                it.assetId == DataTransferVehicle.dataVehicleNone.assetId && it.vin == DataTransferVehicle.dataVehicleNone.vin
            }
            orderNumber = orderIndexDummyNone + 1
        }
        return max(orderNumber, 1)
    }

    /**
     * Seconds are divided by 3600 and truncated to one decimal; e.g. 5399 s is 1.4997 and prints
     * as 1.4. A vehicle with no entry prints only its number.
     */
    fun getFormattedStartEndEngineHours(beginEndEngineHoursHolder: List<OdometerUtil.VehicleWithStartEndEngineHours>): String {
        val formatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
        formatter.roundingMode = RoundingMode.DOWN

        val stringBuilder = StringBuilder()
        dataTransferVehicleList.forEachIndexed { index, vehicle ->
            val startEndEngineHours = beginEndEngineHoursHolder.firstOrNull { it.assetId == vehicle.assetId }

            val engineHours = if (startEndEngineHours == null) {
                ""
            } else {
                val begin = formatter.format(startEndEngineHours.startEndEngineHours.first.standardSeconds / 3600.0)
                val end = formatter.format(startEndEngineHours.startEndEngineHours.second.standardSeconds / 3600.0)
                String.format(Locale.getDefault(), "%s - %s", begin, end)
            }

            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("\n")
            }

            val line = "${index + 1}) $engineHours"
            stringBuilder.append(line)
        }
        return stringBuilder.toString()
    }

    /**
     * Kilometres are converted to the requested unit, rounded to the nearest whole number and
     * grouped in the default locale; e.g. 12345.6 km shows as 12,346 under a US locale.
     */
    fun formatBeginEndOdometer(vehicleListWithStartEndOdometer: List<OdometerUtil.VehicleWithStartEndOdometer>, odometerUnit: OdometerUnits): String {
        val stringBuilder = StringBuilder()

        dataTransferVehicleList.forEachIndexed { index, vehicle ->
            val startEndOdometer = vehicleListWithStartEndOdometer.firstOrNull { it.vehicleAssetId == vehicle.assetId }

            val startEnd = if (startEndOdometer == null)
                ""
            else {
                val startOdometer = AppUtils.convertValueToUnit(startEndOdometer.startOdometerKm, OdometerUnits.KILOMETERS, odometerUnit).roundToLong()
                val endOdometer = AppUtils.convertValueToUnit(startEndOdometer.endOdometerKm, OdometerUnits.KILOMETERS, odometerUnit).roundToLong()
                String.format(Locale.getDefault(), "%,d - %,d", startOdometer, endOdometer)
            }

            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("\n")
            }

            val line = "${index + 1}) $startEnd"
            stringBuilder.append(line)
        }

        return stringBuilder.toString()
    }

    /**
     * Gets the vehicle list from OdometerUtil for this daily and always prints it in kilometres.
     */
    fun formatStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory>,
        userSession: UserSession,
        regulationMode: RegulationMode
    ): String {
        val vehicleListWithSameStartEndOdometerFromPreviousDay = OdometerUtil.getVehicleListWithSameStartEndOdometerFromPreviousDay(
            daily,
            rHosAlg,
            userSession,
            regulationMode
        )
        return formatBeginEndOdometer(vehicleListWithSameStartEndOdometerFromPreviousDay, OdometerUnits.KILOMETERS)
    }

    /**
     * Distance is in kilometres for Canada and in miles otherwise; a vehicle without a start/end
     * entry prints 0 followed by the unit label.
     */
    fun getFormattedDistancePerVehicle(
        vehicleListWithStartEndOdometer: List<OdometerUtil.VehicleWithStartEndOdometer>,
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        country: RCountry,
    ): String {
        val stringBuilder = StringBuilder()
        val odometerUnits = if (country.isCanada()) OdometerUnits.KILOMETERS else OdometerUnits.MILES

        dataTransferVehicleList.forEachIndexed { index, vehicle ->
            val startEndOdometer = vehicleListWithStartEndOdometer.firstOrNull { it.vehicleAssetId == vehicle.assetId }

            val distanceDrivenForVehicle = if (startEndOdometer == null)
                "0"
            else {
                // Reads the flow's value at the moment of the call; it is used only in the
                // current-day branch below.
                val transferTime = vbusChangedEvents.value.vbusData.odometerKm
                val transferTimeOdometer = OdometerUtil.kmToUnit(transferTime, odometerUnits)
                val startOdometer = OdometerUtil.kmToUnit(startEndOdometer.startOdometerKm, odometerUnits)
                var endOdometer = OdometerUtil.kmToUnit(startEndOdometer.endOdometerKm, odometerUnits)
                // Only on the current day, the live odometer reading from the vehicle bus may
                // raise the end value of the day's vehicle, the one the bus reads, so distance
                // driven after the last recorded event counts.
                if (isCurrentDay(daily) && vehicle.assetId == daily.vehicle?.id) {
                    endOdometer = maxOf(endOdometer, transferTimeOdometer)
                }

                var distance = endOdometer - startOdometer
                // PC distance for this vehicle is requested in kilometres, the unit already chosen
                // for Canada; e.g. 120 km driven with 15 km of PC prints 105.
                if (country == RCountry.Canada) {
                    val pcDistance = OdometerUtil.getPCDistanceDrivenForVehicle(
                        historyList,
                        daily,
                        OdometerUnits.KILOMETERS,
                        listOf(startEndOdometer.vehicleAssetId),
                        vbusChangedEvents,
                    )
                    distance -= pcDistance
                }

                // Prints up to two decimals with a '.' and no trailing zeros; e.g. 105.0 prints as
                // 105 and 12.5 as 12.5.
                DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(distance)
            }

            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("\n")
            }

            val line = "${index + 1}) $distanceDrivenForVehicle ${odometerUnits.label}"
            stringBuilder.append(line)
        }

        return stringBuilder.toString()
    }
}
