/*
 * Wraps a login/logout event type; isLogout is true only when it equals Logout.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.Logout

class EldLoginLogoutEvent(
    private val eventType: EldLoginLogout
) {
    val isLogout: Boolean
        get() = eventType == Logout
}
