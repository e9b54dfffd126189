/*
 * Keeps the signed-in driver's daily logs in memory, one per log date, loaded from the database at
 * construction and kept current by update and remove calls. A request for a date with no entry
 * builds a new daily, either carried forward from the previous date's daily or assembled from user
 * preferences and carrier settings. The new daily is then cached, written to the database and
 * synced. While building, it advances the off-duty deferral state, prunes the exception set and
 * may add a start-of-day odometer remark, launching these events on the application scope. Map
 * changes lock on the map itself, and daily creation also holds the account access lock.
 */
package com.solnonia.hos.manager

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG

import io.reactivex.rxjava3.core.Observable

import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every collaborator is injected; the vbus state flows are read only for their current value when
 * an event is built, never collected.
 */
class DriverDailyCache(
    private val context: Context,
    private val acctPropUtil: AccountPropertyUtil,
    private val userSession: UserSession,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val applicationScope: CoroutineScope,
) : IDriverDailyCache {
    /**
     * Holds at most one daily per log date, and the key is always that daily's logDate. The map
     * object is also the lock for every access except the unlocked first read in getDailyForDate.
     */
    private val dailyMap: MutableMap<RLocalDate, IDriverDaily> = mutableMapOf()
    private val userPrefs = userSession.userPrefs
    /**
     * A user start time other than this midnight value counts as a shifted day start in
     * createStartOfDayOdoRemark.
     */
    private val midnightStartTimeOfDay = RLocalTime(0, 0, 0, 0)

    /**
     * Loads the current user's stored dailies before any lookup, so the first getDailyForDate
     * finds persisted days instead of building them again.
     */
    init {
        val dailies = driverDailyDbHelper.getAll(userPrefs.userServerId)
        update(dailies)
    }

    /**
     * Dailies for other users are dropped without notice, and a later entry with the same logDate
     * replaces both earlier list entries and existing cache entries. An empty list returns without
     * taking the lock.
     */
    override fun update(dailyList: List<IDriverDaily>) {
        if (dailyList.isEmpty()) return

        synchronized(dailyMap) {
            val localUserDailyList = dailyList.filter { it.userServerId == userPrefs.userServerId }
            for (daily in localUserDailyList)
                dailyMap[daily.logDate] = daily
        }
    }

    override fun removeByLocalIds(localIds: List<Long>) {
        if (localIds.isEmpty()) return
        synchronized(dailyMap) {
            // Removing through the values view deletes the matching entries from the map itself;
            // the predicate object is built from the given local ids.
            dailyMap.values.removeAll(DriverDailyCacheRemoveByLocalIdsClosure1x1(localIds))
        }
    }

    override fun removeByServerIds(serverIds: List<Long>) {
        if (serverIds.isEmpty()) return
        synchronized(dailyMap) {
            dailyMap.values.removeAll(DriverDailyCacheRemoveByServerIdsClosure1x1(serverIds))
        }
    }

    override fun getDaily(date: RLocalDate): IDriverDaily {
        return getDailyForDate(date)
    }

    override fun getDaily(dateTime: RDateTime): IDriverDaily {
        return getDaily(dateTime.toRLocalDate())
    }

    /**
     * Each date is resolved through getDailyForDate, so listing missing dates can create and
     * persist new dailies.
     */
    override fun getDailies(days: List<RLocalDate>): List<IDriverDaily> {
        return days.map { getDaily(it) }
    }

    /**
     * The first read runs without a lock and, on a hit, still tries to add the start-of-day
     * remark. On a miss it takes the account lock and then the map lock and checks again, so two
     * callers racing for the same missing day produce only one daily.
     */
    override fun getDailyForDate(day: RLocalDate): IDriverDaily {
        dailyMap[day]?.let {
            createStartOfDayOdoRemark(it)
            return it
        }

        synchronized(ApplicationState.accountAccessLock) {
            synchronized(dailyMap) {
                dailyMap[day]?.let {
                    return it
                }

                // Gap filling runs only when the requested day is later than every cached day.
                val mostRecentDaily = dailyMap.values.maxByOrNull { it.logDate }
                if (mostRecentDaily != null && mostRecentDaily.logDate < day) {
                    /*populate missing driver dailies between the most recent one and the requested day*/
                    val daysBetween = RDuration(
                        mostRecentDaily.logDate.toRDateTimeAtStartOfDay().plusDays(1),
                        day.toRDateTimeAtStartOfDay()
                    ).standardDays
                    // If the most recent daily is the 10th: a request for the 13th measures 2 days
                    // (11th to 13th) and builds the 11th and 12th, then the 13th from the 12th. A
                    // request for the 12th builds the 11th first, and the 11th needs no filling.
                    // For the 14th the gap is 3, nothing is filled, and the 14th is built from
                    // preferences because its previous day is absent.
                    if (daysBetween in 1..2) {
                        for (offset in 1..daysBetween) {
                            makeDaily(mostRecentDaily.logDate.plusDays(offset.toInt()))
                        }
                    }
                }
                return makeDaily(day)
            }
        }
    }

    /**
     * The daily is carried forward when the previous date is cached and built from preferences
     * otherwise. If insertDaily rejects the date (future or before 2000) the daily is returned but
     * not cached, so the next call builds it again.
     */
    private fun makeDaily(date: RLocalDate): IDriverDaily {
        val yestDaily = dailyMap[date.minusDays(1)]
        val daily =
            yestDaily?.let { makeDailyFromPreviousDaily(yestDaily) } ?: makeNewDailyForToday(date)
        createStartOfDayOdoRemark(daily)
        insertDaily(daily)
        return daily
    }

    /**
     * Copies identity, carrier, cycle, home terminal, vehicle and trailer details from the
     * previous daily. Attached trailers seed both the attached list and the trailer history, and
     * the new daily starts in the DIRTY rest state.
     */
    private fun makeDailyFromPreviousDaily(yestDaily: IDriverDaily): IDriverDaily {
        val tag = getTAG(this)
        CrashUtils.logToDebugFile(tag, "yestDaily Attached Trailers: ${yestDaily.trailersAttached.map { "{${it.name}, ${it.serverId}}" }}")

        val logDate = yestDaily.logDate.plusDays(1)
        val builder = DriverDaily.Builder()
            .logDate(logDate)
            .androidOsVersion(Build.VERSION.RELEASE)
            .androidSoftwareVersion(VtGlobals.getAppVersionName(context))
            .cargo(yestDaily.cargo)
            .carrier(yestDaily.carrier)
            .carrierDotNumber(yestDaily.carrierDotNumber)
            .mainOfficeAddress(yestDaily.mainOfficeAddress)
            .cycleCan(yestDaily.cycleCan)
            .cycleUsa(yestDaily.cycleUsa)
            .operatingZone(yestDaily.operatingZone)
            .username(yestDaily.username)
            .userServerId(yestDaily.userServerId)
            .driverFullName(yestDaily.driverFullName)
            .homeTerminalTimeZone(yestDaily.homeTerminalTimeZone)
            .homeTerminalAddress(yestDaily.homeTerminalAddress)
            .startTimeOfDay(yestDaily.startTimeOfDay)
            .trailersAttached(yestDaily.trailersAttached)
            .trailerHistory(yestDaily.trailersAttached)
            .vehicle(yestDaily.vehicle)
            .restState(RestState.DIRTY)

        // Vehicle history starts with only the carried vehicle, and stays unset when the previous
        // day had none.
        yestDaily.vehicle?.also { builder.vehicleHistory(listOf(it)) }

        // Shipping details come from the user preferences, not from the previous daily, and only
        // when the account does not reset them each day.
        if (!acctPropUtil.shippingInfoDailyReset) builder.also {
            it.shippingDocsManifest(userPrefs.shipmentDocsManifest)
            it.shippingDocsShipperCommodity(userPrefs.shippingDocsShipperCommodity)
        }

        builder.canOffDutyDeferDay(
            yestDailyCanOffDutyDeferral(
                yestDaily,
                logDate
            )
        )

        builder.exceptions(
            yestDailyExceptions(
                yestDaily,
                userSession,
                shouldInsertDaily(logDate)
            )
        )

        // Co-drivers are carried only for today or later. The current session is excluded, and
        // sessions whose user cannot be found by server id are dropped.
        if (logDate >= RLocalDate.now()) {
            val coDrivers = userSession.coDrivers
                .filter { it != userSession }
                .mapNotNull { userUtils.getUserByServerId(it.userPrefs.userServerId) }

            builder.coDrivers(coDrivers)
            builder.coDriverHistory(coDrivers)
        }

        return builder.build()
    }

    /**
     * Advances the deferral one step per day: Day1 becomes Day2, Day2 becomes None, and None stays
     * None.
     */
    private fun yestDailyCanOffDutyDeferral(
        yestDaily: IDriverDaily,
        logDate: RLocalDate
    ): CanOffDutyDeferDay {
        val startOfDay = userSession.rHosAlg.toStartOfDayDateTime(logDate)
        val vbusChangedEvent = vbusChangedEvents.value
        val vbusData = vbusChangedEvent.vbusData
        val canOffDutyDeferDay = when (yestDaily.canOffDutyDeferDay) {
            CanOffDutyDeferDay.Day1 -> CanOffDutyDeferDay.Day2
            CanOffDutyDeferDay.Day2 -> {
                // The defer-none event is stamped at the new day's start and emitted only for an
                // insertable date. The vbus data is read before the coroutine starts.
                if (shouldInsertDaily(logDate)) {
                    applicationScope.launch {
                        eventFactory.createCanOffDutyDeferNoneEvent(
                            userSession,
                            vbusData,
                            startOfDay
                        )
                    }
                }
                CanOffDutyDeferDay.None
            }

            CanOffDutyDeferDay.None -> CanOffDutyDeferDay.None
        }
        return canOffDutyDeferDay
    }

    private fun yestDailyExceptions(
        yestDaily: IDriverDaily,
        userSession: UserSession,
        shouldInsertDaily: Boolean
    ): Set<RHosException> {

        // Starts from complementOf(availableExceptions); this set becomes the list of carried
        // exceptions to drop.
        val supportedExceptions = RHosExceptionExtensions
            .complementOf(userPrefs.availableExceptions)
            .toMutableSet()

        // The fertilizer exception is taken out of the drop candidates so it is kept. Each time a
        // daily is carried from one that holds it, an added-exception remark is emitted with the
        // previous remarks text, or an empty one, whether or not the date is insertable.
        if (yestDaily.exceptions.contains(RHosException.Can14DayFertilizer)) {
            val vbusChangedEvent = vbusChangedEvents.value
            val vbusData = vbusChangedEvent.vbusData
            supportedExceptions.remove(RHosException.Can14DayFertilizer)

            applicationScope.launch {
                val remarksText = yestDaily.exceptionRemarks ?: ""

                val addedExceptions: Set<RHosException> =
                    setOf(RHosException.Can14DayFertilizer)
                eventFactory.createAddedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    RDateTime.now(),
                    addedExceptions,
                    remarksText
                )
            }
        }

        val noAutoDisableExceptions =
            listOf(RHosException.DrivingWindow16Hour)

        // After these steps the set holds only exceptions the previous daily had. For example, if
        // the start set is {B} and yesterday had {A, B, DrivingWindow16Hour}, the disabled set is
        // {B, DrivingWindow16Hour} and the new daily carries {A}.
        val disabledExceptions = supportedExceptions.apply {
            // Check if the previous daily has any outdated exceptions that need to be disabled from the user preferences.
            addAll(noAutoDisableExceptions)
            retainAll(yestDaily.exceptions)
        }

        val yestDailyExceptions = yestDaily.exceptions - disabledExceptions
        if (disabledExceptions.isNotEmpty()) {
            // Events, the preference change, the sync and the toast happen only for insertable
            // dates. For a date that is not insertable, the pruned set is still returned without
            // these effects.
            if (shouldInsertDaily) {

                /*insert exception event*/
                val vbusChangedEvent = vbusChangedEvents.value
                val vbusData = vbusChangedEvent.vbusData
                applicationScope.launch {
                    val now = RDateTime.now()
                    eventFactory.createRemovedExceptionRemarkEvent(
                        userSession,
                        vbusData,
                        now,
                        disabledExceptions
                    )
                }

                // The user preferences are overwritten with the carried set and then synced, so
                // later dailies built from preferences also lose the disabled exceptions.
                userSession.userPrefs.hosExceptions = yestDailyExceptions
                syncHelper.syncUserPreference(
                    SyncRequestType.INCREMENTAL_SYNC,
                    userSession
                )
                if (disabledExceptions.isNotEmpty()) {
                    val disabled =
                        disabledExceptions.joinToString(transform = DriverDailyCacheYestDailyExceptionsRemovedExceptionStringClosure)
                    // The toast is posted to the main looper because Android toasts must be shown
                    // from the UI thread.
                    Handler(Looper.getMainLooper()).post {
                        val message = context.getString(R.string.warning_exception_disabled)
                        Toast.makeText(
                            context,
                            message.format(disabled),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }

        return yestDailyExceptions
    }

    /**
     * Runs at most once every 30 seconds per session, using the time kept in device preferences.
     * It skips a daily whose start-to-end interval already holds a start-of-day odometer remark.
     */
    private fun createStartOfDayOdoRemark(daily: IDriverDaily) {
        val rHosAlg = userSession.rHosAlg
        val now = RDateTime.now()
        val sinceLastStartOfDayOdoRemark =
            RInterval(devicePrefs.getLastStartOfDayRemark(userSession), now).toRDuration()
        if (sinceLastStartOfDayOdoRemark < 30.seconds) return

        val dailyInterval = RInterval(daily.toStartOfDay(), daily.toEndOfDay())
        val containsStartOfDayOdoRemark = rHosAlg.hosList.any {
            dailyInterval.contains(it.eventTime) && it.eventType.isStartOfDayOdoRemark
        }

        // With a non-midnight day start, the remark is added only if now is within the first
        // minute after the daily's start.
        val hasChangedStartOfDay = userPrefs.startTimeOfDay != midnightStartTimeOfDay &&
                RInterval(
                    daily.toStartOfDay(),
                    daily.toStartOfDay() + 1.minutes
                ).contains(now).not()

        if (containsStartOfDayOdoRemark || hasChangedStartOfDay) return

        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent
        val isAOBRDorLOGBOOK = currentDutyStatusEvent.regulationMode.isAOBRD
                || currentDutyStatusEvent.regulationMode.isLOGBOOK
        // Requires a connected vehicle bus, the current day and an identified driver. Under AOBRD
        // or logbook regulation mode it also needs the account setting that enables start-of-day
        // events.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected
            && daily.isCurrentDay
            && !userSession.isUnidentifiedDriver
            && (!isAOBRDorLOGBOOK || acctPropUtil.aobrdStartOfDayEventsEnabled)
        ) {

            val isDriving = currentDutyStatusEvent.eventType.isDriving
            val vbusData = vbusChangedEvents.value.vbusData
            // The time is recorded before the coroutine starts, so repeated calls in the next 30
            // seconds return early instead of adding a second remark.
            devicePrefs.setLastStartOfDayRemark(userSession, now)

            applicationScope.launch {
                /* insert start of Day remark */
                eventFactory.createStartOfDayOdoRemarkEvent(
                    userSession,
                    vbusData,
                    daily.toStartOfDay()
                )

                /* insert auto-intermediate event */
                if (isDriving)
                    // When the current duty status is driving, an automatic intermediate event is
                    // added at the same start-of-day time as the remark.
                    eventFactory.createAutoIntermediateEvent(
                        userSession,
                        vbusData,
                        daily.toStartOfDay()
                    )
            }
        }
    }

    /**
     * Builds a daily for any date from the user preferences and the user's exceptions, despite the
     * name. Attached trailers and the selected vehicle are set on the built object, and only when
     * the date is the current day.
     */
    private fun makeNewDailyForToday(date: RLocalDate): IDriverDaily {
        val builder = DriverDaily.Builder()
            .androidOsVersion(Build.VERSION.RELEASE)
            .androidSoftwareVersion(VtGlobals.getAppVersionName(context))
            .cargo(userPrefs.cargo)
            .cycleCan(userPrefs.cycleCan)
            .cycleUsa(userPrefs.cycleUsa)
            .cycleMex(userPrefs.cycleMex)
            .driverFullName(userUtils.getFullName(userPrefs.userServerId))
            .homeTerminalAddress(userPrefs.homeTerminalFullAddress)
            .homeTerminalTimeZone(userPrefs.homeTerminalTimeZone)
            .logDate(date)
            .operatingZone(userPrefs.operatingZone)
            .startTimeOfDay(userPrefs.startTimeOfDay)
            .username(userSession.username)
            .userServerId(userSession.userServerId)
            .exceptions(userPrefs.hosExceptions)
            .restState(RestState.DIRTY)

        setCarrierDetailsForNewDaily(builder, date)

        if (!acctPropUtil.shippingInfoDailyReset) builder.also {
            it.shippingDocsManifest(userPrefs.shipmentDocsManifest)
            it.shippingDocsShipperCommodity(userPrefs.shippingDocsShipperCommodity)
        }
        val daily = builder.build()
        if (daily.isCurrentDay) {
            val trailers = equipmentUtil.getEquipmentByAssetIds(userSession.userPrefs.attachedTrailerIds)
            daily.trailerHistory = trailers
            daily.trailersAttached = trailers.toMutableList()
            equipmentUtil.getSelectedVehicle(userSession)?.let {
                daily.vehicleHistory = listOf(it)
                daily.vehicle = it
            }
        }
        return daily
    }

    /**
     * The carrier is the only entry when the list has one. Otherwise it is the one matching the
     * user's carrier id, then the default, then the first, so it is null only for an empty list.
     * For example, with three entries where none matches and the second is the default, the second
     * is used.
     */
    private fun setCarrierDetailsForNewDaily(builder: DriverDaily.Builder, date: RLocalDate) {
        val carrierInformationList = acctPropUtil.carrierInformationList
        val carrierInformation: CarrierInformation? = when (carrierInformationList.size) {
            1 -> carrierInformationList.first()
            else -> carrierInformationList.firstOrNull { it.id == userPrefs.carrierId }
                ?: carrierInformationList.firstOrNull { it.isDefault }
                ?: carrierInformationList.firstOrNull()
        }

        val enabledFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)
        // A missing carrier throws when HOS is enabled. Otherwise the carrier fields are left as
        // empty strings.
        if (carrierInformation == null
            && enabledFeatures.isHosEnabled(devicePrefs)
        ) {
            val message = "Error creating driver daily for local date: ($date). " +
                    "Missing Carrier Information. Carrier Information List: ${
                        carrierInformationList.joinToString()
                    }"
            throw VtReportErrorException(message)
        }

        val carrierName = carrierInformation?.carrierName ?: ""
        val carrierDotNumber = carrierInformation?.carrierDotNumber ?: ""
        val fullAddress = carrierInformation?.fullAddress ?: ""
        builder.carrier(carrierName)
            .carrierDotNumber(carrierDotNumber)
            .mainOfficeAddress(fullAddress)
    }

    override val all: Collection<IDriverDaily>
        get() = synchronized(dailyMap) {
            // This is a read-only copy taken under the lock, so later changes do not affect it.
            Collections.unmodifiableCollection(dailyMap.values.toList())
        }

    /**
     * Writes the map without taking its lock; the only caller chain runs inside the locks taken by
     * getDailyForDate.
     */
    private fun insertDaily(daily: IDriverDaily) {
        if (shouldInsertDaily(daily.logDate).not()) return

        dailyMap[daily.logDate] = daily
        driverDailyDbHelper.insert(daily)

        // Syncs for today's daily are delayed by a random 0 to 899 seconds; past dailies sync at
        // once.
        if (daily.logDate >= RLocalDate.now()) {
            Observable.timer(Random.nextLong(15 * 60), TimeUnit.SECONDS)
                .subscribe {
                    syncHelper.syncDriverDaily(
                        SyncRequestType.INCREMENTAL_SYNC,
                        userSession
                    )
                }
        } else {
            syncHelper.syncDriverDaily(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )
        }
    }

    /**
     * A date is insertable when it is not after today and its start of day is not before
     * 2000-01-01, so tomorrow and 1999-12-31 are both rejected.
     */
    private fun shouldInsertDaily(date: RLocalDate): Boolean =
        date <= RLocalDate.now() && date.toRDateTimeAtStartOfDay() >= RDateTime("2000-01-01")
}
