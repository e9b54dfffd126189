/*
 * Filters and summarizes lists of malfunction events by log day. The JvmName annotations give Java
 * callers a class named EldMalfunctionExtensions. They also rename the plain function to
 * filterByDailyOf, since the extension and the plain function would otherwise compile to the same
 * static signature.
 */
@file:JvmName("EldMalfunctionExtensions")

package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.model.MalDiag

/**
 * The malfunctions or diagnostics active at some point during the daily's log day: begun by the
 * end of the day and not cleared before it starts. One still open (no end timestamp) counts for
 * every day from its beginning on.
 */
fun List<EldMalfunction>.filterByDaily(daily: IDriverDaily): List<EldMalfunction> {
    val dayStart = daily.toStartOfDay()
    val dayEnd = daily.toEndOfDay()
    return filter { malfunction ->
        val begin = malfunction.beginTimestamp
        val end = malfunction.endTimestamp
        // The bounds are inclusive. An event ending exactly at the day's start, or beginning
        // exactly at its end, still counts. An event begun the previous evening and cleared at
        // 02:00 counts for both days. An event with no begin timestamp is always dropped.
        begin != null && begin <= dayEnd && (end == null || end >= dayStart)
    }
}

/** Plain-call form of [filterByDaily]. */
@JvmName("filterByDailyOf")
fun filterByDaily(malfunctions: List<EldMalfunction>, daily: IDriverDaily): List<EldMalfunction> =
    malfunctions.filterByDaily(daily)

/**
 * The distinct malfunction or diagnostic codes in the list, in first-seen order and separated by
 * ", " (for example "P, E"); empty when the list has none.
 */
fun List<EldMalfunction>.getFormattedCodes(): String =
    mapNotNull { (it.eventType as? MalDiag)?.malDiagCode }
        .distinct()
        .joinToString(", ")
