/*
 * Writes millis as a JSON number and reads it back with asLong, so 90 minutes travels as 5400000.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RDuration
import java.lang.reflect.Type

/**
 * Durations as a count of milliseconds.
 */
class RDurationSerializer : JsonSerializer<RDuration>, JsonDeserializer<RDuration> {
    override fun serialize(src: RDuration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.millis)

    /**
     * asLong also accepts numeric text, and a fractional number is cut down to a whole count of
     * milliseconds.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RDuration =
        RDuration.millis(json.asLong)
}
