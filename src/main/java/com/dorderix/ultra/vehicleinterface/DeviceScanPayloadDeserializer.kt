/*
 * Turns a protobuf ByteString payload into a Serializable by calling the shared deserialize
 * helper, for use as an RxJava mapping function.
 */
package com.dorderix.ultra.vehicleinterface

import com.google.protobuf.ByteString
import com.dorderix.ultra.telematics.common.deserialize
import io.reactivex.functions.Function
import java.io.Serializable

/**
 * Deserialize a [ByteString] to a [Serializable]
 */
internal object DeviceScanPayloadDeserializer : Function<ByteString, Serializable> {
    override fun apply(payload: ByteString): Serializable = deserialize(payload)
}
