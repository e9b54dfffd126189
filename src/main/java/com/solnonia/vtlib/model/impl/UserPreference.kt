/*
 * Stores one user preference as a string and reads it back as an int, long or boolean, with 0 when
 * the text does not parse.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.vtlib.model.IUserPreference

class UserPreference : Model(), IUserPreference {

    @SerializedName("userId")
    override var userServerId: Long = 0
    override lateinit var key: String
    override lateinit var prefType: PrefType
    override var stringVal = ""
    override val intVal: Int
        get() = stringVal.toIntOrNull() ?: 0
    override var longVal: Long
        get() = stringVal.toLongOrNull() ?: 0
        set(value) {
            stringVal = value.toString()
    }
    override val boolVal: Boolean
        get() = stringVal.toBoolean()
}
