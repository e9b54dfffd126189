/*
 * Checks that a state object survives a serialize and deserialize round trip, that ActivityFactory
 * turns the result into the matching activity, and that an id with no activity type is refused.
 */
package com.dorderix.ultra.telematics.common

import com.dorderix.ultra.telematics.common.state.ActivityFactory
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.ConnectionActivity
import com.dorderix.ultra.telematics.common.state.ConnectionState
import com.dorderix.ultra.telematics.common.state.IActivityState
import com.dorderix.ultra.telematics.common.state.UserListActivity
import com.dorderix.ultra.telematics.common.state.UserListState
import org.junit.Assert.assertEquals
import org.junit.Test

/** A state payload as the telematics service sends it, turned into the activity the vehicle interface hands on. */
class ActivityStateTest {

    /**
     * Looks the type up again by its id, as a receiver would, and passes the user list only for a
     * UserListState; any other state gets String.EMPTY in its place.
     */
    private fun received(type: ActivityType, state: IActivityState) =
        (deserialize(serialize(state)) as IActivityState).let { payload ->
            ActivityFactory.getActivity(ActivityType.get(type.id), payload.id,
                if (payload is UserListState) payload.userList else String.EMPTY)
        }

    @Test
    fun connectionStateBecomesConnectionActivity() {
        assertEquals(ConnectionActivity(ConnectionState.CONNECTED), received(ActivityType.CONNECTION, ConnectionState.CONNECTED))
    }

    @Test
    fun userListActivityKeepsTheList() {
        val activity = received(ActivityType.USER_LIST, UserListState("driver1,driver2"))
        assertEquals(UserListActivity(UserListState("driver1,driver2")), activity)
        assertEquals(ActivityType.USER_LIST, activity.type)
    }

    /**
     * The expected exception may come from either ActivityType.get or getActivity; the test only
     * needs one of them to refuse an id that has no activity type.
     */
    @Test(expected = IllegalArgumentException::class)
    fun unknownActivityTypeIsRefused() {
        ActivityFactory.getActivity(ActivityType.get(99), 0, String.EMPTY)
    }
}
