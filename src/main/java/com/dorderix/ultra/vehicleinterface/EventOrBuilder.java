/*
 * A read-only view shared by Event and its Builder, so code can read the event type and payload
 * without knowing which of the two it holds.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface EventOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    int getEventType();

    ByteString getEventPayload();

    @Override
    boolean isInitialized();
}
