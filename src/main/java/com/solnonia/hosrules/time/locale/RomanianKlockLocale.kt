/*
 * Romanian KlockLocale with weekday and month names, a.m./p.m. markers and Monday week start; its
 * companion object is a ready instance.
 */
package com.solnonia.hosrules.time.locale

import com.soywiz.klock.DayOfWeek
import com.soywiz.klock.KlockLocale

open class RomanianKlockLocale: KlockLocale() {
    /**
     * @hide
     */
    companion object : RomanianKlockLocale()

    /**
     * Two-letter ISO 639-1 language code.
     */
    override val ISO639_1: String = "ro"

    override val h12Marker: List<String> = listOf("a.m.", "p.m.")

    /**
     * Sunday comes first at index 0; this order is independent of firstDayOfWeek.
     */
    override val daysOfWeek: List<String> = listOf(
        "duminică", "luni", "marți", "miercuri", "joi", "vineri", "sâmbătă")

    /**
     * Twelve names, January at index 0 through December at 11.
     */
    override val months: List<String> = listOf(
        "ianuarie", "februarie", "martie", "aprilie", "mai", "iunie", "iulie", "august",
        "septembrie", "octombrie", "noiembrie", "decembrie")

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
