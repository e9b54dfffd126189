package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RDateTimeFormatter
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.Period
import com.solnonia.hosrules.time.RTimeZone
import java.util.Locale

/**
 * Utility methods pertaining to DateTime operations.
 */
object DateTimeUtil {
    /**
     * Shared sentinels for open-ended times and durations.
     */
    val MAX_DATE_TIME: KotlinxDateTime = RDateTime.MAX_DATE_TIME
    val MAX_DURATION = RDuration.MAX_DURATION

    // formatters
    private val fmtDayOfWeekMmDd = KotlinxFormatter("EEE MMM dd")
    private val fmtDayOfWeekMmDdYy = KotlinxFormatter("EEE MMM dd, yyyy")
    private val fmtEEEMMd = KotlinxFormatter("EEE MM d, ''yy")
    private val fmtFullDayOfWeekMmDd = KotlinxFormatter("EEEE MMM dd")
    private val fmtFullDay = KotlinxFormatter("EEEE")
    private val fmtDayOfWeekDd = KotlinxFormatter("EE dd")
    private val fmtMonthDayYear = KotlinxFormatter("MMM dd, yyyy")
    /**
     * These two formatters are built with no zone set.
     */
    private val fmtdMMMyyHHmm = RDateTimeFormat.forPattern("d-MMM-yy HH:mm")
    private val fmtdMMHHmmss = RDateTimeFormat.forPattern("d-MM HH:mm:ss")


    // i.e. 1 day 15 hours 3 min 25 sec
    private val fmtTripTime = PeriodFormatterBuilder().appendDays().appendSuffix(" day ", " days ").appendHours()
                .appendSuffix(" hour ", " hours ").appendMinutes().appendSuffix(" min ", " min ").appendSeconds()
                .appendSuffix(" sec", " sec").toFormatter()

    // i.e. 3 hours and 25 minutes
    private val fmtHourMin =
        PeriodFormatterBuilder().appendHours().appendSuffix(" hour", " hours").appendSeparator(" and ")
                    .appendMinutes().appendSuffix(" minute", " minutes").printZeroNever().toFormatter()


    /**
     * Formats the hour:minute(:seconds) of a time duration.
     * @param  duration a [RDuration]
     * @return a [String] representing the hours and minutes (and optionally seconds) of the duration
     */
    fun format(duration: RDuration, wantSeconds: Boolean = false): String {
        // printZeroAlways and two digits keep fixed-width fields, so 65 minutes prints as "01:05"
        // rather than "1:5".
        val fmt = PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":")
                    .printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSeparator(":")

        val durationToUse: RDuration

        if (wantSeconds) {
            fmt.printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSeparator(":")
            // Negative durations are clamped to zero so the output never shows a minus sign.
            durationToUse = maxOf(duration, RDuration.ZERO)
        } else {
            // Without seconds the value is rounded down, so 1:59:59 shows "01:59", never "02:00".
            durationToUse = (maxOf(duration, RDuration.ZERO)).roundDownToMinute()
        }

        // The trailing ":" separator only prints between fields, so "01:05" or "01:05:09" has no
        // dangling colon.
        return fmt.toFormatter().print(durationToUse.toPeriod())
    }

    fun format(
        format12Hr: String,
        format24Hr: String,
        dateTime: RDateTime,
        time24: Boolean,
        locale: Locale = Locale.getDefault()
    ): String {
        val formatter: RDateTimeFormatter
        var ret: String

        if (time24) {
            // Printed in the device default zone, whatever zone the RDateTime carries.
            formatter = KotlinxFormatter(format24Hr).withZone(RTimeZone.default)
            // Only the locale's language is passed, so a regional variant such as en-GB formats
            // like plain en.
            ret = formatter.withLocale(locale.language).print(dateTime)
        } else {
            formatter = KotlinxFormatter(format12Hr).withZone(RTimeZone.default)
            ret = formatter.withLocale(locale.language).print(dateTime)
        }

        return ret
    }

    fun format(pattern: String, dateTime: RDateTime, locale: Locale): String {
        // Uses the device default zone, as the overloads above do.
        val formatter = KotlinxFormatter(pattern).withZone(RTimeZone.default)
        return formatter.withLocale(locale.language).print(dateTime)
    }

    /**
     * Formats the hour:minute:seconds of a time duration.
     * @param  displayDuration a [RDuration]
     * @return a [String] representing the hours, minutes, and seconds of the duration appended
     * with their respective suffixes--i.e. "10h 4m 36s"
     */
    fun formatHhMmSsWithSuffix(displayDuration: RDuration, forceShowSeconds: Boolean): String {
        val builder = PeriodFormatterBuilder()

        // Hours show only for an hour or more; 59m 59s prints "59m59s" and 2h 5m prints "2h5m".
        if (!displayDuration.isShorterThan(RDuration.standardHours(1))) {
            builder.appendHours().appendSuffix("h")
        }

        builder.printZeroAlways().appendMinutes().appendSuffix("m")
        // Seconds appear under an hour, or when forced; two-digit seconds give "4m05s".
        if (displayDuration.isShorterThan(RDuration.standardHours(1)) || forceShowSeconds) {
            builder.printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("s")
        }
        // Negative durations are clamped to zero before formatting.
        return builder.toFormatter().print(maxOf(displayDuration, RDuration.ZERO).toPeriod())
    }

    fun formatHhMm(dateTime: RDateTime, time24: Boolean): String {
        // Formats in the default locale, since no locale is passed.
        return DateTimeUtil.format("hh:mm a", "HH:mm", dateTime, time24)
    }

    fun formatHhMmSs(dateTime: RDateTime, time24: Boolean): String {
        return DateTimeUtil.format("hh:mm:ss a", "HH:mm:ss", dateTime, time24)
    }

    fun formatDayOfWeekMmDd(date: RLocalDate, locale: Locale): String {
        return fmtDayOfWeekMmDd.withLocale(locale.language).print(date)
    }

    fun formatFullDayOfWeekMmDD(date: RLocalDate, locale: Locale): String {
        return fmtFullDayOfWeekMmDd.withLocale(locale.language).print(date)
    }

    fun formatFullDay(date: RLocalDate, locale: Locale): String {
        return fmtFullDay.withLocale(locale.language).print(date)
    }

    /**
     * Formats the date to the "EE dd" format
     *
     * @param date [RLocalDate] the date
     * @param locale  [Locale] the locale
     * @return the formatted date
     */
    fun formatDayOfWeekDd(date: RLocalDate, locale: Locale): String {
        return fmtDayOfWeekDd.withLocale(locale.language).print(date)
    }

    /**
     * Formats the date to the "MMM dd, yyyy" format
     *
     * @param date [RLocalDate] the date
     * @param locale  [Locale] the locale
     * @return the formatted date
     */
    fun formatMonthDayYear(date: RLocalDate, locale: Locale): String {
        return fmtMonthDayYear.withLocale(locale.language).print(date)
    }

    /**
     * Formats the date to the "EEE MMM dd, yyyy" format
     *
     * @param date [RLocalDate] the date
     * @param locale  [Locale] the locale
     * @return the formatted date
     */
    fun formatDayOfWeekMmDdYy(date: RLocalDate, locale: Locale): String {
        return fmtDayOfWeekMmDdYy.withLocale(locale.language).print(date)
    }

    /**
     * zzz appends the default zone's short name, e.g. "07/18/2018 02:39:14 PM" plus that name.
     */
    fun formatMmDdYyyyHhMmSsAZzz(date: RDateTime, time24: Boolean, locale: Locale): String {
        return DateTimeUtil.format(
                    "MM/dd/yyyy hh:mm:ss a zzz",
                    "MM/dd/yyyy HH:mm:ss zzz",
                    date,
                    time24,
                    locale
            )
    }

    fun formatMmDdYyyyHhMmSsA(date: RDateTime, time24: Boolean, locale: Locale): String {
        return DateTimeUtil.format("MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", date, time24, locale)
    }

    fun formatEEEMMMyyHHmm(dateTime: RDateTime, time24: Boolean, locale: Locale): String {
        // The 24-hour pattern still carries "a" and seconds, so it prints an AM/PM marker and
        // seconds that the 12-hour form omits.
        return DateTimeUtil.format("EEE d-MMM, yyyy hh:mm a", "EEE d-MMM, yyyy HH:mm:ss a", dateTime, time24, locale)
    }


    fun formatMMMddyyyyHHmm(dateTime: RDateTime, time24: Boolean, locale: Locale): String {
        // Two spaces between the year and the time are part of the pattern.
        return DateTimeUtil.format("MMM dd, yyyy  hh:mm a", "MMM dd, yyyy  HH:mm", dateTime, time24, locale)
    }


    fun formatMMMddyyyyHHmmss(dateTime: RDateTime, time24: Boolean, locale: Locale): String {
        return DateTimeUtil.format("MMM dd, yyyy  hh:mm:ss a", "MMM dd, yyyy  HH:mm:ss", dateTime, time24, locale)
    }

    /**
     * Formats a duration as days, hours, minutes and seconds i.e. 1 day 15 hours 3 min 25 sec
     * @param   timeWorked  duration of time
     * @return  String of formatted duration
     */
    fun formatTripTime(timeWorked: RDuration): String {
        // Fields left at zero are skipped by the builder's default, so 90 minutes prints as "1
        // hour 30 min ".
        val fd = Period(timeWorked)
        return fmtTripTime.print(fd)
    }

    /**
     * Formats the hour and minutes i.e. 3 hours and 25 minutes or 47 minutes
     * @param   dur  duration of time, rounded to the nearest minute
     * @return  String of formatted duration
     */
    fun formatHourMin(dur: RDuration): String {
        // Rounded to the nearest minute; with printZeroNever, 47 minutes prints "47 minutes" with
        // no hours and no "and".
        return fmtHourMin.print(dur.roundToNearestMinute().toPeriod())
    }

}

fun RDateTime.formatTime(adjusted: Boolean, withSeconds: Boolean): String {
    return if (withSeconds) DateTimeUtil.formatHhMmSs(this, adjusted) else DateTimeUtil.formatHhMm(this, adjusted)
}

fun RDateTime.format(adjusted: Boolean = false, withSeconds: Boolean = false, locale: Locale): String {
    return if (withSeconds) {
        DateTimeUtil.formatMMMddyyyyHHmmss(this, adjusted, locale)
    } else {
        DateTimeUtil.formatMMMddyyyyHHmm(this, adjusted, locale)
    }
}

fun RDuration.roundDownToMinute(): RDuration {
    // Subtracts the remainder past the whole minute, e.g. 125000 ms loses 5000 ms and becomes
    // 120000 ms.
    return this.minus(RDuration(millis % (60 * 1000)))
}

fun RDuration.roundToNearestMinute(): RDuration {
    // Adding half a minute before truncating rounds halves up: 89999 ms gives 60000 ms, 90000 ms
    // gives 120000 ms.
    return this.plus(RDuration(30 * 1000)).roundDownToMinute()
}

fun minOf(a: RDateTime, b: RDateTime): RDateTime {
    // On a tie b is returned, so equal values give the second argument.
    return if (a.compareTo(b) >= 0) b else a
}

fun maxOf(a: RDateTime, b: RDateTime): RDateTime {
    return if (a.compareTo(b) <= 0) b else a
}

fun minOf(a: RDuration, b: RDuration): RDuration {
    return if (a.compareTo(b) >= 0) b else a
}

fun minOf(vararg durations: RDuration): RDuration {
    // reduce throws when no durations are passed, so at least one is required.
    return durations.reduce { cnt, next -> minOf(cnt, next) }
}

fun maxOf(a: RDuration, b: RDuration): RDuration {
    return if (a.compareTo(b) <= 0) b else a
}
