package com.dorderix.ultra.telematics.common.state

/**
 * Enumeration of types of activity that can occur within the system
 *
 */
enum class ActivityType(val id: Int) {
	CONNECTION(0),
	LINK(1),
	COMM_MODE(2),
	VEH_ENTITY_ATTRIBUTE(3),
	USER_LIST(4),
	FIRMWARE_UPDATE(5),
	SERVICE_STATUS(6);

	companion object {
		private const val serialVersionUID = 1L
		/**
		 * Lookup by id returns null for unknown ids; ids must stay unique or later entries
		 * overwrite earlier ones.
		 */
		private val map = ActivityType.values().associateBy(ActivityType::id)

		fun get(i : Int): ActivityType? {
			return map[i]
		}
	}
}
