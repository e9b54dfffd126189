/*
 * Defines a private extension that passes only the number of associated unassigned events, not the
 * events themselves, to vehicleInterface.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent

private suspend fun TelematicsServiceDataReader.acknowledgeAssociatedUnassignedEvents(associatedList: List<UnassignedEldMotionStateEvent>) {

    vehicleInterface.acknowledgeAssociatedUnassignedEvents(associatedList.size)

}
