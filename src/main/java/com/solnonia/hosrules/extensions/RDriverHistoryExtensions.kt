/*
 * These helpers work on driver history records: they derive end times, locate records by time with
 * binary search, and cut out the records relevant to a time window. setEndTimes must run first,
 * because duration, isCurrentDrivingEvent, findHistoryEnd and the filtering helpers all read
 * endTimestamp. The lookups also assume the list is ordered by eventTime or endTimestamp, as
 * binarySearchBy requires.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import kotlin.math.max
import kotlin.math.min

fun IRDriverHistory.isDutyStatusType() = eventType.isDutyStatusType()
fun IRDriverHistory.isDutyStatus() = eventType.isDutyStatus

fun <H : IRDriverHistory> Iterable<H>.setEndTimes(): Sequence<H> =
    iterator().setEndTimes()

/**
 * Input must be in event-time order, since each active duty-status record ends where the next one
 * starts.
 */
fun <H : IRDriverHistory> Iterator<H>.setEndTimes(): Sequence<H> {

    // The trailing sorted() consumes the whole iterator before anything is yielded, and it orders
    // the output by the records' natural ordering.
    return sequence {
        var last: H? = null

        while (hasNext()) {
            val next = next()
            // Inactive or non-duty-status records get a zero-length span and are emitted at once,
            // so they do not break the chain between duty-status records.
            if (!next.isActive() || !next.isDutyStatusType()) {
                next.endTimestamp = next.eventTime
                yield(next)
                continue
            }

            if (last != null) {
                last.endTimestamp = next.eventTime
                yield(last)
            }

            last = next
        }

        // The last active duty-status record stays open until MAX_DATE_TIME, which is the marker
        // isCurrentDrivingEvent tests for.
        if (last != null) {
            last.endTimestamp = RDateTime.MAX_DATE_TIME
            yield(last)
        }

    }.sorted()
}

val IRDriverHistory.duration get() = RDuration(eventTime, endTimestamp)

fun IRDriverHistory.isActive() = recordStatus == RecordStatus.Active

fun IRDriverHistory.isCurrentDrivingEvent() = isActive() && eventType.isDriving() && endTimestamp == RDateTime.MAX_DATE_TIME

fun IRDriverHistory.isAtLeast(dur: RDuration) = RDuration(eventTime, endTimestamp) >= dur

/**
 * Collects the prefix of records that are off duty, sleeper, waiting at site, not duty status, or
 * zero length, and stops at the first record that is none of these.
 */
fun List<IRDriverHistory>.getLeadingOffDutyEvents(): List<IRDriverHistory> {
    val leadingOffDutyEvents = mutableListOf<IRDriverHistory>()
    for (event in this) {
        if (event.eventType.isOffDutyType || event.eventType.isSleeper || event.eventType.isWaitingAtSite || !event.isDutyStatusType() || event.calcDuration() == RDuration.ZERO) leadingOffDutyEvents.add(
            event
        ) else break
    }
    return leadingOffDutyEvents
}

/**
 * With event times 10, 20, 30 and timestamp 25, the search returns -3, so the result is index 1,
 * the record starting at 20 that covers 25. A timestamp of 5 clamps to index 0.
 */
fun List<IRDriverHistory>.findHistoryBegin(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
    var resultIndex = binarySearchBy(timestamp) { it.eventTime }
    if (resultIndex >= 0) {
        // On an exact hit, steps back to the earliest record with that event time.
        while (resultIndex - 1 >= 0 && this[resultIndex - 1].eventTime >= timestamp) resultIndex--
    }
    else resultIndex = max(-resultIndex - 1 - 1, 0)
    return Pair(resultIndex, this[resultIndex])
}

/**
 * Searches by endTimestamp. With end times 20, 30, 40, timestamp 25 gives index 1, while an exact
 * hit at 30 advances to index 2, the first record ending after the timestamp.
 */
fun List<IRDriverHistory>.findHistoryEnd(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
    var resultIndex = binarySearchBy(timestamp) { it.endTimestamp }
    if (resultIndex >= 0) {
        while (resultIndex + 1 < size && this[resultIndex].endTimestamp <= timestamp) resultIndex++
    }
    else resultIndex = min(-resultIndex - 1, size - 1)
    return Pair(resultIndex, this[resultIndex])
}

fun List<IRDriverHistory>.getFilteredHistory(beginTime: RDateTime, endTime: RDateTime): List<IRDriverHistory> {
    var first: Pair<Int, IRDriverHistory>
    first = findHistoryBegin(beginTime)
    // Step back to the nearest duty status event with a non-zero duration
    while (first.first > 0 && (!first.second.isDutyStatusType() || first.second.calcDuration() == RDuration.ZERO)) {
        first = Pair(first.first - 1, this[first.first - 1])
    }

    // Exclusive end: the first duty status event with a non-zero duration after the end event
    var lastIndex = findHistoryEnd(endTime).first
    // The loop leaves lastIndex on the next nonzero duty-status record, which subList then
    // excludes.
    do {
        lastIndex++
    } while (lastIndex < size && (!this[lastIndex].isDutyStatusType() || this[lastIndex].calcDuration() == RDuration.ZERO))

    val fromBeginTime = RInterval(beginTime, endTime)
    // A record is kept if it starts inside the window, or if it is a duty-status record that ends
    // strictly inside the window or spans the whole window.
    return subList(first.first, lastIndex).filter { h ->
        h.eventTime in fromBeginTime
                || fromBeginTime.start < h.endTimestamp && h.endTimestamp < fromBeginTime.end
                && h.isDutyStatusType()
                || RInterval(h.eventTime, h.endTimestamp).contains(fromBeginTime)
                && h.isDutyStatusType()
    }
}

fun List<IRDriverHistory>.findDutyStatus(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
    // withIndex runs before reversed, so the returned index is the position in this list. If no
    // duty-status record exists up to that point, an error is thrown.
    return this.slice(0..findHistoryEnd(timestamp).first).withIndex().reversed()
        .firstOrNull { v -> v.value.isDutyStatusType() }?.let { Pair(it.index, it.value) }
        ?: error("${List::class.qualifiedName!!}: Not Reached")
}
