/*
 * Builds RDuration values as whole seconds plus nanoseconds.
 */
package com.solnonia.hosrules.time

fun RDuration(start: RDateTime, end: RDateTime): RDuration = KotlinxDuration(start, end)

fun RDuration(value: Long): RDuration {
    val seconds = value / MILLIS_IN_A_SECOND
    // Kotlin / and % truncate toward zero, so negative input gives a negative seconds part and a
    // negative nanosecond remainder.
    val nanoseconds = (value % MILLIS_IN_A_SECOND) * NANOS_IN_A_MILLI
    return KotlinxDuration(seconds, nanoseconds)
}

fun RDuration(isoString: String): RDuration = KotlinxDuration.parse(isoString)

val Int.seconds: RDuration
    get() = KotlinxDuration(this.toLong(), 0L)

val Int.minutes: RDuration
    get() = KotlinxDuration(this * 60L, 0L)

val Int.hours: RDuration
    get() = KotlinxDuration(this * 60L * 60, 0L)

val Double.hours: RDuration
    get() = KotlinxDuration((this * 60 * 60).toLong(), 0L)

val Int.days: RDuration
    get() = KotlinxDuration(this * 24L * 60 * 60, 0L)
