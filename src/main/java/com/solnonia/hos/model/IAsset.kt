/*
 * Defines the serializable model of a vehicle or trailer asset, plus two helpers over it. One
 * collects the VINs this asset has recorded in a driver's event history. The other formats a list
 * of trailer names for display, with a style chosen by country.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import java.io.Serializable

interface IAsset : IModel, IEldConn, Serializable {
    var assetType: AssetType
    val deactivatedAt: RDateTime?
    var deletedAt: RDateTime?
    var firmwareVersion: String?
    val formIds: MutableList<Long>
    var gpsSource: GpsSource
    var homeTerminalId: Long
    var licensePlate: String?
    var licensePlateState: RStateCountry?
    var name: String
    var odometerOffsetKm: Double
    var regulationMode: RegulationMode
    var useGpsOdometer: Boolean
    var useManualEngineHours: Boolean
    var vbusConnectionRequired: Boolean
    var vin: String
    val visibilitySetIds: LongArray
    val isActive: Boolean
    fun updateEldValues(eldValues: Map<String, String>): IAsset
}


fun IAsset.getTruckVins(historyList: List<IDriverHistory>): List<String> {
    // Keeps only records for this asset's id that carry a usable VIN, meaning not blank, not
    // "unknown_vin" and not starting with "-". If nothing is left, the inline ifEmpty returns
    // listOf("") from the whole function. distinctBy keeps the first record seen for each VIN, in
    // list order, and only then are the survivors sorted by event time.
    val truckVin = historyList
        .filter { it.vehicleAssetId == id && it.vin.isNotBlank() && it.vin != "unknown_vin" && !it.vin.startsWith("-") }
        .ifEmpty { return listOf("") }
        .distinctBy { it.vin }
        .sortedBy { it.eventTime }
        .map { it.vin }

    return truckVin

}

fun List<IAsset>.getFormattedTrailerNames(country: RCountry): String {
    // all() is true on an empty list, so no assets gives an empty string from joinToString. One
    // non-trailer in the list makes the result empty.
    val allTrailers = all { it.assetType == AssetType.Trailer }

    return if (allTrailers) {
        if (country.isUSA()) {
            joinToString(", ") { it.name }
        } else {
            var index = 0
            // Non-USA countries get numbered lines, for example "1) T1\n2) T2". The counter is
            // pre-incremented so numbering starts at 1.
            joinToString("\n") { "${++index}) ${it.name}" }
        }
    } else ""
}
