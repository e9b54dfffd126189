/*
 * Checks the Canadian and Mexican hours-of-service engines against short hand-built histories.
 * Histories come from the at and event helpers declared beside the US tests in the same package,
 * and can builds a south-zone, property-carrying, 70-hour engine whose clock is fixed at the given
 * moment. Each test reads violations, warnings or a clock at a chosen time and checks which rule
 * types fire.
 */
package com.solnonia.hosrules

import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.RHosAlgMex
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.hours
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RHosAlgCanMexTest {

    /**
     * The terminal zone is UTC, so the hours given to at are the hours the rules count.
     */
    private fun can(history: List<RDriverHistory>, now: RDateTime) = RHosAlgCan(
        history, RCargo.PROPERTY, RCycle.Can70hr7daysSouth, emptySet(), emptySet(), CanSouthZone,
        terminalTimeZone = RTimeZone.of("UTC"), currentTime = now
    )

    @Test
    fun canadaSouthCycleOneDrivingPastThirteenHours() {
        // On duty at 6:00, driving from 7:00.
        val history = listOf(event(1, at(1, 0), OffDuty), event(2, at(2, 6), OnDuty), event(3, at(2, 7), Driving))
        val alg = can(history, at(2, 21))

        // At 21:00 that is 14 hours of driving and 15 hours on duty, past both the driving and the
        // on-duty shift limits.
        val types = alg.getCurrentViolations(at(2, 21), optimistic = true).map { it.drivingRuleType }

        assertTrue(RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS in types)
        assertTrue(RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS in types)
        // 15 hours on duty, 6:00 to 21:00, taken from the 70-hour cycle leaves 55.
        assertEquals(55.hours, alg.can26Cycle1DutyHours(at(2, 21)).left)
    }

    /** Two hours of driving from 6:00, then off duty: the driving stops long before the 13-hour daily limit. */
    @Test
    fun drivingThatStopsBeforeTheDailyDriveLimitRaisesNoDailyDriveViolationOrWarning() {
        val history = listOf(event(1, at(1, 0), OffDuty), event(2, at(2, 6), Driving), event(3, at(2, 8), OffDuty))
        val alg = can(history, at(2, 22))

        // Passing h as the driving event checks that event's own violations; the warnings are
        // asked for at 6:00, when the driving begins.
        val violations = alg.getCurrentViolations(at(2, 22), optimistic = true, h = history[1]).map { it.drivingRuleType }
        val warnings = alg.getViolationWarnings(at(2, 6), optimistic = true, h = history[1]).map { it.drivingRuleType }

        assertFalse(violations.toString(), RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS in violations)
        assertFalse(warnings.toString(), RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS in warnings)
    }

    @Test
    fun mexicoDrivingPastFourteenHours() {
        // Driving without a stop from 4:00.
        val history = listOf(event(1, at(1, 0), OffDuty), event(2, at(2, 4), Driving))
        val alg = RHosAlgMex(
            history, RCargo.PROPERTY, RCycle.Mexico, emptySet(), emptySet(), MexZone,
            terminalTimeZone = RTimeZone.of("UTC"), currentTime = at(2, 20)
        )

        val drive = alg.getCurrentViolations(at(2, 20), optimistic = true)
            .single { it.drivingRuleType == RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS }
        // The driving limit is reached 14 hours after 4:00, at 18:00, which is the violation's
        // timestamp.
        assertEquals(at(2, 18), drive.timestamp)
    }

    /** A day-1 deferral suspends the daily 10 hours off (rule 14); the deferral rule (16) judges the day instead. */
    @Test
    fun offDutyDeferralReplacesTheDailyOffDutyRule() {
        // On duty from 2:00 to 19:00, then off until 1:00 the next day, only 6 hours; the deferral
        // event, when added, falls inside that day at 3:00.
        fun violationTypes(deferred: Boolean): List<RDrivingRuleType> {
            val day = listOf(event(1, at(1, 0), OffDuty), event(2, at(2, 2), OnDuty), event(3, at(2, 19), OffDuty))
            val history = if (deferred) day + event(4, at(2, 3), CanOffDutyDeferDay1) else day
            return can(history, at(3, 1)).getCurrentViolations(at(3, 1), optimistic = true, h = history[1])
                .map { it.drivingRuleType }
        }

        // Without a deferral the short rest breaks only the 10-hour daily off-duty rule; with one,
        // only the deferral rule fires.
        assertEquals(RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS, violationTypes(false).single())
        assertEquals(RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS, violationTypes(true).single())
    }
}
