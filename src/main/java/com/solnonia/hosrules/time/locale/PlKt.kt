package com.solnonia.hosrules.time.locale

import com.soywiz.klock.KlockLocale

/**
 * @hide
 */
public val KlockLocale.Companion.polish: PolishKlockLocale.Companion
    get() = PolishKlockLocale.Companion
