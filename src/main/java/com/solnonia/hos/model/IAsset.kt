package com.solnonia.hos.model

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isUSA

fun IAsset.getTruckVins(historyList: List<IDriverHistory>): List<String> {
    val truckVin = historyList
        .filter { it.vehicleAssetId == id && it.vin.isNotBlank() && it.vin != "unknown_vin" && !it.vin.startsWith("-") }
        .ifEmpty { return listOf("") }
        .distinctBy { it.vin }
        .sortedBy { it.eventTime }
        .map { it.vin }

    return truckVin

}

fun List<IAsset>.getFormattedTrailerNames(country: RCountry): String {
    // Returns "" when any asset is not a Trailer; an empty list counts as all trailers and yields
    // "".
    val allTrailers = all { it.assetType == AssetType.Trailer }

    return if (allTrailers) {
        if (country.isUSA) {
            joinToString(", ") { it.name }
        } else {
            // Numbering starts at 1, giving "1) A\n2) B" for two trailers.
            var index = 0
            joinToString("\n") { "${++index}) ${it.name}" }
        }
    } else ""
}
