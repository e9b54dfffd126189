/*
 * Compares unassigned intermediate events by gpsDateTime alone, giving ascending time order;
 * events with equal times compare as 0.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.vtlib.model.impl.UnassignedInterEvent

class VbusTelematicsServiceProcessingGenerateUvaInterEventsInvokeSuspendInlinedSortedByClosure1x1 :
    Comparator<UnassignedInterEvent> {

    override fun compare(
        o1: UnassignedInterEvent,
        o2: UnassignedInterEvent
    ): Int {
        return compareValues(o1.gpsDateTime, o2.gpsDateTime)
    }
}
