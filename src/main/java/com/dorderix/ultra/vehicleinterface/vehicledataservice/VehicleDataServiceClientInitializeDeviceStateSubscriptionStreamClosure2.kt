/*
 * Observes the gRPC device state stream and pushes each non-null State to the client's activity
 * stream emitter. On an error it clears the client's stream reference and launches a coroutine on
 * the client's stream scope. After a 100 ms pause, that coroutine re-sends every stored device
 * state subscription through changeDeviceStateStreamSubscription, passing true as the third
 * argument. Normal completion only clears the stream reference and does not resubscribe.
 */
package com.dorderix.ultra.vehicleinterface.vehicledataservice

import com.dorderix.ultra.vehicleinterface.State
import io.grpc.Status
import io.grpc.stub.StreamObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class VehicleDataServiceClientInitializeDeviceStateSubscriptionStreamClosure2 internal constructor(private val client : VehicleDataServiceClient) : StreamObserver<State> {

    override fun onNext(state: State?) {
        state?.let {
            Timber.i("received state on device state stream (type=${it.stateType})")
            client.activityStreamEmitter.onNext(it)
        }
    }

    override fun onError(t: Throwable?) {
            val status = Status.fromThrowable(t)
            Timber.e(t, "received fatal error over gRPC device state stream!\nstatus: ${status.cause}, description: ${status.description}")
            client.deviceStateSubscriptionStream = null
            // attempt to retry all state subscriptions
            client.streamCoroutineScope.launch {
                delay(100) // short pause before resubscribing
                // Holding deviceStateChangeMutex keeps this pass over deviceStateSubscriptions
                // from interleaving with other code that holds the same mutex.
                client.deviceStateChangeMutex.withLock {
                    for ((key, value) in client.deviceStateSubscriptions) {
                        client.changeDeviceStateStreamSubscription(key, value, true)
                    }
                }
            }
    }

    override fun onCompleted() {
        Timber.i("received completion message over gRPC device state stream!")
        client.deviceStateSubscriptionStream = null
    }
}
