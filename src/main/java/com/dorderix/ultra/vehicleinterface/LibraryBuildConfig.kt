/*
 * The const vals are inlined wherever they are used, and internal hides them outside this module.
 */
package com.dorderix.ultra.vehicleinterface

/**
 * Build constants of the vehicle interface library, in the form of an Android library's BuildConfig.
 */
internal object LibraryBuildConfig {
    const val LIBRARY_PACKAGE_NAME = "com.dorderix.ultra.vehicleinterface"
    const val versionName = "1.0.0"
}
