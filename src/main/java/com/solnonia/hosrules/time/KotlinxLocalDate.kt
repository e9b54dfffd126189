/*
 * Wraps a kotlinx LocalDate as an RLocalDate whose day arithmetic returns new instances. The
 * conversions to RDateTime pin this date to a time of day and a zone, and default to
 * `RTimeZone.default`. Equality, hashing and ordering all delegate to the wrapped date.
 */
package com.solnonia.hosrules.time

import co.touchlab.stately.freeze
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class KotlinxLocalDate(private val inner: LocalDate) : RLocalDate {

    /**
     * The instance is frozen through Stately as soon as it is built. It has no mutable fields, so
     * nothing needs to change afterwards.
     */
    init {
        freeze()
    }

    /**
     * The millis are read as an instant, and the date is taken in the default zone. The same
     * millis can therefore give different dates when the default zone differs.
     */
    constructor(millis: Long) : this(Instant.fromEpochMilliseconds(millis)
        .toLocalDateTime(RTimeZone.default.castToKotlinx()).date)

    /**
     * Subtraction is done by adding the negated count, so a negative argument moves forward in
     * time.
     */
    override fun minusDays(daysToSubtract: Int): RLocalDate {
        return KotlinxLocalDate(inner.plus(-daysToSubtract, DateTimeUnit.DAY))
    }

    override val year: Int get() {
        return inner.year
    }

    override val monthOfYear: Int get() {
        return inner.monthNumber
    }

    override val dayOfMonth: Int get() {
        return inner.dayOfMonth
    }

    override fun toRDateTime(localTime: RLocalTime): RDateTime {
        return this.toRDateTime(localTime, RTimeZone.default)
    }

    override fun toRDateTime(localTime: RLocalTime, timeZone: RTimeZone): RDateTime {
        // Milliseconds are scaled to the nanoseconds LocalDateTime expects. The wall-clock value
        // is then resolved to an instant in `timeZone`, following kotlinx rules for local times
        // that are skipped or repeated.
        val instant = LocalDateTime(inner.year,
            inner.month,
            inner.dayOfMonth,
            localTime.hourOfDay,
            localTime.minuteOfHour,
            localTime.secondOfMinute,
            localTime.millisOfSecond * NANOS_IN_A_MILLI)
            .toInstant(timeZone.castToKotlinx())

        return KotlinxDateTime(instant, timeZone.castToKotlinx())
    }

    override fun toRDateTimeAtStartOfDay(): RDateTime {
        return toRDateTimeAtStartOfDay(RTimeZone.default)
    }

    override fun toRDateTimeAtStartOfDay(timeZone: RTimeZone): RDateTime {
        val instant = LocalDateTime(inner.year, inner.month, inner.dayOfMonth, 0, 0, 0, 0)
            .toInstant(timeZone.castToKotlinx())

        return KotlinxDateTime(instant, timeZone.castToKotlinx())
    }

    /**
     * Combines this date with the current wall-clock time in the default zone. At 14:30 local, for
     * example, the result is this date at 14:30 in that zone.
     */
    override fun toRDateTimeAtCurrentTime(): RDateTime {
        val timezone = RTimeZone.default.castToKotlinx()
        val time = Clock.System.now().toLocalDateTime(timezone)
        val instant = LocalDateTime(inner.year,
            inner.month,
            inner.dayOfMonth,
            time.hour,
            time.minute,
            time.second,
            time.nanosecond).toInstant(timezone)

        return KotlinxDateTime(instant, timezone)
    }

    override fun plusDays(daysToAdd: Int): RLocalDate {
        return KotlinxLocalDate(inner.plus(daysToAdd, DateTimeUnit.DAY))
    }

    override val beginningOfWeek: RLocalDate get() {
        // isoDayNumber runs from Monday = 1 to Sunday = 7, so a Thursday (4) steps back 3 days and
        // a Sunday steps back 6. The result is always the Monday on or before this date.
        val day = 0 - (inner.dayOfWeek.isoDayNumber - 1)
        return KotlinxLocalDate(inner.plus(day, DateTimeUnit.DAY))
    }

    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxLocalDate) {
            inner == other.inner
        } else false
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    /**
     * Unlike `equals`, this accepts any RLocalDate, because it compares through `castToKotlinx`.
     */
    fun isEqual(localDate: RLocalDate): Boolean {
        return inner == localDate.castToKotlinx()
    }

    /**
     * The date is formatted as midnight, so any time fields in `pattern` print as zero.
     */
    override fun toString(pattern: String): String {
        val date =
            RDateTime(inner.year, inner.monthNumber, inner.dayOfMonth, 0, 0, 0, 0)
        return RDateTimeFormat.forPattern(pattern).print(date)
    }

    override fun toString(): String {
        return inner.toString()
    }

    override fun castToKotlinx(): LocalDate {
        return inner
    }

    /**
     * Orders dates chronologically using the wrapped LocalDate's comparison.
     */
    override operator fun compareTo(other: RLocalDate): Int {
        return inner.compareTo(other.castToKotlinx())
    }
}
