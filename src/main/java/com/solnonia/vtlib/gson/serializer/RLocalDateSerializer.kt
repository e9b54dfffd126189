/*
 * Relies on RLocalDate's toString and parse being inverses, so the text written is exactly the
 * text read back.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RLocalDate
import java.lang.reflect.Type

/**
 * Dates as ISO yyyy-MM-dd text.
 */
class RLocalDateSerializer : JsonSerializer<RLocalDate>, JsonDeserializer<RLocalDate> {
    override fun serialize(src: RLocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    /**
     * Errors are not wrapped, so bad text surfaces as whatever RLocalDate.parse throws rather than
     * as a JsonParseException.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RLocalDate =
        RLocalDate.parse(json.asString)
}
