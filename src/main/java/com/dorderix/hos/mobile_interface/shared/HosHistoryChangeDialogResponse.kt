/*
 * Answers a history change dialog request; userIdentifier has no default here, so callers must
 * pass it.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosHistoryChangeDialogResponse(
    override val requestCode: Int,
    override val userIdentifier: String?
) : ResponseModel
