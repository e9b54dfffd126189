/*
 * Internal, so visible only within this module. For example, a day is 24 × 60 × 60 × 1000 =
 * 86,400,000 ms.
 */
package com.solnonia.hosrules.time

// Unit ratios shared by the time classes
internal const val NANOS_IN_A_MILLI = 1000000
internal const val MILLIS_IN_A_SECOND = 1000
internal const val SECONDS_IN_A_MINUTE = 60
internal const val MINUTES_IN_AN_HOUR = 60
internal const val HOURS_IN_ONE_DAY = 24
