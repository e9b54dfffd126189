package com.solnonia.hosrules.time.locale

import com.soywiz.klock.KlockLocale

/**
 * @hide
 */
public val KlockLocale.Companion.romanian: RomanianKlockLocale.Companion
    get() = RomanianKlockLocale.Companion
