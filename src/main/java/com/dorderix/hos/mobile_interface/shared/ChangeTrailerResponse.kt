/*
 * Response model carrying the request code, the trailer option list, and a user identifier that
 * defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel

data class ChangeTrailerResponse(
    override val requestCode: Int,
    val trailerList: List<EquipmentListOptionModel>,
    override val userIdentifier: String? = null,
): ResponseModel
