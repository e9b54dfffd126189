/*
 * Reads the nested "features" JSON object of an account into separate boolean flags on
 * AccountDetails. customFields names the single key this factory handles itself, and
 * deserializeCustomFields receives that key in a key-to-element map with the partly built model,
 * which it fills in and returns.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AccountDetails

class AccountDetailsTypeAdapterFactory : CustomizedTypeAdapterFactory<AccountDetails>(AccountDetails::class.java) {
    override val customFields = listOf("features")

    override fun deserializeCustomFields(modelObject: AccountDetails, map: Map<String, JsonElement>): AccountDetails {
        map.forEach { key, jsonElement ->
            when (key) {
                "features" -> {
                    // Each flag is set only when its key is present, so a missing key leaves that
                    // field at the value the model already holds. A "features" value that is not a
                    // JSON object makes asJsonObject throw.
                    jsonElement.asJsonObject.apply {
                        get("dvir")?.asBoolean?.let { modelObject.dvirEnabled = it }
                        get("eld")?.asBoolean?.let { modelObject.eldEnabled = it }
                        get("ifta")?.asBoolean?.let { modelObject.iftaEnabled = it }
                        get("logbook")?.asBoolean?.let { modelObject.logBookEnabled = it }
                        get("workOrder")?.asBoolean?.let { modelObject.workOrderEnabled = it }
                    }
                }
            }
        }
        return modelObject
    }
}
