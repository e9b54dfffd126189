/*
 * Calling valueOf with any name other than these three throws IllegalArgumentException.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Language requested at login, sent by name under HOS_LANGUAGE.
 */
enum class HosLanguage {
    ENGLISH,
    CANADA_FRENCH,
    MEXICO_SPANISH
}
