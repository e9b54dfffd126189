/*
 * Answers a driver status request with the current duty status and the remaining hours-of-service
 * time. go() reads the rules engine's clocks at one instant and caps each available duration and
 * limit by the broader ones, in the order cycle, shift elapsed, shift duty, then drive. It passes
 * the results to createDriverStatusUpdate, which builds the reply Intent. That method sends each
 * duration twice, as a string and as milliseconds. It writes the cycle, 30-minute break and
 * event-subtype extras only when the driving rule, the preferences or the current event call for
 * them.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.calculations.calcGainTimeAt
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.minOf

class DriverStatusRequestReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val acctPropUtil: AccountPropertyUtil
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Captured when the receiver is constructed; every clock in this class is evaluated at this
     * instant, while go() takes a separate now only to pick the daily record.
     */
    private val instant = RDateTime.now()

    override fun go() {
        val rHos = userSession.rHosAlg
        val now = RDateTime.now()
        val today = userSession.driverDailyCache.getDaily(now)
        val lastDutyStatus = rHos.currentDutyStatusEvent

        val drivingRuleUtil = DrivingRuleUtil(today, rHos.operatingZone.toRCountry())
        // These stay null unless the driving rule requires a cycle reset, so the cycle then
        // imposes no cap on the shift, duty or drive figures.
        val uiCycle: RClock?
        val cycleAvailableDuration: RDuration?
        if (drivingRuleUtil.isCycleResetRequired()) {
            val cycleClock = rHos.calcCycleDutyClock(instant)
            uiCycle = cycleClock
            cycleAvailableDuration = cycleClock.left
        } else {
            uiCycle = null
            cycleAvailableDuration = null
        }


        val elapsedClock = rHos.calcShiftElapsedRClock(instant, userPrefs.willPairOffSbPeriods)
        // The smaller of the cycle time left and the shift elapsed time left. For example, 5h
        // cycle and 8h elapsed give 5h. With no cycle, elapsed is passed twice and 8h stays 8h.
        val shiftAvailableDuration = minOf(cycleAvailableDuration ?: elapsedClock.left, elapsedClock.left)
        val shiftElapsedLimit = minOf(uiCycle?.limit ?: elapsedClock.limit, elapsedClock.limit)

        val dutyClock = rHos.calcShiftDutyRClock(instant)
        // Each fallback on a null cycle reuses a value already in the list, so a missing cycle
        // adds no extra bound.
        val availableOnDuty = minOf(
            cycleAvailableDuration ?: shiftAvailableDuration,
            shiftAvailableDuration, dutyClock.left
        )
        val dutyLimit = minOf(
            uiCycle?.limit ?: shiftElapsedLimit, shiftElapsedLimit, dutyClock.limit
        )


        val driveClock = rHos.calcShiftDriveRClock(instant)
        // Drive time is bound by every broader clock. For example, shift 5h, on-duty 4h and drive
        // 6h give 4h available to drive.
        val available = minOf(
            cycleAvailableDuration ?: shiftAvailableDuration, shiftAvailableDuration,
            availableOnDuty, driveClock.left
        )
        // The reported drive limit is the smallest of all the limits, so it can be shorter than
        // the drive clock's own limit.
        val limit = minOf(
            uiCycle?.limit ?: shiftElapsedLimit, shiftElapsedLimit, dutyLimit, driveClock.limit
        )

        sendSuccess(
            createDriverStatusUpdate(
                drivingRuleUtil, lastDutyStatus, shiftAvailableDuration, available,
                cycleAvailableDuration, uiCycle?.limit, limit, shiftElapsedLimit,
                rHos.calcGainTimeAt(instant)
            )
        )
    }

    /**
     * Builds the reply Intent. availableDrive and limit are the capped drive values, shiftLimit is
     * the capped elapsed limit, and the two cycle values may be null.
     */
    private fun createDriverStatusUpdate(
        drivingRuleUtil: DrivingRuleUtil,
        lastDutyStatus: IDriverHistory,
        availableShift: RDuration,
        availableDrive: RDuration,
        availableCycle: RDuration?,
        availableCycleLimit: RDuration?,
        limit: RDuration,
        shiftLimit: RDuration,
        gainTime: RGainTimeAt.GainTime
    ): Intent {
        val intent = Intent(requestIntent.action + "_RESULT")
        // SHORT_HAUL, when it applies, is always first in the list; the other exception types are
        // appended after it.
        val excTypes = if (drivingRuleUtil.isShortHaulOperation()) ArrayList<String>(
            listOf(DrivingExceptionType.SHORT_HAUL.toString())
        )
        else ArrayList()


        if (drivingRuleUtil.isMinnesotaConstruction()) {
            excTypes.add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString())
        }

        if (acctPropUtil.terminalYmTransitionEnabled) {
            excTypes.add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString())
        }


        // Yard moves is reported as on duty, personal conveyance as off duty
        var driverUIStatus: REventType = lastDutyStatus.eventType
        // Example: a yard-moves event is sent with event type OnDuty, and the subtype extra below
        // still identifies it as YardMoves.
        if (lastDutyStatus.eventType.isYardMoves) {
            driverUIStatus = OnDuty
        } else if (lastDutyStatus.eventType.isPersonalConveyance) {
            driverUIStatus = OffDuty
        }

        intent.putExtra("HOS_EXTRA_DS_USERNAME", userSession.username)
        intent.putExtra("HOS_EXTRA_DS_EVENT_TIME", lastDutyStatus.eventTime.toString())
        intent.putExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS", lastDutyStatus.eventTime.millis)
        intent.putExtra("HOS_EXTRA_DS_EVENT_TYPE", driverUIStatus.getName())
        intent.putStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", excTypes)
        intent.putExtra(
            "HOS_EXTRA_DS_CURRENT_CYCLE", userSession.userPrefs.cycle.toString()
        )
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT", availableShift.toString())
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS", availableShift.millis)
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE", availableDrive.toString())
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", availableDrive.millis)
        intent.putExtra("HOS_EXTRA_DS_DRIVE_LIMIT", limit.toString())
        intent.putExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS", limit.millis)
        intent.putExtra("HOS_EXTRA_DS_SHIFT_LIMIT", shiftLimit.toString())
        intent.putExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS", shiftLimit.millis)

        // These checks read the current event from the algorithm object, not the lastDutyStatus
        // parameter. With neither yard moves nor personal conveyance, no subtype extra is written.
        if (rHosAlg.currentDutyStatusEvent.isYardMoves) {
            intent.putExtra(
                "HOS_EXTRA_DS_EVENT_SUBTYPE", YardMoves.getName()
            )
        } else if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
            intent.putExtra(
                "HOS_EXTRA_DS_EVENT_SUBTYPE", PersonalConveyance.getName()
            )
        }

        // When only the 34-hour restart preference is set, go() computed no cycle clock, so both
        // cycle extras are sent as zero.
        if (drivingRuleUtil.isCycleResetRequired() || userSession.userPrefs.use34HourRestart) {
            intent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_CYCLE", (availableCycle ?: RDuration.ZERO).toString()
            )
            intent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", (availableCycle ?: RDuration.ZERO).millis
            )
            intent.putExtra(
                "HOS_EXTRA_DS_CYCLE_LIMIT", (availableCycleLimit ?: RDuration.ZERO).toString()
            )
            intent.putExtra(
                "HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS",
                (availableCycleLimit ?: RDuration.ZERO).millis
            )
        }

        // Without a 30-minute break rule none of the break extras are written.
        if (drivingRuleUtil.isUsa30MinBreakRequired()) {
            val breakClock = rHosAlg.usaBreakDriveHours(instant)
            // This local shadows the availableDrive parameter, so the break extras carry the break
            // clock value. A negative remainder is clamped, so 15 minutes past the limit is sent
            // as zero.
            val availableDrive = maxOf(breakClock.left, RDuration.ZERO)

        intent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK", availableDrive.toString()
            )
        intent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS", availableDrive.millis
            )
            intent.putExtra(
                "HOS_EXTRA_DS_BREAK_LIMIT", breakClock.limit.toString()
            )
            intent.putExtra(
                "HOS_EXTRA_DS_BREAK_LIMIT_MILLIS",
                breakClock.limit.millis
            )
        }

        // Gain time comes from calcGainTimeAt at the same construction-time instant and is always
        // sent, as a time and an amount.
        intent.putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN", gainTime.`when`.toString())
        intent.putExtra(
            "HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS", gainTime.`when`.millis
        )
        intent.putExtra(
            "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH", gainTime.howMuch.toString()
        )
        intent.putExtra(
            "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS", gainTime.howMuch.millis
        )
        intent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)

        return intent
    }
}
