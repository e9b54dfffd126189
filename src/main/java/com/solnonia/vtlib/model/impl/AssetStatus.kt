package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class AssetStatus : Model() {
    lateinit var eventTime: RDateTime
    /**
     * Defaults to zero hours and zero kilometres, so a missing reading looks like a real zero.
     */
    var totalEngineHours: RDuration = RDuration.ZERO
    var totalOdometerKm = 0.0
    var latitude = 0.0
    var longitude = 0.0
    /**
     * The JSON names differ from the property names; renaming the annotations changes the wire
     * format.
     */
    @SerializedName("userId") var userServerId = 0L
    @SerializedName("assetId") var vehicleAssetId = 0L
}
