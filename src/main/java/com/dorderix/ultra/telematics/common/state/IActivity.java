package com.dorderix.ultra.telematics.common.state;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Represents a JBUS activity and state.
 */
public interface IActivity {

    Companion Companion = new Companion();

    /**
     * Get the activity state.
     *
     * @return IActivityState `ActivityState`
     */
    IActivityState getActivityState();

    /**
     * Get the activity type.
     *
     * @return ActivityType `ActivityType`
     */
    ActivityType getType();

    final class Companion {
        // Activity types keyed by their id
        private static final Map<Integer, ActivityType> map;

        static {
            ActivityType[] types = ActivityType.values();
            // Capacity is at least 16, so the map does not resize while being filled.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(types.length), 16);
            Map<Integer, ActivityType> typesById = new LinkedHashMap<>(capacity);
            for (ActivityType type : types) {
                // If two types share an id, the later one overwrites the earlier.
                typesById.put(type.getId(), type);
            }
            map = typesById;
        }

        private Companion() {
        }

        public final ActivityType get(int id) {
            // Returns null for an id with no matching ActivityType.
            return map.get(id);
        }
    }
}
