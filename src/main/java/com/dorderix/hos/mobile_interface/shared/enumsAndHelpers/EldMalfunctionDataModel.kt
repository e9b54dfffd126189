/*
 * Serializable malfunction record holding a start timestamp in milliseconds, a description, and an
 * event type written under the key event_type_name through a custom serializer.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EldMalfunctionDataModel(
    val beginTimestampMillis: Long,
    val description:String,
    @SerialName("event_type_name")
    @Serializable(with = EventTypeCustomSerializer::class)
    val eventType: EventType
)
