@file:JvmName("RTimeZoneKt")

package com.solnonia.hosrules.time

import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.TimeZone

/**
 * Converts a klock time zone offset to a kotlinx TimeZone.
 * @return kotlinx's TimeZone object
 */
fun TimezoneOffset.toKotlinx(): TimeZone = TimeZone.of(timeZone)
