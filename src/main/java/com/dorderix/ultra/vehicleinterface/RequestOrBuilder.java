/*
 * Read-only view shared by a request message and its builder: a numeric request type plus an
 * opaque serialized parameter payload.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RequestOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    int getType();

    ByteString getParameters();

    @Override
    boolean isInitialized();
}
