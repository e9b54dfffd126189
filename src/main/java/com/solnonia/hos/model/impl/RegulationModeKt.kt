/*
 * Adds yes/no checks and a string resource lookup to RegulationMode, with function twins of
 * several properties for callers that use them as functions.
 */
package com.solnonia.hos.model.impl

import com.solnonia.vtlib.R

val RegulationMode.isELD: Boolean
    get() {
        return this == RegulationMode.ELD
    }

val RegulationMode.isNotELD: Boolean
    get() {
        // True for AOBRD, EXEMPT and LOGBOOK alike.
        return this != RegulationMode.ELD
    }

val RegulationMode.isAOBRD: Boolean
    get() {
        return this == RegulationMode.AOBRD
    }

val RegulationMode.isLOGBOOK: Boolean
    get() {
        return this == RegulationMode.LOGBOOK
    }

val RegulationMode.isNotLOGBOOK: Boolean
    get() {
        return this != RegulationMode.LOGBOOK
    }

val RegulationMode.labelResId: Int
    get() {
        // The when covers all four modes without an else, so adding a mode fails to compile until
        // it gets a resource here.
        return when (this) {
            RegulationMode.ELD -> R.string.regulation_mode_eld
            RegulationMode.AOBRD -> R.string.regulation_mode_aobrd
            RegulationMode.EXEMPT -> R.string.regulation_mode_exempt
            RegulationMode.LOGBOOK -> R.string.regulation_mode_logbook
        }
    }

// Function forms of the checks above, as some callers use them.
@JvmName("checkAOBRD")
fun RegulationMode.isAOBRD(): Boolean = isAOBRD

/**
 * Each JvmName gives the function its own JVM name. A property named isX already compiles to a JVM
 * getter named isX, so the two would clash.
 */
@JvmName("checkLOGBOOK")
fun RegulationMode.isLOGBOOK(): Boolean = isLOGBOOK

@JvmName("checkNotELD")
fun RegulationMode.isNotELD(): Boolean = isNotELD

@JvmName("checkNotLOGBOOK")
fun RegulationMode.isNotLOGBOOK(): Boolean = isNotLOGBOOK

/** Function form of [labelResId], as some callers use it. */
@JvmName("labelResIdOf")
fun RegulationMode.getLabelResId(): Int = labelResId
