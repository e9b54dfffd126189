/*
 * Carries a user list state as an activity of type USER_LIST.
 */
package com.dorderix.ultra.telematics.common.state

data class UserListActivity(
    override val activityState: UserListState)
    : IActivity {

    override val type: ActivityType
        get() = ActivityType.USER_LIST

}
