/*
 * Read access to the request's service name, shared by the message and its builder so either can
 * be passed where only reading is needed.
 */
package grpc.health.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface HealthCheckRequestOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    String getService();

    ByteString getServiceBytes();

    @Override
    boolean isInitialized();
}
