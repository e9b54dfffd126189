/*
 * Defines a shared error label string for response body objects.
 */
package com.dorderix.ultra.telematics.common.ipc;

public final class ResponseBodyObjectsKt {

    public static final String ERROR_MESSAGE = "Error";
}
