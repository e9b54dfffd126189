/*
 * Serializable button with optional text and a required action string.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class HosButton(
    val buttonText: String?,
    val buttonAction: String,
)
