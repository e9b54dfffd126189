/*
 * Parses and prints date-times and local dates with a klock PatternDateFormat, plus an optional
 * time zone and klock locale. The pattern string is rewritten by two helper functions before klock
 * sees it. Every printed string passes through three more steps: fixKlockDateTimeUnnecessaryGMT,
 * the zone-id placeholder swap and the UTC offset rewrite. withZone and withLocale change this
 * instance and return it, so every holder of the formatter shares those settings.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.KlockLocale
import com.soywiz.klock.PatternDateFormat
import com.soywiz.klock.parse
import com.soywiz.klock.locale.french
import com.soywiz.klock.locale.spanish
import com.solnonia.hosrules.time.locale.polish
import com.solnonia.hosrules.time.locale.romanian
import com.solnonia.hosrules.time.locale.serbian
import java.util.Locale
import kotlinx.datetime.TimeZone

internal class KotlinxFormatter private constructor(
    private val format: PatternDateFormat,
    private var zone: TimeZone? = null,
    private var locale: KlockLocale? = null
) : RDateTimeFormatter {

    constructor(
        format: String
    ) : this(
        format = PatternDateFormat(
            fixKlockTimeZoneOffSetFormatSpecifier(
                fixKlockTimeZoneFormatSpecifier(format)
            )
        )
    )

    override fun parseDateTime(dateTimeStr: String): RDateTime {
        val newDateTime = format.parse(dateTimeStr)
        // With no zone, the instant stays in UTC and keeps the offset read from the text; with a
        // zone, the parsed wall-clock time is placed in that zone and the parsed offset is
        // dropped.
        return if (zone == null) {
            KotlinxDateTime(newDateTime.utc.toKotlinx(), newDateTime.offset.toKotlinx())
        } else {
            KotlinxDateTime(newDateTime.local.toKotlinx(), zone!!)
        }
    }

    override fun print(instant: RDateTime): String {
        // Only KotlinxDateTime values can be turned into klock values here; any other type throws.
        if (instant !is KotlinxDateTime) {
            throw IllegalArgumentException(
                "Using KotlinxFormatter with a non-Kotlinx datetime"
            )
        }
        return if (zone == null) {
            fixKlockDateTimeUnnecessaryGMT(format.withLocale(locale).format(instant.toKlock()))
                .replaceTimeZoneIdToken()
                .fixUTCTimeZoneOffset()
        } else {
            fixKlockDateTimeUnnecessaryGMT(format.withLocale(locale).format(instant.toKlock(zone!!)))
                .replaceTimeZoneIdToken()
                .fixUTCTimeZoneOffset()
        }
    }

    override fun print(localDate: RLocalDate): String {
        // A local date is printed as the start of its day.
        val rdt: RDateTime = localDate.toRDateTimeAtStartOfDay()
        if (rdt !is KotlinxDateTime) {
            throw IllegalArgumentException("Using KotlinxFormatter with a non-Kotlinx datetime")
        }
        val str = if (zone == null) {
            fixKlockDateTimeUnnecessaryGMT(format.withLocale(locale).format(rdt.toKlock()))
                .replaceTimeZoneIdToken()
                .fixUTCTimeZoneOffset()
        } else {
            fixKlockDateTimeUnnecessaryGMT(format.withLocale(locale).format(rdt.toKlock(zone!!)))
                .replaceTimeZoneIdToken()
                .fixUTCTimeZoneOffset()
        }
        return str
    }

    override fun withZone(zone: RTimeZone?): RDateTimeFormatter {
        // A null zone leaves the current zone in place, so a zone, once set, can't be cleared.
        if (zone != null) {
            this.zone = zone.castToKotlinx()
        }
        return this
    }

    override fun withLocale(identifier: String): RDateTimeFormatter {
        // Codes are matched case-insensitively, e.g. "FR" picks French; any other code falls back
        // to klock's default locale.
        locale =
            when (identifier.lowercase(Locale.ROOT)) {
                "es" -> KlockLocale.spanish
                "fr" -> KlockLocale.french
                "ro" -> KlockLocale.romanian
                "sr" -> KlockLocale.serbian
                "pl" -> KlockLocale.polish
                "en" -> KlockLocale.english
                else -> KlockLocale.default
            }
        return this
    }

    private fun String.replaceTimeZoneIdToken(): String {
        return if (zone != null) {
            // The placeholder is replaced only when a zone is set; otherwise it stays in the
            // output.
            replace("<timezone_id>", zone!!.id)
        } else {
            this
        }
    }

    private fun String.fixUTCTimeZoneOffset(): String {
        // Only the first matching case applies: an "XXX" pattern turns every "Z" in the output
        // into "+00:00", and otherwise each "UTC" becomes "Z".
        return when {
            format.format.contains("XXX") -> replace("Z", "+00:00")
            contains("UTC") -> replace("UTC", "Z")
            else -> this
        }
    }

    override fun withOffsetParsed(): RDateTimeFormatter {
        // Returns the formatter unchanged, since parseDateTime already keeps the parsed offset
        // whenever no zone is set.
        return this
    }
}
