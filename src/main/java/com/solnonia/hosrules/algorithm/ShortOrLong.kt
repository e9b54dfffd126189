/*
 * A two-valued tag; `pairsWith` holds only for one `Short` with one `Long`.
 */
package com.solnonia.hosrules.algorithm

enum class ShortOrLong {
    Short, Long;

    infix fun pairsWith(value: ShortOrLong): Boolean = when {
        this == Short && value == Long -> true
        this == Long && value == Short -> true
        else -> false
    }
}
