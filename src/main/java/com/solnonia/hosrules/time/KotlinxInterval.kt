/*
 * Represents a span between two kotlinx Instants, together with a time zone that is used only when
 * the endpoints are handed back as RDateTime values. The secondary constructors accept epoch
 * milliseconds or RDateTime values. `overlap`, `contains`, `isBefore` and `equals` compare only
 * the raw instants. `withStart`, `withEnd` and `toRDuration` build new objects and never change
 * this one.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone

class KotlinxInterval(
    private val internalStartTimeInstant: Instant,
    private val internalEndTimeInstant: Instant,
    private val timeZone: TimeZone,
) : RInterval {

    constructor(start: Long, end: Long) : this(
        Instant.fromEpochMilliseconds(start),
        Instant.fromEpochMilliseconds(end),
        KotlinxTimeZone.default.castToKotlinx()
    )

    /**
     * A null start or end becomes `Clock.System.now()`, read at construction time. The zone comes
     * from `start` and falls back to the default zone; the zone of `end` is never consulted.
     */
    constructor(start: RDateTime?, end: RDateTime?) : this(
        start?.castToKotlinx() ?: Clock.System.now(),
        end?.castToKotlinx() ?: Clock.System.now(),
        (start?.timezone?.castToKotlinx()) ?: KotlinxTimeZone.default.castToKotlinx()

    )

    override fun getStart(): RDateTime =
        KotlinxDateTime(internalStartTimeInstant, timeZone)

    override fun getEnd(): RDateTime =
        KotlinxDateTime(internalEndTimeInstant, timeZone)

    /**
     * Returns the intersection, using the later of the two starts and the earlier of the two ends.
     * For example, 10..20 against 15..30 gives 15..20. A null argument acts as a zero-length span
     * at the current moment. The result keeps this interval's zone.
     */
    override fun overlap(interval: RInterval?): RInterval? {
        var start = interval?.start?.castToKotlinx() ?: Clock.System.now()
        var end = interval?.end?.castToKotlinx() ?: Clock.System.now()

        if (internalStartTimeInstant > start) start = internalStartTimeInstant
        if (internalEndTimeInstant < end) end = internalEndTimeInstant

        // The comparison is strict, so spans that only touch (10..20 and 20..30) give start == end
        // and therefore null.
        return if (start < end) {
            KotlinxInterval(start, end, timeZone)
        } else null
    }

    override fun overlaps(interval: RInterval): Boolean = this.overlap(interval) != null

    /**
     * True when the other interval starts within [start, end) and ends within [start, end]. So an
     * argument equal to this interval is contained.
     */
    override fun contains(interval: RInterval): Boolean {
        val otherStart = interval.start.castToKotlinx()
        val otherEnd = interval.end.castToKotlinx()

        return (internalStartTimeInstant <= otherStart && otherStart < internalEndTimeInstant) &&
            (otherEnd <= internalEndTimeInstant && otherEnd >= internalStartTimeInstant)
    }

    override fun contains(dateTime: RDateTime): Boolean {
        // This uses a closed range, so both endpoints count, unlike the strict test in `overlap`.
        return (internalStartTimeInstant..internalEndTimeInstant).contains(dateTime.castToKotlinx())
    }

    /**
     * Goes through the RDateTime constructor, so the new interval's zone is taken from `dateTime`,
     * not from this interval.
     */
    override fun withStart(dateTime: RDateTime): RInterval {
        return KotlinxInterval(dateTime, KotlinxDateTime(internalEndTimeInstant, timeZone))
    }

    /**
     * The start is rebuilt from this interval's instant and zone, so the RDateTime constructor
     * derives the zone from that start.
     */
    override fun withEnd(dateTime: RDateTime): RInterval {
        return KotlinxInterval(KotlinxDateTime(internalStartTimeInstant, timeZone), dateTime)
    }

    override fun toRDuration(): RDuration {
        return KotlinxDuration(
            KotlinxDateTime(internalStartTimeInstant, timeZone),
            KotlinxDateTime(internalEndTimeInstant, timeZone)
        )
    }

    override fun isBefore(dateTime: RDateTime): Boolean {
        // An interval that ends exactly at `dateTime` counts as before it.
        return internalEndTimeInstant <= dateTime.castToKotlinx()
    }

    override fun toString(): String {
        return "$internalStartTimeInstant to $internalEndTimeInstant $timeZone"
    }

    /**
     * The time zone takes no part in equality; two intervals over the same instants in different
     * zones are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is KotlinxInterval) {
            return internalStartTimeInstant == other.internalStartTimeInstant &&
                internalEndTimeInstant == other.internalEndTimeInstant
        }
        return false
    }

    private companion object
}
