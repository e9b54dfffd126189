/*
 * Lists the equipment conditions a report can record, each with a display label.
 */
package com.solnonia.vtlib.model.impl

enum class DvirCondition(val label: String) {
    DEFECTS_CORRECTED("Defects Corrected"),
    SATISFACTORY("Condition Satisfactory"),
    UNSATISFACTORY("Condition Unsatisfactory"),
    NO_DEFECT_FOUND("No Defect Found");

    companion object
}
