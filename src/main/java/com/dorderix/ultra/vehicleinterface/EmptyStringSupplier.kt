/*
 * Supplies String.EMPTY on every call, usable wherever a Kotlin function object is expected.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.EMPTY

/**
 * Provide empty (zero-length) string values
 */
internal object EmptyStringSupplier : () -> String {
    override fun invoke() = String.EMPTY
}
