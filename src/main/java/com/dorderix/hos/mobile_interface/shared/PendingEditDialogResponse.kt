/*
 * ResponseModel carrying the number of pending edits with the request code and a nullable user
 * identifier.
 */
package com.dorderix.hos.mobile_interface.shared

data class PendingEditDialogResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val pendingEditsNum: Int
) : ResponseModel
