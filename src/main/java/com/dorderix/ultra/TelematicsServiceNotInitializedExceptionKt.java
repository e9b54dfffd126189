/*
 * Holds a default message saying the Telematics Service is not initialized.
 */
package com.dorderix.ultra;

public final class TelematicsServiceNotInitializedExceptionKt {
    public static final String DEFAULT_NOT_INITIALIZED_MESSAGE = "Telematics Service has not been initialized!";
}
