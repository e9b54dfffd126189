/*
 * Holds a serializable malfunction and diagnostics query result: two flags and two lists sharing
 * one element type.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class MalfunctionAndDiagnosticsQueryDataModel(
    val hasUnreadDataDiagnostic: Boolean,
    val hasMalfunctions: Boolean,
    val diagnostics: List<EldMalfunctionDataModel>,
    val malfunctions: List<EldMalfunctionDataModel>
)
