/*
 * Maps app language choices to locales and limits them to the languages named in the
 * vt_language_values resource array. fromLocale searches only that filtered list and falls back to
 * ENGLISH, even when ENGLISH itself is absent from the array.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EnumUtils
import java.util.Locale

enum class VtLanguage(val locale: Locale) {
    ENGLISH(Locale.ENGLISH),
    CANADA_FRENCH(Locale.CANADA_FRENCH),
    MEXICO_SPANISH(Locale("es", "MX")),
    POLISH(Locale("pl", "PL")),
    ROMANIAN(Locale("ro", "RO")),
    SERBIAN(Locale("sr", "RS"));

    companion object {

        fun fromLocale(context: Context, locale: Locale): VtLanguage {
            val availableLanguages = getAvailableLanguages(context)
            // Only the language code is compared, so Locale("fr", "FR") matches CANADA_FRENCH. The
            // first match in declaration order wins.
            var lang = availableLanguages.find { it.locale.language == locale.language }
            if (lang == null) lang = ENGLISH
            return lang
        }

        fun getAvailableLanguages(context: Context): Array<VtLanguage> {
            val availableStrings = context.resources.getStringArray(R.array.vt_language_values)
            val enums = availableStrings.mapNotNull { EnumUtils.getEnum(VtLanguage::class.java, it, null) }
            // The result follows enum declaration order, not resource order. Each constant appears
            // at most once, and strings for which getEnum yields null are dropped.
            return values().filter { enums.contains(it) }.toTypedArray()
        }

        @JvmName("langNameOf")
        fun getLangName(language: VtLanguage): String = language.getLangName()

        fun VtLanguage.getLangName(): String {
            return locale.language
        }
    }
}
