/*
 * Serializable pair of an action string and its extras, kept as JSON text.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class HosDialogAction(
    val action: String,
    val extrasJson: String
)
