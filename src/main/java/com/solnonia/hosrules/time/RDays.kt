/*
 * Whole-day counts built from an integer or from the span between two date-times or two dates.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.daysUntil

interface RDays {
    val days: Int

    fun castToKotlinx(): Int

    operator fun plus(other: RDays): RDays

    fun toStandardDuration(): RDuration

    companion object {
        val ZERO = days(0)

        fun days(days: Int): RDays = KotlinxDays(days)

        fun daysBetween(start: RDateTime, end: RDateTime): RDays {
            return KotlinxDuration(start, end).toStandardDays()
        }

        fun daysBetween(start: RLocalDate, end: RLocalDate): RDays {
            // Counts whole calendar days via kotlinx daysUntil; the result is negative when end
            // precedes start.
            return KotlinxDays(start.castToKotlinx().daysUntil(end.castToKotlinx()))
        }
    }
}
