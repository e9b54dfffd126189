/*
 * Holds the keepLink flag in a Java-serializable request with fixed serialVersionUID.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class UpdateLinkRequest(val keepLink: Boolean): Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
