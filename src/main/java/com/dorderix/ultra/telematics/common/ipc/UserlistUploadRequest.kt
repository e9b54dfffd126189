/*
 * Carries one path string in a Java-serializable request with fixed serialVersionUID.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class UserlistUploadRequest(val path: String) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
