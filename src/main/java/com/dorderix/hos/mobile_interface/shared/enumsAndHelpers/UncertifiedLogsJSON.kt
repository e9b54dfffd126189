/*
 * Holds one uncertified-log count as a kotlinx-serializable JSON payload.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class UncertifiedLogsJSON(val numUncertifiedlogs: Int)
