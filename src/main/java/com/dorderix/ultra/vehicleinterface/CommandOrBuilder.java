/*
 * Read-only view of a Command message or builder: its integer type and parameter text.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface CommandOrBuilder
extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    int getType();

    String getParameters();

    /**
     * Command encodes the parameters as UTF-8 anew on each call.
     */
    ByteString getParametersBytes();

    @Override
    boolean isInitialized();
}
