/*
 * Lists who performed an inspection and gives each a localized label; unlike the other label
 * enums, the resource id is public. The extension checks are each true for exactly one constant.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

enum class InspectorType(val resourceStringId: Int) {
    DRIVER(R.string.driver),
    MECHANIC(R.string.mechanic),
    OTHER(R.string.other);

    fun getLabel(context: Context) = context.getString(resourceStringId)
}

fun InspectorType.isDriver() = this == InspectorType.DRIVER

fun InspectorType.isMechanic() = this == InspectorType.MECHANIC

fun InspectorType.isOther() = this == InspectorType.OTHER
