/*
 * Checks the US hours-of-service engine against short hand-built histories, and declares the at
 * and event helpers that the Canadian and Mexican tests also use. A test lists events with at
 * times, builds an engine with usa, or directly for another cargo or cycle, fixes its clock at a
 * moment, and then reads the violations or a clock's time left at that moment. The comment above
 * each test, and the numbers below, trace how a history gives each expected value.
 */
package com.solnonia.hosrules

import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * One UTC zone, shared by every engine built here, so each clock counts the hours given to at.
 */
private val utc = RTimeZone.of("UTC")

/**
 * Builds a UTC time on the given day and hour of one fixed month; minute defaults to 0.
 */
internal fun at(day: Int, hour: Int, minute: Int = 0): RDateTime = RDateTime(2024, 3, day, hour, minute, 0, 0, "UTC")

/**
 * An active record with the given id as text, its type and note, a zero duration and every
 * optional field null.
 */
internal fun event(id: Int, time: RDateTime, type: REventType, note: String = "") = RDriverHistory(
    "$id", null, null, null, null, null, null, RDuration.ZERO, time, type, note, RecordStatus.Active
)

class RHosAlgUsaTest {

    // A property carrier on the 70-hour, 8-day cycle in the US zone, with the engine's clock fixed
    // at now.
    private fun usa(history: List<RDriverHistory>, now: RDateTime) = RHosAlgUsa(
        history, RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone,
        terminalTimeZone = utc, currentTime = now
    )

    @Test
    fun drivingPastElevenHoursIsAShiftDriveViolation() {
        val history = listOf(event(1, at(1, 0), OffDuty), event(2, at(2, 6), Driving))
        val alg = usa(history, at(2, 18))

        val violations = alg.getCurrentViolations(at(2, 18), optimistic = true)

        val drive = violations.single { it.drivingRuleType == RDrivingRuleType.SHIFT_DRIVE_HOURS }
        // Driving from 6:00 reaches 11 hours at 17:00; at 18:00 the same driving has also gone
        // past 8 hours with no break.
        assertEquals(at(2, 17), drive.timestamp)
        assertTrue(violations.any { it.drivingRuleType == RDrivingRuleType.BREAK_DRIVE_HOURS })
    }

    @Test
    fun clocksGiveRemainingDriveWindowAndCycleTime() {
        val history = listOf(event(1, at(1, 0), OffDuty), event(2, at(2, 6), OnDuty), event(3, at(2, 7), Driving))
        val alg = usa(history, at(2, 11))

        // Driving since 7:00 has used 4 of 11 hours.
        assertEquals(7.hours, alg.usaShiftDriveHours(at(2, 11)).left)
        // 7 hours of driving left at 11:00: the limit falls at 18:00
        assertEquals(at(2, 18), alg.usaShiftDriveHours(at(2, 11)).vio?.timestamp)
        // The shift began at 6:00, so 5 of its 14 hours have passed.
        assertEquals(9.hours, alg.usaShiftElapsedHoursOptimistic(at(2, 11)).left)
        // 5 hours on duty since 6:00, from the 70-hour cycle.
        assertEquals(65.hours, alg.usaCycleDutyHours(at(2, 11)).left)
        assertTrue(alg.getCurrentViolations(at(2, 11), optimistic = true).isEmpty())
    }

    /** The time left is a difference of durations: 14 h less 5 h 0.4 s leaves 8:59:59.600, to the minute and in its text. */
    @Test
    fun timeLeftCarriesTheSubSecondDifferenceIntoWholeSeconds() {
        // Moves the clock 400 ms past 11:00 to bring a fraction of a second into the result.
        val now = at(2, 11).plus(RDuration(400))
        val left = usa(listOf(event(1, at(1, 0), OffDuty), event(2, at(2, 6), OnDuty)), now).usaShiftElapsedHoursOptimistic(now).left

        // 8 h 59 min 59.6 s is 539 whole minutes; the fraction is dropped.
        assertEquals(8 * 60 + 59L, left.standardMinutes)
        // 14 h is 50,400 s, less 5 h 0.4 s (18,000.4 s), gives 32,399.6 s, kept exactly in the
        // serialized text.
        assertEquals("PT32399.600S", left.serialize())
    }

    /** Five 12-hour days use 60 of the 70 cycle hours; 34 hours off restarts the cycle, 24 do not. */
    @Test
    fun thirtyFourHourRestartResetsTheCycle() {
        fun cycleLeftAfter(offHours: Int): RDuration {
            // Each day d is on duty 6:00 to 18:00, with ids 2d and 2d + 1 so none repeat.
            val days = (1..5).flatMap { d -> listOf(event(d * 2, at(d, 6), OnDuty), event(d * 2 + 1, at(d, 18), OffDuty)) }
            val back = at(5, 18).plus(offHours.hours)
            val alg = usa(listOf(event(0, at(1, 0), OffDuty)) + days + event(20, back, OnDuty), back.plus(2.hours))
            return alg.usaCycleDutyHours(back.plus(2.hours)).left
        }

        // After 34 hours off the cycle starts over and only the 2 new hours count: 70 − 2 = 68.
        // After 24 hours the 60 still count: 70 − 62 = 8.
        assertEquals(68.hours, cycleLeftAfter(34))
        assertEquals(8.hours, cycleLeftAfter(24))
    }

    @Test
    fun thirtyMinuteBreakAfterEightHoursOfDriving() {
        // 7 hours of driving from 6:00, a break of the given length, then driving again until
        // 16:00.
        fun breakViolation(breakMinutes: Int): Boolean {
            val history = listOf(
                event(1, at(1, 0), OffDuty), event(2, at(2, 6), Driving),
                event(3, at(2, 13), OffDuty), event(4, at(2, 13, breakMinutes), Driving)
            )
            return usa(history, at(2, 16)).getCurrentViolations(at(2, 16), optimistic = true)
                .any { it.drivingRuleType == RDrivingRuleType.BREAK_DRIVE_HOURS }
        }

        // A 30-minute break resets the count of driving before a break; after a 15-minute one the
        // driving goes past 8 hours near 14:00.
        assertFalse(breakViolation(30))
        assertTrue(breakViolation(15))
    }

    /** 7 h in the sleeper plus 3 h off pair up, so time before the pair leaves the 11- and 14-hour counts. */
    @Test
    fun splitSleeperPairExtendsTheDrivingWindow() {
        val history = listOf(
            event(1, at(1, 0), OffDuty), event(2, at(2, 0), Driving), event(3, at(2, 5), Sleeper),
            event(4, at(2, 12), Driving), event(5, at(2, 17), OffDuty), event(6, at(2, 20), Driving)
        )
        // Without the pair the shift from 0:00 would be 21 hours old at 21:00.
        val alg = usa(history, at(2, 21))

        assertTrue(alg.getCurrentViolations(at(2, 21), optimistic = true)
            .none { it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS })
        // Driving counts from the end of the first rest at 12:00: 5 hours to 17:00 plus 1 from
        // 20:00 is 6, leaving 5 of 11.
        assertEquals(5.hours, alg.usaShiftDriveHours(at(2, 21)).left)
    }

    /** Passenger split sleeper: 6 h + 2 h pair, then 2 h + 6 h pair; only the driving since the 2-hour sleeper counts. */
    @Test
    fun passengerSplitSleeperPairsInARowKeepTheDrivingSinceTheEarlierSleeper() {
        val history = listOf(
            event(1, at(1, 0), OffDuty), event(2, at(2, 0), Driving), event(3, at(2, 4), Sleeper),
            event(4, at(2, 10), Driving), event(5, at(2, 13), Sleeper), event(6, at(2, 15), Driving),
            event(7, at(2, 18), Sleeper), event(8, at(3, 0), Driving)
        )
        val alg = RHosAlgUsa(
            history, RCargo.PASSENGER, RCycle.US70hr8days, emptySet(), emptySet(), USAZone,
            terminalTimeZone = utc, currentTime = at(3, 1)
        )

        // 3 hours of driving from 15:00 to 18:00 and 1 from midnight make 4; 6 left means a
        // 10-hour limit for passenger cargo.
        assertEquals(6.hours, alg.usaShiftDriveHours(at(3, 1)).left)
    }

    /** Alaska 80 hours/8 days: 8 hours off duty start a new shift for a passenger carrier; a property carrier needs 10. */
    @Test
    fun alaskaEightyHourShiftResetIsEightHoursForPassengersAndTenForProperty() {
        // 6 hours of driving, 8 off, then driving again from 14:00; the clock is read at 15:00.
        fun driveLeft(cargo: RCargo): RDuration {
            val history = listOf(
                event(1, at(1, 0), OffDuty), event(2, at(2, 0), Driving),
                event(3, at(2, 6), OffDuty), event(4, at(2, 14), Driving)
            )
            val alg = RHosAlgUsa(
                history, cargo, RCycle.Alaska80hr8days, emptySet(), emptySet(), USAZone,
                terminalTimeZone = utc, currentTime = at(2, 15)
            )
            return alg.usaShiftDriveHours(at(2, 15)).left
        }

        // Passenger: the 8 hours off reset the shift, so 1 hour used leaves 14. Property: no
        // reset, so 7 hours used also leave 8, the same 15-hour limit.
        assertEquals(14.hours, driveLeft(RCargo.PASSENGER))
        assertEquals(8.hours, driveLeft(RCargo.PROPERTY))
    }

    /** An exception added by a remark note exempts the driver from the 11- and 14-hour rules, not from the break. */
    @Test
    fun addedExceptionNoteExemptsFromDrivingRules() {
        // The exception is recorded at 5:00, an hour before the 12 hours of driving from 6:00 to
        // 18:00.
        val history = listOf(
            event(1, at(1, 0), OffDuty), event(2, at(2, 5), AddedException, "Added DriverSalesPerson (remark)"),
            event(3, at(2, 6), Driving)
        )
        val alg = usa(history, at(2, 18))

        val types = alg.getCurrentViolations(at(2, 18), optimistic = true).map { it.drivingRuleType }
        // Only the break rule fires, though 12 hours of driving would break the 11-hour rule
        // without the exception.
        assertEquals(listOf(RDrivingRuleType.BREAK_DRIVE_HOURS), types)
    }
}
