/*
 * Builds one hours-of-service clock snapshot for the main driver and then for each co-driver, and
 * returns the list to the requester as JSON in a result intent. go() sets the HOS3 flag first,
 * because the later helpers read it. createHosClocks then turns each rules-algorithm clock into an
 * interface HosClock, narrowing some remaining times by the clocks that bound them, and adds a
 * break clock, a minimum clock, violation details, personal-conveyance totals and a
 * consecutive-off-duty mini clock. The label fields are shared mutable state:
 * setIntegrationClockLabels rewrites them for XRS integrations, and they keep the new values for
 * every later session in the same run.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosMiniClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PersonalConveyanceDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UpcomingViolationDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.toIntegrationOdometerUnit
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcDailyDriveRClock
import com.solnonia.hos.util.calcDailyDutyRClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil

import kotlinx.coroutines.flow.StateFlow

class HosClockReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appComp: ApplicationComponent,
    private val gson: Gson,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Default labels come from resources. For the XRS app type, setIntegrationClockLabels replaces
     * them on each createHosClocks call, based on the receiver's operating zone rather than the
     * session's.
     */
    private var cycleLabel = context.getString(R.string.cycle)
    private var dailyDriveLabel = context.getString(R.string.can_daily_driving)
    private var driveLabel = context.getString(R.string.drive_time_in_shift)
    private var dailyDutyLabel = context.getString(R.string.can_daily_on_duty)
    private var dutyLabel = context.getString(R.string.duty_time_in_shift)
    private var shiftLabel = context.getString(R.string.main_hos_shift)
    private var breakLabel = context.getString(R.string.main_hos_break)
    private var consecOffDutyLabel = context.getString(R.string.xrs_can_clock_offduty_label)
    /**
     * Set at the start of go(). It changes the violation fallback, the capping of consecutive
     * off-duty time and the break clock selection.
     */
    private var isHos3Driver = false

    override fun go() {
        // This must run before createHosClocks, because setUpNextViolationInfo,
        // setUpConsecutiveOffDutyInfo and getBreakClock all branch on this flag.
        isHos3Driver = appComp.devicePrefs.appTypeIntegration.isHos3()
        val hosClockData = mutableListOf<UserHosClocks>()
        // The main session is added first, so it is always element 0. Co-drivers follow in
        // coDrivers order.
        hosClockData += (createHosClocks(userSession, userSession.isBackgroundAccount, userSession.isForeground))

        userSession.coDrivers.forEach {
            hosClockData += (createHosClocks(it, it.isBackgroundAccount, it.isForeground))
        }

        val intent = Intent(resultAction)
        // The whole list is serialized as one JSON string under a single extra, not as one extra
        // per driver.
        intent.putExtra("com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST", gson.toJson(hosClockData))
        sendSuccess(intent)
    }

    private fun createHosClocks(session: UserSession, isBackgroundDriver: Boolean, isForegroundDriver: Boolean): UserHosClocks {
        val now = RDateTime.now()
        // The rule utility is built with the receiver-level country, while the drive limits below
        // use the session's own cargo and cycle preferences.
        val today = session.driverDailyCache.getDaily(now)
        val drivingRuleUtil = DrivingRuleUtil(today, userPrefs.country)

        val alg = session.rHosAlg
        // Only the most recent history entry with a non-blank location is used to place the
        // driver.
        val lastValidHistoryWithLocation = alg.hosList.lastOrNull { it.location.isNotBlank() }
        var state = if (lastValidHistoryWithLocation != null) {
            val rCountryState = appComp.stateBoundariesUtil.getState(
                lastValidHistoryWithLocation.latitude,
                lastValidHistoryWithLocation.longitude
            )
            // State.AB is used if the coordinate lookup returns null or its state name does not
            // match a State, and also (below) when no entry has a location.
            State.getStateFromName(rCountryState?.stateName ?: "") ?: State.AB
        } else {
            State.AB
        }

        val limits = RDriveLimits.getDriveLimits(session.userPrefs.cargo, session.userPrefs.cycle)
        setIntegrationClockLabels(limits)
        val nextViolation = session.rHosAlg.currentDutyStatusEvent.nextViolation
        // This only collects violations from the start of today up to now. Their presence, not
        // their count, is passed on.
        val violations = session.rHosAlg.hosList.getAllViolations(userPrefs.willPairOffSbPeriods, RInterval(today.toStartOfDay(), RDateTime.now()))

        val cycleClock = alg.calcCycleDutyClock(now)
        // The cycle clock is not bounded by anything else, so it reports its own remaining time.
        val cycleClockHos = getInterfaceClockFromAlgClock(cycleClock, cycleClock.left.millis, cycleLabel, DriverClock.CYCLE)

        val currentDriveTimeClock = alg.calcDailyDriveRClock(now)
        val currentDriveTimeHos = getInterfaceClockFromAlgClock(currentDriveTimeClock, currentDriveTimeClock.left.millis, dailyDriveLabel, DriverClock.DAILY_DRIVE)

        val shiftElapsedClock = alg.calcShiftElapsedRClock(now, userPrefs.willPairOffSbPeriods)

        // Shift remaining is capped by the cycle. For example, with 3 h of shift left and 2 h of
        // cycle left, the shift clock shows 2 h.
        val shiftElapsedHos = getInterfaceClockFromAlgClock(
            shiftElapsedClock,
            minOf(shiftElapsedClock.left, cycleClock.left).millis,
            shiftLabel,
            DriverClock.SHIFT
        )

        val shiftDutyTimeClock = alg.calcShiftDutyRClock(now)
        // Duty remaining is the least of cycle, shift elapsed and shift duty. For example, with 5
        // h, 3 h and 4 h left, it reports 3 h, while limit and used still come from the duty
        // clock.
        val shiftOnDutyHos = getInterfaceClockFromAlgClock(
            shiftDutyTimeClock,
            minOf(cycleClock.left, shiftElapsedClock.left, shiftDutyTimeClock.left).millis,
            dutyLabel,
            DriverClock.DUTY
        )

        val currentOnDutyDriveClock = alg.calcDailyDutyRClock(now)
        val currentOnDutyDriveHos = getInterfaceClockFromAlgClock(currentOnDutyDriveClock, currentOnDutyDriveClock.left.millis, dailyDutyLabel, DriverClock.DAILY_SHIFT)

        val shiftDriveClock = alg.calcShiftDriveRClock(now)
        // Drive remaining is the tightest of five bounds, including the Canadian cycle drive-hours
        // clock. It is therefore never more than the duty clock's reported remaining time.
        val shiftDriveClockHos = getInterfaceClockFromAlgClock(
            shiftDriveClock,
            minOf(cycleClock.left, shiftElapsedClock.left, shiftDutyTimeClock.left, shiftDriveClock.left,
                alg.calcCanCycleDriveHours(now).left).millis,
            driveLabel,
            DriverClock.DRIVE
        )

        val breakHosClock = getBreakClock(drivingRuleUtil, alg.calcUntilUsa30MinuteBreakRClock(now), cycleClockHos, shiftElapsedHos)
        val hosClocks = listOf(cycleClockHos, shiftDriveClockHos, currentDriveTimeHos, shiftOnDutyHos, currentOnDutyDriveHos, shiftElapsedHos, breakHosClock)
        // The break clock is part of this candidate list, so a nearer break can become the minimum
        // clock that feeds the violation details.
        val minHosClock = findMinClock(hosClocks)

        val personalConveyanceDetails = getPersonalConveyanceDetails(alg, today)
        val isOnBreak = alg.isOnBreak()
        // The third argument is true whenever at least one violation exists today.
        val upcomingViolation = setUpNextViolationInfo(nextViolation, minHosClock, violations.any(), session.userPrefs.cycle)

        // The cycle reset limit in milliseconds is only used to cap the value for HOS3 drivers.
        val consecutiveOffDuties = setUpConsecutiveOffDutyInfo(session, limits.cycleResetLimit.millis)

        // Yard moves are reported as On Duty and personal conveyance as Off Duty. The special mode
        // itself goes into overrideStatus, which is empty for ordinary statuses.
        val statusName = if (session.rHosAlg.currentDutyStatusEvent.isYardMoves) {
            OnDuty.getName()
        } else {
            if (session.rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
                OffDuty.getName()
            } else {
                session.rHosAlg.currentDutyStatusEvent.eventType.getName()
            }
        }

        val overrideStatus = if (session.rHosAlg.currentDutyStatusEvent.isYardMoves) {
            YardMoves.getName()
        } else {
            if (session.rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
                PersonalConveyance.getName()
            } else {
                ""
            }
        }

        return UserHosClocks(
            userId = session.username,
            isBackgroundDriver,
            isForegroundDriver,
            state = state,
            consecutiveOffDutyMiniClock = consecutiveOffDuties,
            currentStatusString = statusName,
            overrideStatus,
            cycleClock = cycleClockHos,
            dailyDriveClock = currentDriveTimeHos,
            driveClock = shiftDriveClockHos,
            dutyClock = shiftOnDutyHos,
            dailyShiftClock = currentOnDutyDriveHos,
            shiftClock = shiftElapsedHos,
            breakClock = breakHosClock,
            isUserOnBreak = isOnBreak,
            violationDetails = upcomingViolation,
            pcDetails = personalConveyanceDetails,
            odometerUnits = userPrefs.odometerUnits.toIntegrationOdometerUnit()
        )
    }

    private fun getPersonalConveyanceDetails(
        session: RHosAlg<IDriverHistory>,
        today: IDriverDaily
    ): PersonalConveyanceDetails {

        // The sum covers only personal-conveyance events whose event time falls between the start
        // and end of today. Each event's duration is computed against the current time.
        val totalPCDuration = session.hosList
            .filter { it.isPersonalConveyance }.filter { hos ->
                RInterval(today.toStartOfDay(), today.toEndOfDay()).contains(hos.eventTime)
            }
            .fold(RDuration.ZERO) { acc, hos ->
                acc + hos.calcDuration(RDateTime.now())
            }

        // The distance calculation also gets the live vehicle-bus event flow and connection
        // status, and whether the driver is currently in personal conveyance.
        val totalDistance =
            OdometerUtil.getTotalPCDistanceDriven(
                session.hosList,
                today,
                userPrefs.odometerUnits,
                vbusChangedEvents,
                session.currentDutyStatusEvent.isPersonalConveyance,
                vbusConnectionChangedEvent.value.connectionStatus
            )
        val unit = userPrefs.odometerUnits.toIntegrationOdometerUnit()

        return PersonalConveyanceDetails(
            totalPCDuration.millis,
            totalDistance,
            context.getString(R.string.integration_clocks_pc_dist_label).format(unit.label),
            context.getString(R.string.integration_clocks_pc_dur_label)
        )
    }

    private fun setUpNextViolationInfo(
        nextViolation: RDriverViolation?,
        minHosClock: HosClock,
        hasNoViolations: Boolean,
        cycle: RCycle
    ): UpcomingViolationDetails {

        return when {
            // This branch is checked first, so whenever the flag is set it overrides any pending
            // violation. It reports "none", code -1 and zero remaining milliseconds.
            hasNoViolations -> {
                UpcomingViolationDetails(
                    context.getString(R.string.xrs_time_to_violation_label),
                    context.getString(R.string.none),
                    -1,
                    RDuration.ZERO.millis,
                    minHosClock
                )
            }
            (nextViolation == null && isHos3Driver) -> {
                // For HOS3 drivers with no pending violation, the time shown is the minimum
                // clock's remaining time rather than an unbounded value.
                UpcomingViolationDetails(
                    context.getString(R.string.xrs_time_to_violation_label),
                    context.getString(R.string.none),
                    -1,
                    minHosClock.remainingMillis,
                    minHosClock
                )
            }
            (nextViolation == null) -> {
                // Non-HOS3 drivers with no pending violation get Long.MAX_VALUE as the time to
                // violation.
                UpcomingViolationDetails(
                    context.getString(R.string.xrs_time_to_violation_label),
                    context.getString(R.string.none),
                    -1,
                    Long.MAX_VALUE,
                    minHosClock
                )
            }
            else -> {
                // This is the time from now to the violation's timestamp. The XRS code depends on
                // the rule type, the cycle and the violated limit.
                val timeToViolation = RDuration(RDateTime.now(), nextViolation.timestamp).millis
                val violationType = nextViolation.drivingRuleType
                val xrsViolationCode = violationType.getXrsViolationCode(cycle, nextViolation.limit)
                UpcomingViolationDetails(
                    context.getString(R.string.xrs_time_to_violation_label),
                    violationType.label,
                    xrsViolationCode,
                    minOf(timeToViolation, minHosClock.remainingMillis),
                    minHosClock
                )
            }
        }
    }

    private fun setUpConsecutiveOffDutyInfo(session: UserSession, limit: Long): HosMiniClock {
        val consecutiveOffDuties = session.rHosAlg.calcConsecutiveTimeOff().millis
        return createMiniClock(
            consecOffDutyLabel,
            if (isHos3Driver) minOf(consecutiveOffDuties, limit) else consecutiveOffDuties
        )
    }

    /**
     * The value is stored in the field named timeStamp even though it holds a duration in
     * milliseconds.
     */
    private fun createMiniClock(name: String, remaining: Long): HosMiniClock {
        return HosMiniClock(
            label = name,
            timeStamp = remaining
        )
    }

    private fun getBreakClock(
        drivingRuleUtil: DrivingRuleUtil,
        untilUsa30MinuteBreakClock: RClock,
        cycleClockHos: HosClock,
        shiftElapsedHos: HosClock
    ): HosClock {

        // When the rule utility says no 30-minute break is required, a fixed break clock with the
        // break label is built instead of reading the algorithm clock.
        var untilUsa30MinuteBreakHosClock = if (drivingRuleUtil.isUsa30MinBreakRequired()) {
            getInterfaceClockFromAlgClock(untilUsa30MinuteBreakClock, untilUsa30MinuteBreakClock.left.millis, breakLabel, DriverClock.BREAK)
        } else {
            HosClock(breakLabel, DriverClock.BREAK, 0, 0, 0, Long.MAX_VALUE, false)
        }

        // This replacement is skipped for operating zones in Canada and for apps that are not
        // HOS3.
        if (isHos3Driver && !userPrefs.operatingZone.isCanada()) {
            // Show whichever of the break, cycle and shift clocks runs out first, under the break label.
            val mainHosClocks = listOf(untilUsa30MinuteBreakHosClock, cycleClockHos, shiftElapsedHos)

            val closestFutureViolation =
                mainHosClocks.minByOrNull { it.remainingMillis }

            // The copy keeps the chosen clock's type, times and enabled flag, and only the label
            // is replaced. If the list were empty, the original break clock would be kept.
            untilUsa30MinuteBreakHosClock = closestFutureViolation?.copy(clockLabel = breakLabel) ?: untilUsa30MinuteBreakHosClock
        }

        return untilUsa30MinuteBreakHosClock
    }

    private fun findMinClock(hosClocks: List<HosClock>): HosClock {
        // Disabled clocks and clocks with zero or negative remaining time are ignored. If none is
        // left, a NONE placeholder is returned, so callers always receive a clock.
        return hosClocks.filter { it.isClockEnabled && it.remainingMillis > RDuration.ZERO.millis }
            .minByOrNull { it.remainingMillis }
            ?: HosClock("", DriverClock.NONE, 0L, 0, 0, Long.MAX_VALUE, false)
    }

    private fun setIntegrationClockLabels(limits: RDriveLimits) {
        // Labels change only for the XRS app type. For any other integration the resource defaults
        // set at construction remain.
        if (appComp.devicePrefs.appTypeIntegration == AppType.XRS) {
            cycleLabel = context.getString(R.string.xrs_can_clock_cycle_label)

            if (userPrefs.operatingZone.isCanada()) {
                // In Canada the drive, duty, elapsed, daily drive and daily duty labels embed
                // their limits formatted by DateTimeUtil.format, and the break label is left
                // unchanged.
                driveLabel = context.getString(
                    R.string.xrs_can_clock_drive_label,
                    DateTimeUtil.format(limits.shiftDriveLimit, false)
                )

                dutyLabel = context.getString(
                    R.string.xrs_can_clock_duty_label,
                    DateTimeUtil.format(limits.canShiftDutyLimit, false)
                )

                shiftLabel = context.getString(
                    R.string.xrs_can_clock_elapsed_label,
                    DateTimeUtil.format(limits.shiftElapsedLimit, false)
                )

                dailyDriveLabel = context.getString(R.string.xrs_can_clock_daily_drive_label,
                    DateTimeUtil.format(limits.canDailyDriveLimit, false))

                dailyDutyLabel = context.getString(R.string.xrs_can_clock_daily_duty_label,
                    DateTimeUtil.format(limits.canDailyDutyLimit, false))

            } else {
                // Outside Canada, only the break, drive and shift labels are rewritten. The shift
                // label uses the duty-label resource with the elapsed limit.
                breakLabel = context.getString(
                    R.string.xrs_us_clock_break_label,
                    DateTimeUtil.format(limits.until30MinBreakLimit, false)
                )

                driveLabel = context.getString(
                    R.string.xrs_can_clock_drive_label,
                    DateTimeUtil.format(limits.shiftDriveLimit, false)
                )

                shiftLabel = context.getString(
                    R.string.xrs_us_clock_duty_label,
                    DateTimeUtil.format(limits.shiftElapsedLimit, false)
                )
            }
        }
    }

    /**
     * The caller supplies the remaining time separately, so a clock can report a bounded remaining
     * time while keeping its own limit and used values.
     */
    private fun getInterfaceClockFromAlgClock(
        alg: RClock,
        milisAsRemaining: Long,
        name: String,
        clockType: DriverClock
    ): HosClock {
        return HosClock(
            clockLabel = name,
            clockType = clockType,
            limitMillis = alg.limit.millis,
            usedMillis = alg.used.millis,
            remainingMillis = milisAsRemaining,
            violationTimestamp = alg.vioTs?.millis ?: Long.MAX_VALUE,
            isClockEnabled = (alg.limit != DateTimeUtil.MAX_DURATION)
        )
    }

}
