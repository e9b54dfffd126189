/*
 * Serializable equipment entry: client id, name, asset type and a selected flag.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class EquipmentListOptionModel(
    val equipmentClientId: Long,
    val equipmentName: String,
    val equipmentType: AssetType,
    val selected: Boolean
)
