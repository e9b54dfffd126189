/*
 * Pairs a request code with the list of logged-in users; the user identifier defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.LoggedInUserModel

data class HosLoggedInUsersResponse (
    override val requestCode: Int,
    val usersLoggedInList: List<LoggedInUserModel>,
    override val userIdentifier: String? = null
): ResponseModel
