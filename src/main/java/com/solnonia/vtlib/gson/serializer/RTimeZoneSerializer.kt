/*
 * Sends a zone as its id string and rebuilds it with RTimeZone.of, so the id written for a zone
 * must be one that of accepts.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RTimeZone
import java.lang.reflect.Type

/**
 * Time zones by their id, e.g. "America/Chicago".
 */
class RTimeZoneSerializer : JsonSerializer<RTimeZone>, JsonDeserializer<RTimeZone> {
    override fun serialize(src: RTimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.id)

    /**
     * An id that RTimeZone.of rejects fails there and is not turned into a JsonParseException.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RTimeZone =
        RTimeZone.of(json.asString)
}
