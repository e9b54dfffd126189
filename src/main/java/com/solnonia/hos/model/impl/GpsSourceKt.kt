package com.solnonia.hos.model.impl

import com.solnonia.vtlib.R

/**
 * Exhaustive when, so adding a GpsSource constant fails compilation until a string resource is
 * mapped.
 */
val GpsSource.labelResId: Int
    get() {
        return when (this) {
            GpsSource.MOBILE_DEVICE -> R.string.gps_source_mobile
            GpsSource.VBUS_DEVICE -> R.string.gps_source_vbus
            GpsSource.EITHER_DEVICE -> R.string.gps_source_either
        }
    }

/** Function form of [labelResId], as some callers use it. */
@JvmName("labelResIdOf")
fun GpsSource.getLabelResId(): Int = labelResId
