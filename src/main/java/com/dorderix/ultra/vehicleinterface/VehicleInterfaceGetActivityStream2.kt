/*
 * Maps a raw state into an activity object: the payload is deserialized as an activity state, and
 * the factory builds the activity from the ActivityType looked up by the state's type, the
 * deserialized state's id and a user list.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.deserialize
import com.dorderix.ultra.telematics.common.state.ActivityFactory
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.IActivity
import com.dorderix.ultra.telematics.common.state.IActivityState
import com.dorderix.ultra.telematics.common.state.UserListState
import io.reactivex.functions.Function

@Suppress("UNCHECKED_CAST")
internal object VehicleInterfaceGetActivityStream2 : Function<State, IActivity> {
  override fun apply(state: State): IActivity {
    val statePayload = state.getStatePayload()
    // The cast throws when the payload does not deserialize to an IActivityState.
    val activityState = deserialize(statePayload) as IActivityState
    // Only user-list states carry a user list; every other state passes String.EMPTY.
    val userList = if (activityState is UserListState) { activityState.userList } else { String.EMPTY }
    return ActivityFactory.getActivity(ActivityType.get(state.getStateType()), activityState.id, userList)
  }
}
