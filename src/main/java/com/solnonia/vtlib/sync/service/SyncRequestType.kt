package com.solnonia.vtlib.sync.service

/**
 * What a sync request asks for; requestName is the name push messages carry in their type field.
 */
enum class SyncRequestType(val requestName: String) {
    INCREMENTAL_SYNC("IncrementalSync"),
    FULL_SYNC("FullSync"),
    DELETE_FROM_GCM_MESSAGE("Delete"),
    FORCE_LOGOUT("ForceLogout"),
    LOGIN("Login");

    companion object {
        /**
         * Matches the request name or the constant name, ignoring case; null for a missing or
         * unknown name.
         */
        @JvmStatic
        fun fromString(value: String?): SyncRequestType? =
            value?.let { v -> values().firstOrNull { it.requestName.equals(v, true) || it.name.equals(v, true) } }
    }
}
