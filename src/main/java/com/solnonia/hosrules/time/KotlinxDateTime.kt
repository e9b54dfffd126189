/*
 * Wraps a kotlinx-datetime Instant together with a TimeZone to implement RDateTime. The instant
 * fixes the moment. The zone is used to read calendar fields, to do calendar-aware arithmetic and
 * to turn rebuilt local fields back into instants. Each field getter converts the instant to a
 * LocalDateTime in that zone on every call, and each "with" method rewrites some local fields and
 * converts back through the same zone. Arithmetic returns a new object rather than changing this
 * one. Equality and ordering go by the instant alone, and companion factories fall back to
 * KotlinxTimeZone.default when no zone is given.
 */
package com.solnonia.hosrules.time

import co.touchlab.stately.freeze
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.offsetAt
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class KotlinxDateTime(
    private val innerInstant: Instant,
    private val innerTimezone: TimeZone) :
        RDateTime {

    /**
     * Freezes the object with stately as soon as it is built so it can be shared across threads on
     * Kotlin/Native; both fields are vals, so nothing needs to change afterwards.
     */
    init {
        freeze()
    }

    override fun getMillis(): Long {
        return innerInstant.toEpochMilliseconds()
    }

    override fun getTimezone(): RTimeZone {
        return KotlinxTimeZone(innerTimezone)
    }

    override fun getDayOfMonth(): Int {
        return innerInstant.toLocalDateTime(innerTimezone).dayOfMonth
    }

    override fun getDayOfYear(): Int {
        return innerInstant.toLocalDateTime(innerTimezone).dayOfYear
    }

    override fun getHourOfDay(): Int {
        return innerInstant.toLocalDateTime(innerTimezone).hour
    }

    /**
     * Counts minutes since local midnight and ignores seconds, e.g. 13:45 gives 13 * 60 + 45 =
     * 825.
     */
    override fun getMinuteOfDay(): Int {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        return localDateTime.hour * MINUTES_IN_AN_HOUR + localDateTime.minute
    }

    override fun getMinuteOfHour(): Int {
        return innerInstant.toLocalDateTime(innerTimezone).minute
    }

    override fun getSecondOfMinute(): Int {
        return innerInstant.toLocalDateTime(innerTimezone).second
    }

    override fun getMonthOfYear(): Int {
        return innerInstant.toLocalDateTime(innerTimezone).monthNumber
    }

    override fun getYear(): Int {
        return innerInstant.toLocalDateTime(innerTimezone).year
    }

    /**
     * Built from local wall-clock fields, so on a day with a zone offset change it measures wall
     * time, not elapsed time. Sub-millisecond nanos are dropped by integer division, e.g. 01:00:02
     * plus 500,500,000 ns gives 3,600,000 + 2,000 + 500 = 3,602,500.
     */
    override fun getMillisOfDay(): Int {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        return localDateTime.hour * SECONDS_IN_A_MINUTE *
                MINUTES_IN_AN_HOUR * MILLIS_IN_A_SECOND +
                localDateTime.minute * SECONDS_IN_A_MINUTE * MILLIS_IN_A_SECOND +
                localDateTime.second * MILLIS_IN_A_SECOND +
                localDateTime.nanosecond / NANOS_IN_A_MILLI
    }

    /**
     * Widens to Long before negating, so even Int.MIN_VALUE negates without overflow.
     */
    override fun minusMillis(millis: Int): RDateTime {
        return plus(-millis.toLong(), DateTimeUnit.MILLISECOND)
    }

    /**
     * DAY is a date-based unit, so stepping through the zone keeps the wall-clock time across an
     * offset change instead of moving by a fixed 24 hours.
     */
    override fun minusDays(days: Int): RDateTime {
        return plus(-days.toLong(), DateTimeUnit.DAY)
    }

    override fun plusMillis(millis: Int): RDateTime {
        return plus(millis.toLong(), DateTimeUnit.MILLISECOND)
    }

    override fun plusSeconds(seconds: Int): RDateTime {
        return plus(seconds.toLong(), DateTimeUnit.SECOND)
    }

    override fun plusMinutes(minutes: Int): RDateTime {
        return plus(minutes.toLong(), DateTimeUnit.MINUTE)
    }

    override fun plusHours(hours: Int): RDateTime {
        return plus(hours.toLong(), DateTimeUnit.HOUR)
    }

    override fun plusDays(days: Int): RDateTime {
        return plus(days.toLong(), DateTimeUnit.DAY)
    }

    /**
     * Adds the duration's seconds part and then its nanosOfSecond part; both are time-based units,
     * so the zone does not change the elapsed amount added.
     */
    override fun plus(duration: RDuration): RDateTime {
        val kotlinxDuration = duration.castToKotlinx()
        val kotlinxDateTime = innerInstant
            .plus(kotlinxDuration.seconds, DateTimeUnit.SECOND, innerTimezone)
            .plus(kotlinxDuration.nanosOfSecond, DateTimeUnit.NANOSECOND, innerTimezone)
        return KotlinxDateTime(kotlinxDateTime, innerTimezone)
    }

    /**
     * h is added as a count of milliseconds.
     */
    override fun plus(h: Long): RDateTime {
        return plus(h, DateTimeUnit.MILLISECOND)
    }

    override fun minus(duration: RDuration): RDateTime {
        val kotlinxDuration = duration.castToKotlinx()
        val kotlinxDateTime = innerInstant
            .plus(-kotlinxDuration.seconds, DateTimeUnit.SECOND, innerTimezone)
            .plus(-kotlinxDuration.nanosOfSecond, DateTimeUnit.NANOSECOND, innerTimezone)
        return KotlinxDateTime(kotlinxDateTime, innerTimezone)
    }

    override fun minus(h: Long): RDateTime {
        return plus(-h, DateTimeUnit.MILLISECOND)
    }

    override fun toRLocalDate(): RLocalDate {
        val kotlinxDateTime = innerInstant.toLocalDateTime(innerTimezone)
        return KotlinxLocalDate(kotlinxDateTime.date)
    }

    /**
     * Compares only the instants, so the same moment in another zone is equal here. A null
     * argument yields null, which never equals the instant, so the result is false.
     */
    override fun isEqual(time: RDateTime?): Boolean {
        return time?.castToKotlinx() == innerInstant
    }

    override fun isBefore(dateTime: RDateTime): Boolean{
        return innerInstant < dateTime.castToKotlinx()
    }

    override fun isAfter(dateTime: RDateTime): Boolean{
        return innerInstant > dateTime.castToKotlinx()
    }

    override fun isAfter(other: Long): Boolean{
        return innerInstant > Instant.fromEpochMilliseconds(other)
    }


    /**
     * Matches only other KotlinxDateTime values and ignores the zone, which keeps it consistent
     * with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxDateTime) {
            this.innerInstant == other.innerInstant
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return innerInstant.hashCode()
    }

    /**
     * Rebuilds today's local date at 00:00:00 in this zone and converts it back. Where that local
     * time is skipped or repeated by an offset change, kotlinx's toInstant decides which instant
     * results.
     */
    override fun withTimeAtStartOfDay(): RDateTime {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        val dateTime = LocalDateTime(localDateTime.year,
            localDateTime.monthNumber,
            localDateTime.dayOfMonth,
            0,
            0,
            0,
            0)

        return KotlinxDateTime(dateTime.toInstant(innerTimezone), innerTimezone)
    }

    /**
     * Keeps the local date and replaces the time of day, scaling millis to nanos. LocalDateTime
     * throws IllegalArgumentException for out-of-range fields, e.g. hour 24.
     */
    override fun withTime(localTime: RLocalTime): RDateTime {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        val dateTime = LocalDateTime(localDateTime.year,
            localDateTime.monthNumber,
            localDateTime.dayOfMonth,
            localTime.hourOfDay,
            localTime.minuteOfHour,
            localTime.secondOfMinute,
            localTime.millisOfSecond * NANOS_IN_A_MILLI
        )

        return KotlinxDateTime(dateTime.toInstant(innerTimezone), innerTimezone)
    }

    override fun withTime(
        hour: Int,
        minute: Int,
        secondOfMinute: Int,
        millisOfSecond: Int
    ): RDateTime {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        val dateTime = LocalDateTime(localDateTime.year,
            localDateTime.monthNumber,
            localDateTime.dayOfMonth,
            hour,
            minute,
            secondOfMinute,
            millisOfSecond * NANOS_IN_A_MILLI)

        return KotlinxDateTime(dateTime.toInstant(innerTimezone), innerTimezone)
    }

    /**
     * Replaces only the fraction of the second; millisOfSecond must be 0..999 or the LocalDateTime
     * constructor throws.
     */
    override fun withMillisOfSecond(millisOfSecond: Int): RDateTime {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        val dateTime = LocalDateTime(
            localDateTime.year,
            localDateTime.monthNumber,
            localDateTime.dayOfMonth,
            localDateTime.hour,
            localDateTime.minute,
            localDateTime.second,
            millisOfSecond * NANOS_IN_A_MILLI
        )

        return KotlinxDateTime(dateTime.toInstant(innerTimezone), innerTimezone)
    }

    /**
     * Keeps the existing nanoseconds, so only the whole-second field changes.
     */
    override fun withSecondOfMinute(second: Int): RDateTime {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        val dateTime = LocalDateTime(
            localDateTime.year,
            localDateTime.monthNumber,
            localDateTime.dayOfMonth,
            localDateTime.hour,
            localDateTime.minute,
            second,
            localDateTime.nanosecond
        )

        return KotlinxDateTime(dateTime.toInstant(innerTimezone), innerTimezone)
    }

    /**
     * Same moment with a different zone, so the field getters will report the new zone's local
     * values afterwards.
     */
    override fun withZone(timezone: RTimeZone): RDateTime {
        return KotlinxDateTime(innerInstant, timezone.castToKotlinx())
    }

    /**
     * yearOfEra is passed straight through as the year. An impossible date such as day 30 of month
     * 2 makes the LocalDateTime constructor throw.
     */
    override fun withDate(
        yearOfEra: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ): RDateTime {

        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)
        val dateTime = LocalDateTime(
            yearOfEra,
            monthOfYear,
            dayOfMonth,
            localDateTime.hour,
            localDateTime.minute,
            localDateTime.second,
            localDateTime.nanosecond)

        return KotlinxDateTime(dateTime.toInstant(innerTimezone), innerTimezone)
    }

    /**
     * Only the local hour, minute, second and nanosecond are taken from this value; the date
     * fields given to the LocalDateTime are fixed.
     */
    override fun toRLocalTime(): RLocalTime {
        val localDateTime = innerInstant.toLocalDateTime(innerTimezone)

        return KotlinxLocalTime(
            LocalDateTime(
                year = 0,
                monthNumber = 1,
                dayOfMonth = 1,
                hour = localDateTime.hour,
                minute = localDateTime.minute,
                second = localDateTime.second,
                nanosecond = localDateTime.nanosecond
            )
        )
    }

    override fun toRDateTime(timezone: RTimeZone): RDateTime {
        return KotlinxDateTime(innerInstant, timezone.castToKotlinx())
    }

    /**
     * Orders by instant only and returns 0 for the same moment in different zones, matching
     * isEqual.
     */
    override fun compareTo(other: RDateTime): Int {
        return innerInstant.compareTo(other.castToKotlinx())
    }

    override fun castToKotlinx(): Instant {
        return innerInstant
    }

    override fun toRDateTime(): RDateTime {
        return this
    }

    override fun toString(): String {
        return innerInstant.toString()
    }

    /**
     * Formats in this value's own zone, whatever zone the formatter would otherwise use.
     */
    override fun toString(pattern: String): String {
        return RDateTimeFormat.forPattern(pattern)
            .withZone(KotlinxTimeZone(innerTimezone))
            .print(this)
    }

    /**
     * Shared by the unit-based arithmetic above. Time-based units add exact elapsed time, while
     * DAY follows the calendar of innerTimezone.
     */
    private fun plus(h: Long, dateTimeUnit: DateTimeUnit): RDateTime {
        return KotlinxDateTime(innerInstant.plus(h, dateTimeUnit, innerTimezone), innerTimezone)
    }

    internal fun toKlock(): DateTimeTz {
        return toKlock(innerTimezone)
    }

    /**
     * The zone offset at this instant is in seconds and is scaled to milliseconds for klock's
     * TimezoneOffset, e.g. +02:00 gives 7,200 s, which becomes 7,200,000 ms.
     */
    internal fun toKlock(timezone: TimeZone): DateTimeTz {
        val offset = TimezoneOffset(timezone.offsetAt(innerInstant).totalSeconds.toDouble() * MILLIS_IN_A_SECOND)
        return DateTime.fromUnix(innerInstant.toEpochMilliseconds()).toOffset(offset)
    }

    companion object {
        /**
         * Uses the system clock and the default zone.
         */
        fun now(): KotlinxDateTime {
            return KotlinxDateTime(Clock.System.now(), KotlinxTimeZone.default.castToKotlinx())
        }

        fun create(millis: Long): KotlinxDateTime {
            return KotlinxDateTime(Instant.fromEpochMilliseconds(millis), KotlinxTimeZone.default.castToKotlinx())
        }

        /**
         * TimeZone.of throws for an unknown zone id.
         */
        fun create(millis: Long, timezoneId: String): KotlinxDateTime {
            return KotlinxDateTime(Instant.fromEpochMilliseconds(millis), TimeZone.of(timezoneId))
        }

        fun create(
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int,
            hourOfDay: Int,
            minuteOfHour: Int,
            secondOfMinute: Int,
            millisOfSecond: Int,
            timezoneId: String?): KotlinxDateTime {

            // A null id falls back to the default zone; a non-null unknown id throws from
            // TimeZone.of.
            val timezone = timezoneId?.let{TimeZone.of(it)} ?: KotlinxTimeZone.default.castToKotlinx()
            return create(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond, KotlinxTimeZone(timezone))
        }

        fun create(
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int,
            hourOfDay: Int,
            minuteOfHour: Int,
            secondOfMinute: Int,
            millisOfSecond: Int,
            timezone: RTimeZone): KotlinxDateTime {

            // Millis are scaled to nanos; invalid field values make the constructor throw before
            // any zone lookup.
            val dateTime = LocalDateTime(year,
                monthOfYear,
                dayOfMonth,
                hourOfDay,
                minuteOfHour,
                secondOfMinute,
                millisOfSecond * NANOS_IN_A_MILLI
            )

            val instant = dateTime.toInstant(timezone.castToKotlinx())

            return KotlinxDateTime(
                instant,
                timezone.castToKotlinx()
            )
        }

        /**
         * Chooses the parser by length alone. A string of exactly 10 characters is read as a
         * "YYYY-MM-DD" date and placed at start of day in the default zone. Any other string must
         * be a full Instant with an offset or Z. The result always carries the default zone, even
         * when the string had another offset.
         */
        fun create(isoString: String): KotlinxDateTime {
            val tz = KotlinxTimeZone.default.castToKotlinx()
            return KotlinxDateTime(when(isoString.count()) {
                    10 -> LocalDate.parse(isoString).atStartOfDayIn(tz)
                    else -> Instant.parse(isoString)
            }, tz)
        }
    }
}
