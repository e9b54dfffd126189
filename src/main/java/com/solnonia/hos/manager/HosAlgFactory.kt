/*
 * Builds the country-specific hours-of-service rules engine for the session driver and writes its
 * per-entry results back onto the history and to a data store. makeHosAlg sorts the history and
 * fills its transient properties, then passes it through HosAlgHelper. It loads stored driver
 * calcs through DriverCalcDataStoreHelper before building RHosAlgUsa, RHosAlgCan or RHosAlgMex
 * from the user's preferences and co-drivers. The engine's dcList is then copied onto history
 * entries that reach into a window starting cycleDays before firstChangeTs, and the result is sent
 * to the data store while the caller's thread is blocked. For an unidentified-driver session, both
 * the copy and the send are skipped.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.RHosAlgMex
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.RUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.toDriverCalc
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlinx.coroutines.runBlocking

class HosAlgFactory(
    driverCalcDbHelper: DriverCalcDbHelper,
    driverDailyUtil: DriverDailyUtil,
    val userSession: UserSession,
    syncHelper: SyncHelper
) {

    /**
     * Shared by the load step in makeHosAlg and by sendDriverCalcsToDataStore, so both use the
     * same user session and sync helper.
     */
    private val dataStoreHelper = DriverCalcDataStoreHelper(driverCalcDbHelper, syncHelper, userSession)

    fun makeHosAlg(
        country: RCountry,
        historyList: List<IDriverHistory>,
        firstChangeTs: RDateTime
    ): RHosAlg<IDriverHistory> {
        // sorted() returns a new list, so the caller's list keeps its order; the transient
        // properties are computed on the sorted copy.
        var hosList = setupHistoryList(country, historyList)

        hosList = HosAlgHelper().setupHistoryList(hosList)

        dataStoreHelper.getDriverCalcsFromDataStore(hosList)

        // Drops the session itself so a driver is never listed as their own co-driver. Co-drivers
        // are matched to RUser by username, and duplicate usernames collapse in the Set.
        val coDrivers = userSession.coDrivers.filterNot { it == userSession }
        val coDriversRUser = coDrivers.map { RUser(it.username) }.toSet()

        // The when covers every RCountry value. The Mexico engine is built without the
        // unidentified-driver and 34-hour-restart arguments.
        val hosAlg = with(userSession.userPrefs) {
            when (country) {
                RCountry.USA -> {
                    RHosAlgUsa(
                        hosList,
                        cargo,
                        cycle,
                        coDriversRUser,
                        hosExceptions,
                        operatingZone,
                        homeTerminalTimeZone,
                        startTimeOfDay,
                        userSession.isUnidentifiedDriver,
                        use34HourRestart
                    )
                }

                RCountry.Canada -> {
                    RHosAlgCan(
                        hosList,
                        cargo,
                        cycle,
                        coDriversRUser,
                        hosExceptions,
                        operatingZone,
                        homeTerminalTimeZone,
                        startTimeOfDay,
                        userSession.isUnidentifiedDriver,
                        use34HourRestart
                    )
                }

                RCountry.Mexico -> {
                    RHosAlgMex(
                        hosList,
                        cargo,
                        cycle,
                        coDriversRUser,
                        hosExceptions,
                        operatingZone,
                        homeTerminalTimeZone,
                        startTimeOfDay
                    )
                }
            }
        }

        // The window opens one full cycle before the first change. For example, with cycleDays of
        // 8 and firstChangeTs on the 10th, startDate is the 2nd.
        val startDate = with(RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle)) {
            firstChangeTs.minusDays(cycleDays.days)
        }

        // Pairs hosList and dcList by position, so it relies on the engine's dcList lining up
        // index-for-index with its hosList.
        copyDriverCalcsToHosList(hosAlg.hosList, hosAlg.dcList, startDate)

        // runBlocking makes makeHosAlg a blocking call: it returns only after the send has
        // finished.
        runBlocking {
            sendDriverCalcsToDataStore(hosAlg.hosList, firstChangeTs)
        }
        return hosAlg
    }

    internal fun copyDriverCalcsToHosList(
        hosList: List<IDriverHistory>,
        dcList: List<RDriverCalc?>,
        firstChangeTs: RDateTime
    ) {
        if (userSession.isUnidentifiedDriver) return

        // Skip entries that lie entirely before the given timestamp
        hosList.withIndex().filter {
            // An entry is skipped only when both its start and its end fall before the timestamp.
            // With 08:00: 06:00–07:00 is skipped, while 07:00–09:00 and 08:00–10:00 are kept.
            !(it.value.eventTime < firstChangeTs && it.value.endTimestamp < firstChangeTs)
        }.forEach {
            val index = it.index
            val driverCalc = dcList[index]

            // A null calculation becomes an empty built DriverCalc, so every kept entry's previous
            // calc is replaced rather than left stale.
            it.value.driverCalc = driverCalc?.toDriverCalc(
                it.value.eventTime,
                it.value.endTimestamp,
                it.value.userServerId,
                userSession.userPrefs.willPairOffSbPeriods
            ) ?: DriverCalc.Builder().build()
        }
    }

    /**
     * Uses the same unidentified-driver guard as the copy step, so nothing is stored for such a
     * session even when this is called directly.
     */
    suspend fun sendDriverCalcsToDataStore(hosList: List<IDriverHistory>, firstChangedTimestamp: RDateTime) {
        if (userSession.isUnidentifiedDriver) return

        dataStoreHelper.sendDriverCalcsToDataStore(hosList, firstChangedTimestamp)
    }

    private fun setupHistoryList(rCountry: RCountry, originalHosList: List<IDriverHistory>): List<IDriverHistory> {
        val hosList = originalHosList.sorted().toList()
        // Runs on the already-sorted list, so any property derived from neighbouring entries sees
        // them in order.
        val transientUtil = HosAlgTransientPropertiesHelper(rCountry, userSession, hosList)
        transientUtil.calculateTransientPropertiesForList()

        return hosList
    }
}
