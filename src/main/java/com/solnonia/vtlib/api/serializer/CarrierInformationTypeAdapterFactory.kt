/*
 * Converts a carrier's DOT number, state and country between JSON strings and the model's typed
 * values. Reading trims the DOT number and resolves state and country by name with valueOf.
 * Writing emits each value as its string form.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.CarrierInformation

class CarrierInformationTypeAdapterFactory : CustomizedTypeAdapterFactory<CarrierInformation>(CarrierInformation::class.java) {
    override val customFields = listOf("carrierDotNumber", "state", "country")

    override fun deserializeCustomFields(
        modelObject: CarrierInformation,
        map: Map<String, JsonElement>
    ): CarrierInformation {
        map.forEach { key, jsonElement ->
            when (key) {
                "carrierDotNumber" -> modelObject.carrierDotNumber = jsonElement.asString.trim()
                "state" -> modelObject.state = RStateCountry.valueOf(jsonElement.asString)
                "country" -> modelObject.country = RCountry.valueOf(jsonElement.asString)
            }
        }
        // If country is still null after the loop, it is taken from the parsed state. A record
        // that carries only "state" therefore still ends up with a country.
        if (modelObject.country == null) modelObject.country = modelObject.state.country
        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: CarrierInformation,
        customFields: List<String>
    ): Map<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()

        customFields.forEach {
            when (it) {
                "carrierDotNumber" -> map[it] = JsonPrimitive(modelObject.carrierDotNumber)
                "state" -> map[it] = JsonPrimitive(modelObject.state.toString())
                "country" -> map[it] = JsonPrimitive(modelObject.country.toString())
            }
        }

        return map
    }
}
