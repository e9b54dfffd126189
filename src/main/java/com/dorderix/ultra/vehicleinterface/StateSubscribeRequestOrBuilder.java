/*
 * Read-only accessors shared by the state subscription request message and its builder: a
 * subscriber id as text or raw bytes, an integer state type, and a subscribe-or-unsubscribe flag.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface StateSubscribeRequestOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    java.lang.String getSubscriberId();

    ByteString
    getSubscriberIdBytes();

    int getStateType();

    boolean getIsSubscribing();

    @Override
    boolean isInitialized();
}
