/*
 * ResponseModel for a malfunction and diagnostic check, holding two boolean flags and separate
 * lists of EldMalfunctionDataModel entries, one for diagnostics and one for malfunctions.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EldMalfunctionDataModel

data class MalfunctionDiagCheckResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val hasUnreadDataDiagnostic: Boolean,
    val hasMalfunctions: Boolean,
    val diagnostics: List<EldMalfunctionDataModel>,
    val malfunctions: List<EldMalfunctionDataModel>
) : ResponseModel
