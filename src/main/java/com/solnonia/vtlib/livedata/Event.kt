/*
 * Wraps a payload with a handled flag, so only the first read of contentIfNotHandled gets it,
 * while peekContent always can.
 */
package com.solnonia.vtlib.livedata

/**
 * A value sent through LiveData that is to be acted on once, e.g. a navigation or a message.
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * The content the first time it is asked for; null afterwards.
     */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            // Reading the property is what sets the flag, so even a read made only for logging
            // uses up the content.
            hasBeenHandled = true
            content
        }

    /**
     * The content, whether or not it has been handled.
     */
    fun peekContent(): T = content
}
