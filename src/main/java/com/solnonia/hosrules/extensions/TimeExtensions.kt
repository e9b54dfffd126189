/*
 * Truncates RDateTime and RDuration values to a chosen precision and picks the earliest of several
 * date-times.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

fun RDateTime.withPrecision(precision: RPrecision) = when (precision) {
    RPrecision.MILLISECOND -> roundDownToMilliSecond()
    RPrecision.SECOND      -> roundDownToSecond()
    RPrecision.MINUTE      -> roundDownToMinute()
}

fun RDateTime.roundDownToSecond() = withMillisOfSecond(0)

fun RDateTime.roundDownToMinute() = this.withMillisOfSecond(0).withSecondOfMinute(0)

/**
 * Drops the sub-minute remainder; for example, 125500 ms minus 5500 gives 120000.
 */
fun RDuration.roundDownToMinute() = this - RDuration(this.millis % 60000)

/**
 * Throws on an empty argument list.
 */
fun minOf(vararg dateTimeArray: RDateTime) = dateTimeArray.reduce { acc, next -> kotlin.comparisons.minOf(acc, next) }

fun RDateTime.roundDownToMilliSecond() = this
