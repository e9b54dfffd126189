/*
 * Holds a signed span of time as whole seconds plus a nanosecond remainder. Sums, differences and
 * spans between two date-times all pass through carried, which keeps the two parts in step.
 * Comparison looks at seconds first and then at nanoseconds, and other RDuration values are
 * converted through castToKotlinx before any arithmetic or comparison. serialize writes "PT" with
 * a signed seconds.millis value and "S", and parse reads that form back, so any precision finer
 * than a millisecond is lost on a round trip.
 */
package com.solnonia.hosrules.time

import co.touchlab.stately.freeze
import kotlinx.datetime.DateTimePeriod
import kotlin.math.abs

internal class KotlinxDuration(
    internal val seconds: Long,
    internal val nanosOfSecond: Long
) : RDuration {

    init {
        // Freezing in init covers both constructors, including the secondary one.
        freeze()
    }

    /**
     * A null start or end stands for the current time.
     */
    constructor(start: RDateTime?, end: RDateTime?) : this(
        seconds = getSecondsDiff(
            start ?: RDateTime.now(),
            end ?: RDateTime.now()
        ),
        nanosOfSecond = getNanosecondsOfSecondsDiff(
            start ?: RDateTime.now(),
            end ?: RDateTime.now()
        )
    )

    /**
     * Sub-millisecond nanoseconds are dropped, e.g. 2 s and 500999999 ns gives 2000 + 500 = 2500
     * ms.
     */
    override fun getMillis(): Long = (seconds * MILLIS_IN_A_SECOND) + (nanosOfSecond / NANOS_IN_A_MILLI)

    override fun getStandardSeconds(): Long = seconds

    /**
     * Nanoseconds are ignored here, and integer division truncates toward zero, so -90 s gives -1
     * minute.
     */
    override fun getStandardMinutes(): Long = seconds / 60

    override fun getStandardHours(): Long = seconds / 3600

    override fun getStandardDays(): Long = seconds / 86400

    override fun plus(duration: RDuration?): RDuration {
        // A null argument is treated as zero, so the sum is this duration after carrying.
        val otherKotlinxDuration = duration?.castToKotlinx() ?: KotlinxDuration(0L, 0L)
        // Carries whole seconds out of the nanosecond sum, e.g. 700 ms + 500 ms gives 1200000000
        // ns, which becomes one more second and 200000000 ns; both parts then share the sign.
        return carried(seconds + otherKotlinxDuration.seconds, otherKotlinxDuration.nanosOfSecond + nanosOfSecond)
    }

    /**
     * Carries as plus does, and further so that both parts share the sign, e.g. 2.1 s - 1.5 s
     * gives 0 s and 600000000 ns.
     */
    override fun minus(duration: RDuration): RDuration {
        val otherKotlinxDuration = duration.castToKotlinx()
        return carried(seconds - otherKotlinxDuration.seconds, nanosOfSecond - otherKotlinxDuration.nanosOfSecond)
    }

    override fun toStandardDays(): RDays {
        return KotlinxDays(standardDays.toInt())
    }

    fun toStandardHours(): Hours {
        return KotlinxHours(standardHours.toInt())
    }

    override fun isEqual(duration: RDuration): Boolean {
        // Equality goes through compareTo, so any RDuration that converts to equal parts counts as
        // equal.
        return compareTo(duration.castToKotlinx()) == 0
    }

    override fun isShorterThan(duration: RDuration): Boolean {
        return compareTo(duration.castToKotlinx()) < 0
    }

    override fun isLongerThan(duration: RDuration): Boolean {
        return compareTo(duration.castToKotlinx()) > 0
    }

    override fun toPeriod(): RPeriod {
        // Splits seconds into hours, minutes and seconds with no days, e.g. 90061 s gives 25 h 1
        // min 1 s; for negative seconds the Kotlin remainders are negative too.
        return KotlinxPeriod(
            DateTimePeriod(
                hours = (seconds / 3600).toInt(),
                minutes = (seconds % 3600 / 60).toInt(),
                seconds = (seconds % 3600 % 60).toInt(),
                nanoseconds = nanosOfSecond
            )
        )
    }

    override fun serialize(): String {
        val durationString = StringBuilder()
        durationString.append("PT")

        // The sign is written once, before the absolute values, e.g. -1 s and -500000000 ns gives
        // "PT-1.500S".
        if (seconds < 0 || nanosOfSecond < 0) {
            durationString.append("-")
        }

        durationString.append("${abs(seconds)}.")
        // Padding keeps 5 ms as "005", so parse reads it back as 5 ms rather than 500 ms.
        durationString.append("${abs(nanosOfSecond / NANOS_IN_A_MILLI).toString().padStart(3, '0')}S")
        return durationString.toString()
    }

    override fun equals(other: Any?): Boolean {
        return other is KotlinxDuration &&
            seconds == other.seconds &&
            nanosOfSecond == other.nanosOfSecond
    }

    override fun hashCode(): Int {
        var result = seconds.hashCode()
        result = 31 * result + nanosOfSecond.hashCode()
        return result
    }

    override fun compareTo(duration: RDuration?): Int {
        // equals only matches another KotlinxDuration, so other types fall through to the field
        // comparison.
        if (this == duration) return 0
        // A null duration compares as zero.
        val otherKotlinxDuration = duration?.castToKotlinx() ?: KotlinxDuration(0L, 0L)
        if (seconds > otherKotlinxDuration.seconds) return 1
        if (seconds < otherKotlinxDuration.seconds) return -1
        if (nanosOfSecond > otherKotlinxDuration.nanosOfSecond) return 1
        if (nanosOfSecond < otherKotlinxDuration.nanosOfSecond) return -1
        return 0
    }

    override fun toString(): String {
        // The text after the point is cut to its first three digits and gets an "S"; with no
        // point, the period text is returned unchanged.
        if (this == RDuration.ZERO) return "PT0S"
        val durationISO = toPeriod().toString()
        val seconds = durationISO.substringBefore(".")
        val milliSeconds = durationISO.substringAfter(".", "")
        var parsed: String = ""
        if (milliSeconds.isNotEmpty()) {
            parsed = "$seconds.${milliSeconds.substring(0, 3)}S"
        } else {
            parsed = "$seconds"
        }
        return parsed
    }

    @Suppress("MagicNumber")
    fun toPeriodWithDays(): RPeriod {
        return KotlinxPeriod(
            DateTimePeriod(
                days = (seconds / 86400).toInt(),
                hours = (seconds % 86400 / 3600).toInt(),
                minutes = (seconds % 86400 % 3600 / 60).toInt(),
                seconds = (seconds % 86400 % 3600 % 60).toInt(),
                nanoseconds = nanosOfSecond
            )
        )
    }

    override fun castToKotlinx(): KotlinxDuration {
        return this
    }

    companion object {
        /** Carries whole seconds out of the nanosecond part, then borrows so that both parts share the sign. */
        private fun carried(totalSeconds: Long, totalNanoseconds: Long): KotlinxDuration {
            val carriedSeconds = totalSeconds + totalNanoseconds / 1000000000
            val carriedNanoseconds = totalNanoseconds % 1000000000
            // Kotlin's % keeps the sign of the nanosecond total, so mixed signs are evened out
            // here, e.g. -1 s and 200000000 ns gives 0 s and -800000000 ns.
            val borrow = if (carriedSeconds > 0 && carriedNanoseconds < 0) -1 else if (carriedSeconds < 0 && carriedNanoseconds > 0) 1 else 0
            return KotlinxDuration(
                seconds = carriedSeconds + borrow,
                nanosOfSecond = carriedNanoseconds - borrow * 1000000000L
            )
        }

        // Both parts share the sign, as plus and minus give them: 0.7 s to 2.3 s is 1 s and
        // 600000000 ns, not 2 s and -400000000 ns.
        private fun diff(start: RDateTime, end: RDateTime): KotlinxDuration = carried(
            end.castToKotlinx().epochSeconds - start.castToKotlinx().epochSeconds,
            0L + end.castToKotlinx().nanosecondsOfSecond - start.castToKotlinx().nanosecondsOfSecond
        )

        /**
         * Each getter computes the whole difference again, so the secondary constructor does it
         * twice.
         */
        fun getSecondsDiff(start: RDateTime, end: RDateTime): Long = diff(start, end).seconds

        fun getNanosecondsOfSecondsDiff(start: RDateTime, end: RDateTime): Long = diff(start, end).nanosOfSecond

        @Suppress("ComplexMethod", "NestedBlockDepth", "ThrowsCount")
        fun parse(durationString: String): KotlinxDuration {
            val len: Int = durationString.length
            if (len < 4 || (durationString[0] != 'P' && durationString[0] != 'p') || (
                    durationString[1] != 'T' && durationString[1] != 't'
                    ) || (
                    durationString[len - 1] != 'S' && durationString[len - 1] != 's'
                    )
            ) {
                throw @Suppress("ThrowsCount")
                IllegalArgumentException("Invalid format: \"$durationString\"")
            }

            val value = durationString.substring(2, len - 1)
            val strLen = value.length
            var negate = false
            var decimalPoint = -1
            var seconds: Long
            var nanosOfSecond: Long
            var i = 0

            while (i < strLen) {
                val c = value[i++]
                // A minus counts only as the very first character of the value.
                if (c in '0'..'9' || (i == 1 && value[0] == '-')) {
                    if (i == 1 && value[0] == '-') {
                        negate = true
                    }
                    continue
                }
                // Rejects a point in first place or just after the minus, a second point, and any
                // other non-digit.
                if ((!negate && i <= 1 || negate && i <= 2) || c != '.' || decimalPoint != -1) {
                    throw IllegalArgumentException("Invalid format: \"$durationString\"")
                }

                decimalPoint = i - 1
                continue
            }

            if (decimalPoint > 0) {
                seconds = value.substring(
                    if (negate) 1 else 0,
                    decimalPoint
                ).toLong()
                var millisStr = value.substring(decimalPoint + 1)
                if (millisStr.length != 3) {
                    // Appending zeros and keeping three digits turns "5" into "500" and "1234"
                    // into "123".
                    millisStr = (millisStr + "000").substring(0, 3)
                }
                nanosOfSecond = millisStr.toInt() * 1000000L
            } else {
                seconds = if (negate) {
                    value.substring(1, value.length).toLong()
                } else {
                    value.toLong()
                }
                nanosOfSecond = 0L
            }

            if (negate) {
                // Both parts are negated so they share the sign, e.g. "PT-1.5S" gives -1 s and
                // -500000000 ns.
                seconds *= -1L
                nanosOfSecond *= -1L
            }

            return if (seconds == 0L && nanosOfSecond == 0L) {
                // A zero value returns the shared ZERO instance rather than a new object.
                RDuration.ZERO as KotlinxDuration
            } else {
                KotlinxDuration(
                    seconds = seconds,
                    nanosOfSecond = nanosOfSecond
                )
            }
        }
    }
}
