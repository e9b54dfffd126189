/*
 * Top-level functions named RDateTime let callers build dates as if calling a constructor; each
 * overload delegates to KotlinxDateTime, and the klock extension converts through Unix
 * milliseconds.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.DateTime
import kotlinx.datetime.Instant

/**
 * Precision stops at milliseconds.
 */
fun DateTime.toKotlinx(): Instant = Instant.fromEpochMilliseconds(unixMillisLong)

// Constructors

fun RDateTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int = 0,
    minute: Int = 0,
    second: Int = 0,
    millisecond: Int = 0
): RDateTime = KotlinxDateTime.create(year, month, day, hour, minute, second, millisecond, null)

fun RDateTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int,
    minute: Int,
    second: Int,
    millisecond: Int,
    timezoneId: String
): RDateTime = KotlinxDateTime.create(year, month, day, hour, minute, second, millisecond, timezoneId)

fun RDateTime(unixMillis: Long): RDateTime = KotlinxDateTime.create(unixMillis)

fun RDateTime(unixMillis: Long, timezoneId: String): RDateTime = KotlinxDateTime.create(unixMillis, timezoneId)

fun RDateTime(): RDateTime = KotlinxDateTime.now()

/**
 * Returns the concrete KotlinxDateTime rather than the RDateTime interface the other overloads
 * return.
 */
fun RDateTime(isoString: String): KotlinxDateTime = KotlinxDateTime.create(isoString)
