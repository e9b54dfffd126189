/*
 * Wraps a collection of serializable items so the whole collection can be written as one
 * serializable object.
 */
package com.dorderix.ultra.telematics.common

import java.io.Serializable

internal data class SerializableCollection<out T : Serializable>(val collection: Collection<T>) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
