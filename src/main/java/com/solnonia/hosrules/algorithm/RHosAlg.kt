/*
 * Computes a driver's hours-of-service clocks, violations and warnings from a list of history
 * events. Construction turns the caller's events into a sorted list of active events,
 * `algHosList`, and then runs four setup passes in a fixed order: cycle and operating zone,
 * exceptions, break resets, and cycle and shift reset numbers. Each pass writes into every event's
 * `dcBuilder`. It then evaluates the subclass rule functions for each duty-status event and builds
 * one `RDriverCalc` per `rulesId`, which the query methods read back. `_exceptions` is shared
 * state: the later passes reset it to each event's exceptions before evaluating limits or rules.
 * Shift drive/duty/elapsed totals are memoised by event time in `ddeCache`, which is filled one
 * cycle and shift at a time.
 */
package com.solnonia.hosrules.algorithm

import co.touchlab.stately.freeze
import com.solnonia.hosrules.calculations.*
import com.solnonia.hosrules.extensions.*
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.limits.RDriveLimits.Companion.getDriveLimits
import com.solnonia.hosrules.model.*
import com.solnonia.hosrules.model.RCycle.Texas70hr7days
import com.solnonia.hosrules.model.RDrivingRuleType.BREAK_DRIVE_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.SHIFT_ELAPSED_HOURS
import com.solnonia.hosrules.model.RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
import com.solnonia.hosrules.model.RPrecision.SECOND
import com.solnonia.hosrules.time.*
import com.solnonia.hosrules.time.RDateTime.Companion.EPOCH
import com.solnonia.hosrules.time.RDateTime.Companion.MAX_DATE_TIME
import com.solnonia.hosrules.time.RDuration.Companion.MAX_DURATION
import com.solnonia.hosrules.time.RDuration.Companion.ZERO
import com.solnonia.hosrules.util.CanAdlHoursUtil

/**
 * Subclasses supply the per-event rule functions (`rules`, `dailyRules`), the passenger elapsed
 * calculation, reset-completion durations and sleeper-split evaluation. Results are linked back to
 * the caller's `H` objects only through `rulesId`, so events that share a `rulesId` share one
 * entry in `_dcListMap`.
 */
abstract class RHosAlg<H : ToRDriverHistory>(
    val hosList: List<H>,
    val cargo: RCargo,
    val cycle: RCycle,
    initialCoDrivers: Set<RUser>,
    private val initialExceptions: Set<RHosException>,
    val operatingZone: ROperatingZone,
    private val terminalTimeZone: RTimeZone,
    private val startTimeOfDay: RLocalTime,
    private val isUnidentifiedDriver: Boolean,
    private val use34or36HourRestart: Boolean,
    private val calculationStartsAt: RDateTime?,
    val currentTime: RDateTime
) {
    /**
     * Property initialisers run in declaration order before `init`, so this list is ready for the
     * lazy properties and for every setup pass below.
     */
    internal val algHosList: List<RDriverHistory> = setupAlgHistoryList()
    /**
     * Holds one built calc per `rulesId`. When two events share an id, the later event in
     * `algHosList` overwrites the earlier one.
     */
    private val _dcListMap: MutableMap<String, RDriverCalc> = mutableMapOf()
    /**
     * Maps the newest active event back to the caller's object by searching `hosList` from its
     * end, so a repeated `rulesId` resolves to its last occurrence.
     */
    val lastActiveEvent: H by lazy { getLastActiveHos() }
    /**
     * Same lookup as `lastActiveEvent`, but it starts from the newest event that is a duty status.
     * This is the default event for the violation and warning queries.
     */
    val currentDutyStatusEvent: H by lazy { getLastActiveDutyHos() }
    /**
     * Keeps the order of `hosList`. An entry is null when its `rulesId` produced no calc, for
     * example when the event was filtered out as inactive.
     */
    val dcList: List<RDriverCalc?>
    /**
     * Set from `_exceptions` after `recalcDrivingRules`, so it holds the exceptions of the last
     * event in `algHosList`, not `initialExceptions`.
     */
    val exceptions: Set<RHosException>
    val coDrivers: MutableSet<RUser> = initialCoDrivers.toMutableSet()
    /**
     * Overwritten with each event's exceptions during the setup and rule passes.
     * `getDriveLimits(...).getCycleResetLimit(_exceptions)` therefore sees the exceptions in
     * effect at the event being processed.
     */
    internal var _exceptions: Set<RHosException> = setOf()

    /**
     * Defaults to empty. Overrides supply the events that `calcCycleDutyHours` passes to
     * `CanAdlHoursUtil` for Canadian zones.
     */
    open val canAdlHoursList: List<H> = emptyList()
    open val canOffDutyDeferralList: List<H> = emptyList()

    /**
     * Filled on first access by the `allOffDutyTypeIntervals` getter and reused afterwards.
     */
    private lateinit var _allOffDutyTypeIntervals: List<DutyInterval>

    /**
     * Keyed by event start time, so two events with the same `eventTime` share one entry. It is
     * filled by `calcDdeCache` and read by `getShiftDriveDutyElapsed`.
     */
    protected val ddeCache = mutableMapOf<RDateTime, DriveDutyElapsed>()

    init {
        val dummyClock = RClock(BREAK_DRIVE_HOURS, MAX_DATE_TIME, MAX_DURATION, MAX_DURATION, null, null, true)
        // This must run before `recalcDrivingRules`: the reset numbers, timestamps, cycles and
        // exceptions it writes into each `dcBuilder` are what the rule evaluation and the DDE
        // cache read.
        setUpDriverCalc()

        // The returned array is parallel to `algHosList`, so index `i` holds the clocks for
        // `algHosList[i]`.
        dcList = recalcDrivingRules().let {
            findRetroactiveViolation(it)
            it.forEachIndexed { i, list ->
                val hos = algHosList[i]
                hos.dcBuilder.clocks = list
                val rdc = hos.dcBuilder.build()
                // Each built calc is filed under the event's `rulesId`; `getRDriverCalc` later
                // looks it up there.
                _dcListMap[hos.rulesId] = rdc
            }

            // Re-projects the calcs into the caller's `hosList` order. Inactive events get null
            // here.
            hosList.map { _dcListMap[it.rulesId] }
        }

        exceptions = _exceptions
        // `first` throws if `algHosList` has no duty-status event, so construction requires at
        // least one active duty status.
        algHosList.asReversed().first { it.isDutyStatusType() }.dcBuilder.apply {
            cycle
            operatingZone
        }
        // Runs last, after every setup write to the builders, maps and lists above.
        this.freeze()
    }

    /**
     * Calculate daily driving hours.
     *
     * @param instant Timestamp to use to determine the day.
     * @param selector Used to filter the history list.
     */
    private fun calcDailyHours(instant: RDateTime, selector: (REventType) -> Boolean): RDuration {
        // The window runs from the start of the driver day that contains `instant` up to `instant`
        // itself. For example, with a 00:00 day start and an `instant` of 10:00, a driving event
        // from 08:00 to 12:00 contributes 2 hours.
        val idInterval = RInterval(toStartOfDayDateTime(instant), instant)
        val startIndex = findDutyStatus(idInterval.start).first
        val endIndex = findDutyStatus(idInterval.end).first

        // The slice covers the events from the duty status at the window start through the one at
        // its end, inclusive. Events that do not overlap the window yield null from `overlap` and
        // are dropped by `mapNotNull`.
        return algHosList.slice(startIndex .. endIndex)
            .filter { selector(it.eventType) }
            .mapNotNull { idInterval.overlap(RInterval(it.eventTime, it.endTimestamp)) }
            .fold(ZERO) { result, intv -> result + intv.toRDuration() }
    }

    /**
     * Calculate daily driving hours.
     *
     * @param localDate Date to use.
     * @param selector Used to filter the history list.
     */
    private fun calcDailyHours(localDate: RLocalDate, selector: (REventType) -> Boolean): RDuration {
        val instant = toStartOfDayDateTime(localDate)
        // The window runs from the date's day start to the same time one day later, instead of
        // stopping at a given instant.
        val idInterval = RInterval(instant, instant.plusDays(1))
        val startIndex = findDutyStatus(idInterval.start).first
        val endIndex = findDutyStatus(idInterval.end).first

        return algHosList.slice(startIndex .. endIndex)
            .filter { selector(it.eventType) }
            .mapNotNull { idInterval.overlap(RInterval(it.eventTime, it.endTimestamp)) }
            .fold(ZERO) { result, intv -> result + intv.toRDuration() }
    }

    /**
     * Calculate the last cycle on duty hours.
     *
     * @param instant Time to determine the hours.
     */
    fun calcCycleDutyHours(instant: RDateTime): RDuration {
        // `cycleDays` counts the current day, so a 7-day cycle reaches back to the day start six
        // days before `instant`.
        val cycleDays = getDriveLimits(cargo, cycle).getCycleDays(this).days
        // A recorded cycle reset that is later than that day boundary moves the window start
        // forward. With no reset, `calcLastCycleReset` returns `EPOCH` and the day boundary wins.
        val startTime = maxOf(toStartOfDayDateTime(instant).minusDays(cycleDays - 1), calcLastCycleReset(instant))
        val searchInterval = RInterval(startTime, instant)

        // This is an index into `algHosList`, not a time. It is the oldest event the sum below
        // will visit, and it is 0 when restarts are off.
        val lastCycleReset = calcLastCycleCompPoint(instant)

        // The slice walks backwards from the event at `instant` to that index. Only driving and
        // on-duty events are kept, and each is clipped to `searchInterval`.
        val hosList = algHosList
            .slice(findHistoryEnd(instant).first downTo lastCycleReset)
            .filter { it.eventType.isDriving() || it.eventType.isOnDutyType() }

        var cycleHours = hosList.fold(ZERO) { result, hos ->
            val dur = when {
                hos.eventType.isDriving() || hos.eventType.isOnDutyType() -> {
                    var overlapInterval: RInterval? = null
                    // If building or overlapping an interval throws, the event counts as zero
                    // instead of failing the whole sum.
                    try {
                        overlapInterval = searchInterval.overlap(RInterval(hos.eventTime, hos.endTimestamp))
                    } catch (_: Exception) { }
                    overlapInterval?.toRDuration() ?: ZERO
                }
                else -> ZERO
            }
            result + dur
        }

        // For Canadian operating zones, the drive and on-duty time that `CanAdlHoursUtil` computes
        // from `canAdlHoursList` over the same window is added on top.
        if (operatingZone.isCanada()) {
            val adlHours = CanAdlHoursUtil.calcAdlHours(startTime, instant, canAdlHoursList)
            cycleHours = cycleHours + (adlHours.driveTime + adlHours.onDutyTime)
        }

        return cycleHours
    }

    private fun getRDriverCalc(rulesId: String): RDriverCalc? = _dcListMap[rulesId]

    /**
     * Returns an empty list when no calc exists for the event's `rulesId`.
     */
    private fun getViolations(hos: ToRDriverHistory) =
        getRDriverCalc(hos.rulesId)?.violations ?: listOf()

    /**
     * Get violations to display by the system.
     *
     * @param currentTime Only violations at or before this time are returned.
     * @param optimistic
     * @param h Defaults to the latest event.
     */
    fun getCurrentViolations(
        currentTime: RDateTime,
        optimistic: Boolean,
        h: ToRDriverHistory = currentDutyStatusEvent
    ): List<RDriverViolation> {
        // Violations are kept only up to and including `currentTime`. In optimistic mode,
        // pessimistic-only rule types are dropped; in pessimistic mode, optimistic-only ones are
        // dropped. Rule types that are neither appear in both modes.
        return getViolations(h)
            .filter { it.timestamp <= currentTime }
            .filter { vio ->
                when (optimistic) {
                    true -> vio.drivingRuleType.isPessimistic().not()
                    false -> vio.drivingRuleType.isOptimistic().not()
                }
            }
    }

    /**
     * Get warning violations to display by the system.
     *
     * @param currentTime Only warnings after this time are returned.
     * @param optimistic
     * @param h Defaults to the latest event.
     */
    fun getViolationWarnings(
        currentTime: RDateTime,
        optimistic: Boolean,
        h: ToRDriverHistory = currentDutyStatusEvent
    ): List<RDriverWarning> {
        val driverCalc = getRDriverCalc(h.rulesId)
        val warnings = driverCalc?.warnings ?: listOf()

        // Unlike violations, warnings are kept only when they fall strictly after `currentTime`,
        // so only upcoming warnings are returned.
        return warnings
            .filter { currentTime < it.timestamp }
            .filter { vio ->
                when (optimistic) {
                    true -> vio.drivingRuleType.isPessimistic().not()
                    false -> vio.drivingRuleType.isOptimistic().not()
                }
            }
    }

    /**
     * Walks the filtered events in list order and returns the first stored `cycleResetTs` that
     * `RInterval(beginTime, endTime).contains` accepts. Returns null when none qualifies.
     */
    open fun checkForCycleReset(beginTime: RDateTime, endTime: RDateTime): RDateTime? {
        algHosList.getFilteredHistory(beginTime, endTime)
            .filter(RHosAlgCheckForCycleResetClosure)
            .forEach { hos ->
                val driverCalc = getRDriverCalc(hos.rulesId)
                val ts = driverCalc?.cycleResetTs
                if (ts != null && RInterval(beginTime, endTime).contains(ts))
                    return ts
            }

        return null
    }

    /**
     * Groups each run of consecutive rest events (off duty, sleeper or waiting at site) into one
     * interval. The interval runs from the first event's start to the last rest event's end.
     * Events inside the run that are not duty statuses are skipped without ending it. The first
     * event that is a duty status but not a rest event ends it.
     */
    internal val allOffDutyTypeIntervals: List<DutyInterval>
        get() {
            fun findOffDutyIntervals(hosList: List<IRDriverHistory>): List<DutyInterval.Builder> {
                val offDutyList: MutableList<DutyInterval.Builder> = mutableListOf()
                // `x` is shared by the outer and inner loops. After the inner loop stops, `x`
                // points at the event that ended the run, and the outer `++x` moves past that
                // non-rest event.
                var x: Int = -1

                while (++x < hosList.size) {
                    hosList[x].let { hos ->
                        if (hos.eventType.isOffDutyType() || hos.eventType.isSleeper() || hos.eventType.isWaitingAtSite()) {
                            val startTime = hosList[x].eventTime
                            val interval = DutyInterval.Builder()

                            interval.let {
                                it.intv = RInterval(startTime, hosList[x].endTimestamp)
                                it.eventType = hosList[x].eventType
                                it.hosList = mutableListOf(hosList[x])
                                // Stores indices into the list passed in. Example: OFF 00–06, a
                                // note event, SB 06–10, then ON gives one interval 00–10 with
                                // `hosIdList` [0, 2].
                                it.hosIdList = mutableListOf(x)

                                while (++x < hosList.size) {
                                    val innerHos = hosList[x]
                                    if (innerHos.isDutyStatusType()) {
                                        when {
                                            innerHos.eventType.isOffDutyType() || innerHos.eventType.isSleeper() || innerHos.eventType.isWaitingAtSite() -> {
                                                it.intv = RInterval(startTime, innerHos.endTimestamp)
                                                it.hosList.add(innerHos)
                                                it.hosIdList.add(x)
                                            }
                                            else -> break
                                        }
                                    }
                                }
                            }

                            offDutyList.add(interval)
                        }
                    }
                }

                return offDutyList
            }

            // The intervals are built only once. Later changes to the events are not reflected
            // until a new instance is created.
            if (!::_allOffDutyTypeIntervals.isInitialized) {
                _allOffDutyTypeIntervals = findOffDutyIntervals(algHosList).map { it.build() }
            }

            return _allOffDutyTypeIntervals
        }

    private fun findRetroactiveViolation(list: Array<List<RClock>>): RDriverViolation? {
        // The shift-elapsed comparison below is skipped for passenger cargo.
        if (cargo.isPassenger()) {
            return null
        }

        // This only proceeds when the newest event's optimistic shift-elapsed clock has a warning
        // whose time differs from the pessimistic clock's warning. In that case it returns the
        // pessimistic shift-elapsed violation of the earliest event in the same shift that has
        // one. `first` throws if the newest event has no pessimistic clock.
        return list.last().find {
            it.drivingRuleType == SHIFT_ELAPSED_HOURS
                && it.warnTs != null
        }?.let { optClock ->
            list.last().first {
                it.drivingRuleType == SHIFT_ELAPSED_HOURS_PESSIMISTIC
            }.let { pesClock ->
                when (optClock.warnTs) {
                    pesClock.warnTs -> null
                    else -> {
                        val shiftResetNo = algHosList.last().dcBuilder.shiftResetNo
                        algHosList
                            .withIndex()
                            .mapNotNull { (index, hos) ->
                                when (hos.dcBuilder.shiftResetNo) {
                                    shiftResetNo -> list[index].find { it.drivingRuleType == SHIFT_ELAPSED_HOURS_PESSIMISTIC }?.vio
                                    else -> null
                                }
                            }
                            .firstOrNull()
                    }
                }
            }
        }
    }

    private fun getLastActiveDutyHos(): H {
        return algHosList.asReversed().first { it.isDutyStatusType() }.rulesId.let { id ->
            hosList.asReversed().first { it.rulesId == id }
        }
    }

    /**
     * Unlike `getLastActiveDutyHos`, this also accepts events that are not duty statuses.
     */
    private fun getLastActiveHos(): H =
        algHosList.last().rulesId.let { id -> hosList.asReversed().first { it.rulesId == id } }

    /**
     * Based on the current driver's hours since he went off duty, find the time in which his cycle should reset.
     *
     * @param instant Time to use as a comparison.
     */
    protected fun calcLastCycleCompPoint(instant: RDateTime): Int {
        // Returns index 0, meaning the start of the history, when restarts are disabled or not
        // required.
        if (!use34or36HourRestart || !isCycleResetRequired) {
            return 0
        }

        val cycleRestLimit = getDriveLimits(cargo, cycle).getCycleResetLimit(_exceptions)
        // Walks backwards from the event at `instant`. For each driving or on-duty duty status, it
        // looks back through the rest events immediately before it.
        for (x in findHistoryBegin(instant).first downTo 0) {
            val dutyStatus = algHosList[x]

            if (dutyStatus.isDutyStatusType() && (dutyStatus.eventType.isDriving() || dutyStatus.eventType.isOnDutyType())) {
                for (xx in x - 1 downTo 0) {
                    val previousDutyStatus = algHosList[xx]

                    if (previousDutyStatus.isDutyStatusType()) {
                        when {
                            previousDutyStatus.eventType.isOffDutyType()
                                || previousDutyStatus.eventType.isSleeper()
                                || previousDutyStatus.eventType.isWaitingAtSite() -> {

                                // The gap is measured from each rest event's start to the working
                                // event's start, so a run of several short rest events qualifies
                                // through its earliest event. Example: with a 34-hour limit, OFF
                                // from Monday 00:00 followed by ON on Tuesday at 12:00 is 36
                                // hours, so the ON event's index is returned.
                                if (RInterval(previousDutyStatus.eventTime, dutyStatus.eventTime).toRDuration() >= cycleRestLimit) {
                                    return x
                                }
                            }

                            else -> break
                        }
                    }
                }
            }
        }

        return 0
    }

    /**
     * Returns the newest `cycleResetTs` on a duty-status event at or before the history position
     * of `instant`, provided that timestamp does not lie after `instant`. Returns `EPOCH` when
     * there is none.
     */
    private fun calcLastCycleReset(instant: RDateTime): RDateTime =
        algHosList
            .slice(findHistoryBegin(instant).first downTo 0)
            .firstNotNullOfOrNull { hos ->
                hos.dcBuilder.cycleResetTs?.takeIf { hos.isDutyStatusType() && it <= instant }
            } ?: EPOCH

    fun findHistoryBegin(timestamp: RDateTime): Pair<Int, IRDriverHistory> =
        algHosList.findHistoryBegin(timestamp)

    protected fun findHistoryEnd(timestamp: RDateTime): Pair<Int, IRDriverHistory> =
        algHosList.findHistoryEnd(timestamp)

    /**
     * Grouping keys are the reset numbers assigned in `setupCycleShiftResetsNos`. `groupBy` keeps
     * the keys in first-occurrence order, which follows history order.
     */
    internal fun getCycles(list: List<RDriverHistory>): Map<Int, List<RDriverHistory>> =
        list.groupBy { it.dcBuilder.cycleResetNo }

    internal fun getShifts(list: List<RDriverHistory>): Map<Int, List<IRDriverHistory>> =
        list.groupBy { it.dcBuilder.shiftResetNo }

    fun findDutyStatus(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
        return algHosList.findDutyStatus(timestamp)
    }

    /**
     * Shifting back by the day start time assigns early-morning times to the previous driver day.
     * Example: with a 06:00 start, 03:00 on the 5th becomes 21:00 on the 4th, date the 4th, so the
     * result is 06:00 on the 4th.
     */
    fun toStartOfDayDateTime(instant: RDateTime): RDateTime =
        toStartOfDayDateTime(instant.minusMillis(startTimeOfDay.millisOfDay).toRLocalDate())

    /**
     * When the start time does not exist on that date, the fallback adds the start-time offset to
     * the date's first instant.
     */
    fun toStartOfDayDateTime(instant: RLocalDate): RDateTime =
        try { instant.toRDateTime(startTimeOfDay, terminalTimeZone) }
        catch (_: IllegalInstantException) {
            // The start time does not exist on this date in the terminal time zone.
            instant.toRDateTimeAtStartOfDay(terminalTimeZone).plusMillis(startTimeOfDay.millisOfDay)
        }

    fun toEndOfDayDateTime(instant: RDateTime): RDateTime =
        toEndOfDayDateTime(toRLocalDate(instant))

    /**
     * Computes the next driver day's start. The start time is set again on that date, with the
     * same fallback for a time that does not exist there.
     */
    fun toEndOfDayDateTime(instant: RLocalDate): RDateTime =
        toStartOfDayDateTime(instant).plusDays(1).let { next ->
            try { next.withTime(startTimeOfDay) }
            catch (_: IllegalInstantException) { next.withTimeAtStartOfDay().plusMillis(startTimeOfDay.millisOfDay) }
        }

    /**
     * Find the actual date the instant is using the start time of the day.
     *
     * @param instant Time to use.
     */
    fun toRLocalDate(instant: RDateTime): RLocalDate = instant.minusMillis(startTimeOfDay.millisOfDay).toRLocalDate()

    /**
     * Calculate daily driving hours.
     *
     * @param instant Timestamp to use to determine the day.
     */
    open fun calcDailyDriveHours(instant: RDateTime): RDuration = calcDailyHours(instant, RHosAlgCalcDailyDriveHoursClosure)

    /**
     * Calculate daily driving hours.
     *
     * @param localDate Date to use.
     */
    open fun calcDailyDriveHours(localDate: RLocalDate): RDuration = calcDailyHours(localDate, RHosAlgCalcDailyDriveHoursClosure2)

    /**
     * Calculate the total daily sleeper hours.
     *
     * @param instant Timestamp to use to determine the day.
     */
    open fun calcDailySleeperHours(instant: RDateTime): RDuration = calcDailyHours(instant, RHosAlgCalcDailySleeperHoursClosure)

    /**
     * Calculate driver's consecutive off duty time.
     * Counts back from the latest duty status until an on duty or driving status is found.
     */
    open fun calcConsecutiveTimeOff(currentTime: RDateTime = RDateTime.now()): RDuration {
        // Sums backwards from the newest duty status. Off-duty, sleeper and other non-working
        // statuses add their duration measured against `currentTime`. The first on-duty or driving
        // status stops the sum.
        var totalConsecutiveOffDuty = ZERO

        for (hos in algHosList.filter { it.isDutyStatus() }.reversed()) {
            when {
                hos.eventType.isOnDutyType() || hos.eventType.isDriving() -> break
                else -> totalConsecutiveOffDuty += hos.calcDuration(currentTime)
            }
        }

        return totalConsecutiveOffDuty
    }

    /**
     * The Canadian calculations below return zero here. Subclasses may override them.
     */
    open fun calcCanDailyOffDutyHours(beginOfDay: RDateTime, instant: RDateTime): RDuration {
        return ZERO
    }

    open fun getCanPairOffDutyLimits(instant: RDateTime, hosSum: RHosSum, driveLimits: RDriveLimits): Pair<RDuration, RDuration> {
        return Pair(ZERO, ZERO)
    }

    /**
     * How much did an off day count for.
     *
     * @param instant Time to search from.
     */
    open fun getLastDeferralForInstant(instant: RDateTime): RDuration {
        return ZERO
    }

    /**
     * How much time an off day is worth.
     *
     * @param instant Time to calculate from.
     */
    open fun calcCanAllowedOffDutyDeferralHours(instant: RDateTime): RDuration {
        return ZERO
    }

    /**
     * How many days within a period did someone go off duty without 24 hours off.
     *
     * @param instant Time to calculate from.
     */
    open fun calcCanDaysOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration {
        return ZERO
    }

    /**
     * How many hours someone has gone without 24 hours off.
     *
     * @param instant Time to calculate from.
     */
    open fun calcCanHoursOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration {
        return ZERO
    }

    /**
     * Canada Oil fields hours
     */
    open fun calcCanOilFieldServiceOffDutyDays(instant: RDateTime): RDuration {
        return ZERO
    }

    open fun getCanLastOffDutyDeferEvent(instant: RLocalDate): H? = null

    /**
     * Add up the driving hours between begin and end.
     *
     * @param beginTime Start time
     * @param endTime End time
     * @param precision Precision of each full section. Defaults to [SECOND].
     */
    fun calcHosSum(beginTime: RDateTime, endTime: RDateTime, precision: RPrecision = SECOND): RHosSum =
        calcRHosSum(algHosList, beginTime, endTime, precision = precision)

    /**
     * Walks back from the event at `instant` like `calcLastCycleCompPoint`, but sums the durations
     * of the preceding rest events instead of measuring from their start. Each duration is clipped
     * to `instant`.
     */
    internal fun calcLastShiftCompPoint(instant: RDateTime): Int {
        val shiftRestLimit = getDriveLimits(cargo, cycle).getShiftResetLimit(this)
        for (x in findHistoryBegin(instant).first downTo 0) {
            val dutyStatus = algHosList[x]

            if (dutyStatus.isDutyStatusType() && (dutyStatus.eventType.isDriving() || dutyStatus.eventType.isOnDutyType())) {
                var offDutyHours = ZERO

                for (xx in x - 1 downTo 0) {
                    val previousDutyStatus = algHosList[xx]

                    if (previousDutyStatus.isDutyStatusType()) {
                        when {
                            // Off duty, sleeper and zero-length driving events count toward the
                            // rest. Here, unlike the cycle search, waiting at site ends the run.
                            // `&&` binds tighter than `||`, so the zero-duration check applies
                            // only to driving.
                            previousDutyStatus.eventType.isOffDutyType()
                                || previousDutyStatus.eventType.isSleeper()
                                || previousDutyStatus.eventType.isDriving() && previousDutyStatus.calcDuration() == ZERO -> {

                                // Example: with a 10-hour limit, OFF 6h and then SB 5h before an
                                // ON event add up to 11 hours, so the ON event's index is
                                // returned.
                                offDutyHours += RDuration(previousDutyStatus.eventTime, minOf(previousDutyStatus.endTimestamp, instant))

                                if (offDutyHours >= shiftRestLimit) {
                                    return x
                                }
                            }
                            else -> break
                        }
                    }
                }
            }
        }

        return 0
    }

    // region algHosList Extensions

    private fun setupAlgHistoryList(): List<RDriverHistory> {
        // Inactive events are dropped before sorting, and `setEndTimes` runs on the sorted list,
        // so each event's end is set relative to its sorted neighbours.
        return hosList
            .map { it.toRDriverHistory() }
            .filter { it.isActive() }
            .sorted()
            .setEndTimes()
            .toList()
    }

    private fun setupCycleAndOperatingZone() {
        var initialCycle = cycle
        var initialOperatingZone = operatingZone
        var cycleChanged = initialCycle
        var dateTime = MAX_DATE_TIME.toRDateTime()

        // Walks from newest to oldest. Each duty status receives the operating zone of the nearest
        // later zone event, or the constructor's zone when there is none.
        algHosList
            .asReversed()
            .forEach {
                when {
                    it.eventType.isOperatingZoneType() -> initialOperatingZone = it.eventType as ROperatingZone
                    it.eventType.isCycleChanged() -> {
                        // `fromNote` yields a pair. `first` applies to events before the change,
                        // and `second` applies to working events that run up to or past the change
                        // time. A note that does not parse throws `RuntimeException`.
                        cycleChanged = RCycle.fromNote(it.note).first ?: throw RuntimeException("null value in setupCyleAndOperatingZone()")
                        initialCycle = RCycle.fromNote(it.note).second ?: throw RuntimeException("null value in setupCyleAndOperatingZone()")
                        dateTime = it.eventTime
                    }
                    it.isDutyStatusType() -> {
                        it.dcBuilder.cycle = when {
                            // Until a change event has been seen, `dateTime` stays at the maximum
                            // date. The condition is then false for every event, so
                            // `cycleChanged`, which still equals `cycle`, is used.
                            !it.eventType.isOffDutyType() && it.endTimestamp >= dateTime -> initialCycle
                            else -> cycleChanged
                        }

                        it.dcBuilder.operatingZone = initialOperatingZone
                    }
                }
            }
    }

    internal open fun setupBreakResets() {
        var x = -1
        while (++x < algHosList.size) {
            algHosList[x].let { hos ->
                // Use the exceptions in effect at this event.
                _exceptions = hos.dcBuilder.exceptions

                // Only a rest duty status starts a break run. `--x` makes the inner loop revisit
                // that same event first.
                if (hos.isDutyStatusType() && (hos.eventType.isOffDutyType() || hos.eventType.isSleeper() || hos.eventType.isWaitingAtSite())) {
                    val startTime = hos.eventTime
                    var breakDuration = ZERO

                    // The break length comes from the instance's cargo and cycle, not from the
                    // per-event cycle set earlier.
                    getDriveLimits(cargo, cycle).breakLength.let { breakLength ->
                        --x

                        while (++x < algHosList.size) {
                            val innerHos = algHosList[x]

                            if (innerHos.isDutyStatusType()) {
                                var breakResetTs: RDateTime? = null
                                when {
                                    innerHos.eventType.isOffDutyType() || innerHos.eventType.isSleeper() || innerHos.eventType.isWaitingAtSite() -> {
                                        breakDuration = breakDuration + innerHos.calcDuration()
                                    }

                                    else -> when {
                                        // A zero-length working duty status is passed over without
                                        // ending the run and without having its `breakResetTs`
                                        // written. A working status with positive duration ends
                                        // the run.
                                        innerHos.calcDuration() > ZERO -> break
                                        else -> continue
                                    }
                                }

                                if (breakDuration >= breakLength) {
                                    // The break ends at `startTime` plus the break length. Only
                                    // the event in which that point falls gets it. Example: with a
                                    // 30-minute break, OFF 10:00–10:20 gets null (20 min), and SB
                                    // 10:20–11:00 reaches 60 minutes and gets 10:30.
                                    startTime.plus(breakLength).takeIf { it >= (innerHos.eventTime) }?.let {
                                        breakResetTs = it
                                    }
                                }

                                // `breakResetTs` is reset to null on each pass, so rest events
                                // before and after the reset point are cleared.
                                innerHos.dcBuilder.breakResetTs = breakResetTs
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupCycleShiftResetsNos() {
        // Both counters start at -1 and increase only after a rest run reaches its limit. Stored
        // cycle numbers are clamped to 0, but shift numbers stay -1 until the first shift reset.
        var cycleResetNo: Int = -1
        var shiftResetNo: Int = -1
        val breakResetList = mutableListOf<RDriverCalc.Builder>()

        var x = -1
        while (++x < algHosList.size) {
            var hos = algHosList[x]
            // Use the exceptions in effect at this event.
            _exceptions = hos.dcBuilder.exceptions
            if (hos.isDutyStatusType()) {
                when {
                    hos.eventType.isOffDutyType() || hos.eventType.isSleeper() || hos.eventType.isWaitingAtSite() -> {
                        val startTime = hos.eventTime
                        var offDutyDuration = ZERO

                        // Limits come from the event's own cargo and cycle as set by
                        // `setupCycleAndOperatingZone`.
                        val driveLimits = getDriveLimits(hos.dcBuilder.cargo, hos.dcBuilder.cycle)
                        val shiftResetLimit = driveLimits.getShiftResetLimit(this)
                        val cycleResetLimit = driveLimits.getCycleResetLimit(_exceptions)

                        --x
                        var cycleResetTs: RDateTime? = null
                        var shiftResetTs: RDateTime? = null
                        while (++x < algHosList.size) {
                            // The last event visited here also receives the reset numbers below.
                            hos = algHosList[x]
                            if (hos.isDutyStatusType()) {
                                when {
                                    hos.eventType.isOffDutyType() || hos.eventType.isSleeper() || hos.eventType.isWaitingAtSite() -> {
                                        breakResetList.add(hos.dcBuilder)
                                        offDutyDuration = offDutyDuration + hos.calcDuration(currentTime)

                                        if (use34or36HourRestart && isCycleResetRequired && offDutyDuration >= cycleResetLimit) {
                                            // Unlike breaks, once `cycleResetTs` or `shiftResetTs`
                                            // is found it is carried onto every later rest event
                                            // in the same run. Example: with a 10-hour shift
                                            // limit, OFF 20:00–02:00 gets null, and SB 02:00–08:00
                                            // reaches 12 hours and gets 06:00.
                                            startTime.plus(cycleResetLimit).takeIf { it >= (hos.eventTime) }?.let {
                                                cycleResetTs = it
                                            }
                                        }

                                        if (offDutyDuration >= shiftResetLimit) {
                                            startTime.plus(shiftResetLimit).takeIf { it >= (hos.eventTime) }?.let {
                                                shiftResetTs = it
                                            }
                                        }

                                        hos.dcBuilder.shiftResetTs = shiftResetTs
                                        hos.dcBuilder.cycleResetTs = cycleResetTs
                                    }
                                    // Zero-length working statuses and events that are not duty
                                    // statuses, encountered inside a run, receive no reset numbers
                                    // from this pass.
                                    hos.calcDuration() > ZERO -> break
                                }
                            }
                        }

                        // The increments happen before the numbers are copied onto the run's rest
                        // events, so the rest period that completes a reset already belongs to the
                        // new shift or cycle.
                        if (cycleResetTs != null) ++cycleResetNo
                        if (shiftResetTs != null) ++shiftResetNo
                        breakResetList.forEach {
                            it.cycleResetNo = Math.max(cycleResetNo, 0)
                            it.shiftResetNo = shiftResetNo
                        }
                        breakResetList.clear()
                    }
                }

                // Applies to a working event outside a run, or to the last event a run visited,
                // which is either the working event that ended it or the final event.
                hos.dcBuilder.cycleResetNo = Math.max(cycleResetNo, 0)
                hos.dcBuilder.shiftResetNo = shiftResetNo
            }
        }
    }

    private fun setupExceptions() {
        // Starts from the constructor's exceptions and applies add and remove events in history
        // order.
        val exceptions = initialExceptions.toMutableSet()
        var lastDutyStatus: RDriverHistory? = null

        algHosList.forEach { hos ->
            when(hos.eventType) {
                AddedException -> exceptions.addAll(hos.exceptionsAdded)
                RemovedException -> exceptions.removeAll(hos.exceptionsRemoved)
                else -> {}
            }

            when {
                hos.eventType.isDutyStatusType() -> lastDutyStatus = hos
            }

            // The latest duty status is overwritten again after each following event. A duty
            // status therefore ends up with the exceptions in effect after every event up to the
            // next duty status.
            lastDutyStatus?.dcBuilder?.exceptions = exceptions.toSet()
            hos.dcBuilder.exceptions = exceptions.toSet()
        }
    }

    // endregion

    private fun setUpDriverCalc() {
        _dcListMap.clear()
        setupCycleAndOperatingZone()
        setupExceptions()
        setupBreakResets()
        setupCycleShiftResetsNos()
    }

    private fun recalcDrivingRules(): Array<List<RClock>> {
        val dcList: Array<List<RClock>> = Array(algHosList.size) { emptyList() }

        algHosList.forEachIndexed { index, hos ->
            // Use the exceptions in effect at this event.
            _exceptions = hos.dcBuilder.exceptions

            dcList[index] = when {
                // Unidentified drivers, events ending at or before `calculationStartsAt`, and
                // events that are not duty statuses all get no clocks.
                isUnidentifiedDriver -> emptyList()
                calculationStartsAt != null && hos.endTimestamp <= calculationStartsAt -> emptyList()
                hos.isDutyStatusType() -> calcClocks(hos)
                else -> emptyList()
            }
        }

        return dcList
    }

    private fun calcClocks(hos: IRDriverHistory): List<RClock> {
        // Each daily rule is evaluated at the event's start, and again at each driver-day end that
        // falls before the event's end.
        val dailyEventEnd = { dateTime: RDateTime -> toEndOfDayDateTime(dateTime) }

        return mutableListOf<RClock>().apply {
            (rules() + dailyRules()).forEach { add(it.invoke(hos.eventTime)) }

            dailyRules().forEach { daily ->
                var rInstant = dailyEventEnd(hos.eventTime)
                // To add 7 days worth of daily violations.
                for (i in 0 until 7) {
                    if (rInstant < hos.endTimestamp) {
                        val dClock = daily.invoke(rInstant)
                        if (dClock.warn != null || dClock.vio != null) {
                            add(dClock)
                        }

                        rInstant = dailyEventEnd(rInstant)
                    } else {
                        // Leaves only the current daily rule's lambda; the next daily rule is
                        // still processed.
                        return@forEach
                    }
                }
            }
        }
    }

    // region Drive/duty elapsed calculation

    internal open fun getShiftDriveDutyElapsed(instant: RDateTime): DriveDutyElapsed {
        // Non-property cargo reaches the optimistic calculation, whose `check` throws
        // `IllegalStateException` unless this method is overridden.
        return ddeCache[instant] ?: calcShiftDriveDutyElapsedHoursPropertyOptimistic(instant)
    }

    private fun calcShiftDriveDutyElapsedHoursPropertyOptimistic(instant: RDateTime): DriveDutyElapsed {
        check(cargo.isProperty()) { "Wrong Cargo Type. Found: ${cargo.name} Expected: ${RCargo.PROPERTY.name}" }

        // The whole cache is built on first use.
        if (ddeCache.isEmpty()) {
            calcDdeCache()
        }
        var ddeAtInstant = ddeCache[instant]
        return if (ddeAtInstant != null) {
            ddeAtInstant
        } else {
            // Between event starts, the value is the cached total at the start of the duty status
            // containing `instant`, plus that event's own contribution up to `instant`. This
            // derived value is not stored in the cache.
            val lastEvent = findDutyStatus(instant).second
            val ts = lastEvent.eventTime
            var ddeAtLastEvent = ddeCache[ts]

            if (ddeAtLastEvent == null) {
                calcDdeCache()
                ddeAtLastEvent = ddeCache[ts]
                // One rebuild is attempted when the event's start is missing. If it is still
                // missing, this throws `IllegalStateException`.
                checkNotNull(ddeAtLastEvent) { "Each IRDriverHistory should always have a DriveDutyElapsed at its eventTime" }
            }

            val ddePerEvent = CalculationContext(
                isAlaska = isAlaska,
                isUsaOilFieldOperations,
                isTexas = (cycle == Texas70hr7days),
                instant = instant
            ).eventToDriveDutyElapsed(lastEvent)

            ddeAtInstant = ddeAtLastEvent.plus(
                DriveDutyElapsed(
                    drive = ddePerEvent.drive,
                    duty = ddePerEvent.duty,
                    optimisticElapsed = if (ddeAtLastEvent.isPartOfTakenRestPeriod) {
                        ZERO
                    } else ddePerEvent.optimisticElapsed
                )
            )

            ddeAtInstant
        }
    }

    abstract fun calcShiftDriveDutyElapsedHoursPassenger(instant: RDateTime): DriveDutyElapsed

    data class DriveDutyElapsed(
        val drive: RDuration = ZERO,
        val duty: RDuration = ZERO,
        val optimisticElapsed: RDuration = ZERO,
        private val pessimisticTimeBeforeEvent: RDuration = ZERO,
        val isEventPessimistic: Boolean = false,
        val isPartOfTakenRestPeriod: Boolean = false,
        val isUsingSplitSleeper: Boolean = false,
        val currentEventIsEligible: Boolean? = null,
        val violations: MutableSet<RDriverViolation> = mutableSetOf()
    ) {
        /**
         * Example: 5 hours optimistic plus 1 hour before the event gives 6 hours pessimistic.
         */
        val pessimisticElapsed: RDuration get() = optimisticElapsed + pessimisticTimeBeforeEvent

        /**
         * The sum passes only the first seven fields. The result gets a new empty `violations` set
         * and a null `currentEventIsEligible`.
         */
        operator fun plus(other: DriveDutyElapsed) = DriveDutyElapsed(
            drive + other.drive,
            duty + other.duty,
            optimisticElapsed + other.optimisticElapsed,
            pessimisticTimeBeforeEvent + other.pessimisticTimeBeforeEvent,
            isEventPessimistic || other.isEventPessimistic,
            isPartOfTakenRestPeriod || other.isPartOfTakenRestPeriod,
            isUsingSplitSleeper || other.isUsingSplitSleeper
        )
    }

    internal abstract fun rules(): List<(RDateTime) -> RClock>

    internal abstract fun dailyRules(): List<(RDateTime) -> RClock>

    /**
     * Calculate the pessimistic hours elapsed in a shift for the cargo type.
     *
     * @param instant Time to calculate to.
     */
    internal fun calcShiftDriveDutyElapsedHoursPessimistic(instant: RDateTime): DriveDutyElapsed = when (cargo) {
        RCargo.PROPERTY -> calcShiftDriveDutyElapsedHoursPropertyPessimistic(instant)
        RCargo.PASSENGER -> calcShiftDriveDutyElapsedHoursPassenger(instant)
    }

    /**
     * Calculate the hours elapsed in a shift based on property rules.
     * Based on the Pessimistic calculation. (Assumption is always the worst-case scenario.)
     *
     * @param instant The time to calculate up until.
     */
    internal fun calcShiftDriveDutyElapsedHoursPropertyPessimistic(instant: RDateTime): DriveDutyElapsed {
        check(cargo.isProperty()) { "Wrong Cargo Type. Found: ${cargo.name} Expected: ${RCargo.PROPERTY.name}" }
        val optimisticDriveDutyElapsed = calcShiftDriveDutyElapsedHoursPropertyOptimistic(instant)
        val lastEvent = findDutyStatus(instant).second

        return optimisticDriveDutyElapsed.plus(
            DriveDutyElapsed(
                optimisticElapsed = when {
                    // When the optimistic result marks the event as pessimistic, the time since
                    // the event's start is added to elapsed. Example: an event from 14:00 with
                    // `instant` at 16:00 adds 2 hours.
                    optimisticDriveDutyElapsed.isEventPessimistic -> RDuration(lastEvent.eventTime, instant)
                    else -> ZERO
                }
            )
        )
    }

    abstract fun calcCycleResetComplete(startInstant: RDateTime): RDuration
    abstract fun calcShiftResetComplete(startInstant: RDateTime): RDuration
    internal abstract fun calculateSleeperSplits(events: List<IRDriverHistory>, leadingOffDutyEvents: List<IRDriverHistory>): Sequence<EventTimes>

    private fun addDdeForResetEventToCache(list: Iterable<IRDriverHistory>?, cache: MutableMap<RDateTime, DriveDutyElapsed>) {
        list?.forEach {
            // Marks each event as part of a taken rest period with zero drive, duty and elapsed
            // time, replacing any existing entry for that time.
            cache[it.eventTime] = DriveDutyElapsed(isPartOfTakenRestPeriod = true)
        }
    }

    private fun calcDdeCache() {
        val cycles = getCycles(algHosList)

        // The leading off-duty events of the first cycle are marked before any split results are
        // written.
        val firstLeadingOffDutyEvents = cycles[0]?.getLeadingOffDutyEvents()
        addDdeForResetEventToCache(firstLeadingOffDutyEvents, ddeCache)


        for ((cycleNo, events) in cycles.entries) {
            // The last shift of a cycle borrows the next cycle's leading off-duty events.
            val leadingOffDutyEvents = cycles[cycleNo + 1]?.getLeadingOffDutyEvents() ?: emptyList()
            val shifts = getShifts(events)
            for ((shiftNo, shiftEvents) in shifts) {
                val shiftLeadingOffDutyEvents = shifts[shiftNo + 1]?.getLeadingOffDutyEvents() ?: leadingOffDutyEvents

                (calculateSleeperSplits(shiftEvents, shiftLeadingOffDutyEvents)
                    .toList()
                    .sortedWith(
                        RHosAlgCalcDdeCacheInlinedThenByClosure2<EventTimes>(
                            RHosAlgCalcDdeCacheInlinedThenByClosure<EventTimes>(
                                RHosAlgCalcDdeCacheInlinedCompareByDescendingClosure<EventTimes>()
                            )
                        )
                    )
                    .firstOrNull() ?: EventTimes())
                    .ddeMap
                    .forEach { ddeCache[it.key.eventTime] = it.value }

                // The next shift's leading rest events are marked after this shift's values are
                // written. Any later write for the same event time replaces that marker.
                addDdeForResetEventToCache(shiftLeadingOffDutyEvents, ddeCache)
            }
        }
    }

    // endregion

    open class DutyInterval(
        private val eventType: REventType,
        val intv: RInterval,
        private val hosList: List<IRDriverHistory>,
        private val hosIdList: List<Int>
    ) {
        /**
         * Copies the references of the other interval's lists rather than duplicating them.
         */
        constructor(dutyIntv: DutyInterval) : this(dutyIntv.eventType, dutyIntv.intv, dutyIntv.hosList, dutyIntv.hosIdList)

        data class Builder(
            var eventType: REventType = OffDuty,
            var intv: RInterval = RInterval(0L, 0L),
            var hosList: MutableList<IRDriverHistory> = mutableListOf(),
            var hosIdList: MutableList<Int> = mutableListOf()
        ) {
            fun build() = DutyInterval(eventType, intv, hosList, hosIdList)
        }
    }
}
