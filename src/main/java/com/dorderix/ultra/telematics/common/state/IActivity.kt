/*
 * Pairs an activity's type with its current state. Its companion resolves a numeric id to an
 * ActivityType through a map built once from ActivityType.values().
 */
package com.dorderix.ultra.telematics.common.state

/**
 * Represents a JBUS activity and state.
 */
interface IActivity {

    /**
     * Get the activity state.
     *
     * @return IActivityState `ActivityState`
     */
    val activityState: IActivityState

    /**
     * Get the activity type.
     *
     * @return ActivityType `ActivityType`
     */
    val type: ActivityType

    companion object {
        // Activity types keyed by their id; if two types share an id, the later one overwrites the earlier.
        private val map = ActivityType.values().associateBy(ActivityType::id)

        // Returns null for an id with no matching ActivityType.
        fun get(id: Int): ActivityType? = map[id]
    }
}
