/*
 * Four answer states for a form item, each carrying the string Gson writes and reads through
 * @SerializedName.
 */
package com.solnonia.vtlib.form.view

import com.google.gson.annotations.SerializedName

enum class TriStateValue(val value: String) {
    @SerializedName("")
    NEUTRAL(""),

    @SerializedName("n/a")
    NA("n/a"),

    @SerializedName("true")
    PASSED("true"),

    @SerializedName("false")
    DEFECTIVE("false");

    companion object {
        /**
         * Matches ignoring case, so "N/A" gives NA and "TRUE" gives PASSED; unknown text throws
         * IllegalArgumentException.
         */
        fun fromString(value: String): TriStateValue {
            return TriStateValue.values().firstOrNull { value.equals(it.value, ignoreCase = true) } ?:
                    throw IllegalArgumentException("$value is not a valid value for TriStateValue.")
        }
    }
}
