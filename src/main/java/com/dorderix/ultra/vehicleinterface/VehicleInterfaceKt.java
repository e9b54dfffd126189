/*
 * Shared string constants for working with the telematics service app: JSON keys for
 * authentication info, an intent action, the package and service component names, an intent extra
 * key, and two error message texts.
 */
package com.dorderix.ultra.vehicleinterface;

public final class VehicleInterfaceKt {
    /**
     * These short keys name the company id, driver id and driver password fields in the
     * authentication JSON.
     */
    public static final String AUTH_INFO_JSON_KEY_COMPANY_ID = "coid";
    public static final String AUTH_INFO_JSON_KEY_DRIVER_ID = "did";
    public static final String AUTH_INFO_JSON_KEY_DRIVER_PASSWORD = "pwd";

    public static final String INTENT_ACTION_INITIALIZE = "com.dorderix.ultra.telematics.INTENT_ACTION_INITIALIZE";
    public static final String ULTRA_TELEMATICS_SERVICE_PKG = "com.dorderix.ultra.telematics";
    public static final String ULTRA_TELEMATICS_SERVICE_COMPONENT = "com.dorderix.ultra.telematics.services.TelematicsService";
    public static final String ULTRA_REGISTRATION_SERVICE_COMPONENT = "com.dorderix.ultra.telematics.services.RegistrationService";

    public static final String EXTRA_METADATA = "metadata";

    // error messages
    private static final String TELEMATICS_SERVICE_UNAVAILABLE_MESSAGE = "unable to make gRPC call to telematics service";
    private static final String TELEMATICS_SERVICE_ERROR_MESSAGE = "Telematics Service Down";
}
