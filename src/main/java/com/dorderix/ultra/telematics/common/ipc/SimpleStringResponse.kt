/*
 * Wraps a single string result so it can cross Java serialization.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class SimpleStringResponse(val responseInfo: String) : Serializable
