/*
 * Maps integer request codes to request kinds. Each kind records whether it accepts a single
 * response, multiple responses, or both. Codes with no matching kind resolve to UNSUPPORTED.
 */
package com.dorderix.ultra.telematics.common

internal enum class RequestType(
        val index: Int,
        val singleResponseSupported: Boolean,
        val multipleResponseSupported: Boolean
) {
    /**
     * Int.MIN_VALUE keeps this index apart from the real codes 1 to 23. This is the only kind that
     * allows both response shapes.
     */
    UNSUPPORTED(Int.MIN_VALUE, true, true),
    DEVICE_STATUS(1, true, false),
    VERSION_NUMBER(2, true, false),
    /**
     * The only kind that takes multiple responses and does not take a single one.
     */
    DEVICE_SCAN(3, false, true),
    INITIALIZE_LINK(4, true, false),
    DRIVER_ASSOCIATE(5, true, false),
    DRIVER_DISASSOCIATE(6, true, false),
    UPDATE_LINK(7, true, false),
    ACKNOWLEDGE_UNASSOCIATED_UNASSIGNED_EVENTS(8, true, false),
    ACKNOWLEDGE_ASSOCIATED_UNASSIGNED_EVENTS(9, true, false),
    VEHICLE_ENTITY_ATTRIBUTES(10, true, false),
    DEVICE_COMMUNICATION_MODE(11, true, false),
    CLOSE_WIFI_HOTSPOT(12, true, false),
    UPDATE_CONFIGURATION(13, true, false),
    CLEAR_DEVICE_DATA(14, true, false),
    SET_VEHICLE_ENTITY_ATTRIBUTES(15, true, false),
    RELAY_FIRMWARE_UPDATE(16, true, false),
    UPLOAD_USER_LIST(17, true, false),
    DOWNLOAD_FILE(18, true, false),
    LEGACY_UPLOAD_USER_LIST(19, true, false),
    LEGACY_DOWNLOAD_USER_LIST(20, true, false),
    UNREGISTER(21, true, false),
    BLACK_BOX_EVENT_CREATION(22, true, false),
    TELEMATICS_DEVICE_SOFTWARE_VERSIONS(23, true, false);

    companion object {
        /**
         * Built once from every constant and keyed by index. Because no two constants share an
         * index, associateBy drops no entries.
         */
        private val map: Map<Int, RequestType> = values().associateBy(RequestType::index)

        /**
         * For example, get(3) returns DEVICE_SCAN, while get(0) or get(24) returns UNSUPPORTED.
         */
        fun get(i: Int): RequestType = map[i] ?: UNSUPPORTED
    }
}
