/*
 * Passes only the number of associated unassigned motion events to the vehicle interface's
 * acknowledgement call.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent

internal suspend fun TelematicsServiceDataReader.acknowledgeAssociatedUnassignedEvents(associatedList: List<UnassignedEldMotionStateEvent>) {

    vehicleInterface.acknowledgeAssociatedUnassignedEvents(associatedList.size)

}
