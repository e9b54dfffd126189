/*
 * Builds a context whose resources use a chosen locale: an explicit language tag wins, and
 * otherwise the preference for the current mode supplies it.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.res.Configuration
import com.solnonia.vtlib.preferences.VtDevicePreferences
import java.util.Locale

/**
 * Applies the app's own language, chosen in the device preferences, to a context.
 */
object LocaleHelper {

    /**
     * A context showing the given language, or when none is given the app's language (the roadside
     * screen language in roadside inspection mode); null only for a null context.
     */
    fun setLocale(context: Context?, language: String? = null, devicePrefs: VtDevicePreferences): Context? {
        if (context == null) return null
        val locale = language?.let { Locale.forLanguageTag(it) }
            ?: (if (devicePrefs.isRoadsideInspectionMode) devicePrefs.roadsideScreenVtLanguage else devicePrefs.appVtLanguage).locale
        // This also changes the process-wide default locale, so formatting elsewhere in the app
        // follows it, not just this context.
        Locale.setDefault(locale)
        // The configuration is copied so the original context's resources keep their settings.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
