/*
 * Item built only through its Builder: the fluent methods return the builder for chaining, and
 * build hands the builder to the private constructor, which reads each current value into a val. A
 * field that was never set keeps the builder's default: RDateTime(0), an empty point list, id 0 or
 * an empty string.
 */
package com.solnonia.drivertraq.dvir

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DvirPoint

/**
 * One certified DVIR form as the history list shows it: the equipment, inspection type, inspector,
 * inspection date and the defective points found.
 */
class DvirFormHistoryViewModel private constructor(builder: Builder) {
    val dateInspected: RDateTime = builder.dateInspected
    /**
     * This is the same list that was passed to the builder, not a copy.
     */
    val dvirPoints: List<DvirPoint> = builder.dvirPoints
    val dvirFormServerId: Long = builder.dvirFormServerId
    val equipmentName: String = builder.equipmentName
    val inspectionType: String = builder.inspectionType
    val inspector: String = builder.inspector

    class Builder {
        var dateInspected: RDateTime = RDateTime(0)
            /**
             * Private setters leave the fluent methods as the only way to change a value.
             */
            private set
        var dvirPoints: List<DvirPoint> = emptyList()
            private set
        var dvirFormServerId: Long = 0
            private set
        var equipmentName: String = ""
            private set
        var inspectionType: String = ""
            private set
        var inspector: String = ""
            private set

        fun dateInspected(dateInspected: RDateTime) = apply { this.dateInspected = dateInspected }

        fun dvirPoints(dvirPoints: List<DvirPoint>) = apply { this.dvirPoints = dvirPoints }

        fun dvirFormServerId(dvirFormServerId: Long) = apply { this.dvirFormServerId = dvirFormServerId }

        fun equipmentName(equipmentName: String) = apply { this.equipmentName = equipmentName }

        fun inspectionType(inspectionType: String) = apply { this.inspectionType = inspectionType }

        fun inspector(inspector: String) = apply { this.inspector = inspector }

        fun build() = DvirFormHistoryViewModel(this)
    }
}
