/*
 * Time of day, held in kotlinx as a LocalDateTime, with hour-to-millisecond fields, pattern
 * formatting, and parsing or building from milliseconds of day.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

interface RLocalTime : Comparable<RLocalTime> {
    val hourOfDay: Int
    val millisOfDay: Int
    val millisOfSecond: Int
    val minuteOfHour: Int
    val secondOfMinute: Int

    fun castToKotlinx(): LocalDateTime

    fun toString(pattern: String): String

    companion object {
        /**
         * The date part is fixed at year 0, January 1.
         */
        val MIDNIGHT: RLocalTime = KotlinxLocalTime(LocalDateTime(0, 1, 1, 0, 0, 0, 0))

        fun parse(parseString: String): RLocalTime = KotlinxLocalTime.parse(parseString)

        fun fromMillisOfDay(millisOfDay: Long): RLocalTime = KotlinxLocalTime.fromMillisOfDay(millisOfDay)
    }
}
