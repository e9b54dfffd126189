/*
 * Serializes DriverStatus objects, adding a single custom key: the event type, written as its
 * strName under "eventType". Only the serialization side is overridden here, so this factory adds
 * no custom handling when reading a DriverStatus.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverStatus

class DriverStatusTypeAdapterFactory :
    CustomizedTypeAdapterFactory<DriverStatus>(DriverStatus::class.java) {
    override val customFields = listOf(EVENT_TYPE)

    override fun getMapToSerialize(
        modelObject: DriverStatus,
        customFields: List<String>,
    ): Map<String, JsonElement> {
        val resultMap: MutableMap<String, JsonElement> = HashMap()

        customFields.forEach { customField ->
            when (customField) {
                EVENT_TYPE -> {
                    resultMap[customField] = JsonPrimitive(modelObject.eventType.strName)
                }
            }
        }

        return resultMap
    }

    companion object {
        const val EVENT_TYPE = "eventType"
    }
}
