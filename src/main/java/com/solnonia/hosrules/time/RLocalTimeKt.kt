/*
 * Builds a time of day by wrapping a LocalDateTime. Milliseconds become nanoseconds, so 250 ms
 * becomes 250,000,000 ns.
 */
@file:JvmName("RLocalTimeKt")

package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

fun RLocalTime(hourOfDay: Int, minuteOfHour: Int, secondOfMinute: Int, millisOfSecond: Int): KotlinxLocalTime {
    // Only the time part is used; the date is a fixed placeholder
    val dateTime = LocalDateTime(0, 1, 1, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond * NANOS_IN_A_MILLI)
    return KotlinxLocalTime(dateTime)
}
