/*
 * Bridges a gRPC Response stream into an RxJava Flowable through the given emitter. The body of
 * each non-null Response is emitted, a non-null error is forwarded as the Flowable's error, and
 * stream completion completes the emitter.
 */
package com.dorderix.ultra.vehicleinterface.vehicledataservice

import com.google.protobuf.ByteString
import com.dorderix.ultra.vehicleinterface.Response
import io.grpc.stub.StreamObserver
import io.reactivex.FlowableEmitter
import timber.log.Timber

class VehicleDataServiceClientGetSynchronousStreamResponseThroughGrpcClosure1x1 internal constructor(
        private val emitter: FlowableEmitter<ByteString>): StreamObserver<Response> {

    override fun onNext(response: Response?) {
        response?.let {
            Timber.i("received response from synchronous stream")
            emitter.onNext(response.responseBody)
        }
    }

    /**
     * A null throwable is dropped, so this call then neither errors nor completes the emitter.
     */
    override fun onError(t: Throwable?) {
        t?.let {
            Timber.w(t,"Error received on synchronous stream response")
            emitter.onError(t)
        }
    }

    override fun onCompleted() {
        Timber.i("Synchronous stream response completed")
        emitter.onComplete()
    }
}
