/*
 * Depends on RLocalTime.toString producing text that RLocalTime.parse accepts, so that a time
 * survives the round trip.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RLocalTime
import java.lang.reflect.Type

/**
 * Times of day as ISO HH:mm[:ss] text.
 */
class RLocalTimeSerializer : JsonSerializer<RLocalTime>, JsonDeserializer<RLocalTime> {
    override fun serialize(src: RLocalTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    /**
     * A parse failure is passed on as RLocalTime.parse raises it; it is not turned into a
     * JsonParseException.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RLocalTime =
        RLocalTime.parse(json.asString)
}
