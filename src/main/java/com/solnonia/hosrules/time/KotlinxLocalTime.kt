/*
 * Represents a time of day backed by a full LocalDateTime. `parse` and `fromMillisOfDay` place
 * that time on year 0, January 1. The accessors read single fields, and `millisOfDay` rebuilds a
 * count from them. Ordering, equality and the pattern formatter use the whole LocalDateTime, so
 * the date part still takes part in them.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

class KotlinxLocalTime(private val inner: LocalDateTime) : RLocalTime {

    /**
     * Sub-millisecond nanoseconds are dropped by the integer division at the end.
     */
    override val millisOfDay: Int get() {
        return (hourOfDay * MINUTES_IN_AN_HOUR * SECONDS_IN_A_MINUTE * MILLIS_IN_A_SECOND) +
            (minuteOfHour * SECONDS_IN_A_MINUTE * MILLIS_IN_A_SECOND) +
            (secondOfMinute * MILLIS_IN_A_SECOND) + (inner.nanosecond / NANOS_IN_A_MILLI)
    }

    override val hourOfDay: Int get() {
        return inner.hour
    }

    override val minuteOfHour: Int get() {
        return inner.minute
    }

    override val secondOfMinute: Int get() {
        return inner.second
    }

    /**
     * Truncates rather than rounds, so 999_999 ns gives 0 ms.
     */
    override val millisOfSecond: Int get() {
        return inner.nanosecond / NANOS_IN_A_MILLI
    }

    override fun castToKotlinx(): LocalDateTime {
        return inner
    }

    /**
     * The comparison includes the date part, so two times only order by clock time when they share
     * a date. Values built by `parse` or `fromMillisOfDay` always do.
     */
    override fun compareTo(other: RLocalTime): Int {
        return inner.compareTo(other.castToKotlinx())
    }

    override fun equals(other: Any?): Boolean {
        return if (other is KotlinxLocalTime) {
            inner == other.inner
        } else false
    }

    /**
     * Always produces the fixed HH:mm:ss.SSS form, with each field zero-padded.
     */
    override fun toString(): String {
        return inner.hour.toString().padStart(2, '0') + ":" +
            inner.minute.toString().padStart(2, '0') + ":" +
            inner.second.toString().padStart(2, '0') + "." +
            (inner.nanosecond / NANOS_IN_A_MILLI).toString().padStart(3, '0')
    }

    /**
     * The wrapped date fields are passed on as well, so date tokens in `pattern` print the
     * placeholder date.
     */
    override fun toString(pattern: String): String {
        val date = RDateTime(
            inner.year,
            inner.monthNumber,
            inner.dayOfMonth,
            inner.hour,
            inner.minute,
            inner.second,
            inner.nanosecond / NANOS_IN_A_MILLI
        )

        return RDateTimeFormat.forPattern(pattern).print(date)
    }

    companion object {

        fun parse(parseString: String): RLocalTime {

            // Expects "H:M:S" or "H:M:S.F". Fewer than three colon-separated parts, or non-digit
            // text, throws. The fraction is read as a whole number of milliseconds, so
            // "12:00:00.5" gives 5 ms.
            var (hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond) = parseString.split(":").let {
                listOf(
                    it[0].toInt(),
                    it[1].toInt(),
                    if (it[2].contains(".")) it[2].split(".")[0].toInt() else it[2].toInt(),
                    if (it[2].contains(".")) it[2].split(".")[1].toInt() else 0
                )
            }

            // Year 0, January 1 acts as the shared date. Out-of-range fields, such as hour 25,
            // make the LocalDateTime constructor throw.
            return KotlinxLocalTime(
                LocalDateTime(
                    0,
                    1,
                    1,
                    hourOfDay,
                    minuteOfHour,
                    secondOfMinute,
                    millisOfSecond * NANOS_IN_A_MILLI
                )
            )
        }

        /**
         * Splits the count with successive divisions: 3723004 / 3600000 gives hour 1 with 123004
         * left, then / 60000 gives minute 2 with 3004 left. Seconds and millis come from dividing
         * the remainder by MILLIS_IN_A_SECOND. Counts of a full day or more give hour 24 or above,
         * and the LocalDateTime constructor rejects that.
         */
        fun fromMillisOfDay(millisOfDay: Long): RLocalTime {
            val (hourOfDay, millisOfHour) = (millisOfDay / 3600000).let {
                listOf(
                    it,
                    millisOfDay % 3600000
                )
            }

            val (minuteOfHour, millisOfMinute) = (millisOfHour / 60000).let {
                listOf(
                    it,
                    millisOfHour % 60000
                )
            }
            val (secondOfMinute, millisOfSecond) = (millisOfMinute / MILLIS_IN_A_SECOND).let {
                listOf(
                    it,
                    millisOfMinute % MILLIS_IN_A_SECOND
                )
            }

            return KotlinxLocalTime(
                LocalDateTime(
                    0,
                    1,
                    1,
                    hourOfDay.toInt(),
                    minuteOfHour.toInt(),
                    secondOfMinute.toInt(),
                    millisOfSecond.toInt() * NANOS_IN_A_MILLI
                )
            )
        }
    }
}
