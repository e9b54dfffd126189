/*
 * Observes the gRPC vehicle data stream and pushes each non-null Event to the client's vehicle
 * event emitter. On an error it clears the client's stream reference and launches a coroutine on
 * the client's stream scope. After a 100 ms pause, that coroutine re-sends every stored vehicle
 * event subscription through changeEventStreamSubscription, passing true as the third argument.
 * Normal completion only clears the stream reference and does not resubscribe.
 */
package com.dorderix.ultra.vehicleinterface.vehicledataservice

import com.dorderix.ultra.vehicleinterface.Event
import io.grpc.Status
import io.grpc.stub.StreamObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class VehicleDataServiceClientInitializeVehicleDataSubscriptionStreamClosure2 internal constructor(private val client: VehicleDataServiceClient) :
        StreamObserver<Event> {

    override fun onNext(event: Event?) {
        event?.let {
            Timber.i("received event on vehicle data stream")
            client.vehicleEventEmitter.onNext(it)
        }
    }

    override fun onError(t: Throwable?) {
            val status = Status.fromThrowable(t)
            Timber.e(t, "received fatal error over gRPC vehicle data stream!\nstatus: ${status.cause}, description: ${status.description}")
            client.vehicleDataSubscriptionStream = null
            // attempt to retry all vehicle data subscriptions
            client.streamCoroutineScope.launch {
                delay(100) // short pause before resubscribing
                // Holding vehicleEventChangeMutex keeps this pass over vehicleEventSubscriptions
                // from interleaving with other code that holds the same mutex.
                client.vehicleEventChangeMutex.withLock {
                    for ((key, value) in client.vehicleEventSubscriptions) {
                        client.changeEventStreamSubscription(key, value, true)
                    }
                }
            }
    }

    override fun onCompleted() {
        Timber.i("received completion message over gRPC vehicle data stream!")
        client.vehicleDataSubscriptionStream = null
    }
}
