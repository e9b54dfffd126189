/*
 * Record states, each with a numeric code and a short label. The extension checks below compare
 * the code, not the constant.
 */
package com.solnonia.hosrules.model

enum class RecordStatus(val code: Int, val label: String) {
    Active(1, "A"),
    InactiveChanged(2, "IC"),
    InactiveChangeRequested(3, "ICR"),
    InactiveChangeRejected(4, "ICJ")

    ;
    companion object {

    }
}

fun RecordStatus.isActive() = this.code == 1

fun RecordStatus.isNotActive() = this.code != 1

fun RecordStatus.isInactiveChangeRejected() = this.code == 4
