/*
 * Holds one driver's daily log record and turns its date and start-of-day time into the instants
 * that bound that day. Instances are filled either by JSON mapping through the annotated fields or
 * by the nested Builder, whose build step copies every collected value into a new DriverDaily. The
 * active cycle is not stored on its own: it is looked up from the three per-country cycle fields
 * using the country of the operating zone. Equality and hashing cover a fixed list of fields, and
 * the version check reports a change whenever equality fails.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.IllegalInstantException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Several properties are lateinit, so reading carrier, logDate, operatingZone or the other
 * lateinit fields before they are set throws UninitializedPropertyAccessException; hashCode,
 * equals, compareTo, cycle and the day-boundary methods all read such fields.
 */
class DriverDaily : Model(), IDriverDaily {

    /**
     * With Gson the JSON key "userId" fills this property, so the name in data differs from the
     * Kotlin name.
     */
    @SerializedName("userId")
    override var userServerId = 0L

    override lateinit var carrierDotNumber: String

    override lateinit var carrier: String

    override lateinit var mainOfficeAddress: String

    /**
     * Gson reads and writes this value under the key "shippingDocsManifestNo".
     */
    @SerializedName("shippingDocsManifestNo")
    override var shippingDocsManifest: String = ""

    override var shippingDocsShipperCommodity: String = ""

    override lateinit var driverFullName: String

    /**
     * Only one of the three per-country cycles is active at a time; cycle and getCycle pick among
     * cycleUsa, cycleCan and cycleMex.
     */
    override var cycleUsa: RCycle = RCycle.US70hr8days

    override var cycleCan: RCycle = RCycle.Can70hr7daysSouth

    override var cycleMex: RCycle = RCycle.Mexico

    override lateinit var username: String

    override var pdfToken: String? = null

    override var homeTerminalAddress: String = ""

    override lateinit var homeTerminalTimeZone: RTimeZone

    override var startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT

    override var exceptionRemarks: String? = null

    override var cargo: RCargo = RCargo.PROPERTY

    override var androidOsVersion: String? = null

    override var iosOsVersion: String? = null

    override var androidSoftwareVersion: String? = null

    override var iosSoftwareVersion: String? = null

    override var certified: Boolean = false

    override var coDrivers: List<IUser> = emptyList()

    override var coDriverHistory: List<IUser> = emptyList()

    override lateinit var logDate: RLocalDate

    override var trailerHistory: List<IAsset> = emptyList()

    override var totalDrivingHours: RDuration? = null

    override var totalOnDutyNDHours: RDuration? = null

    override var totalOffDutyHours: RDuration? = null

    override var totalSleeperHours: RDuration? = null

    override var totalWaitingAtWellSiteHours: RDuration? = null

    override var useGpsOdometer: Boolean = false

    override var manualLog: Boolean = false

    override var vehicleHistory: List<IAsset> = emptyList()

    override var certifyTimestamp: RDateTime? = null

    override var canOffDutyDeferDay: CanOffDutyDeferDay = CanOffDutyDeferDay.None

    override var canTotalPCDist: Double = 0.0

    override var canPCLimitReachedTs: RDateTime? = null

    override lateinit var operatingZone: ROperatingZone

    override var exceptions: Set<RHosException> = emptySet()

    override var vehicle: IAsset? = null

    override var trailersAttached: List<@JvmSuppressWildcards IAsset> = mutableListOf()

    override var unlistedTrailersAttached: List<@JvmSuppressWildcards UnlistedTrailer> = mutableListOf()

    override var unlistedTrailerHistory: List<@JvmSuppressWildcards UnlistedTrailer> = emptyList()

    /**
     * Reading resolves through operatingZone, e.g. a zone mapping to Canada returns cycleCan.
     * Writing stores the value in the field for the cycle's own country, not the zone's, so
     * assigning a Mexican cycle while operating in the USA changes cycleMex and cycle still reads
     * cycleUsa.
     */
    override var cycle: RCycle
        get() = getCycle(operatingZone.toRCountry())
        set(cycle) {
            when (cycle.country) {
                RCountry.USA -> cycleUsa = cycle
                RCountry.Canada -> cycleCan = cycle
                RCountry.Mexico -> cycleMex = cycle
                else -> { /* Ignore */
                }
            }
        }

    /**
     * @return The cycle configured for the given country.
     */
    override fun getCycle(country: RCountry): RCycle =
        when (country) {
            RCountry.USA -> cycleUsa
            RCountry.Canada -> cycleCan
            RCountry.Mexico -> cycleMex
        }

    /**
     * Orders dailies by logDate alone, so two records for the same date compare as 0 even when
     * equals returns false.
     */
    override fun compareTo(other: IDriverDaily): Int = logDate.compareTo(other.logDate)

    /**
     * Combines logDate with startTimeOfDay to give the instant the log day begins.
     */
    override fun toStartOfDay(): RDateTime {
        return try {
            logDate.toRDateTime(startTimeOfDay)
        } catch (e: IllegalInstantException) {
            val millis = startTimeOfDay.millisOfDay
            logDate.toRDateTimeAtStartOfDay().plusMillis(millis)
        }
    }

    /**
     * The day ends where the next one begins: for a 10th log with a 06:00 start, the end is the
     * 11th at 06:00.
     */
    override fun toEndOfDay(): RDateTime {
        val startOfNextDay = toStartOfDay().plusDays(1)
        return try {
            // Setting the wall-clock time again after adding a day keeps the end at startTimeOfDay
            // on the following date instead of relying on plusDays to keep that time.
            startOfNextDay.withTime(startTimeOfDay)
        } catch (e: IllegalInstantException) {
            val millis = startTimeOfDay.millisOfDay
            startOfNextDay.withTimeAtStartOfDay().plusMillis(millis)
        }
    }

    /**
     * Mixes each field with the usual multiply-by-31 scheme; a null nullable field contributes 0,
     * and Int overflow simply wraps. It must cover the same fields as equals, so a field added to
     * one needs adding to the other.
     */
    override fun hashCode(): Int {
        var result = androidOsVersion?.hashCode() ?: 0
        result = 31 * result + (androidSoftwareVersion?.hashCode() ?: 0)
        result = 31 * result + canOffDutyDeferDay.hashCode()
        result = 31 * result + canTotalPCDist.hashCode()
        result = 31 * result + (canPCLimitReachedTs?.hashCode() ?: 0)
        result = 31 * result + carrier.hashCode()
        result = 31 * result + carrierDotNumber.hashCode()
        result = 31 * result + certified.hashCode()
        result = 31 * result + (certifyTimestamp?.hashCode() ?: 0)
        result = 31 * result + coDrivers.hashCode()
        result = 31 * result + coDriverHistory.hashCode()
        result = 31 * result + cycleCan.hashCode()
        result = 31 * result + cycleMex.hashCode()
        result = 31 * result + cycleUsa.hashCode()
        result = 31 * result + cargo.hashCode()
        result = 31 * result + driverFullName.hashCode()
        result = 31 * result + exceptions.hashCode()
        result = 31 * result + (exceptionRemarks?.hashCode() ?: 0)
        result = 31 * result + homeTerminalAddress.hashCode()
        result = 31 * result + homeTerminalTimeZone.hashCode()
        result = 31 * result + (iosOsVersion?.hashCode() ?: 0)
        result = 31 * result + (iosSoftwareVersion?.hashCode() ?: 0)
        result = 31 * result + logDate.hashCode()
        result = 31 * result + mainOfficeAddress.hashCode()
        result = 31 * result + manualLog.hashCode()
        result = 31 * result + (pdfToken?.hashCode() ?: 0)
        result = 31 * result + shippingDocsManifest.hashCode()
        result = 31 * result + shippingDocsShipperCommodity.hashCode()
        result = 31 * result + startTimeOfDay.hashCode()
        result = 31 * result + trailersAttached.hashCode()
        result = 31 * result + trailerHistory.hashCode()
        result = 31 * result + unlistedTrailersAttached.hashCode()
        result = 31 * result + unlistedTrailerHistory.hashCode()
        result = 31 * result + (totalDrivingHours?.hashCode() ?: 0)
        result = 31 * result + (totalOffDutyHours?.hashCode() ?: 0)
        result = 31 * result + (totalOnDutyNDHours?.hashCode() ?: 0)
        result = 31 * result + (totalSleeperHours?.hashCode() ?: 0)
        result = 31 * result + (totalWaitingAtWellSiteHours?.hashCode() ?: 0)
        result = 31 * result + useGpsOdometer.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + vehicleHistory.hashCode()
        result = 31 * result + (vehicle?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares the same fields that hashCode mixes. The type test comes first, so a
     * non-DriverDaily, including null, is never equal. operatingZone and restState take no part,
     * so records differing only there are equal.
     */
    override fun equals(other: Any?): Boolean =
        when {
            other !is DriverDaily -> false
            // Identity shortcut after the type check avoids the long field comparison when both
            // sides are the same object.
            other === this -> true
            else ->
                androidOsVersion == other.androidOsVersion
                        && androidSoftwareVersion == other.androidSoftwareVersion
                        && canOffDutyDeferDay == other.canOffDutyDeferDay
                        && canPCLimitReachedTs == other.canPCLimitReachedTs
                        && canTotalPCDist == other.canTotalPCDist
                        && carrier == other.carrier
                        && carrierDotNumber == other.carrierDotNumber
                        && certified == other.certified
                        && certifyTimestamp == other.certifyTimestamp
                        && coDrivers == other.coDrivers
                        && coDriverHistory == other.coDriverHistory
                        && (cycleCan == other.cycleCan && cycleMex == other.cycleMex && cycleUsa == other.cycleUsa)
                        && (cargo == other.cargo)
                        && driverFullName == other.driverFullName
                        && exceptions == other.exceptions
                        && exceptionRemarks == other.exceptionRemarks
                        && homeTerminalAddress == other.homeTerminalAddress
                        && homeTerminalTimeZone == other.homeTerminalTimeZone
                        && iosOsVersion == other.iosOsVersion
                        && iosSoftwareVersion == other.iosSoftwareVersion
                        && logDate == other.logDate
                        && mainOfficeAddress == other.mainOfficeAddress
                        && manualLog == other.manualLog
                        && pdfToken == other.pdfToken
                        && (shippingDocsManifest == other.shippingDocsManifest && shippingDocsShipperCommodity == other.shippingDocsShipperCommodity)
                        && startTimeOfDay == other.startTimeOfDay
                        && trailersAttached == other.trailersAttached
                        && trailerHistory == other.trailerHistory
                        && unlistedTrailersAttached == other.unlistedTrailersAttached
                        && unlistedTrailerHistory == other.unlistedTrailerHistory
                        && (totalDrivingHours == other.totalDrivingHours &&
                        totalOffDutyHours == other.totalOffDutyHours &&
                        totalOnDutyNDHours == other.totalOnDutyNDHours &&
                        totalSleeperHours == other.totalSleeperHours &&
                        totalWaitingAtWellSiteHours == other.totalWaitingAtWellSiteHours)
                        && useGpsOdometer == other.useGpsOdometer
                        && username == other.username
                        && userServerId == other.userServerId
                        && vehicleHistory == other.vehicleHistory
                        && vehicle == other.vehicle
        }

    /**
     * A new version is called for whenever equals fails, which includes any object that is not a
     * DriverDaily; a change confined to operatingZone or restState does not trigger it.
     */
    override fun shouldIncrementVersionNumber(o: Any): Boolean = !equals(o)

    /**
     * Holds the values for a new DriverDaily with defaults for every field, including empty
     * strings and fixed values for fields that are lateinit on the model, so build never leaves
     * those unset. Properties declared val have no fluent setter and can only be set through
     * constructor arguments.
     */
    data class Builder(
        var androidOsVersion: String? = null,
        var androidSoftwareVersion: String? = null,
        var canOffDutyDeferDay: CanOffDutyDeferDay = CanOffDutyDeferDay.None,
        val canTotalPCDist: Double = 0.0,
        val canPCLimitReachedTs: RDateTime? = null,
        var cargo: RCargo = RCargo.PROPERTY,
        var carrier: String = "",
        var carrierDotNumber: String = "",
        val certified: Boolean = false,
        val certifyTimestamp: RDateTime? = null,
        var coDrivers: List<IUser> = emptyList(),
        var coDriverHistory: List<IUser> = emptyList(),
        var cycleCan: RCycle = RCycle.Can70hr7daysSouth,
        var cycleMex: RCycle = RCycle.Mexico,
        var cycleUsa: RCycle = RCycle.US70hr8days,
        var driverFullName: String = "",
        var exceptions: Set<RHosException> = emptySet(),
        val exceptionRemarks: String? = null,
        var homeTerminalAddress: String = "",
        var homeTerminalTimeZone: RTimeZone = RTimeZone.UTC,
        val iosOsVersion: String? = null,
        val iosSoftwareVersion: String? = null,
        var logDate: RLocalDate = RLocalDate(0),
        var mainOfficeAddress: String = "",
        val manualLog: Boolean = false,
        var operatingZone: ROperatingZone = USAZone,
        val pdfToken: String? = null,
        var shippingDocsManifest: String = "",
        var shippingDocsShipperCommodity: String = "",
        var startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
        var trailersAttached: List<IAsset> = mutableListOf(),
        var trailerHistory: List<IAsset> = emptyList(),
        val unlistedTrailersAttached: List<UnlistedTrailer> = mutableListOf(),
        val unlistedTrailerHistory: List<UnlistedTrailer> = emptyList(),
        var vehicleHistory: List<IAsset> = emptyList(),
        var vehicle: IAsset? = null,
        val useGpsOdometer: Boolean = false,
        var username: String = "",
        var userServerId: Long = 0L,
        var brestState: RestState = RestState.NONE
    ) {

        // Each fluent setter assigns one field and returns this builder through apply, so calls
        // can be chained before build; this one takes a non-null value even though the field
        // allows null.
        fun androidOsVersion(androidOsVersion: String) =
            apply { this.androidOsVersion = androidOsVersion }

        fun androidSoftwareVersion(androidSoftwareVersion: String) =
            apply { this.androidSoftwareVersion = androidSoftwareVersion }

        fun canOffDutyDeferDay(canOffDutyDeferDay: CanOffDutyDeferDay) =
            apply { this.canOffDutyDeferDay = canOffDutyDeferDay }

        fun cargo(cargo: RCargo) = apply { this.cargo = cargo }

        fun carrier(carrier: String) = apply { this.carrier = carrier }

        fun carrierDotNumber(carrierDotNumber: String) =
            apply { this.carrierDotNumber = carrierDotNumber }

        fun coDrivers(coDrivers: List<IUser>) = apply { this.coDrivers = coDrivers }

        fun coDriverHistory(coDriverHistory: List<IUser>) =
            apply { this.coDriverHistory = coDriverHistory }

        fun cycleCan(cycleCan: RCycle) = apply { this.cycleCan = cycleCan }

        fun cycleMex(cycleMex: RCycle) = apply { this.cycleMex = cycleMex }

        fun cycleUsa(cycleUsa: RCycle) = apply { this.cycleUsa = cycleUsa }

        fun driverFullName(driverFullName: String) = apply { this.driverFullName = driverFullName }

        fun exceptions(exceptions: Set<RHosException>) = apply { this.exceptions = exceptions }

        fun homeTerminalAddress(homeTerminalAddress: String) =
            apply { this.homeTerminalAddress = homeTerminalAddress }

        fun homeTerminalTimeZone(homeTerminalTimeZone: RTimeZone) =
            apply { this.homeTerminalTimeZone = homeTerminalTimeZone }

        fun logDate(logDate: RLocalDate) = apply { this.logDate = logDate }

        fun mainOfficeAddress(mainOfficeAddress: String) =
            apply { this.mainOfficeAddress = mainOfficeAddress }

        fun operatingZone(operatingZone: ROperatingZone) =
            apply { this.operatingZone = operatingZone }

        fun shippingDocsManifest(shippingDocsManifest: String) =
            apply { this.shippingDocsManifest = shippingDocsManifest }

        fun shippingDocsShipperCommodity(shippingDocsShipperCommodity: String) =
            apply { this.shippingDocsShipperCommodity = shippingDocsShipperCommodity }

        fun startTimeOfDay(startTimeOfDay: RLocalTime) =
            apply { this.startTimeOfDay = startTimeOfDay }

        fun trailersAttached(trailersAttached: List<IAsset>) =
            apply { this.trailersAttached = trailersAttached }

        fun trailerHistory(trailerHistory: List<IAsset>) =
            apply { this.trailerHistory = trailerHistory }

        fun vehicleHistory(vehicleHistory: List<IAsset>) =
            apply { this.vehicleHistory = vehicleHistory }

        // Accepts null, which leaves the built record with no current vehicle.
        fun vehicle(asset: IAsset?) = apply { this.vehicle = asset }

        fun username(username: String) = apply { this.username = username }

        fun userServerId(userId: Long) = apply { this.userServerId = userId }

        // The only setter whose name differs from the field it writes: it fills brestState.
        fun restState(restState: RestState) = apply { this.brestState = restState }

        // Creates a new DriverDaily and assigns every builder value to it, operatingZone and
        // restState included. Lists and other objects are assigned by reference, so the builder
        // and the record share them and later changes through either are visible in both.
        fun build(): IDriverDaily =
            DriverDaily().also {
                it.androidOsVersion = androidOsVersion
                it.androidSoftwareVersion = androidSoftwareVersion
                it.canOffDutyDeferDay = canOffDutyDeferDay
                it.canTotalPCDist = canTotalPCDist
                it.canPCLimitReachedTs = canPCLimitReachedTs
                it.cargo = cargo
                it.carrier = carrier
                it.carrierDotNumber = carrierDotNumber
                it.certified = certified
                it.certifyTimestamp = certifyTimestamp
                it.coDrivers = coDrivers
                it.coDriverHistory = coDriverHistory
                it.cycleCan = cycleCan
                it.cycleMex = cycleMex
                it.cycleUsa = cycleUsa
                it.driverFullName = driverFullName
                it.exceptions = exceptions
                it.exceptionRemarks = exceptionRemarks
                it.homeTerminalAddress = homeTerminalAddress
                it.homeTerminalTimeZone = homeTerminalTimeZone
                it.iosOsVersion = iosOsVersion
                it.iosSoftwareVersion = iosSoftwareVersion
                it.logDate = logDate
                it.mainOfficeAddress = mainOfficeAddress
                it.manualLog = manualLog
                it.operatingZone = operatingZone
                it.pdfToken = pdfToken
                it.shippingDocsManifest = shippingDocsManifest
                it.shippingDocsShipperCommodity = shippingDocsShipperCommodity
                it.startTimeOfDay = startTimeOfDay
                it.trailersAttached = trailersAttached
                it.trailerHistory = trailerHistory
                it.unlistedTrailersAttached = unlistedTrailersAttached
                it.unlistedTrailerHistory = unlistedTrailerHistory
                it.vehicleHistory = vehicleHistory
                it.vehicle = vehicle
                it.useGpsOdometer = useGpsOdometer
                it.username = username
                it.userServerId = userServerId
                // restState is not declared in DriverDaily itself; the builder's brestState value
                // is passed to it here.
                it.restState = brestState
            }
    }
}
