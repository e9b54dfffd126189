/*
 * Read access to the response status, shared by the message and its builder.
 */
package grpc.health.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface HealthCheckResponseOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * Raw wire number, kept even when no ServingStatus constant matches it.
     */
    int getStatusValue();

    /**
     * Numbers without a constant come back as UNRECOGNIZED.
     */
    HealthCheckResponse.ServingStatus getStatus();

    @Override
    boolean isInitialized();
}
