/*
 * Serializable holder of three account flags: personal conveyance, yard moves and team driving
 * support.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class AccountSettingsUtil(val personalConveyanceAllowed: Boolean,
								val yardMovesAllowed: Boolean,
								val isTeamDrivingSupported:Boolean)
