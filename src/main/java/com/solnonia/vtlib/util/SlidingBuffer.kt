/*
 * A fixed-size FIFO over ArrayDeque whose toString prints the held values oldest first, such as
 * [1, 2, 3].
 */
package com.solnonia.vtlib.util

/**
 * Keeps the most recent values up to its capacity, dropping the oldest first; used to log recent
 * readings.
 */
class SlidingBuffer<T>(private val capacity: Int) {
    private val values = ArrayDeque<T>(capacity)

    fun add(value: T) {
        if (values.size == capacity) {
            // Evicting before adding keeps the size at most capacity.
            values.removeFirst()
        }
        values.addLast(value)
    }

    override fun toString(): String = values.joinToString(", ", "[", "]")
}
