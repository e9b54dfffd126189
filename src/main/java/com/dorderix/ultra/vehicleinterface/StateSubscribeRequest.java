package com.dorderix.ultra.vehicleinterface;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Subscribes a client (subscriberId) to, or unsubscribes it from, one ActivityType on the device state stream.
 */
public final class StateSubscribeRequest extends GeneratedMessageLite<StateSubscribeRequest, StateSubscribeRequest.Builder> implements StateSubscribeRequestOrBuilder {
    private static final StateSubscribeRequest DEFAULT_INSTANCE;
    public static final int SUBSCRIBER_ID_FIELD_NUMBER = 1;
    public static final int STATE_TYPE_FIELD_NUMBER = 2;
    public static final int IS_SUBSCRIBING_FIELD_NUMBER = 3;
    private static volatile Parser<StateSubscribeRequest> PARSER;
    private String subscriberId_ = "";
    private int stateType_;
    private boolean isSubscribing_;

    private StateSubscribeRequest() {
    }

    @Override
    public String getSubscriberId() {
        return this.subscriberId_;
    }

    @Override
    public ByteString getSubscriberIdBytes() {
        return ByteString.copyFromUtf8(this.subscriberId_);
    }

    private void setSubscriberId(String value) {
        value.getClass();
        this.subscriberId_ = value;
    }

    private void clearSubscriberId() {
        this.subscriberId_ = StateSubscribeRequest.getDefaultInstance().getSubscriberId();
    }

    private void setSubscriberIdBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.subscriberId_ = byteString.toStringUtf8();
    }

    @Override
    public int getStateType() {
        return this.stateType_;
    }

    private void setStateType(int value) {
        this.stateType_ = value;
    }

    private void clearStateType() {
        this.stateType_ = 0;
    }

    @Override
    public boolean getIsSubscribing() {
        return this.isSubscribing_;
    }

    private void setIsSubscribing(boolean value) {
        this.isSubscribing_ = value;
    }

    private void clearIsSubscribing() {
        this.isSubscribing_ = false;
    }

    public static StateSubscribeRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static StateSubscribeRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static StateSubscribeRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static StateSubscribeRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static StateSubscribeRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static StateSubscribeRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static StateSubscribeRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static StateSubscribeRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static StateSubscribeRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static StateSubscribeRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static StateSubscribeRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static StateSubscribeRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(StateSubscribeRequest prototype) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new StateSubscribeRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"subscriberId_", "stateType_", "isSubscribing_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0007", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<StateSubscribeRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (StateSubscribeRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<StateSubscribeRequest>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    static {
        DEFAULT_INSTANCE = new StateSubscribeRequest();
        GeneratedMessageLite.registerDefaultInstance(StateSubscribeRequest.class, DEFAULT_INSTANCE);
    }

    public static StateSubscribeRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<StateSubscribeRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<StateSubscribeRequest, Builder>
    implements StateSubscribeRequestOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getSubscriberId() {
            return this.instance.getSubscriberId();
        }

        @Override
        public ByteString getSubscriberIdBytes() {
            return this.instance.getSubscriberIdBytes();
        }

        public Builder setSubscriberId(String value) {
            this.copyOnWrite();
            ((StateSubscribeRequest)this.instance).setSubscriberId(value);
            return this;
        }

        public Builder clearSubscriberId() {
            this.copyOnWrite();
            ((StateSubscribeRequest)this.instance).clearSubscriberId();
            return this;
        }

        public Builder setSubscriberIdBytes(ByteString byteString) {
            this.copyOnWrite();
            ((StateSubscribeRequest)this.instance).setSubscriberIdBytes(byteString);
            return this;
        }

        @Override
        public int getStateType() {
            return this.instance.getStateType();
        }

        public Builder setStateType(int value) {
            this.copyOnWrite();
            ((StateSubscribeRequest)this.instance).setStateType(value);
            return this;
        }

        public Builder clearStateType() {
            this.copyOnWrite();
            ((StateSubscribeRequest)this.instance).clearStateType();
            return this;
        }

        @Override
        public boolean getIsSubscribing() {
            return this.instance.getIsSubscribing();
        }

        public Builder setIsSubscribing(boolean value) {
            this.copyOnWrite();
            ((StateSubscribeRequest)this.instance).setIsSubscribing(value);
            return this;
        }

        public Builder clearIsSubscribing() {
            this.copyOnWrite();
            ((StateSubscribeRequest)this.instance).clearIsSubscribing();
            return this;
        }
    }

}
