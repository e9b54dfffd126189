package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

/** Generic response indicating success or failure. */
data class SimpleResponse(val responseCode: ResponseCode) : Serializable {

    /** The response code. Indicates whether an operation was executed successfully. */
    enum class ResponseCode {
        /**
         * Enum constants serialize by name, so renaming one breaks deserialization across
         * processes.
         */
        SUCCESS,
        ERROR
    }
}
