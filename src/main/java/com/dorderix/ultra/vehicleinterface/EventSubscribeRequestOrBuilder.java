/*
 * A read-only view shared by EventSubscribeRequest and its Builder. getSubscriberIdBytes gives the
 * subscriber id encoded as UTF-8.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface EventSubscribeRequestOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    String getSubscriberId();

    ByteString getSubscriberIdBytes();

    int getEventType();

    boolean getIsSubscribing();

    @Override
    boolean isInitialized();
}
