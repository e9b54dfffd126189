/*
 * Reads the fused location provider's last known location and, once that task succeeds, writes the
 * result into the shared AtomicReference for other code to read. The same Task is returned, so
 * callers can still await or chain it.
 */
package com.solnonia.vtlib.services.service_vbus

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class AbstractVbusProcessingVehicleConfirmedStationaryWithGpsClosure(
    private val fusedLocationClient: FusedLocationProviderClient,
    private val location: AtomicReference<Location?>
) : suspend (CoroutineScope) -> Task<Location> {

    override suspend fun invoke(scope: CoroutineScope): Task<Location> {
        val lastLocation = fusedLocationClient.lastLocation

        return lastLocation.addOnSuccessListener { result ->
            location.set(result)
        }
    }
}
