/*
 * Copies a JobSite's free-form named string fields between a JSON object under "fields" and the
 * model's putField and getFields.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.JobSite

class JobSiteTypeAdapterFactory : CustomizedTypeAdapterFactory<JobSite>(JobSite::class.java) {

    override val customFields = listOf("fields")

    override fun deserializeCustomFields(modelObject: JobSite, map: Map<String, JsonElement>): JobSite {
        for ((key, value) in map) {
            if (key == "fields") {
                for ((name, fieldValue) in value.asJsonObject.entrySet()) {
                    // A Kotlin null value is stored as an empty string; every other value is read
                    // through asString.
                    modelObject.putField(name, if (fieldValue == null) "" else fieldValue.asString)
                }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: JobSite, customFields: List<String>): Map<String, JsonElement> {
        val rVal = HashMap<String, JsonElement>()
        for (field in customFields) {
            if (field == "fields") {
                val fields = JsonObject()
                // Each entry is written as a property of the nested object, so {"gate": "B"}
                // round-trips as the same pair.
                modelObject.getFields().entries.forEach { (name, value) -> fields.addProperty(name, value) }
                rVal[field] = fields
            }
        }

        return rVal
    }
}
