/*
 * Maps a pattern string to a KotlinxFormatter through the companion.
 */
package com.solnonia.hosrules.time

interface RDateTimeFormat {
    companion object {
        fun forPattern(pattern: String): RDateTimeFormatter = KotlinxFormatter(pattern)
    }
}
