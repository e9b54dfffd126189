package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

object RGainTimeAt {

    data class GainTime(
        /** The date and time at which the driver will be able to drive.  */
        val `when`: RDateTime,

        /** If driving is not allowed now, which Reset is being waited on?  If now is available, this will be RESET_COMPLETE  */
        val which: RGainTimeAt.Which,

        /** If driving is not allowed now, the drive time available once the reset completes.  Otherwise 0  */
        val howMuch: RDuration,
        private val whenWillShiftResetOccur: RDateTime,
        private val shiftResetAvailableDriveHours: RDuration,
        /** Driver could drive this many hours tomorrow if he waits out today  */
        val gainTimeHowMuchNextDay: RDuration,
        private val whenWillCycleResetOccur: RDateTime,
        private val cycleResetAvailableDriveHours: RDuration
    )

    internal fun calculate(hosAlg: RHosAlg<*>, instant: RDateTime): GainTime {
        val rDriveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val shiftReset = instant + hosAlg.calcShiftResetComplete(instant)

        /**
         * Drive time after the shift reset is whatever cycle duty remains, floored at zero and
         * capped by the shift drive limit, e.g. 70h limit minus 65h used gives 5h even if the
         * shift limit is 11h.
         */
        val driveWhileOnShiftReset = minOf(
            maxOf(
                rDriveLimits.cycleDutyLimit - hosAlg.calcCycleDutyHours(shiftReset),
                RDuration.ZERO
            ),
            rDriveLimits.shiftDriveLimit
        )

        val endOfDay = hosAlg.toEndOfDayDateTime(shiftReset)
        /**
         * Never earlier than instant, so the next-day figure cannot be measured in the past.
         */
        val beginningNextDay = maxOf(endOfDay, instant)
        val driveTomorrow = minOf(
            maxOf(
                rDriveLimits.cycleDutyLimit - hosAlg.calcCycleDutyHours(beginningNextDay),
                RDuration.ZERO
            ),
            rDriveLimits.shiftDriveLimit
        )


        val cycleReset = instant + hosAlg.calcCycleResetComplete(instant)

        val `when`: RDateTime
        val howMuch: RDuration
        val which: RGainTimeAt.Which
        /**
         * A pending shift reset takes priority over a cycle reset; only when both are complete is
         * driving available now.
         */
        if (shiftReset > instant) {
            which = RGainTimeAt.Which.SHIFT_RESET
            `when` = shiftReset
            howMuch = driveWhileOnShiftReset
        } else if (cycleReset > instant) {
            which = RGainTimeAt.Which.CYCLE_RESET
            `when` = cycleReset
            howMuch = rDriveLimits.shiftDriveLimit
        } else {
            which = RGainTimeAt.Which.RESET_COMPLETE
            // EPOCH and zero mark that nothing is being waited on.
            `when` = RDateTime.EPOCH
            howMuch = RDuration.ZERO
        }

        return GainTime(
            `when`,
            which,
            howMuch,
            shiftReset,
            driveWhileOnShiftReset,
            driveTomorrow,
            cycleReset,
            rDriveLimits.shiftDriveLimit
        )
    }

    enum class Which {
        RESET_COMPLETE,
        SHIFT_RESET,
        CYCLE_RESET
    }
}
