/*
 * Sets up a Json builder so decoding skips unknown keys instead of failing.
 */
package com.dorderix.hos.mobile_interface.shared

import kotlinx.serialization.json.JsonBuilder

internal object HosIntentHelperGetHosResponseFormatClosure : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
