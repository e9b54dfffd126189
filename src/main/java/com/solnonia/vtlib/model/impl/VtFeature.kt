/*
 * Defines the account features and checks that combine a user's feature set with device preference
 * switches. The checks ending in Enabled require both the feature in the set and a device switch
 * to be on. The argument forms at the end only forward to the extension checks.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Product features a user's account can have enabled; stored by name.
 */
enum class VtFeature {
    ELD,
    DVIR,
    WORK_ORDER
}

fun Set<VtFeature>.isDvirEnabled(devicePrefs: VtDevicePreferences): Boolean =
    devicePrefs.dvirEnabled && contains(VtFeature.DVIR)

val Set<VtFeature>.isEld: Boolean get() = contains(VtFeature.ELD)
val Set<VtFeature>.isNotEld: Boolean get() = !isEld
fun Set<VtFeature>.isEldEnabled(devicePrefs: VtDevicePreferences): Boolean =
    devicePrefs.eldEnabled && isEld

fun Set<VtFeature>.isHosEnabled(devicePrefs: VtDevicePreferences): Boolean =
    isEldEnabled(devicePrefs) || (devicePrefs.logbookEnabled && isEld)

val Set<VtFeature>.isDvir get() = contains(VtFeature.DVIR)
/**
 * True only for exactly {DVIR}, so an empty set, or DVIR together with any other feature, gives
 * false.
 */
fun Set<VtFeature>.isDvirOnly(): Boolean = isDvir && size == 1
fun Set<VtFeature>.isWorkOrderEnabled(devicePrefs: VtDevicePreferences): Boolean =
    devicePrefs.workOrderEnabled && contains(VtFeature.WORK_ORDER)

// Argument forms of the checks above, as some callers use them.
@JvmName("checkDvirEnabled")
fun isDvirEnabled(features: Set<VtFeature>, devicePrefs: VtDevicePreferences): Boolean = features.isDvirEnabled(devicePrefs)

/**
 * Each JvmName keeps a wrapper's JVM signature apart from its extension twin, which compiles to
 * the same name and parameters.
 */
@JvmName("checkEldEnabled")
fun isEldEnabled(features: Set<VtFeature>, devicePrefs: VtDevicePreferences): Boolean = features.isEldEnabled(devicePrefs)

@JvmName("checkHosEnabled")
fun isHosEnabled(features: Set<VtFeature>, devicePrefs: VtDevicePreferences): Boolean = features.isHosEnabled(devicePrefs)

@JvmName("checkDvirOnly")
fun isDvirOnly(features: Set<VtFeature>): Boolean = features.isDvirOnly()
