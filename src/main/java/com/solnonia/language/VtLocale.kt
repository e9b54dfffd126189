/*
 * Holds the app's display language and applies it to Android's locale settings. init must run
 * first, because it builds the single instance around a LanguageStore backed by the device
 * preferences and applies the language at once; instance and getInstance throw until then.
 * language is read from the store on every access, so switching roadside inspection mode changes
 * which stored language applies. Resources only follow that change at the next reloadLocale call.
 * setLanguage writes through the store and then reapplies it.
 */
package com.solnonia.language

import android.content.Context
import android.content.res.Configuration
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import java.util.Locale

/**
 * The language the app shows, kept in a LanguageStore and applied to the default locale and the
 * resources of a context.
 */
class VtLocale private constructor(private val languageStore: LanguageStore) {

    val language: VtLanguage
        get() = languageStore.language

    /**
     * Stores the language and applies it to the given context.
     */
    fun setLanguage(context: Context, language: VtLanguage) {
        languageStore.persistLanguage(language)
        reloadLocale(context)
    }

    /**
     * Applies the stored language to the default locale and to the resources of the context.
     */
    fun reloadLocale(context: Context) {
        val locale = language.locale
        Locale.setDefault(locale)
        val res = context.resources
        // Works on a copy of the current configuration so only the locale changes;
        // updateConfiguration then writes the copy back into the resources.
        val configuration = Configuration(res.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        res.updateConfiguration(configuration, res.displayMetrics)
    }

    companion object {
        private var current: VtLocale? = null

        val instance: VtLocale
            @JvmName("instance")
            get() = current!!

        @JvmStatic
        fun getInstance(): VtLocale = instance

        /**
         * Keeps the language in the device preferences: the roadside screen language while in
         * roadside inspection mode, the app language otherwise.
         */
        @JvmStatic
        fun init(context: Context, devicePrefs: VtDevicePreferences) {
            current = VtLocale(object : LanguageStore {
                override fun persistLanguage(language: VtLanguage) {
                    if (devicePrefs.isRoadsideInspectionMode) {
                        devicePrefs.roadsideScreenVtLanguage = language
                    } else {
                        devicePrefs.appVtLanguage = language
                    }
                }

                override fun getLanguage(): VtLanguage {
                    return if (devicePrefs.isRoadsideInspectionMode) {
                        devicePrefs.roadsideScreenVtLanguage
                    } else {
                        devicePrefs.appVtLanguage
                    }
                }
            })
            // Applies the stored language straight away, so the given context's resources follow
            // it without a separate reloadLocale call.
            current!!.reloadLocale(context)
        }
    }
}
