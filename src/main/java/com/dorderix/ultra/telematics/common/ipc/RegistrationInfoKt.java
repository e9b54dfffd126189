/*
 * Defines the intent action names and extra keys used to send a registration request and receive
 * its response.
 */
package com.dorderix.ultra.telematics.common.ipc;

public final class RegistrationInfoKt {

    /**
     * Sender and receiver must use exactly these strings for the exchange to match.
     */
    public static final String EXTRA_REGISTRATION_SUCCEEDED = "com.dorderix.ultra.telematics.EXTRA_REGISTRATION_SUCCEEDED";

    public static final String EXTRA_REGISTRATION_INFO = "com.dorderix.ultra.telematics.EXTRA_REGISTRATION_INFO";

    public static final String INTENT_ACTION_REGISTER = "com.dorderix.ultra.telematics.INTENT_ACTION_REGISTER";

    public static final String INTENT_ACTION_REGISTRATION_RESPONSE = "com.dorderix.ultra.telematics.INTENT_ACTION_REGISTRATION_RESPONSE";
}
