package com.solnonia.vtlib.model.impl

/**
 * A predefined annotation the account offers for history edits; disabled ones are not shown.
 */
data class EditReason(
    val reason: String,
    val isEnabled: Boolean = true
)
