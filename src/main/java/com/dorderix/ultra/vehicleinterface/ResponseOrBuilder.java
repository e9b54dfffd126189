/*
 * Read-only accessor shared by Response and Response.Builder, exposing the serialized response
 * body bytes, empty when unset.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ResponseOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    ByteString getResponseBody();

    @Override
    boolean isInitialized();
}
