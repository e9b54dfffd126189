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
     * A context showing the given language, or the app's language when none is given; null only
     * for a null context.
     */
    fun setLocale(context: Context?, language: String? = null, devicePrefs: VtDevicePreferences): Context? {
        if (context == null) return null
        val locale = language?.let { Locale.forLanguageTag(it) } ?: devicePrefs.appVtLanguage.locale
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
