/*
 * Pairs a path to read from with a path to write to, serializable as one request.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class FileDownloadRequest(
    val readPath: String,
    val writePath: String) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
