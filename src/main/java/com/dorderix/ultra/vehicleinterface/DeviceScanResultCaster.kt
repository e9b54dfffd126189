/*
 * Narrows an already deserialized Serializable to DiscoveredDeviceInfo, for use as an RxJava map
 * step.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.ipc.DiscoveredDeviceInfo
import io.reactivex.functions.Function
import java.io.Serializable

/**
 * Cast a [Serializable] into a [DiscoveredDeviceInfo] instance.
 */
internal object DeviceScanResultCaster : Function<Serializable, DiscoveredDeviceInfo> {
    /**
     * The cast is unchecked, so any other type throws ClassCastException, and that error reaches
     * the stream that uses this function.
     */
    override fun apply(serializable: Serializable): DiscoveredDeviceInfo = serializable as DiscoveredDeviceInfo
}
