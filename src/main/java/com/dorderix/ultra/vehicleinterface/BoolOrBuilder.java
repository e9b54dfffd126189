/*
 * Read-only view shared by the Bool message and its builder, exposing its one boolean value.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface BoolOrBuilder
extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    boolean getValue();

    @Override
    boolean isInitialized();
}
