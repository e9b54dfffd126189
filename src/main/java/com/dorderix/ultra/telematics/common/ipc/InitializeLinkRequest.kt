/*
 * Groups the selected device, an auto-associate flag and an authentication string into one
 * serializable request.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class InitializeLinkRequest(
    val selectedDeviceInfo: SelectedDeviceInfo,
    val autoAssociateDriver: Boolean,
    val authenticationInfo: String
) : Serializable {
    companion object {
        /**
         * A serialized stream whose class UID is not 2 fails to deserialize into this class.
         */
        private const val serialVersionUID = 2L
    }
}
