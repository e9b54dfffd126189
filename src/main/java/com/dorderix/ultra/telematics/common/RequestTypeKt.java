/*
 * Looks up a request type by index, then keeps it only if it supports single or multiple
 * responses, and otherwise returns UNSUPPORTED.
 */
package com.dorderix.ultra.telematics.common;

public final class RequestTypeKt {

    /**
     * See [RequestType.get].
     */
    public static final RequestType getSingleResponseSupportedRequestTypeFromIndex(int requestTypeIndex) {
        RequestType type = RequestType.Companion.get(requestTypeIndex);
        // For example, a looked-up type whose single-response flag is false yields UNSUPPORTED
        // instead of itself.
        return type.getSingleResponseSupported() ? type : RequestType.UNSUPPORTED;
    }

    /**
     * See [RequestType.get].
     */
    public static final RequestType getMultipleResponseSupportedRequestTypeFromIndex(int requestTypeIndex) {
        RequestType type = RequestType.Companion.get(requestTypeIndex);
        return type.getMultipleResponseSupported() ? type : RequestType.UNSUPPORTED;
    }
}
