package com.solnonia.vtlib.model.impl

/**
 * A predefined annotation the account offers for history edits; disabled ones are not shown.
 * reasonEs and reasonFr are the Spanish and French texts, blank when the account has none, in
 * which case [reason] is shown instead. Every field has a default so the class has a no-arg
 * constructor, which lets Gson keep those defaults for fields missing from the JSON.
 */
data class EditReason(
    val reason: String = "",
    val isEnabled: Boolean = true,
    val reasonEs: String = "",
    val reasonFr: String = ""
)
