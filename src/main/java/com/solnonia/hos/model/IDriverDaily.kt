/*
 * Defines one driver's log day: carrier and terminal data, cycles per country, duty totals,
 * attached equipment and certification state. Extension members derive whether the day is the one
 * currently running, which CAN off-duty deferral day it is, and a printable list of co-drivers.
 * The @JvmName forms give Java callers distinct static names for members that would otherwise
 * compile to the same JVM signature.
 */
package com.solnonia.hos.model

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import java.io.Serializable

interface IDriverDaily : Comparable<IDriverDaily>, IModel, Serializable {
    var androidOsVersion: String?
    var androidSoftwareVersion: String?
    var canOffDutyDeferDay: CanOffDutyDeferDay
    var canPCLimitReachedTs: RDateTime?
    var canTotalPCDist: Double
    var cargo: RCargo
    var carrier: String
    var carrierDotNumber: String
    var certified: Boolean
    var certifyTimestamp: RDateTime?
    var coDriverHistory: List<IUser>
    var coDrivers: List<IUser>
    var cycleCan: RCycle
    var cycleMex: RCycle
    var cycleUsa: RCycle
    var driverFullName: String
    var exceptionRemarks: String?
    var exceptions: Set<RHosException>
    var homeTerminalAddress: String
    var homeTerminalTimeZone: RTimeZone
    var iosOsVersion: String?
    var iosSoftwareVersion: String?
    var logDate: RLocalDate
    var mainOfficeAddress: String
    var manualLog: Boolean
    var operatingZone: ROperatingZone
    var pdfToken: String?
    var shippingDocsManifest: String
    var shippingDocsShipperCommodity: String
    var startTimeOfDay: RLocalTime
    var totalDrivingHours: RDuration?
    var totalOffDutyHours: RDuration?
    var totalOnDutyNDHours: RDuration?
    var totalSleeperHours: RDuration?
    var totalWaitingAtWellSiteHours: RDuration?
    var trailerHistory: List<IAsset>
    var trailersAttached: List<@JvmSuppressWildcards IAsset>
    var unlistedTrailerHistory: List<@JvmSuppressWildcards UnlistedTrailer>
    var unlistedTrailersAttached: List<@JvmSuppressWildcards UnlistedTrailer>
    var useGpsOdometer: Boolean
    var userServerId: Long
    var username: String
    var vehicle: IAsset?
    var vehicleHistory: List<IAsset>
    /**
     * Returns the cycle stored for the given country. The cycle property below reads through the
     * operating zone's country instead.
     */
    fun getCycle(country: RCountry): RCycle
    /**
     * Reading gives the cycle for the operating zone's country. Setting takes no country: the
     * country the cycle is stored under comes from the cycle value itself.
     */
    var cycle: RCycle
    /**
     * These two give the instant bounds of the log day. The history helpers use them to cut
     * windows out of a driver's event list.
     */
    fun toEndOfDay(): RDateTime
    fun toStartOfDay(): RDateTime
}


/**
 * Moves now back by the day's start offset before taking the date, so time before the start of day
 * still counts toward the previous log date. For example, with a 06:00 start, 03:00 becomes 21:00
 * of the day before, which matches that earlier log date.
 */
fun IDriverDaily.isCurrentDay() = RDateTime.now().minusMillis(this.startTimeOfDay.millisOfDay).toRLocalDate() == this.logDate

fun IDriverDaily.isCanOffDutyDeferDay1() = canOffDutyDeferDay == CanOffDutyDeferDay.Day1

fun IDriverDaily.isCanOffDutyDeferDay2() = canOffDutyDeferDay == CanOffDutyDeferDay.Day2

val IDriverDaily.coDriverHistoryIds: String
    get() {
        // Reads the app type from the global application instance, so this getter needs the
        // application to be initialized. With no integration the list always shows emails.
        // Otherwise each co-driver shows their alias, falling back to email when the alias is
        // empty.
        return if (VtApplication.instance.appComponent.devicePrefs.appTypeIntegration == AppType.NONE){
            this.coDriverHistory.joinToString(", ") { it.email }
        }else {
            this.coDriverHistory.joinToString(", ") { if(it.alias.isEmpty()) it.email else it.alias }
        }
    }


/** Plain-call form of [coDriverHistoryIds]. */
@JvmName("coDriverHistoryIdsOf")
fun getCoDriverHistoryIds(daily: IDriverDaily): String = daily.coDriverHistoryIds

// Property and argument forms of isCurrentDay, as callers use them.
val IDriverDaily.isCurrentDay: Boolean
    /**
     * The getter needs its own JVM name because the isCurrentDay() extension already compiles to a
     * static isCurrentDay(IDriverDaily).
     */
    @JvmName("checkCurrentDay") get() = isCurrentDay()

/**
 * Also renamed for the JVM, for the same clash with the extension function's static signature.
 */
@JvmName("checkCurrentDayOf")
fun isCurrentDay(daily: IDriverDaily): Boolean = daily.isCurrentDay()
