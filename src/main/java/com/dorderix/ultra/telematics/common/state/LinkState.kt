/*
 * Lists the link states, with ids 0 and 1.
 */
package com.dorderix.ultra.telematics.common.state

enum class LinkState(override val id: Int) : IActivityState {

    UNLINKED(0),
    LINKED(1);

    companion object {
        private val map = LinkState.values().associateBy(LinkState::id)
        /**
         * Looks up a state by id: 1 gives LINKED, and an unknown id gives null.
         */
        fun get(id: Int) = map[id]
    }
}
