package com.dorderix.ultra.telematics.common.state

/**
 * Enumeration of possible connection states for the entire system
 *
 */
enum class ConnectionState(override val id : Int) : IActivityState {
	DISCONNECTED(0),
	CONNECTED(1);

	companion object {
		/**
		 * Returns null for ids other than 0 and 1.
		 */
		private val map = ConnectionState.values().associateBy(ConnectionState::id)

		fun get(i : Int): ConnectionState? {
			return map[i]
		}
	}
}
