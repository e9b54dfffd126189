/*
 * Maps each RGainTimeAt.Which value to a string resource and resolves the text for a chosen
 * locale. It does this through a context built from a copy of the current configuration, so the
 * caller's context keeps its own locale.
 */
package com.solnonia.hos.util

import android.content.Context
import android.content.res.Configuration
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.vtlib.R
import java.util.Locale

/**
 * The when is exhaustive over the three values, so adding a new value requires a new label here.
 */
private fun RGainTimeAt.Which.getLabelResId() = when (this) {
    RGainTimeAt.Which.RESET_COMPLETE -> R.string.gain_time_reset_complete
    RGainTimeAt.Which.SHIFT_RESET -> R.string.gain_time_shift_reset
    RGainTimeAt.Which.CYCLE_RESET -> R.string.gain_time_cycle_reset
}

fun RGainTimeAt.Which.getLabel(context: Context, locale: Locale = Locale.getDefault()): String {
    return getLabelWithLocale(context, locale)
}

// Resolves the label through a context configured for the given locale
private fun RGainTimeAt.Which.getLabelWithLocale(context: Context, locale: Locale): String {
    // The configuration is copied so that setLocale does not change the resources of the passed
    // context.
    val config = Configuration(context.resources.configuration)
    config.setLocale(locale)
    return context.createConfigurationContext(config).getText(getLabelResId()).toString()
}
