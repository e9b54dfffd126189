/*
 * Configures a Json builder to skip unknown keys rather than failing during decoding.
 */
package com.dorderix.hos.mobile_interface.shared

import kotlinx.serialization.json.JsonBuilder

internal object HosIntentHelperGetSubscriptionResponseFormatClosure : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
