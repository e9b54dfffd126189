/*
 * Extends OdometerUnits with a localized full name and a conversion to the integration library's
 * enum of the same name.
 */
package com.solnonia.hos.model.impl

import android.content.Context
import android.content.res.Configuration

import com.solnonia.vtlib.R

import java.util.Locale

private val OdometerUnits.fullnameResId: Int
    get() = when (this) {
        OdometerUnits.MILES -> R.string.miles_fullname
        OdometerUnits.KILOMETERS -> R.string.kilomoters_fullname
    }

fun OdometerUnits.getLocaleFullname(context: Context, locale: Locale = Locale.getDefault()): String {
    // Copies the configuration so that setting the locale does not change the caller's context.
    val configuration = Configuration(context.resources.configuration)
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration).getText(this.fullnameResId).toString()
}

fun OdometerUnits.toIntegrationOdometerUnit(): com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits {
    // Matches by this value's toString. valueOf throws IllegalArgumentException when the other
    // enum has no such constant.
    return com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits.valueOf(this.toString())
}
