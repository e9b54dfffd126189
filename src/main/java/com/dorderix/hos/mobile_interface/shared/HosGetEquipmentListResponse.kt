/*
 * Returns equipment choices as a list of EquipmentListOptionModel for a request code;
 * userIdentifier has no default and must be supplied, even as null.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel

data class HosGetEquipmentListResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val equipmentList: List<EquipmentListOptionModel>
) : ResponseModel
