package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear

/**
 * Implements logic to show only 10 pairs or individual Diagnostic/Malfunction events
 */
class DiagAndMalfCounter(
    private var diagCounter: Int, private var malfCounter: Int
) {

    private val maxCount = 10

    /**
     * Returns true when the event should be left out; counters persist across calls, so events
     * must be fed in order.
     */
    fun shouldSkipDiagOrMalf(history: IDriverHistory): Boolean {
        when {
            history.eventType.isDiagnostic -> {
                diagCounter++
                if (diagCounter > maxCount) return true
            }
            history.eventType.isMalfunction -> {
                malfCounter++
                if (malfCounter > maxCount) return true
            }
            // A clear is skipped once the count has passed 10, so with 10 diagnostics kept the
            // 11th clear is dropped, leaving at most 10 pairs.
            history.eventType.isDiagnosticClear -> if (diagCounter > maxCount) return true
            history.eventType.isMalfunctionClear -> if (malfCounter > maxCount) return true
        }

        return false
    }
}
