/*
 * Binds the five calls of the vehicledataservice.TelematicsService gRPC service to Java types: two
 * bidirectional streaming subscriptions (vehicle events and device state), two single
 * request/response calls (Request to Response, Command to Bool), and one call that answers a
 * single Request with a stream of Response messages. Each call's MethodDescriptor is built lazily,
 * once, and the same object is shared by the client stubs, the service descriptor and the server
 * binding. Clients create an async, blocking or future stub over a Channel. Servers extend
 * TelematicsServiceImplBase and register it through bindService, which routes each incoming call
 * by a numeric method id to the matching override. Messages are marshalled with the protobuf-lite
 * marshaller built from each type's default instance.
 */
package com.dorderix.ultra.vehicleinterface;

import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

import java.util.Iterator;

public final class TelematicsServiceGrpc {

    public static final String SERVICE_NAME = "vehicledataservice.TelematicsService";
    /**
     * These method ids link each handler registered in bindService to a case in
     * MethodHandlers.invoke, so they must stay distinct. Ids 0 to 2 are dispatched by the invoke
     * that takes a request, and ids 3 and 4 by the invoke that takes only an observer.
     */
    private static final int METHODID_SEND_REQUEST = 0;
    private static final int METHODID_SEND_COMMAND = 1;
    private static final int METHODID_SEND_MULTIPLE_RESPONSE_REQUEST = 2;
    private static final int METHODID_SUBSCRIBE_TO_VEHICLE_EVENT = 3;
    private static final int METHODID_SUBSCRIBE_TO_DEVICE_STATE = 4;
    /**
     * The cached descriptors are volatile so that double-checked locking in the getters hands
     * other threads a fully built object. Null means the descriptor has not been built yet.
     */
    private static volatile ServiceDescriptor serviceDescriptor;
    private static volatile MethodDescriptor<EventSubscribeRequest, Event> getSubscribeToVehicleEventMethod;
    private static volatile MethodDescriptor<StateSubscribeRequest, State> getSubscribeToDeviceStateMethod;
    private static volatile MethodDescriptor<Request, Response> getSendRequestMethod;
    private static volatile MethodDescriptor<Command, Bool> getSendCommandMethod;
    private static volatile MethodDescriptor<Request, Response> getSendMultipleResponseRequestMethod;

    private TelematicsServiceGrpc() {
    }

    /**
     * Returns the bidirectional streaming descriptor for subscribeToVehicleEvent and builds it on
     * first use. The class lock is taken only while the cached field is still null, so concurrent
     * first callers build it once and later calls take no lock.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "subscribeToVehicleEvent",
            requestType = EventSubscribeRequest.class,
            responseType = Event.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<EventSubscribeRequest, Event> getSubscribeToVehicleEventMethod() {
        // Copying the field into a local means the fast path reads the volatile field only once.
        MethodDescriptor<EventSubscribeRequest, Event> getSubscribeToVehicleEventMethod;
        if ((getSubscribeToVehicleEventMethod = TelematicsServiceGrpc.getSubscribeToVehicleEventMethod) == null) {
            synchronized (TelematicsServiceGrpc.class) {
                // The second check, made under the lock, catches a descriptor that another thread
                // built between the first check and this thread taking the lock.
                if ((getSubscribeToVehicleEventMethod = TelematicsServiceGrpc.getSubscribeToVehicleEventMethod) == null) {
                    // The full name is the service name and the method name joined by a slash,
                    // matching the @RpcMethod annotation; a server registered under a different
                    // name would not receive these calls.
                    TelematicsServiceGrpc.getSubscribeToVehicleEventMethod = getSubscribeToVehicleEventMethod =
                            MethodDescriptor.<EventSubscribeRequest, Event>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(
                                            "vehicledataservice.TelematicsService", "subscribeToVehicleEvent"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            EventSubscribeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            Event.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSubscribeToVehicleEventMethod;
    }

    /**
     * Uses the same lock-once construction for the bidirectional device state subscription, which
     * carries StateSubscribeRequest from client to server and State back.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "subscribeToDeviceState",
            requestType = StateSubscribeRequest.class,
            responseType = State.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<StateSubscribeRequest, State> getSubscribeToDeviceStateMethod() {
        MethodDescriptor<StateSubscribeRequest, State> getSubscribeToDeviceStateMethod;
        if ((getSubscribeToDeviceStateMethod = TelematicsServiceGrpc.getSubscribeToDeviceStateMethod) == null) {
            synchronized (TelematicsServiceGrpc.class) {
                if ((getSubscribeToDeviceStateMethod = TelematicsServiceGrpc.getSubscribeToDeviceStateMethod) == null) {
                    TelematicsServiceGrpc.getSubscribeToDeviceStateMethod = getSubscribeToDeviceStateMethod =
                            MethodDescriptor.<StateSubscribeRequest, State>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(
                                            "vehicledataservice.TelematicsService", "subscribeToDeviceState"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            StateSubscribeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            State.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSubscribeToDeviceStateMethod;
    }

    /**
     * Unary descriptor: one Request goes out and one Response comes back.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "sendRequest",
            requestType = Request.class,
            responseType = Response.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<Request, Response> getSendRequestMethod() {
        MethodDescriptor<Request, Response> getSendRequestMethod;
        if ((getSendRequestMethod = TelematicsServiceGrpc.getSendRequestMethod) == null) {
            synchronized (TelematicsServiceGrpc.class) {
                if ((getSendRequestMethod = TelematicsServiceGrpc.getSendRequestMethod) == null) {
                    TelematicsServiceGrpc.getSendRequestMethod = getSendRequestMethod =
                            MethodDescriptor.<Request, Response>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(
                                            "vehicledataservice.TelematicsService", "sendRequest"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            Request.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            Response.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSendRequestMethod;
    }

    /**
     * Unary descriptor: one Command goes out and one Bool comes back.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "sendCommand",
            requestType = Command.class,
            responseType = Bool.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<Command, Bool> getSendCommandMethod() {
        MethodDescriptor<Command, Bool> getSendCommandMethod;
        if ((getSendCommandMethod = TelematicsServiceGrpc.getSendCommandMethod) == null) {
            synchronized (TelematicsServiceGrpc.class) {
                if ((getSendCommandMethod = TelematicsServiceGrpc.getSendCommandMethod) == null) {
                    TelematicsServiceGrpc.getSendCommandMethod = getSendCommandMethod =
                            MethodDescriptor.<Command, Bool>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(
                                            "vehicledataservice.TelematicsService", "sendCommand"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            Command.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            Bool.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSendCommandMethod;
    }

    /**
     * Server-streaming descriptor that reuses the Request and Response types of sendRequest. The
     * two calls differ only in name and call type, so here the server may answer one Request with
     * any number of Response messages.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "sendMultipleResponseRequest",
            requestType = Request.class,
            responseType = Response.class,
            methodType = MethodDescriptor.MethodType.SERVER_STREAMING)
    public static MethodDescriptor<Request, Response> getSendMultipleResponseRequestMethod() {
        MethodDescriptor<Request, Response> getSendMultipleResponseRequestMethod;
        if ((getSendMultipleResponseRequestMethod = TelematicsServiceGrpc.getSendMultipleResponseRequestMethod) == null) {
            synchronized (TelematicsServiceGrpc.class) {
                if ((getSendMultipleResponseRequestMethod = TelematicsServiceGrpc.getSendMultipleResponseRequestMethod) == null) {
                    TelematicsServiceGrpc.getSendMultipleResponseRequestMethod = getSendMultipleResponseRequestMethod =
                            MethodDescriptor.<Request, Response>newBuilder()
                                    .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(
                                            "vehicledataservice.TelematicsService", "sendMultipleResponseRequest"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            Request.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            Response.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSendMultipleResponseRequestMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static TelematicsServiceStub newStub(Channel channel) {
        // AbstractAsyncStub.newStub calls this factory once, with default call options. Copies
        // made later with different options go through the stub's own build override instead.
        return AbstractAsyncStub.newStub(new AbstractStub.StubFactory<TelematicsServiceStub>() {
            @Override
            public TelematicsServiceStub newStub(Channel channel, CallOptions callOptions) {
                return new TelematicsServiceStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static TelematicsServiceBlockingStub newBlockingStub(
            Channel channel) {
        // The blocking stub waits on the calling thread, so it exposes only the unary calls and
        // the server-streaming call, not the bidirectional subscriptions.
        return AbstractBlockingStub.newStub(new AbstractStub.StubFactory<TelematicsServiceBlockingStub>() {
            @Override
            public TelematicsServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
                return new TelematicsServiceBlockingStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static TelematicsServiceFutureStub newFutureStub(
            Channel channel) {
        // The future stub exposes only the two unary calls.
        return AbstractFutureStub.newStub(new AbstractStub.StubFactory<TelematicsServiceFutureStub>() {
            @Override
            public TelematicsServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
                return new TelematicsServiceFutureStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Builds the service descriptor once from all five method descriptors, using the same
     * double-checked pattern. The method getters it calls take the same class lock, which works
     * because Java monitors are reentrant.
     */
    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            synchronized (TelematicsServiceGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .addMethod(getSubscribeToVehicleEventMethod())
                            .addMethod(getSubscribeToDeviceStateMethod())
                            .addMethod(getSendRequestMethod())
                            .addMethod(getSendCommandMethod())
                            .addMethod(getSendMultipleResponseRequestMethod())
                            .build();
                }
            }
        }
        return result;
    }

    /**
     * Base class for a server implementation. By default each method ends its call with an
     * UNIMPLEMENTED status, so a subclass overrides only the calls it serves.
     */
    public static abstract class TelematicsServiceImplBase implements BindableService {

        /**
         * For a bidirectional call, the returned observer receives the client's messages. The
         * default closes the call as unimplemented and returns an observer that ignores whatever
         * the client sends.
         */
        public StreamObserver<EventSubscribeRequest> subscribeToVehicleEvent(
                StreamObserver<Event> responseObserver) {
            return ServerCalls.asyncUnimplementedStreamingCall(getSubscribeToVehicleEventMethod(), responseObserver);
        }

        public StreamObserver<StateSubscribeRequest> subscribeToDeviceState(
                StreamObserver<State> responseObserver) {
            return ServerCalls.asyncUnimplementedStreamingCall(getSubscribeToDeviceStateMethod(), responseObserver);
        }

        public void sendRequest(Request request,
                                StreamObserver<Response> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSendRequestMethod(), responseObserver);
        }

        public void sendCommand(Command request,
                                StreamObserver<Bool> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSendCommandMethod(), responseObserver);
        }

        public void sendMultipleResponseRequest(Request request,
                                                StreamObserver<Response> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getSendMultipleResponseRequestMethod(), responseObserver);
        }

        /**
         * Declared final so that routing cannot be changed. Each handler carries its method id, so
         * MethodHandlers calls back the matching override on this instance. The ServerCalls
         * wrapper chosen for each method (bidi, unary or server streaming) must match that
         * descriptor's call type.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getSubscribeToVehicleEventMethod(),
                            ServerCalls.asyncBidiStreamingCall(
                                    new MethodHandlers<
                                            EventSubscribeRequest,
                                            Event>(
                                            this, METHODID_SUBSCRIBE_TO_VEHICLE_EVENT)))
                    .addMethod(
                            getSubscribeToDeviceStateMethod(),
                            ServerCalls.asyncBidiStreamingCall(
                                    new MethodHandlers<
                                            StateSubscribeRequest,
                                            State>(
                                            this, METHODID_SUBSCRIBE_TO_DEVICE_STATE)))
                    .addMethod(
                            getSendRequestMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            Request,
                                            Response>(
                                            this, METHODID_SEND_REQUEST)))
                    .addMethod(
                            getSendCommandMethod(),
                            ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            Command,
                                            Bool>(
                                            this, METHODID_SEND_COMMAND)))
                    .addMethod(
                            getSendMultipleResponseRequestMethod(),
                            ServerCalls.asyncServerStreamingCall(
                                    new MethodHandlers<
                                            Request,
                                            Response>(
                                            this, METHODID_SEND_MULTIPLE_RESPONSE_REQUEST)))
                    .build();
        }
    }

    /**
     * Async client stub: every call returns at once, and results and errors arrive on the observer
     * passed in.
     */
    public static final class TelematicsServiceStub extends AbstractAsyncStub<TelematicsServiceStub> {
        private TelematicsServiceStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Called when the stub is copied with new call options, such as a deadline. The copy
         * shares the same channel.
         */
        @Override
        protected TelematicsServiceStub build(
                Channel channel, CallOptions callOptions) {
            return new TelematicsServiceStub(channel, callOptions);
        }

        /**
         * Opens the stream immediately. Messages written to the returned observer go to the server
         * as EventSubscribeRequest, and Event messages arrive on responseObserver until either
         * side completes the stream or fails it.
         */
        public StreamObserver<EventSubscribeRequest> subscribeToVehicleEvent(
                StreamObserver<Event> responseObserver) {
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(getSubscribeToVehicleEventMethod(), getCallOptions()), responseObserver);
        }

        /**
         * Works the same way as subscribeToVehicleEvent, sending StateSubscribeRequest messages up
         * and delivering State messages to responseObserver.
         */
        public StreamObserver<StateSubscribeRequest> subscribeToDeviceState(
                StreamObserver<State> responseObserver) {
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(getSubscribeToDeviceStateMethod(), getCallOptions()), responseObserver);
        }

        public void sendRequest(Request request,
                                StreamObserver<Response> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSendRequestMethod(), getCallOptions()), request, responseObserver);
        }

        public void sendCommand(Command request,
                                StreamObserver<Bool> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSendCommandMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * A single request starts the call; responseObserver then receives each Response the
         * server streams back, followed by completion or an error.
         */
        public void sendMultipleResponseRequest(Request request,
                                                StreamObserver<Response> responseObserver) {
            ClientCalls.asyncServerStreamingCall(
                    getChannel().newCall(getSendMultipleResponseRequestMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Blocking client stub, in which each call holds the calling thread until the server answers.
     */
    public static final class TelematicsServiceBlockingStub extends AbstractBlockingStub<TelematicsServiceBlockingStub> {
        private TelematicsServiceBlockingStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected TelematicsServiceBlockingStub build(
                Channel channel, CallOptions callOptions) {
            return new TelematicsServiceBlockingStub(channel, callOptions);
        }

        /**
         * Waits for the single Response; if the call ends with a status other than OK, that status
         * is thrown as a StatusRuntimeException.
         */
        public Response sendRequest(Request request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getSendRequestMethod(), getCallOptions(), request);
        }

        public Bool sendCommand(Command request) {
            return ClientCalls.blockingUnaryCall(
                    getChannel(), getSendCommandMethod(), getCallOptions(), request);
        }

        /**
         * Returns an iterator whose hasNext and next block until the server sends another Response
         * or ends the stream; a failed call surfaces as a StatusRuntimeException raised from the
         * iterator.
         */
        public Iterator<Response> sendMultipleResponseRequest(
                Request request) {
            return ClientCalls.blockingServerStreamingCall(
                    getChannel(), getSendMultipleResponseRequestMethod(), getCallOptions(), request);
        }
    }

    /**
     * Future client stub: each unary call returns a ListenableFuture that either completes with
     * the reply or fails with the call's status.
     */
    public static final class TelematicsServiceFutureStub extends AbstractFutureStub<TelematicsServiceFutureStub> {
        private TelematicsServiceFutureStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected TelematicsServiceFutureStub build(
                Channel channel, CallOptions callOptions) {
            return new TelematicsServiceFutureStub(channel, callOptions);
        }

        public ListenableFuture<Response> sendRequest(
                Request request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSendRequestMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Bool> sendCommand(
                Command request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSendCommandMethod(), getCallOptions()), request);
        }
    }

    /**
     * A single class serves as every kind of server handler, so bindService can pass it to any
     * ServerCalls wrapper. The methodId field picks which override of serviceImpl receives the
     * call.
     */
    private static final class MethodHandlers<Req, Resp> implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp>,
            ServerCalls.ClientStreamingMethod<Req, Resp>,
            ServerCalls.BidiStreamingMethod<Req, Resp> {
        private final TelematicsServiceImplBase serviceImpl;
        private final int methodId;

        MethodHandlers(TelematicsServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * Handles the unary and server-streaming calls by casting the request back to the concrete
         * type implied by its method id. For example, id 1 arrives as a Command and goes to
         * serviceImpl.sendCommand, and its replies go back as Bool.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                case METHODID_SEND_REQUEST:
                    serviceImpl.sendRequest((Request) request,
                            (StreamObserver<Response>) responseObserver);
                    break;
                case METHODID_SEND_COMMAND:
                    serviceImpl.sendCommand((Command) request,
                            (StreamObserver<Bool>) responseObserver);
                    break;
                case METHODID_SEND_MULTIPLE_RESPONSE_REQUEST:
                    serviceImpl.sendMultipleResponseRequest((Request) request,
                            (StreamObserver<Response>) responseObserver);
                    break;
                // An id without a case here would mean a handler was registered with the wrong
                // ServerCalls wrapper, so the call fails with an AssertionError.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Handles the bidirectional subscriptions. No request is passed in up front; the observer
         * that the service returns becomes the sink for the client's messages.
         */
        @Override
        @SuppressWarnings("unchecked")
        public StreamObserver<Req> invoke(
                StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                case METHODID_SUBSCRIBE_TO_VEHICLE_EVENT:
                    return (StreamObserver<Req>) serviceImpl.subscribeToVehicleEvent(
                            (StreamObserver<Event>) responseObserver);
                case METHODID_SUBSCRIBE_TO_DEVICE_STATE:
                    return (StreamObserver<Req>) serviceImpl.subscribeToDeviceState(
                            (StreamObserver<State>) responseObserver);
                default:
                    throw new AssertionError();
            }
        }
    }
}
