/*
 * Lists the four regulation modes with English labels, and gathers those labels once into a
 * private list.
 */
package com.solnonia.hos.model.impl

enum class RegulationMode(private val label: String) {
    ELD("ELD - Regulation 395.20"), AOBRD("AOBRD - Regulation 395.15"), EXEMPT("Exempt from ELD Regulations"), LOGBOOK(
        "Logbook"
    );

    companion object {
        private val labels: MutableList<String> = ArrayList<String>(
            RegulationMode.values().size
        )

        /**
         * Adds labels in declaration order, so index i matches values()[i].
         */
        init {
            // fill labels
            for (mode in RegulationMode.values()) {
                labels.add(mode.label)
            }
        }
    }
}
