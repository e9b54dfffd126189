/*
 * Keeps a live HOS rule engine (RHosAlg) for the session's user and rebuilds it when driver
 * histories, dailies or preferences change, and once a minute. Change callbacks update
 * historyCache and driverDailyCache under their own locks, work out the earliest time the rebuild
 * must start from, and queue the rebuild on a single-thread executor. After each rebuild the new
 * engine is published through a state flow. It is then checked for new violations and
 * upcoming-violation warnings, which drive notifications, sounds, dialogs and integration updates.
 * Expiring exceptions and Canadian deferral days are also reset here. initializeHosAlg must run
 * before anything reads rHosAlg.
 */
package com.solnonia.hos.manager

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getMessageWarning
import com.solnonia.hos.util.getNextViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosExceptionUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Shared base for HOS recalculation; subclasses may swap the executor and the history filter.
 */
abstract class AbstractHosAlgUpdateManager(
    context: Context,
    private val userSession: UserSession,
    private val acctPropUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    protected val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : IHosAlgUpdateManager {

    /**
     * Localized application context used for every title, message, toast and notification; falls
     * back to the plain application context when setLocale returns null.
     */
    private val appContext: Context = LocaleHelper.setLocale(
        context.applicationContext,
        null,
        devicePrefs
    ) ?: context.applicationContext

    /**
     * One id is used both to post the status-bar alert and to cancel it, so each new alert
     * replaces the previous one.
     */
    private val NOTIFICATION_ID = 123

    /**
     * Read once at construction; launchOncePerMinuteTask does nothing for non-driver sessions.
     */
    private val isDriver = userSession.isDriver

    /**
     * Histories keyed by their local id. It is guarded by synchronized(historyCache) so executor
     * tasks and change callbacks see consistent snapshots.
     */
    protected val historyCache: MutableMap<Long, IDriverHistory> = HashMap()
    val userServerId = userSession.userPrefs.userServerId
    /**
     * Violations last sent by sendIntentViolationUpdates; it is separate from the local set of the
     * same name inside updateViolationsAndWarnings.
     */
    private var previousViolations = mutableListOf<RDriverViolation>()
    /**
     * Warnings already announced; an entry with the same rule type and interval suppresses a
     * repeat notification.
     */
    private var previousWarnings = sortedSetOf<DriverWarning>()
    /**
     * Event ids of pending edits last published, so the same set is not published twice.
     */
    private var previousPendingEdits = mutableListOf<Long>()
    private val appComp: ApplicationComponent = VtApplication.getInstance().appComponent
    /**
     * Null until the first rebuild, so the first rebuild always sends a driver status update.
     */
    private var lastSentStatusEventType: REventType? = null
    /**
     * By default a history for another user is ignored in cache updates and in updateTime
     * calculation; subclasses may override this.
     */
    protected open val ignoreHistoryChange: (IDriverHistory) -> Boolean =
        { it.userServerId != userServerId }

    private val driverDailyCache = userSession.driverDailyCache
    private val hosAlgFactory =
        HosAlgFactory(driverCalcDbHelper, driverDailyUtil, userSession, syncHelper)

    /**
     * Set only by initializeHosAlg; reading rHosAlg or rHosAlgSharedFlow before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _rHosAlgStateFlow: MutableStateFlow<RHosAlg<IDriverHistory>>

    /**
     * Exposes a read-only view of the same state flow, so collectors get every rebuilt engine.
     */
    override val rHosAlgSharedFlow: SharedFlow<RHosAlg<IDriverHistory>>
        get() = _rHosAlgStateFlow.asStateFlow()

    /**
     * One worker with an unbounded queue, so rebuilds and minute tasks run one at a time in
     * submission order. DiscardPolicy silently drops tasks submitted after dispose. Exceptions
     * thrown inside a task are held in the ignored Future and are not logged.
     */
    open val executorService: ExecutorService = ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(),
        ThreadPoolExecutor.DiscardPolicy()
    )

    /**
     * Warning buckets in descending order; a warning fires when the time left before a violation
     * first drops below one of 121, 61, 31 or 16 minutes.
     */
    private val warningIntervals = arrayOf(
        RDuration.standardMinutes(121),
        RDuration.standardMinutes(61),
        RDuration.standardMinutes(31),
        RDuration.standardMinutes(16),
        RDuration.ZERO
    )

    /**
     * Time of the last violation check. The next check compares violations at this time against
     * violations at the new time to find ones that just started.
     */
    private var lastUpdateTime: RDateTime = RDateTime.now()

    override val rHosAlg: RHosAlg<IDriverHistory>
        get() = _rHosAlgStateFlow.value

    /**
     * Runs on the caller's thread. It fills historyCache from the looked-up histories and builds
     * the first engine.
     */
    override fun initializeHosAlg() {
        val dailies = driverDailyCache.all
        val histories = lookupDriverHistories()

        historyCache.clear()

        for (history in histories) {
            historyCache[history.id] = history
        }

        // MAX_DATE_TIME acts as "no start time found" before the minOf narrowing below.
        var updateTime = DateTimeUtil.MAX_DATE_TIME.toRDateTime()

        // Picks the history with the latest validBeginTime but uses its eventTime as the start;
        // histories without validBeginTime are skipped.
        val latestHistory = histories.filter { it.validBeginTime != null }.maxByOrNull { it.validBeginTime!! }

        if (latestHistory != null) {
            updateTime = minOf(updateTime, latestHistory.eventTime)
        } else {
            val latestDaily = dailies.maxByOrNull { it.logDate }
            // With no usable history, an uncertified latest daily starts the calculation at its
            // start of day; a certified one leaves updateTime at the maximum.
            if (latestDaily != null && latestDaily.certified.not()) {
                updateTime = minOf(updateTime, latestDaily.toStartOfDay())
            }
        }

        // The flow is created here rather than at construction, because the first engine needs the
        // caches loaded above.
        _rHosAlgStateFlow = MutableStateFlow(
            hosAlgFactory.makeHosAlg(
                userSession.userPrefs.country,
                histories,
                updateTime
            )
        )

        // Violations that are already current when the app starts are also checked, so they can
        // produce notifications immediately.
        updateViolationsAndWarnings()
        sendIntegrationOffDutyLimitsUpdate()
    }

    /**
     * Canada only: when today is the second day of an off-duty deferral that may still continue,
     * it shows the driver a deferral dialog with the remaining paired off-duty limits.
     */
    private fun sendIntegrationOffDutyLimitsUpdate() {
        val prefs = userSession.userPrefs
        if (prefs.operatingZone.isCanada().not()) {
            return
        }
        val now = RDateTime.now()
        val startOfDay = rHosAlg.toStartOfDayDateTime(now)
        val day = userSession.driverDailyCache.getDaily(startOfDay)
        // The cast assumes a Canadian operating zone yields an RHosAlgCan engine; any other engine
        // type throws ClassCastException here.
        if (!day.canOffDutyDeferDay.isDay2() || (rHosAlg as RHosAlgCan).canContinueDay1Deferral(
                startOfDay
            )
                .not()
        ) {
            return
        }
        // Sums HOS time from the start of the deferral day up to now; this sum and the cargo/cycle
        // drive limits feed the off-duty limit calculation.
        val sumInPeriod = rHosAlg.calcHosSum(day.toStartOfDay(), RDateTime.now())
        val driveLimits = RDriveLimits.getDriveLimits(prefs.cargo, day.getCycle(RCountry.Canada))
        val canOffDutyLimits = rHosAlg.getCanPairOffDutyLimits(now, sumInPeriod, driveLimits)

        // Uses the application component's factory rather than the injected
        // activityInitializerFactory used elsewhere.
        appComp.activityInitializerFactory.create(userSession)
            .sendDeferralWarningDialog(null, canOffDutyLimits)
    }

    /**
     * Queued tasks still finish; later submissions are discarded by the executor's policy.
     */
    override fun dispose() {
        executorService.shutdown()
    }

    /**
     * Queued on the executor, so the caller returns at once and rebuilds run in order with the
     * per-minute task.
     */
    private fun rebuildHosAlg(cachedHistories: List<IDriverHistory>, updateTime: RDateTime) {
        executorService.submit {
            val now = RDateTime.now()
            // Asks the daily cache for today's record before the engine is built.
            driverDailyCache.getDaily(now)

            val newRHosAlg = hosAlgFactory.makeHosAlg(
                userSession.userPrefs.country,
                cachedHistories,
                updateTime
            )
            // Publishing before the checks below means updateViolationsAndWarnings and the
            // exception resets read the new engine through rHosAlg.
            _rHosAlgStateFlow.value = newRHosAlg

            updateViolationsAndWarnings(now)

            // The zone is checked twice; a zone that is neither USA nor Canada skips all exception
            // and deferral resets.
            if (userSession.userPrefs.operatingZone.isUSA()) {
                updateExceptionAfterShiftReset(RHosException.AdverseDrivingConditions)
            }
            if (userSession.userPrefs.operatingZone.isCanada()) {
                updateExceptionAfterShiftReset(RHosException.AbReducedRestOption)
                resetDeferralStatus()
            }

            // Send the driver status only when the duty status type has changed
            if (lastSentStatusEventType != newRHosAlg.currentDutyStatusEvent.eventType) {
                lastSentStatusEventType = newRHosAlg.currentDutyStatusEvent.eventType
                driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
            }
        }
    }

    /**
     * Publishes pending-edit counts for the foreground user when there are new edits, the driver
     * is not driving and the vehicle bus is connected.
     */
    private fun sendPendingEditsUpdate() {
        val appState = appComp.applicationState
        val userForUserSession =
            appState.allUserSessions.first { it.isForeground }
        val driverHistoryDbHelper = appComp.driverHistoryDbHelper
        val pendingDrivers = mutableListOf<Long>()

        val pendingEditsUpdateList =
            PendingEditsUtil.getPendingEditsUpdateList(
                appState,
                driverHistoryDbHelper,
                userForUserSession,
                PendingEditsUtil.PendingEditType.BOTH
            )
        // Only event ids are tracked, so a change is detected by new ids, not by edited content.
        val eventIdList = pendingEditsUpdateList.map { it.id }

        pendingDrivers.addAll(eventIdList)
        val pendingEditsModel = PendingEditsUtil.PendingRequestsModel(
            userForUserSession.username,
            pendingDrivers.size
        )

        // Example: previous [5, 7] and now [5, 7, 9] fails containsAll and publishes; now [5, 7]
        // again publishes nothing.
        if (pendingDrivers.isNotEmpty() && !previousPendingEdits.containsAll(pendingDrivers) && rHosAlg.currentDutyStatusEvent.eventType.isDriving.not() && vbusConnectionChangedEvent.value.connectionStatus.isConnected) {
            // A missing user for the server id aborts the minute task with a RuntimeException.
            val driver =
                userUtils.getUserByServerId(userForUserSession.userServerId)
                    ?: throw RuntimeException(TAG + " AbstractHosAlgUpdateManager")
            integrationPointsPublisher.publishPendingEditsUpdates(pendingEditsModel, driver.fullName)
            previousPendingEdits = pendingDrivers
        }

        // Clearing on an empty list lets the same ids be published again if they come back later.
        if (pendingDrivers.isEmpty()) previousPendingEdits.clear()
    }

    /**
     * Rebuilds the engine at the current time each minute so clocks, violations and warnings move
     * forward without any data change.
     */
    override fun launchOncePerMinuteTask() {
        executorService.submit {
            // Non-driver sessions queue a task that does nothing.
            if (isDriver) {
                val updateTime = RDateTime.now()
                driverDailyCache.getDaily(updateTime)

                val cachedHistories = mutableListOf<IDriverHistory>()
                // Future-dated histories are left out so the engine only sees events that have
                // already happened.
                synchronized(historyCache) {
                    cachedHistories.addAll(historyCache.values.filter { it.eventTime <= updateTime })
                }

                // Builds directly here instead of through rebuildHosAlg, and this task runs on the
                // executor thread itself.
                _rHosAlgStateFlow.value = hosAlgFactory.makeHosAlg(
                    userSession.userPrefs.country,
                    cachedHistories,
                    updateTime
                )
                updateViolationsAndWarnings(updateTime)
                sendIntentViolationUpdates()

                if (userSession.userPrefs.operatingZone.isUSA()) {
                    updateExceptionAfterShiftReset(RHosException.AdverseDrivingConditions)
                }
                if (userSession.userPrefs.operatingZone.isCanada()) {
                    updateExceptionAfterShiftReset(RHosException.AbReducedRestOption)
                    resetDeferralStatus()
                }

                // Runs after the engine update and the exception resets, so pending edits are
                // checked against the current duty status.
                sendPendingEditsUpdate()
                driverStatusSender.processDriverStatusUpdates(setOf(userSession), false)
            }
        }
    }

    /**
     * Compares the engine at the previous check time and at lastUpdateTime to announce new
     * violations. It then announces warnings whose time to violation has just crossed a bucket in
     * warningIntervals.
     */
    private fun updateViolationsAndWarnings(lastUpdateTime: RDateTime = RDateTime.now()) {
        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent

        // An EPOCH event time is taken to mean there is no real duty status yet, so no violations
        // or warnings are reported.
        if (rHosAlg.currentDutyStatusEvent.eventTime != RDateTime.EPOCH) {
            val willPairOffSbPeriods = userSession.userPrefs.willPairOffSbPeriods
            // Both sets come from the same new engine, so a violation counts as new only if it is
            // active now but was not at the last check time.
            val previousViolations =
                rHosAlg.getCurrentViolations(this.lastUpdateTime, willPairOffSbPeriods).toSet()
            val currentViolations =
                rHosAlg.getCurrentViolations(lastUpdateTime, willPairOffSbPeriods).toSet()
            // Example: {11h drive} before and {11h drive, 14h window} now leaves only the 14h
            // violation to announce.
            val newViolations = currentViolations - previousViolations

            val violationWarnings = rHosAlg.getViolationWarnings(
                lastUpdateTime, willPairOffSbPeriods
            )

            // Stores the next expected violation on the current duty event for other readers of
            // the engine.
            currentDutyStatusEvent.nextViolation = rHosAlg.getNextViolation(
                currentDutyStatusEvent.driverCalc.clocks,
                willPairOffSbPeriods
            )

            // Must be updated before later calls so the next check and sendIntentViolationUpdates
            // use this time.
            this.lastUpdateTime = lastUpdateTime

            // A single violation gets its own rule title; several are combined under one generic
            // title with blank lines between messages.
            if (newViolations.isNotEmpty()) {
                val title: String
                val violationMessage: String

                if (newViolations.size == 1) {
                    val violation = newViolations.first()

                    title = violation.drivingRuleType.getTitle(
                        appContext,
                        rHosAlg.cycle,
                        violation.limit
                    )
                    violationMessage = violation.drivingRuleType.getMessageViolation(
                        appContext,
                        rHosAlg.cycle,
                        RDateTime.now(),
                        violation.limit,
                    )
                } else {
                    title = appContext.resources.getString(R.string.dl_driver_violations)
                    violationMessage = newViolations.joinToString("") {
                        it.drivingRuleType.getMessageViolation(
                            appContext,
                            rHosAlg.cycle,
                            RDateTime.now(),
                            it.limit
                        ) + "\n\n"
                    }
                }
                // sendBothDialog is true only when more than one violation is combined.
                showViolationNotification(
                    appContext,
                    title,
                    violationMessage,
                    sendBothDialog = newViolations.size > 1
                )
            }

            // Despite the name, this is the largest bucket, 121 minutes; warnings further ahead
            // than that are ignored.
            val oneHour = warningIntervals[0]

            // Each remaining warning becomes a DriverWarning only in the first minute after it
            // enters a bucket; otherwise mapNotNull drops it.
            violationWarnings.filter { it.timestamp <= (lastUpdateTime + oneHour) }
                .mapNotNull { warning ->
                    val untilViolation = RDuration(lastUpdateTime, warning.timestamp)

                    var rDriverWarning: DriverWarning? = null
                    var show = warningIntervals[0]

                    // Finds the bucket where nextShow < untilViolation <= show. Example: 45
                    // minutes left fails 61 < 45 and then matches 31 < 45 <= 61, so show is 61. If
                    // no bucket matches, show is left at 16 minutes.
                    for (i in 0 until warningIntervals.size - 1) {
                        val nextShow = warningIntervals[i + 1]
                        show = warningIntervals[i]

                        if (untilViolation > nextShow && untilViolation <= show) {
                            val prevWarning = previousWarnings.firstOrNull {
                                it.drivingRuleType == warning.drivingRuleType && it.warnInterval == show
                            }
                            // With no announced warning for this rule and bucket, previousWarnings
                            // is pruned with a predicate built from this warning.
                            if (prevWarning == null) {
                                previousWarnings.removeAll(
                                    AbstractHosAlgUpdateManagerUpdateViolationsAndWarningsNewWarningsClosure2x1(warning)
                                )
                            }
                            break
                        }
                    }

                    // Example: 60m30s left with show 61 minutes gives 30 seconds, so a warning is
                    // built. With 45 minutes left it gives 16 minutes, so none is built.
                    val warnInterval = show - untilViolation
                    if (warnInterval >= RDuration.ZERO && warnInterval < RDuration.standardMinutes(
                            1
                        )
                    ) {
                        rDriverWarning = DriverWarning(
                            warning,
                            lastUpdateTime,
                            show,
                            warning.drivingRuleType.getMessageWarning(
                                appContext,
                                rHosAlg.cycle,
                                lastUpdateTime,
                                warning
                            )
                        )
                    }
                    rDriverWarning
                }.toSortedSet()
                .apply {
                    // Drops any warning whose rule type and interval were already announced, so a
                    // bucket warns at most once while its entry stays in previousWarnings.
                    removeAll { item ->
                        previousWarnings.any {
                            it.drivingRuleType == item.drivingRuleType && it.warnInterval == item.warnInterval
                        }
                    }
                }
                .also {
                    // Only newly announced warnings are recorded, notified and published to
                    // integrations.
                    if (it.isNotEmpty()) {
                        previousWarnings.addAll(it)
                        val title: String
                        val warningMessage: String

                        if (it.size == 1) {
                            val warning = it.first()

                            title = warning.drivingRuleType.getTitle(
                                appContext,
                                rHosAlg.cycle,
                                warning.limit
                            )
                            warningMessage = warning.drivingRuleType.getMessageWarning(
                                appContext,
                                rHosAlg.cycle,
                                RDateTime.now(),
                                warning.dw
                            )
                        } else {
                            title = appContext.resources.getString(R.string.warning_upcoming_violations)
                            warningMessage = it.joinToString("") { warning ->
                                warning.drivingRuleType.getMessageWarning(
                                    appContext,
                                    rHosAlg.cycle,
                                    RDateTime.now(),
                                    warning.dw
                                ) + "\n\n"
                            }
                        }
                        showViolationNotification(appContext, title, warningMessage, it.size > 1)
                        integrationPointsPublisher.publishWarningUpdates(
                            userSession,
                            it
                        )
                    }
                }
        }
    }

    /**
     * Canada only: ends a first-day deferral that can no longer continue by recording a "no
     * deferral" event and warning the driver.
     */
    private fun resetDeferralStatus() {
        val now = RDateTime.now()

        val startOfDay = rHosAlg.toStartOfDayDateTime(now)

        val day = userSession.driverDailyCache.getDaily(startOfDay)

        // This check passes now, while sendIntegrationOffDutyLimitsUpdate passes the start of the
        // day; the cast has the same RHosAlgCan assumption.
        if (day.canOffDutyDeferDay == CanOffDutyDeferDay.Day1 && (rHosAlg as RHosAlgCan).canContinueDay1Deferral(
                now
            )
                .not()
        ) {
            // Vehicle data is read before launching, so the coroutine uses the value present when
            // the reset was decided.
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createCanOffDutyDeferNoneEvent(userSession, vbusData, now)
            }

            activityInitializerFactory.create(userSession)
                .sendCanDeferralResetWarningDialog()
        }
    }

    /**
     * Publishes today's violations to integrations, from the start of the day up to the last check
     * time, whenever that list differs in a way shown below.
     */
    private fun sendIntentViolationUpdates() {
        val startOfDay = this@AbstractHosAlgUpdateManager.rHosAlg.toStartOfDayDateTime(lastUpdateTime)

        val violations = this@AbstractHosAlgUpdateManager.rHosAlg.hosList.getAllViolations(
            userSession.userPrefs.willPairOffSbPeriods,
            RInterval(startOfDay, lastUpdateTime)
        )
        // Example: {A} to {A, B} fails containsAll; {A, B} to {A} shrinks the count. Either case
        // replaces the stored list and publishes; an unchanged list publishes nothing.
        if (previousViolations.containsAll(violations).not() || previousViolations.size > violations.size) {
            previousViolations.clear()
            this@AbstractHosAlgUpdateManager.previousViolations.addAll(violations)
            val violationUpdates = violations
            integrationPointsPublisher.publishViolationUpdates(
                userSession,
                violationUpdates
            )
        }
    }

    /**
     * Applies history changes to the cache and finds the earliest time the engine must recalculate
     * from, then rebuilds only when runReset is true.
     */
    override fun recalcAfterDriverHistoryChanges(
        historyChanges: ModelChanges<IDriverHistory>,
        runReset: Boolean
    ) {
        // Returns before touching the cache or queueing a rebuild.
        if (historyChanges.hasChanges.not()) return

        var updateTime: RDateTime = DateTimeUtil.MAX_DATE_TIME.toRDateTime()
        val cachedHistories: List<IDriverHistory>
        var firstHistChange: RDateTime = RDateTime.EPOCH

        // The whole calculation holds the history lock; the rebuild it queues runs later on the
        // executor.
        synchronized(historyCache) {
            updateHistoryCache(historyChanges)

            // Sorted so lastOrNull below finds the latest zone or cycle change in the histories'
            // natural order.
            cachedHistories =
                historyCache.values.filter { it.eventTime <= RDateTime.now() }.sorted()

            // The latest active operating-zone or cycle-change event is a floor: ordinary changes
            // before it do not move the start earlier.
            cachedHistories.lastOrNull {
                it.recordStatus.isActive() && (it.eventType.isOperatingZoneType || it.eventType.isCycleChanged)
            }?.let {
                firstHistChange = it.eventTime
            }

            // Deleted entries are taken from the cache after updateHistoryCache has run, so only
            // ones still cached at this point are counted.
            val deletedHistories = historyCache.filter {
                historyChanges.localIdDeleteList.contains(it.value.id)
            }.values

            val deletedSrvHistories = historyCache.filter {
                historyChanges.serverIdDeleteList.contains(it.value.serverId)
            }.values

            val changes =
                historyChanges.createList + historyChanges.updateList + deletedHistories + deletedSrvHistories

            // Changes older than the start of the retention window do not move updateTime.
            val recentHistories = getDataRetentionDate()
            for (change in changes) {
                if (ignoreHistoryChange(change)) continue
                if (change.eventTime >= recentHistories) {
                    when {
                        // Driver edits and exclude-drive-time events restart from their own time
                        // even before the floor.
                        change.isDriverEdit || change.eventType.isExcludeDriveTime -> {
                            updateTime = minOf(updateTime, change.eventTime)
                        }

                        else -> {
                            // Example: floor 08:00 and a change at 06:00 gives 08:00; with no
                            // qualifying change updateTime stays at MAX_DATE_TIME.
                            updateTime =
                                minOf(updateTime, maxOf(change.eventTime, firstHistChange))
                        }
                    }
                }
            }

            if (runReset) {
                rebuildHosAlg(cachedHistories, updateTime)
            }
        }
    }

    /**
     * Removes an exception from today's daily and from preferences once the engine reports a shift
     * reset that ends it. It records a remark event, syncs the preferences and shows a toast.
     */
    private fun updateExceptionAfterShiftReset(exception: RHosException) {
        val now = RDateTime.now()

        val todayRec = userSession.driverDailyCache.getDaily(now)

        // The exception must be in the user's preferences; the shift-reset decision comes from
        // HosExceptionUtil using the current engine.
        if (userSession.userPrefs.hosExceptions.contains(exception) && HosExceptionUtil(rHosAlg).shouldResetExceptionAfterShiftReset(
                now,
                exception
            )
        ) {
            // Read on this thread so the event made in the coroutine carries the vehicle data from
            // this moment.
            val vbusData = vbusChangedEvents.value.vbusData
            val removedExceptions = setOf(exception)
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    now,
                    removedExceptions
                )
            }

            // Today's exceptions are copied, filtered and written back as a new set before the
            // daily is saved.
            val exceptions = todayRec.exceptions.toMutableList()
            exceptions.removeAll(removedExceptions)
            todayRec.exceptions = exceptions.toSet()

            driverDailyUtil.updateDaily(userSession, todayRec)

            // Preferences are set from the daily so both hold the same exceptions before the sync
            // is requested.
            userSession.userPrefs.hosExceptions = todayRec.exceptions

            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

            val exceptionsString = removedExceptions.joinToString(
                transform = AbstractHosAlgUpdateManagerUpdateExceptionAfterShiftResetRemovedExceptionStringClosure
            )

            // Toasts must be shown on the main thread
            Handler(Looper.getMainLooper()).post {
                val message = String.format(
                    appContext.getString(R.string.warning_exception_disabled),
                    exceptionsString
                )
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Applies daily changes to the daily cache, finds the earliest affected start of day and
     * rebuilds only when runReset is true.
     */
    override fun recalcAfterDriverDailyChanges(
        dailyChanges: ModelChanges<IDriverDaily>,
        runReset: Boolean
    ) {
        // Returns before the cache is touched.
        if (dailyChanges.hasChanges.not()) return

        var updateTime: RDateTime = DateTimeUtil.MAX_DATE_TIME.toRDateTime()

        synchronized(driverDailyCache) {
            // Every created daily pulls updateTime back to its start of day.
            for (change in dailyChanges.createList) {
                updateTime = minOf(updateTime, change.toStartOfDay())
            }
            driverDailyCache.update(dailyChanges.createList)

            for (change in dailyChanges.updateList) {
                val daily = driverDailyCache.getDailyForDate(change.logDate)
                // Compared against the cached copy before the update below overwrites it. Only
                // changed exceptions or day start times move updateTime.
                if (change.exceptions != daily.exceptions || change.startTimeOfDay != daily.startTimeOfDay) {
                    updateTime = minOf(updateTime, change.toStartOfDay())
                }
            }
            driverDailyCache.update(dailyChanges.updateList)

            // Deletions change the cache but not updateTime.
            driverDailyCache.removeByLocalIds(dailyChanges.localIdDeleteList)
            driverDailyCache.removeByServerIds(dailyChanges.serverIdDeleteList)
        }

        val cachedHistories = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            cachedHistories.addAll(historyCache.values.filter { it.eventTime <= RDateTime.now() })

            // Unlike the history path, the latest active cycle change raises updateTime to at
            // least its time. Example: 06:00 and a cycle change at 09:00 give 09:00.
            cachedHistories.lastOrNull {
                it.eventType.isCycleChanged && it.recordStatus == RecordStatus.Active
            }?.let {
                updateTime = maxOf(updateTime, it.eventTime)
            }
        }

        // With no qualifying daily change, updateTime stays at MAX_DATE_TIME, or the cycle-change
        // time when one exists.
        if (runReset) {
            rebuildHosAlg(cachedHistories, updateTime)
        }
    }

    /**
     * Adds, replaces or removes cached histories to match a change set, skipping histories for
     * which ignoreHistoryChange is true.
     */
    private fun updateHistoryCache(changes: ModelChanges<IDriverHistory>) {
        synchronized(historyCache) {
            for (history in changes.createList) {
                if (ignoreHistoryChange(history)) continue
                // A created history that already has validEndTime is taken out of the cache
                // instead of being stored.
                if (history.validEndTime == null) {
                    historyCache[history.id] = history
                } else {
                    historyCache.remove(history.id)
                }
            }

            for (history in changes.updateList) {
                if (ignoreHistoryChange(history)) continue
                // An update with deletedAt set removes the entry; otherwise the entry is replaced.
                if (history.deletedAt != null) {
                    historyCache.remove(history.id)
                } else {
                    historyCache[history.id] = history
                }
            }

            // Finally prunes cached values with a predicate built from the whole change set.
            historyCache.values.removeAll(AbstractHosAlgUpdateManagerUpdateHistoryCacheClosure1x1(changes))
        }
    }

    /**
     * Rebuilds from the given change time every time; there is no runReset flag here.
     */
    override fun recalcAfterPreferenceChanges(firstChangeTs: RDateTime) {
        val cachedHistories = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            cachedHistories.addAll(historyCache.values.filter { it.eventTime <= RDateTime.now() })
        }

        rebuildHosAlg(cachedHistories, firstChangeTs)
    }

    /**
     * Example: hosSyncDays = 14 gives the start of the day 14 days before today.
     */
    private fun getDataRetentionDate(): RDateTime {
        val days = acctPropUtil.hosSyncDays
        return RDateTime.now().withTimeAtStartOfDay().minusDays(days)
    }

    /**
     * Alerts the foreground session with a screen wake-up, a dialog when the app process is
     * foreground, a status-bar notification and a sound unless muted.
     */
    private fun showViolationNotification(
        context: Context,
        title: String,
        message: String,
        sendBothDialog: Boolean
    ) {
        // Background sessions get no alert at all.
        if (userSession.isForeground.not()) return

        AppUtils.turnScreenOn(context)
        // The dialog is only requested while the app process is foreground; the notification below
        // is posted either way.
        if (isAppOnForeground(context)) {
            violationPopupDialog(context, title, message, sendBothDialog)
        }
        notifInActionBar(context, title, message)

        // A sound resource that cannot be loaded is logged and the alert continues without sound.
        if (appUtils.isMute(userSession).not()) {
            try {
                val player = MediaPlayer()
                player.setDataSource(
                    context,
                    Uri.parse("android.resource://" + context.packageName + "/" + R.raw.hos_warning_sound)
                )

                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                player.prepare()
                player.start()
            } catch (e: IOException) {
                Log.e(TAG, "Error playing sound", e)
            }
        }
    }

    /**
     * Clears the previous status-bar alert and asks the activity layer for a dialog;
     * sendBothDialog is passed on unchanged.
     */
    private fun violationPopupDialog(
        context: Context,
        title: String,
        message: String,
        sendBothDialog: Boolean
    ) {
        val notificationService =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // showViolationNotification posts the new notification right after this, under the same
        // id.
        notificationService.cancel(NOTIFICATION_ID)

        activityInitializerFactory
            .create(userSession)
            .sendDriverViolationWarnDialog(title, message, sendBothDialog)
    }

    /**
     * Posts an auto-cancelling alert under the shared id; each call replaces the one before.
     */
    private fun notifInActionBar(
        context: Context,
        title: String,
        message: String
    ) {
        // On Android 8 and later the notification only appears if a channel with this id has been
        // created.
        val builder = NotificationCompat.Builder(context, "vt_alert_channel")
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.driver_rule_warning)
            .setAutoCancel(true)
        NotificationManagerCompat.from(context)
            .notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * True only when a process named after this package reports foreground importance.
     */
    private fun isAppOnForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses =
            activityManager.runningAppProcesses ?: return false
        val packageName = context.packageName
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                return true
            }
        }
        return false
    }
}
