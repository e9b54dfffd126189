package com.solnonia.vtlib.sync.service

/**
 * The kinds of server objects a sync request can name; servName is the name the server and its
 * push messages use for the type.
 */
enum class ServerObjectType(val servName: String) {
    ALL("All"),
    ACCOUNT_PROPERTY("AccountProperty"),
    ASSET("Asset"),
    DRIVER_CALC("DriverCalc"),
    DRIVER_DAILY("DriverDaily"),
    DRIVER_DAILY_DOCUMENT("DriverDailyDocument"),
    DRIVER_HISTORY("DriverHistory"),
    DRIVER_VIOLATION("DriverViolation"),
    DVIR("Dvir"),
    DVIR_FORM_RECORD("DvirFormRecord"),
    DVIR_FORM_TEMPLATE("DvirFormTemplate"),
    ELD_MALFUNCTION("EldMalfunction"),
    JOB_SITE("JobSite"),
    TERMINAL("Terminal"),
    USER("User"),
    USER_PREFERENCE("UserPreference"),
    VBUS_DATA("VbusData"),
    WORK_ORDER("WorkOrder");

    companion object {
        /**
         * Matches the server name or the constant name, ignoring case; null for a missing or
         * unknown name.
         */
        @JvmStatic
        fun fromString(value: String?): ServerObjectType? =
            value?.let { v -> values().firstOrNull { it.servName.equals(v, true) || it.name.equals(v, true) } }
    }
}
