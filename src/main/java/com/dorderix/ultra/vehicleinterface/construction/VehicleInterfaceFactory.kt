/*
 * Builds the gRPC client stack behind VehicleInterface. One plaintext channel to a local server
 * yields blocking and asynchronous telematics stubs plus a health-check stub, and all three go
 * into a VehicleDataServiceClient. The two public instances are created on first access and then
 * reused for the life of the process.
 */
package com.dorderix.ultra.vehicleinterface.construction

import com.dorderix.ultra.vehicleinterface.JavaCompatVehicleInterface
import com.dorderix.ultra.vehicleinterface.TelematicsServiceGrpc
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.dorderix.ultra.vehicleinterface.vehicledataservice.VehicleDataServiceClient
import grpc.health.v1.HealthGrpc
import io.grpc.ManagedChannelBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

/**
 * Singleton that creates a shared instance of [VehicleInterface].
 */
object VehicleInterfaceFactory {
    private const val LOCAL_HOST = "localhost"
    private const val PORT = 10050

    internal fun createDataServiceClient(): VehicleDataServiceClient {
        // No TLS is negotiated on this channel, and gRPC runs its callbacks on the thread pool of
        // the coroutine Default dispatcher.
        val channel = ManagedChannelBuilder.forAddress(LOCAL_HOST, PORT)
            .usePlaintext()
            .executor(Dispatchers.Default.asExecutor())
            .build()

        // All three stubs are built on this one channel, so they share its connection and
        // executor.
        val blockingVehicleDataServiceStub = TelematicsServiceGrpc.newBlockingStub(channel)
        val asyncVehicleDataServiceStub = TelematicsServiceGrpc.newStub(channel)
        val healthStub = HealthGrpc.newBlockingStub(channel)
        return VehicleDataServiceClient(
            blockingVehicleDataServiceStub,
            asyncVehicleDataServiceStub,
            healthStub
        )
    }

    /**
     * Lazily initialize and return an instance of [VehicleInterface]
     */
    @JvmStatic
    val instance: VehicleInterface by lazy { VehicleInterface(createDataServiceClient()) }

    /**
     * Wraps instance, so the first access here also creates the shared VehicleInterface. Kotlin's
     * default lazy is synchronized, so each object is built only once.
     */
    @JvmStatic
    val javaCompatInstance: JavaCompatVehicleInterface by lazy { JavaCompatVehicleInterface(instance) }
}
