// Stand-in for the companion telematics service (a separate app that serves the vehicle interface
// on localhost:10050 over gRPC), which no registry serves. It answers the calls the client makes:
// health check SERVING, event/state subscriptions, the vehicle entity attributes it holds, other
// requests answered SUCCESS, commands true, an empty device scan; publishEvent/publishState hand a
// vehicle event or a device state to the clients subscribed to its type, and changeVehicle is a
// vehicle change made on the service's side. Each client names itself by the subscriber id it
// sends with its subscriptions.
package com.dorderix.ultra.telematics.services;

import com.dorderix.ultra.telematics.common.RequestType;
import com.dorderix.ultra.telematics.common.ipc.SimpleResponse;
import com.dorderix.ultra.telematics.common.ipc.SimpleStringResponse;
import com.dorderix.ultra.telematics.common.state.ActivityType;
import com.dorderix.ultra.telematics.common.state.VehicleEntityAttributeState;
import com.dorderix.ultra.vehicleinterface.Bool;
import com.dorderix.ultra.vehicleinterface.Command;
import com.dorderix.ultra.vehicleinterface.Event;
import com.dorderix.ultra.vehicleinterface.EventSubscribeRequest;
import com.dorderix.ultra.vehicleinterface.Request;
import com.dorderix.ultra.vehicleinterface.Response;
import com.dorderix.ultra.vehicleinterface.State;
import com.dorderix.ultra.vehicleinterface.StateSubscribeRequest;
import com.dorderix.ultra.vehicleinterface.TelematicsServiceGrpc;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import grpc.health.v1.HealthCheckRequest;
import grpc.health.v1.HealthCheckResponse;
import grpc.health.v1.HealthGrpc;
import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.ServerCredentials;
import io.grpc.stub.StreamObserver;

public class TelematicsStandInServer {
    public static final int PORT = 10050;

    private final Map<Integer, List<StreamObserver<Event>>> eventSubscribers = new ConcurrentHashMap<>();
    private final Map<Integer, List<StreamObserver<State>>> stateSubscribers = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> statesBySubscriberId = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile String vehicleEntityAttributes = "";
    private Server server;

    /** Starts serving on localhost:PORT (gRPC over the okhttp transport). */
    public TelematicsStandInServer start() throws IOException {
        ServerBuilder<?> builder;
        try {
            builder = (ServerBuilder<?>) Class.forName("io.grpc.okhttp.OkHttpServerBuilder")
                    .getMethod("forPort", int.class, ServerCredentials.class)
                    .invoke(null, PORT, InsecureServerCredentials.create());
        } catch (ReflectiveOperationException e) {
            throw new IOException("no gRPC server transport", e);
        }
        server = builder.addService(new Telematics()).addService(new Health()).build().start();
        return this;
    }

    public void stop() {
        if (server != null)
            server.shutdownNow();
    }

    /** Whether some client is subscribed to this state (ActivityType id). */
    public boolean hasStateSubscriber(int stateType) {
        List<StreamObserver<State>> list = stateSubscribers.get(stateType);
        return list != null && !list.isEmpty();
    }

    /** Whether the client with this subscriber id is subscribed to this state (ActivityType id). */
    public boolean hasStateSubscriber(int stateType, String subscriberId) {
        Set<Integer> states = statesBySubscriberId.get(subscriberId);
        return states != null && states.contains(stateType);
    }

    public void publishState(int stateType, Serializable state) {
        State message = State.newBuilder().setStateType(stateType).setStatePayload(serialize(state)).build();
        List<StreamObserver<State>> list = stateSubscribers.get(stateType);
        if (list != null)
            for (StreamObserver<State> observer : list)
                observer.onNext(message);
    }

    /** The service's vehicle changes (JSON of the vehicle entity attributes): kept, and announced to the state subscribers. */
    public void changeVehicle(String attributesJson) {
        vehicleEntityAttributes = attributesJson;
        publishState(ActivityType.VEH_ENTITY_ATTRIBUTE.getId(), VehicleEntityAttributeState.CHANGED);
    }

    public void publishEvent(int eventType, Serializable event) {
        Event message = Event.newBuilder().setEventType(eventType).setEventPayload(serialize(event)).build();
        List<StreamObserver<Event>> list = eventSubscribers.get(eventType);
        if (list != null)
            for (StreamObserver<Event> observer : list)
                observer.onNext(message);
    }

    static ByteString serialize(Serializable obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            return ByteString.copyFrom(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> void update(Map<Integer, List<StreamObserver<T>>> map, int type, boolean subscribe,
                                   StreamObserver<T> observer) {
        List<StreamObserver<T>> list = map.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        list.remove(observer);
        if (subscribe)
            list.add(observer);
    }

    private static <T> void removeAll(Map<Integer, List<StreamObserver<T>>> map, StreamObserver<T> observer) {
        for (List<StreamObserver<T>> list : map.values())
            list.remove(observer);
    }

    private class Telematics extends TelematicsServiceGrpc.TelematicsServiceImplBase {
        @Override
        public StreamObserver<EventSubscribeRequest> subscribeToVehicleEvent(final StreamObserver<Event> responseObserver) {
            return new StreamObserver<EventSubscribeRequest>() {
                @Override
                public void onNext(EventSubscribeRequest request) {
                    update(eventSubscribers, request.getEventType(), request.getIsSubscribing(), responseObserver);
                }

                @Override
                public void onError(Throwable t) {
                    removeAll(eventSubscribers, responseObserver);
                }

                @Override
                public void onCompleted() {
                    removeAll(eventSubscribers, responseObserver);
                    responseObserver.onCompleted();
                }
            };
        }

        @Override
        public StreamObserver<StateSubscribeRequest> subscribeToDeviceState(final StreamObserver<State> responseObserver) {
            return new StreamObserver<StateSubscribeRequest>() {
                private String subscriberId;

                @Override
                public void onNext(StateSubscribeRequest request) {
                    update(stateSubscribers, request.getStateType(), request.getIsSubscribing(), responseObserver);
                    subscriberId = request.getSubscriberId();
                    Set<Integer> states = statesBySubscriberId.computeIfAbsent(subscriberId, k -> ConcurrentHashMap.newKeySet());
                    if (request.getIsSubscribing())
                        states.add(request.getStateType());
                    else
                        states.remove(request.getStateType());
                }

                @Override
                public void onError(Throwable t) {
                    unsubscribeAll();
                }

                @Override
                public void onCompleted() {
                    unsubscribeAll();
                    responseObserver.onCompleted();
                }

                private void unsubscribeAll() {
                    removeAll(stateSubscribers, responseObserver);
                    if (subscriberId != null)
                        statesBySubscriberId.remove(subscriberId);
                }
            };
        }

        @Override
        public void sendRequest(Request request, StreamObserver<Response> responseObserver) {
            requests.add(request);
            Serializable reply = request.getType() == RequestType.VEHICLE_ENTITY_ATTRIBUTES.getIndex()
                    ? new SimpleStringResponse(vehicleEntityAttributes)
                    : new SimpleResponse(SimpleResponse.ResponseCode.SUCCESS);
            responseObserver.onNext(Response.newBuilder().setResponseBody(serialize(reply)).build());
            responseObserver.onCompleted();
        }

        @Override
        public void sendCommand(Command request, StreamObserver<Bool> responseObserver) {
            responseObserver.onNext(Bool.newBuilder().setValue(true).build());
            responseObserver.onCompleted();
        }

        @Override
        public void sendMultipleResponseRequest(Request request, StreamObserver<Response> responseObserver) {
            requests.add(request);
            responseObserver.onCompleted();
        }
    }

    private static class Health extends HealthGrpc.HealthImplBase {
        @Override
        public void check(HealthCheckRequest request, StreamObserver<HealthCheckResponse> responseObserver) {
            // This stub always answers SERVING, whatever service name the request gives, whereas
            // the standard gRPC health service answers NOT_FOUND for a name it does not know;
            // Watch is not overridden, so it keeps the base class's UNIMPLEMENTED reply.
            responseObserver.onNext(HealthCheckResponse.newBuilder()
                    .setStatus(HealthCheckResponse.ServingStatus.SERVING).build());
            responseObserver.onCompleted();
        }
    }
}
