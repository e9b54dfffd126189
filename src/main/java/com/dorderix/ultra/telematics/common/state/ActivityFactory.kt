/*
 * Turns an activity type and a numeric state id into a concrete activity by looking the id up in
 * that type's own state table. USER_LIST is the only type that also uses the userList text.
 */
package com.dorderix.ultra.telematics.common.state

/**
 * Builds the [IActivity] of a state reported by the telematics service from its type and state id.
 */
object ActivityFactory {
    fun getActivity(type: ActivityType?, id: Int, userList: String): IActivity = when (type) {
        // If the state lookup returns null, !! throws NullPointerException here instead of
        // returning null.
        ActivityType.CONNECTION -> ConnectionActivity(ConnectionState.get(id)!!)
        ActivityType.LINK -> LinkActivity(LinkState.get(id)!!)
        ActivityType.COMM_MODE -> CommunicationModeActivity(DeviceCommunicationMode.get(id)!!)
        ActivityType.VEH_ENTITY_ATTRIBUTE -> VehicleEntityAttributeActivity(VehicleEntityAttributeState.get(id)!!)
        ActivityType.USER_LIST -> UserListActivity(UserListState(userList, id))
        ActivityType.FIRMWARE_UPDATE -> FirmwareActivity(FirmwareUpdateState.get(id)!!)
        ActivityType.SERVICE_STATUS -> ServiceActivity(ServiceState.get(id)!!)
        // A null type, which IActivity.get returns for an unknown id, becomes an
        // IllegalArgumentException that names the state id.
        null -> throw IllegalArgumentException("Unknown activity type for state $id")
    }
}
