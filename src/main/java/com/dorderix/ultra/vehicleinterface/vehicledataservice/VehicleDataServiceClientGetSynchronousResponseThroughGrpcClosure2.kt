/*
 * Builds a Request from the given type and parameters, then polls the client's server status once
 * a second until it reports SERVING. If five waits pass, it logs a warning and returns
 * ByteString.EMPTY. Otherwise it sends the request synchronously inside an async block on the
 * given scope and returns the response body.
 */
package com.dorderix.ultra.vehicleinterface.vehicledataservice

import com.google.protobuf.ByteString
import com.dorderix.ultra.vehicleinterface.Request
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import timber.log.Timber

internal class VehicleDataServiceClientGetSynchronousResponseThroughGrpcClosure2(
        private val client: VehicleDataServiceClient,
        private val requestType: Int,
        private val parameters: ByteString) : suspend (CoroutineScope) -> ByteString {

    override suspend fun invoke(scope: CoroutineScope): ByteString {
        val request = Request.newBuilder().setType(requestType).setParameters(parameters).build()
        // wait up to five seconds for the telematics service to be serving
        var numWaits = 0
        // The status is checked before each one-second delay, so a server already SERVING causes
        // no delay; if it turns SERVING after the second delay, numWaits is 2 and the request goes
        // ahead.
        while (client.serverStatus != ServerStatus.SERVING && numWaits < 5) {
            delay(1000)
            numWaits++
        }

        if (numWaits >= 5) {
            Timber.w("No response from telematics Service")
            return ByteString.EMPTY
        } else {
            val deferred = scope.async {
                client.telematicsServiceSync.sendRequest(request)
            }
            Timber.i("received response from telematics Service")
            return deferred.await().responseBody

        }
    }
}
