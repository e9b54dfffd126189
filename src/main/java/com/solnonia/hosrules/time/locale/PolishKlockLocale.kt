/*
 * Polish KlockLocale that supplies weekday and month names, a.m./p.m. markers and Monday as first
 * day; the companion object is itself an instance, so PolishKlockLocale.Companion serves as a
 * ready locale.
 */
package com.solnonia.hosrules.time.locale

import com.soywiz.klock.DayOfWeek
import com.soywiz.klock.KlockLocale

open class PolishKlockLocale : KlockLocale() {

    /**
     * @hide
     */
    companion object : PolishKlockLocale()

    override val ISO639_1: String = "pl"

    override val h12Marker: List<String> = listOf("a.m.", "p.m.")

    /**
     * Starts with Sunday, so index 0 is Sunday; firstDayOfWeek separately makes weeks begin on
     * Monday.
     */
    override val daysOfWeek: List<String> = listOf(
        "niedziela",
        "poniedziałek",
        "wtorek",
        "środa",
        "czwartek",
        "piątek",
        "sobota"
    )

    /**
     * Twelve names in calendar order, with January at index 0.
     */
    override val months: List<String> = listOf(
        "styczeń",
        "luty",
        "marzec",
        "kwiecień",
        "maj",
        "czerwiec",
        "lipiec",
        "sierpień",
        "wrzesień",
        "październik",
        "listopad",
        "grudzień"
    )

    override val firstDayOfWeek: DayOfWeek = DayOfWeek.Monday

    init {

        format("dd/MM/yyyy HH:mm:ss")
        format("dd/MM/yy HH:mm")
        format("EEEE, d 'de' MMMM 'de' y")
        format("d 'de' MMMM 'de' y")
        format("dd/MM/yyyy")
        format("dd/MM/yy")
        format("HH:mm:ss")
        format("HH:mm")
    }
}
