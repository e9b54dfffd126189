/*
 * Counts consecutive reports of the same state or country, resetting the count and timestamp
 * whenever a different one arrives.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime

class BorderCrossingDebounce(
    private val debounceCount: Int
) {

    val hasExceededDebounce: Boolean
        get() = currentCount >= debounceCount

    var borderCrossingTimestamp = RDateTime.now()
        private set

    private var currentStateCountry: RStateCountry? = null
    /**
     * With debounceCount 3, reports A, A, A give counts 1, 2, 3, and the debounce is exceeded on
     * the third.
     */
    private var currentCount: Int = 1

    fun processValue(
        value: RStateCountry
    ) {
        if (value != currentStateCountry) {
            currentCount = 1
            currentStateCountry = value
            borderCrossingTimestamp = RDateTime.now()
        } else {
            currentCount++
        }
    }
}
