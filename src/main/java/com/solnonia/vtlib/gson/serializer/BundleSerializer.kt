/*
 * Copies a Bundle key by key into a flat JSON object, using each key as the property name.
 */
package com.solnonia.vtlib.gson.serializer

import android.os.Bundle
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes a bundle's boolean, number and text values as a JSON object, the form BundleDeserializer
 * reads back; values of other types are left out.
 */
class BundleSerializer : JsonSerializer<Bundle> {
    @Suppress("DEPRECATION")
    override fun serialize(src: Bundle, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        for (key in src.keySet()) {
            // A key mapped to null matches no branch and is dropped. Numbers lose their exact
            // type, so an Int and a Long are written alike.
            when (val value = src.get(key)) {
                is Boolean -> json.addProperty(key, value)
                is Number -> json.addProperty(key, value)
                is String -> json.addProperty(key, value)
            }
        }
        return json
    }
}
