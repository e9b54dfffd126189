/*
 * Holds one immutable status record made of 28 read-only constructor properties: account and user
 * ids, remaining durations, event time and type, position, speed, odometer and vehicle flags. The
 * class extends Model, and two of its properties are renamed for Gson. equals, hashCode and
 * toString are written out by hand over the same properties in the same order, so equal instances
 * hash alike. A new property must be added to all three to keep that true and to make it appear in
 * logs.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Gson reads and writes the JSON keys accountId and userId into accountServerId and userServerId;
 * every other property uses its own name as its key.
 */
class DriverStatus(
    @SerializedName(value = "accountId")
    val accountServerId: Long,
    val assetId: Long?,
    val availableBreak: RDuration?,
    val availableCycle: RDuration?,
    val availableDrive: RDuration?,
    val availableShift: RDuration?,
    val engineHours: RDuration?,
    val eventTime: RDateTime,
    val eventType: REventType,
    val fuelLevel: Int?,
    val gainTimeHowMuch: RDuration,
    val gainTimeHowMuchNextDay: RDuration,
    val gainTimeWhen: RDateTime,
    val gainTimeWhich: String,
    val gpsSource: GpsSource?,
    val heading: Int,
    val latitude: Double,
    val longitude: Double,
    val location: String?,
    val mobileOSVersion: String?,
    val nextViolation: String?,
    val nextViolationTimestamp: RDateTime?,
    val odometerKm: Double,
    val softwareVersion: String?,
    val speedKph: Double,
    @SerializedName(value = "userId")
    val userServerId: Long,
    val vbusConnected: Boolean,
    val vehiclePowerOn: Boolean
) : Model() {


    /**
     * Checks every property in declaration order and returns false at the first difference, with a
     * same-reference shortcut first. Because the class is final by default, the is check keeps
     * equality symmetric.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverStatus) return false

        if (accountServerId != other.accountServerId) return false
        if (assetId != other.assetId) return false
        if (availableBreak != other.availableBreak) return false
        if (availableCycle != other.availableCycle) return false
        if (availableDrive != other.availableDrive) return false
        if (availableShift != other.availableShift) return false
        if (engineHours != other.engineHours) return false
        if (eventTime != other.eventTime) return false
        if (eventType != other.eventType) return false
        if (fuelLevel != other.fuelLevel) return false
        if (gainTimeHowMuch != other.gainTimeHowMuch) return false
        if (gainTimeHowMuchNextDay != other.gainTimeHowMuchNextDay) return false
        if (gainTimeWhen != other.gainTimeWhen) return false
        if (gainTimeWhich != other.gainTimeWhich) return false
        if (gpsSource != other.gpsSource) return false
        if (heading != other.heading) return false
        // Calling equals on the Double uses the same rule as Double.hashCode, so NaN equals NaN
        // and 0.0 differs from -0.0, which keeps equals consistent with hashCode.
        if (!latitude.equals(other.latitude)) return false
        if (!longitude.equals(other.longitude)) return false
        if (location != other.location) return false
        if (mobileOSVersion != other.mobileOSVersion) return false
        if (nextViolation != other.nextViolation) return false
        if (nextViolationTimestamp != other.nextViolationTimestamp) return false
        if (!odometerKm.equals(other.odometerKm)) return false
        if (softwareVersion != other.softwareVersion) return false
        if (!speedKph.equals(other.speedKph)) return false
        if (userServerId != other.userServerId) return false
        if (vbusConnected != other.vbusConnected) return false
        if (vehiclePowerOn != other.vehiclePowerOn) return false

        return true
    }

    /**
     * Folds the properties that equals compares, in the same order, using the usual multiply-by-31
     * step; Int arithmetic wraps on overflow, which does no harm to a hash.
     */
    override fun hashCode(): Int {
        var result = accountServerId.hashCode()
        // A null optional property contributes 0, so a null assetId and one whose hash is 0 fold
        // the same way.
        result = 31 * result + (assetId?.hashCode() ?: 0)
        result = 31 * result + (availableBreak?.hashCode() ?: 0)
        result = 31 * result + (availableCycle?.hashCode() ?: 0)
        result = 31 * result + (availableDrive?.hashCode() ?: 0)
        result = 31 * result + (availableShift?.hashCode() ?: 0)
        result = 31 * result + (engineHours?.hashCode() ?: 0)
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + (fuelLevel?.hashCode() ?: 0)
        result = 31 * result + gainTimeHowMuch.hashCode()
        result = 31 * result + gainTimeHowMuchNextDay.hashCode()
        result = 31 * result + gainTimeWhen.hashCode()
        result = 31 * result + gainTimeWhich.hashCode()
        result = 31 * result + (gpsSource?.hashCode() ?: 0)
        // heading is already an Int, so it is added directly as its own hash.
        result = 31 * result + heading
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (mobileOSVersion?.hashCode() ?: 0)
        result = 31 * result + (nextViolation?.hashCode() ?: 0)
        result = 31 * result + (nextViolationTimestamp?.hashCode() ?: 0)
        result = 31 * result + odometerKm.hashCode()
        result = 31 * result + (softwareVersion?.hashCode() ?: 0)
        result = 31 * result + speedKph.hashCode()
        result = 31 * result + userServerId.hashCode()
        // Booleans contribute 1 or 0, and vehiclePowerOn is folded in after this step, so two
        // objects that differ only in vbusConnected get hashes exactly 31 apart, modulo
        // wraparound.
        result = 31 * result + (if (vbusConnected) 1 else 0)
        result = 31 * result + (if (vehiclePowerOn) 1 else 0)
        return result
    }

    /**
     * Prints the Kotlin property names, so ids appear as accountServerId and userServerId rather
     * than the JSON keys accountId and userId.
     */
    override fun toString(): String {
        return "DriverStatus(accountServerId=$accountServerId, assetId=$assetId, availableBreak=$availableBreak, " +
            "availableCycle=$availableCycle, availableDrive=$availableDrive, availableShift=$availableShift, " +
            "engineHours=$engineHours, eventTime=$eventTime, eventType=$eventType, fuelLevel=$fuelLevel, " +
            "gainTimeHowMuch=$gainTimeHowMuch, gainTimeHowMuchNextDay=$gainTimeHowMuchNextDay, " +
            "gainTimeWhen=$gainTimeWhen, gainTimeWhich=$gainTimeWhich, gpsSource=$gpsSource, heading=$heading, " +
            "latitude=$latitude, longitude=$longitude, location=$location, mobileOSVersion=$mobileOSVersion, " +
            "nextViolation=$nextViolation, nextViolationTimestamp=$nextViolationTimestamp, " +
            "odometerKm=$odometerKm, softwareVersion=$softwareVersion, speedKph=$speedKph, " +
            "userServerId=$userServerId, vbusConnected=$vbusConnected, vehiclePowerOn=$vehiclePowerOn)"
    }
}
