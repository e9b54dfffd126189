package com.solnonia.vtlib.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A base class for implementing a custom type adapter to work with Gson.
 *
 * The fields named in [customFields] are taken out of the JSON before the delegate
 * adapter reads it and are handed to [deserializeCustomFields]. When writing, they are
 * replaced with the values returned from [getMapToSerialize].
 *
 * @param <C> The type you plan to apply this type adapter to
 */
abstract class CustomizedTypeAdapterFactory<C>(private val customizedClass: Class<C>) : TypeAdapterFactory {

    /**
     * Returning null for every other raw type lets Gson keep looking through its other factories;
     * only an exact class match is handled, so subclasses are not.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        return if (type.rawType == customizedClass) {
            getTypeAdapterWithCustomParsing(gson, type as TypeToken<C>) as TypeAdapter<T>
        } else {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getTypeAdapterWithCustomParsing(gson: Gson, token: TypeToken<C>): TypeAdapter<C> {
        // Asking for the delegate with this factory skipped gives the adapter Gson would have used
        // without it, so reading and writing do not recurse back here.
        val delegate = gson.getDelegateAdapter(this, token) as TypeAdapter<C>
        val elementAdapter = gson.getAdapter(JsonElement::class.java)

        return object : TypeAdapter<C>() {
            override fun write(out: JsonWriter, value: C) {
                // The custom values are collected before the tree is built so the override sees
                // the object as it was passed in.
                val mapToSerialize = getMapToSerialize(value, customFields)
                val element = delegate.toJsonTree(value)
                // Custom fields are patched into the tree after the delegate has written it, so
                // the delegate's own output for those names is always replaced.
                serializeCustomFields(element, mapToSerialize)
                elementAdapter.write(out, element)
            }

            override fun read(reader: JsonReader): C {
                val element = elementAdapter.read(reader)
                // This strips the custom fields from the element in place, so the delegate never
                // sees them and cannot fail on their shape.
                val map = getMapToDeserialize(element)
                val modelObject = delegate.fromJsonTree(element)
                return deserializeCustomFields(modelObject, map)
            }
        }.nullSafe()
    }

    /**
     * The names of the fields that are handled by this adapter instead of the delegate.
     *
     * @return A List of your custom fields
     */
    abstract val customFields: List<String>

    /**
     * Method you may override to take your custom fields and convert them to a
     * Map<String, JsonElement> so that they can be serialized.
     *
     *
     * **NB**: Do not modify properties of the `modelObject` object. That can result in unexpected
     * behavior.
     *
     *
     * @param modelObject  The object to convert
     * @param customFields The list of extra things to add to the Map object
     * @return A Map of custom field names to their JSON values
     */
    protected open fun getMapToSerialize(modelObject: C, customFields: List<String>): Map<String, JsonElement> {
        return emptyMap()
    }

    private fun getMapToDeserialize(element: JsonElement): Map<String, JsonElement> {
        // Throws if the JSON is not an object, so an array or primitive input fails here rather than
        // reaching the delegate.
        val asJsonObject = element.asJsonObject

        val map = HashMap<String, JsonElement>()

        for (s in customFields) {
            if (asJsonObject.get(s) != null) {
                map[s] = asJsonObject.get(s)
            }
            // Removed even when absent or JSON null; a JSON null value is kept in the map, since
            // get returns a JsonNull rather than null.
            asJsonObject.remove(s)
        }

        return map
    }

    private fun serializeCustomFields(element: JsonElement, map: Map<String, JsonElement>) {
        val asJsonObject = element.asJsonObject

        for (s in customFields) {
            // A custom field with no entry in the map is dropped from the output rather than left
            // with the delegate's value.
            asJsonObject.remove(s)
            val value = map[s]
            if (value != null) {
                asJsonObject.add(s, value)
            }
        }
    }


    /**
     * This method does nothing by default.
     *
     *
     * You can override it if you like, to take the json in the map and set properties
     * of the `modelObject` object
     *
     * @param modelObject The object that was deserialized using Gson
     * @param map A map containing the custom fields that were removed from the JSON
     * before it was deserialized into the `modelObject` object.
     */
    @Suppress("UNUSED_PARAMETER")
    open fun deserializeCustomFields(modelObject: C, map: Map<String, JsonElement>) = modelObject
}
