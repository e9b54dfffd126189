/*
 * Calendar date without time, with week start, shifting by days, conversion to RDateTime at a
 * given time, zone or start of day, and pattern formatting.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

interface RLocalDate : Comparable<RLocalDate> {
    val beginningOfWeek: RLocalDate
    val dayOfMonth: Int
    val monthOfYear: Int
    val year: Int

    fun castToKotlinx(): LocalDate

    fun minusDays(days: Int): RLocalDate

    fun plusDays(days: Int): RLocalDate

    fun toRDateTime(time: RLocalTime): RDateTime

    fun toRDateTime(time: RLocalTime, zone: RTimeZone): RDateTime

    fun toRDateTimeAtCurrentTime(): RDateTime

    fun toRDateTimeAtStartOfDay(): RDateTime

    fun toRDateTimeAtStartOfDay(zone: RTimeZone): RDateTime

    fun toString(pattern: String): String

    companion object {
        /**
         * Reads the system clock and converts the instant in RTimeZone.default, which is looked up
         * on each call, so the date follows the default zone at that moment.
         */
        fun now(): RLocalDate = KotlinxLocalDate(
            Clock.System.now()
                .toLocalDateTime(RTimeZone.default.castToKotlinx())
                .date
        )

        fun parse(str: String): RLocalDate = KotlinxLocalDate(LocalDate.parse(str))
    }
}
