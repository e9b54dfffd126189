/*
 * Read-only accessors shared by State and State.Builder: the integer state type and its payload
 * bytes, reading 0 and empty when unset.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface StateOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    int getStateType();

    ByteString getStatePayload();

    @Override
    boolean isInitialized();
}
