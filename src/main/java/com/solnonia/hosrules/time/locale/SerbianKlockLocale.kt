/*
 * Serbian KlockLocale with Cyrillic weekday and month names, a.m./p.m. markers and Monday week
 * start; the companion object is a ready instance.
 */
package com.solnonia.hosrules.time.locale

import com.soywiz.klock.DayOfWeek
import com.soywiz.klock.KlockLocale

open class SerbianKlockLocale: KlockLocale() {
    /**
     * @hide
     */
    companion object : SerbianKlockLocale()

    /**
     * ISO 639-1 code for Serbian.
     */
    override val ISO639_1: String = "sr"

    /**
     * The morning marker comes first and the afternoon marker second.
     */
    override val h12Marker: List<String> = listOf("a.m.", "p.m.")

    /**
     * Sunday comes first at index 0, independent of firstDayOfWeek.
     */
    override val daysOfWeek: List<String> = listOf(
        "Недеља", "Понедељак", "Уторак", "Среда", "Четвртак", "Петак", "Субота")

    /**
     * Twelve month names, with January at index 0.
     */
    override val months: List<String> = listOf(
        "Јануар", "фебруар", "март", "април", "мај", "јун", "јул", "август", "септембар",
        "октобар", "новембар", "децембар")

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
