/*
 * Writes every RDateTime through one formatter, while reading accepts either a JSON number or
 * text. Text that DateParser cannot read raises a JsonParseException that quotes the text.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.DateParser
import java.lang.reflect.Type

/**
 * Writes date-times as ISO 8601 UTC text with milliseconds; reads any format DateParser knows,
 * or epoch milliseconds.
 */
class RDateTimeSerializer : JsonSerializer<RDateTime>, JsonDeserializer<RDateTime> {
    override fun serialize(src: RDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(DateParser.iso8601F.print(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RDateTime {
        val primitive = json.asJsonPrimitive
        // A number is checked first, so 1500 becomes RDateTime(1500) without any text parsing.
        // asJsonPrimitive throws for an object or an array.
        if (primitive.isNumber) return RDateTime(primitive.asLong)
        return DateParser.parseRDateTime(primitive.asString)
            ?: throw JsonParseException("Unparseable date-time: ${primitive.asString}")
    }
}
