/*
 * Carries a device ID and environment name, serializable through kotlinx.serialization.
 */
package com.dorderix.ultra.telematics.common.ipc

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationInfo(val deviceId: String,
                            val environmentName: String)
