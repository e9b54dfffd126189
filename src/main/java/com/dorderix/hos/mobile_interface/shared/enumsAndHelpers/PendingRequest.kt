/*
 * Serializable pairing of an account name with its count of pending requests.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class PendingRequest(
    val accountName: String,
    val pendingRequestCount: Int
)
