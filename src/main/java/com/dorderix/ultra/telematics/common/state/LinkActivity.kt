/*
 * Wraps a link state as an activity whose type is always LINK.
 */
package com.dorderix.ultra.telematics.common.state

data class LinkActivity(
    override val activityState: LinkState)
    : IActivity {

    override val type: ActivityType
        get() = ActivityType.LINK

    companion object {
        private val map = LinkState.values().associateBy(LinkState::id)
        /**
         * Resolves a LinkState by id; any id other than 0 or 1 gives null.
         */
        fun get(id: Int) = map[id]
    }
}
