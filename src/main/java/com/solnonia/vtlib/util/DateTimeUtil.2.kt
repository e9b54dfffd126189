package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import java.util.Locale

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
