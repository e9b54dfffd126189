/*
 * Builds an Android Bundle from a flat JSON object, copying only primitive members: booleans,
 * strings, and numbers whose Bundle type is chosen per key by processIntentNumberType. A null
 * input, a JSON null or a non-object gives an empty Bundle.
 */
package com.solnonia.vtlib.gson.serializer

import android.os.Bundle
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BundleDeserializer : JsonDeserializer<Bundle> {
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): Bundle {
        val bundle = Bundle()
        if (element != null && !element.isJsonNull && element.isJsonObject) {
            val bundleJsonObj = element.asJsonObject
            val iterable = bundleJsonObj.keySet()
            for (key in iterable) {
                val value = bundleJsonObj[key]
                // Only primitive members are copied, so JSON null members, arrays and nested
                // objects are left out of the Bundle.
                if (value.isJsonPrimitive) {
                    val jsonPrimitive = value.asJsonPrimitive
                    // The Bundle type follows the JSON value, not the key: a quoted "5" under
                    // "KeyLong" is stored as a String.
                    when {
                        jsonPrimitive.isBoolean -> {
                            bundle.putBoolean(key, jsonPrimitive.asBoolean)
                        }
                        jsonPrimitive.isNumber -> {
                            // Keys listed as "Long" are stored as Long and keys listed as "Double"
                            // as Double; every other number goes through asInt, which truncates a
                            // fraction such as 2.5 to 2.
                            if (processIntentNumberType(key) == "Long") {
                                bundle.putLong(key, jsonPrimitive.asLong)
                            } else if (processIntentNumberType(key) == "Double") {
                                bundle.putDouble(key, jsonPrimitive.asDouble)
                            } else {
                                bundle.putInt(key, jsonPrimitive.asInt)
                            }
                        }
                        jsonPrimitive.isString -> {
                            bundle.putString(key, jsonPrimitive.asString)
                        }
                    }
                }
            }
        }
        return bundle
    }

    /**
     * Maps a key to the number type it is stored as. Only the five listed keys are not Int, and
     * matching is exact and case-sensitive: for example, "KeyDouble1" gives "Double" and
     * "keydouble1" gives "Int".
     */
    private fun processIntentNumberType(s: String): String {
        return when (s) {
            "KeyLong" -> INTENT_KEY_LONG
            "KeyLong1" -> INTENT_KEY_LONG
            "KeyDouble" -> INTENT_KEY_DOUBLE
            "KeyDouble1" -> INTENT_KEY_DOUBLE
            "ON_DUTY_TIMER_START_TIME" -> INTENT_KEY_LONG
            else -> "Int"
        }
    }

    companion object {
        private const val INTENT_KEY_LONG = "Long"
        private const val INTENT_KEY_DOUBLE = "Double"
    }
}
