/*
 * Holds a user list as text; its id is 0 unless one is given.
 */
package com.dorderix.ultra.telematics.common.state

data class UserListState(
    val userList: String,
    override val id: Int = 0)
    : IActivityState
