/*
 * Lists the four types a preference's stored text can be tagged with.
 */
package com.solnonia.vtlib.model.impl

/**
 * Type of a stored user preference value; the value itself is kept as text.
 */
enum class PrefType {
    STRING_PREF,
    BOOL_PREF,
    INT_PREF,
    LONG_PREF
}
