/*
 * Holds one document record tied to a driver daily id (type, note, reference number, vehicle
 * asset, place, fuel type, odometer, cost and liters) on top of the bookkeeping state in Model.
 * Instances come only through Builder, which either keeps its defaults or copies a
 * DriverDailyDocumentDto. The private constructor reads each builder value, and the init block
 * pushes the bookkeeping values into Model. shouldIncrementVersionNumber compares the content
 * fields to decide whether an edit needs a new version.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dto.DriverDailyDocumentDto

class DriverDailyDocument private constructor(
    builder: Builder
) : Model() {

    /**
     * A builder with no date, such as the one behind the no-arg constructor, yields EPOCH, so this
     * is never null after construction.
     */
    var dateTime: RDateTime = builder.dateTime ?: RDateTime.EPOCH

    var driverDailyId: Long = builder.driverDailyId

    var userServerId: Long = builder.userServerId

    var documentType: DocumentType = builder.documentType

    /**
     * Neither the builder nor the DTO sets this; it starts null and changes only by direct
     * assignment.
     */
    var country: String? = null

    var note: String = builder.note

    var referenceNumber: String? = builder.referenceNumber

    var vehicleAssetId: Long? = builder.vehicleAssetId

    var fuelType: FuelType? = builder.fuelType

    var address: String? = builder.address

    var city: String? = builder.city

    var odometerKm: Double? = builder.odometer

    var state: RStateCountry? = builder.state

    var cost: Double? = builder.totalCost

    var liters: Double? = builder.gallons

    /**
     * Every field takes the Builder defaults: id 0, versionNum 1, documentType OTHER,
     * vehicleAssetId 0 and a null serverId.
     */
    constructor() : this(Builder())

    /**
     * Runs after the property initializers above and stores the bookkeeping values in the Model
     * base rather than in this class.
     */
    init {
        this.id = builder.id
        this.versionNum = builder.versionNum
        this.sid = builder.serverId
        this.lastChangedDate = builder.lastChangedDate
        this.restState = builder.restState
    }

    /**
     * Returns true for any other type or for any differing content field; id, versionNum, sid,
     * lastChangedDate and restState are not compared, so copies that differ only in versionNum (3
     * vs 4) give false, while note "a" vs "b" gives true.
     */
    override fun shouldIncrementVersionNumber(o: Any): Boolean {
        if (o !is DriverDailyDocument) return true
        return dateTime != o.dateTime ||
                driverDailyId != o.driverDailyId ||
                userServerId != o.userServerId ||
                documentType != o.documentType ||
                note != o.note ||
                referenceNumber != o.referenceNumber ||
                vehicleAssetId != o.vehicleAssetId ||
                address != o.address ||
                state != o.state ||
                city != o.city ||
                country != o.country ||
                fuelType != o.fuelType ||
                odometerKm != o.odometerKm ||
                cost != o.cost ||
                liters != o.liters
    }

    /**
     * All setters are private, so values come only from the defaults or from the DTO constructor
     * below.
     */
    class Builder() {
        var id: Long = 0
            private set
        var versionNum: Long = 1
            private set
        var lastChangedDate: RDateTime = RDateTime(0)
            private set
        var restState: RestState = RestState.NONE
            private set
        var dateTime: RDateTime? = null
            private set
        var driverDailyId: Long = 0
            private set
        var userServerId: Long = 0
            private set
        var documentType: DocumentType = DocumentType.OTHER
            private set
        var note: String = ""
            private set
        var referenceNumber: String? = null
            private set
        var vehicleAssetId: Long? = 0L
            private set
        var address: String? = null
            private set
        var city: String? = null
            private set
        var fuelType: FuelType? = null
            private set
        var odometer: Double? = null
            private set
        var state: RStateCountry? = null
            private set
        var totalCost: Double? = null
            private set
        var gallons: Double? = null
            private set
        var serverId: Long? = null
            private set

        fun build() = DriverDailyDocument(this)

        /**
         * id is not set here and stays 0; some names differ: userId goes to userServerId, assetId
         * to vehicleAssetId, odometerKm to odometer, cost to totalCost and liters to gallons.
         */
        constructor(
            driverDailyDocumentDto: DriverDailyDocumentDto
        ) : this() {
            versionNum = driverDailyDocumentDto.versionNum
            serverId = driverDailyDocumentDto.serverId
            lastChangedDate = driverDailyDocumentDto.lastChangedDate
            restState = driverDailyDocumentDto.restState
            dateTime = driverDailyDocumentDto.dateTime
            driverDailyId = driverDailyDocumentDto.driverDailyId
            documentType = driverDailyDocumentDto.documentType
            note = driverDailyDocumentDto.note
            referenceNumber = driverDailyDocumentDto.referenceNumber
            userServerId = driverDailyDocumentDto.userId
            vehicleAssetId = driverDailyDocumentDto.assetId
            address = driverDailyDocumentDto.address
            city = driverDailyDocumentDto.city
            fuelType = driverDailyDocumentDto.fuelType
            odometer = driverDailyDocumentDto.odometerKm
            state = driverDailyDocumentDto.state
            totalCost = driverDailyDocumentDto.cost
            gallons = driverDailyDocumentDto.liters
        }
    }
}
