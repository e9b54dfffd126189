/*
 * Encodes EventType as a plain string, handing both directions to EventTypeStringConverter.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object EventTypeCustomSerializer : KSerializer<EventType> {
    /**
     * The STRING primitive kind tells formats to expect a bare string value, not an object.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("EventType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: EventType) {
        encoder.encodeString(EventTypeStringConverter.toString(value))
    }

    override fun deserialize(decoder: Decoder): EventType {
        // If the converter returns null for the decoded text, the !! throws and decoding fails.
        return EventTypeStringConverter.fromString(decoder.decodeString())!!
    }
}
