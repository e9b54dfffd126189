package com.solnonia.hosrules.time.locale

import com.soywiz.klock.KlockLocale

/**
 * @hide
 */
public val KlockLocale.Companion.serbian: SerbianKlockLocale.Companion
    get() = SerbianKlockLocale.Companion
