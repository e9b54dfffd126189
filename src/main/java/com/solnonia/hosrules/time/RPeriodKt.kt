/*
 * Builds RPeriod from an RDuration, or from two date-times with days included.
 */
package com.solnonia.hosrules.time

fun Period(duration: RDuration): RPeriod = duration.castToKotlinx().toPeriod()

fun Period(startDateTime: RDateTime, endDateTime: RDateTime): RPeriod {
    return KotlinxDuration(startDateTime, endDateTime).toPeriodWithDays()
}
