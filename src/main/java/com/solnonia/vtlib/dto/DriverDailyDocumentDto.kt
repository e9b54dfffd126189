/*
 * Carries one driver daily document, with its media, between the app model and serialized form. It
 * holds the document's own fields plus sync metadata: serverId, serialized by Gson under the key
 * "id", along with versionNum, lastChangedDate and restState. equals, hashCode and toString are
 * written by hand over all twenty constructor fields, giving value semantics like a data class.
 * DriverDailyDocumentDtoKt converts it to and from DriverDailyDocumentWithMedia.
 */
package com.solnonia.vtlib.dto

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType

class DriverDailyDocumentDto(
    val dateTime: RDateTime,
    var driverDailyId: Long,
    var documentType: DocumentType,
    var media: List<DriverDailyDocumentMedia>,
    val note: String,
    val referenceNumber: String?,
    val userId: Long,
    val address: String?,
    val city: String?,
    val cost: Double?,
    private val country: String?,
    val fuelType: FuelType?,
    val liters: Double?,
    val odometerKm: Double?,
    val state: RStateCountry?,
    var assetId: Long?,
    val lastChangedDate: RDateTime,
    var restState: RestState,
    @SerializedName("id")
    override val serverId: Long,
    val versionNum: Long,
) : IHasServerId {

    /**
     * Two instances are equal only when all twenty fields match. Whether the media lists match
     * depends on the equals of DriverDailyDocumentMedia.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverDailyDocumentDto) return false
        if (dateTime != other.dateTime) return false
        if (driverDailyId != other.driverDailyId) return false
        if (documentType != other.documentType) return false
        if (media != other.media) return false
        if (note != other.note) return false
        if (referenceNumber != other.referenceNumber) return false
        if (userId != other.userId) return false
        if (address != other.address) return false
        if (city != other.city) return false
        // Casting to Any? makes the comparison use boxed Double.equals instead of IEEE comparison,
        // so NaN equals NaN and 0.0 differs from -0.0. This keeps equals consistent with hashCode.
        if ((cost as Any?) != (other.cost as Any?)) return false
        if (country != other.country) return false
        if (fuelType != other.fuelType) return false
        if ((liters as Any?) != (other.liters as Any?)) return false
        if ((odometerKm as Any?) != (other.odometerKm as Any?)) return false
        if (state != other.state) return false
        if (assetId != other.assetId) return false
        if (lastChangedDate != other.lastChangedDate) return false
        if (restState != other.restState) return false
        if (serverId != other.serverId) return false
        if (versionNum != other.versionNum) return false
        return true
    }

    /**
     * Folds the same twenty fields in the same order as equals, multiplying by 31 at each step,
     * with null fields contributing 0. Objects that are equal therefore hash alike.
     */
    override fun hashCode(): Int {
        var result = dateTime.hashCode()
        result = 31 * result + driverDailyId.hashCode()
        result = 31 * result + documentType.hashCode()
        result = 31 * result + media.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + (referenceNumber?.hashCode() ?: 0)
        result = 31 * result + userId.hashCode()
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (cost?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (fuelType?.hashCode() ?: 0)
        result = 31 * result + (liters?.hashCode() ?: 0)
        result = 31 * result + (odometerKm?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (assetId?.hashCode() ?: 0)
        result = 31 * result + lastChangedDate.hashCode()
        result = 31 * result + restState.hashCode()
        result = 31 * result + serverId.hashCode()
        result = 31 * result + versionNum.hashCode()
        return result
    }

    /**
     * Lists every field, including the private country and the full media list.
     */
    override fun toString(): String {
        return "DriverDailyDocumentDto(" +
                "dateTime=$dateTime, " +
                "driverDailyId=$driverDailyId, " +
                "documentType=$documentType, " +
                "media=$media, " +
                "note=$note, " +
                "referenceNumber=$referenceNumber, " +
                "userId=$userId, " +
                "address=$address, " +
                "city=$city, " +
                "cost=$cost, " +
                "country=$country, " +
                "fuelType=$fuelType, " +
                "liters=$liters, " +
                "odometerKm=$odometerKm, " +
                "state=$state, " +
                "assetId=$assetId, " +
                "lastChangedDate=$lastChangedDate, " +
                "restState=$restState, " +
                "serverId=$serverId, " +
                "versionNum=$versionNum" +
                ")"
    }
}
