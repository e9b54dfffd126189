package com.dorderix.ultra.telematics.common.ipc;

/**
 * Used to define all possible error codes that are returned with Ultra Telematics API calls.
 *
 * @property errorCode the integer representation of the error code.
 */
public enum ErrorStatusCode {

    /**
     * The error code returned when an API works as expected (No Error)
     */
    SUCCESS(0),

    /**
     * The error code returned for all Telematics API that are not yet implemented.
     */
    NOT_SUPPORTED(1);

    /**
     * Integer sent over the API; SUCCESS is 0 and NOT_SUPPORTED is 1, so these values must stay
     * stable.
     */
    private final int errorCode;

    ErrorStatusCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
