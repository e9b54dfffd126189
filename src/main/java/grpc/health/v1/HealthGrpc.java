/*
 * Describes the unary Check call of the health service and wraps it in a client blocking stub and
 * a server base class. Both descriptors are built lazily, once, under a lock on the class, and
 * cached in volatile fields. The service descriptor is built from the method descriptor, so it
 * always calls getCheckMethod. On the client, HealthBlockingStub sends a HealthCheckRequest over a
 * Channel and waits for the HealthCheckResponse. On the server, bindService pairs the Check
 * descriptor with a MethodHandlers that routes each call by method id to the subclass's check.
 */
package grpc.health.v1;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

/**
 * Generated from grpc/health/v1/health.proto (the standard gRPC health checking service), with
 * protobuf-lite marshalling: the Check method.
 */
public final class HealthGrpc {

    /**
     * generateFullMethodName joins this with "Check" using a slash, giving
     * "grpc.health.v1.Health/Check", the same name the annotation spells out.
     */
    public static final String SERVICE_NAME = "grpc.health.v1.Health";
    /**
     * Must equal the id given to MethodHandlers in bindService, or invoke reaches its default
     * branch and throws AssertionError.
     */
    private static final int METHODID_CHECK = 0;

    /**
     * Volatile so a descriptor written inside the synchronized block is fully visible to threads
     * that read it without taking the lock.
     */
    private static volatile MethodDescriptor<HealthCheckRequest, HealthCheckResponse> getCheckMethod;
    private static volatile ServiceDescriptor serviceDescriptor;

    private HealthGrpc() {
    }

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "Check",
            requestType = HealthCheckRequest.class,
            responseType = HealthCheckResponse.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<HealthCheckRequest, HealthCheckResponse> getCheckMethod() {
        MethodDescriptor<HealthCheckRequest, HealthCheckResponse> getCheckMethod;
        // Reads the field into the local and tests it in one step; the second test inside the lock
        // stops two threads that both saw null from building two descriptors.
        if ((getCheckMethod = HealthGrpc.getCheckMethod) == null) {
            synchronized (HealthGrpc.class) {
                if ((getCheckMethod = HealthGrpc.getCheckMethod) == null) {
                    HealthGrpc.getCheckMethod = getCheckMethod =
                            MethodDescriptor.<HealthCheckRequest, HealthCheckResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Check"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            HealthCheckRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            HealthCheckResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        // Returns the local copy, so the fast path reads the volatile field only once.
        return getCheckMethod;
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static HealthBlockingStub newBlockingStub(Channel channel) {
        // The library calls this factory to make the stub; the anonymous class only forwards to
        // the private constructor.
        return AbstractBlockingStub.newStub(new AbstractStub.StubFactory<HealthBlockingStub>() {
            @Override
            public HealthBlockingStub newStub(Channel channel, CallOptions callOptions) {
                return new HealthBlockingStub(channel, callOptions);
            }
        }, channel);
    }

    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor result = serviceDescriptor;
        // Same once-only lazy build as getCheckMethod. Calling getCheckMethod while this lock is
        // held works because both lock HealthGrpc.class and Java monitors are reentrant.
        if (result == null) {
            synchronized (HealthGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .addMethod(getCheckMethod())
                            .build();
                }
            }
        }
        return result;
    }

    /**
     * A server subclasses this and overrides check; bindService is final, so the method table
     * always matches the service descriptor.
     */
    public static abstract class HealthImplBase implements BindableService {

        public void check(HealthCheckRequest request,
                          StreamObserver<HealthCheckResponse> responseObserver) {
            // Without an override, every call ends with an UNIMPLEMENTED status and no response.
            ServerCalls.asyncUnimplementedUnaryCall(getCheckMethod(), responseObserver);
        }

        @Override
        public final ServerServiceDefinition bindService() {
            // Registers Check under the same descriptor that the service descriptor holds and
            // wraps this instance in a unary handler keyed by METHODID_CHECK.
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getCheckMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            HealthCheckRequest,
                                            HealthCheckResponse>(
                                            this, METHODID_CHECK)))
                    .build();
        }
    }

    public static final class HealthBlockingStub extends AbstractBlockingStub<HealthBlockingStub> {
        private HealthBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected HealthBlockingStub build(Channel channel, CallOptions callOptions) {
            return new HealthBlockingStub(channel, callOptions);
        }

        public HealthCheckResponse check(HealthCheckRequest request) {
            // Blocks the calling thread until the reply arrives; a failed call is thrown as a
            // runtime exception, not returned as a status.
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getCheckMethod(), getCallOptions(), request);
        }
    }

    /**
     * One handler class serves every method of the service; the id chosen at bind time selects the
     * method.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp> {
        private final HealthImplBase serviceImpl;
        private final int methodId;

        MethodHandlers(HealthImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // The unchecked casts hold because bindService creates this handler only for Check's
            // request and response types.
            switch (methodId) {
                case METHODID_CHECK:
                    serviceImpl.check((HealthCheckRequest) request,
                            (StreamObserver<HealthCheckResponse>) responseObserver);
                    break;
                default:
                    // Reached only for an id with no case, which bindService never passes.
                    throw new AssertionError();
            }
        }
    }
}
