/*
 * Bundles four firmware file paths into one serializable request; all four are required, non-null
 * strings.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class FirmwareUploadRequest(
    val mpFilePath: String,
    val cpFilePath: String,
    val jcFilePath: String,
    val trcFilePath: String) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
