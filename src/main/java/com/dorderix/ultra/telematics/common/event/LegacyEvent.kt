/*
 * Wraps a raw byte payload as a serializable event. Equality is overridden so two instances with
 * identical bytes compare equal and hash alike.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class LegacyEvent(
    val payload: ByteArray
) : Serializable {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LegacyEvent

        if (!payload.contentEquals(other.payload)) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode keeps hashing consistent with equals. The default array hash would
        // differ for equal bytes.
        return payload.contentHashCode()
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
