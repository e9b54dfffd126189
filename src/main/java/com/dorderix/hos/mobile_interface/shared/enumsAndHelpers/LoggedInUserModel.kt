/*
 * Bundles a user's Long client id with their email as one value that kotlinx.serialization can
 * encode and decode.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class LoggedInUserModel(val userClientId: Long,val userEmail: String) {}
