package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Each check needs both the device preference switch and the feature in the set.
 */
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
 * True only for the exact set containing DVIR alone; an empty set gives false.
 */
fun Set<VtFeature>.isDvirOnly(): Boolean = isDvir && size == 1
fun Set<VtFeature>.isWorkOrderEnabled(devicePrefs: VtDevicePreferences): Boolean =
    devicePrefs.workOrderEnabled && contains(VtFeature.WORK_ORDER)
