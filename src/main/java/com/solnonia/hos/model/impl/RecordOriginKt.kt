/*
 * Adds label lookup and code checks to RecordOrigin, each check comparing its numeric code with
 * one fixed value.
 */
package com.solnonia.hos.model.impl

import android.content.Context

fun RecordOrigin.getLabel(context: Context): String {
    return context.getString(this.labelResId)
}

val RecordOrigin.isAuto: Boolean
    get() {
        return this.code == 1
    }

val RecordOrigin.isNotAuto: Boolean
    get() {
        // True for every code except 1, including codes that none of these checks name.
        return this.code != 1
    }

val RecordOrigin.isDriver: Boolean
    get() {
        return this.code == 2
    }

val RecordOrigin.isEditRequest: Boolean
    get() {
        return this.code == 3
    }

val RecordOrigin.isFromUnidentifiedDriver: Boolean
    get() {
        return this.code == 4
    }

// Function form of isAuto, as some callers use it.
@JvmName("checkAuto")
fun RecordOrigin.isAuto(): Boolean = isAuto

/**
 * Takes the origin as an argument rather than as a receiver.
 */
@JvmName("checkEditRequest")
fun isEditRequest(recordOrigin: RecordOrigin): Boolean = recordOrigin.isEditRequest
