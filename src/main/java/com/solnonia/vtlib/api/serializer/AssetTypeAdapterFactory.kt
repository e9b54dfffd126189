/*
 * Handles three Asset fields whose JSON form differs from the model: a form reference, a home
 * terminal reference and a nested object of ELD connection settings. On reading, the form id is
 * appended to formIds and the connection object is flattened into separate eld* properties. On
 * writing, those properties are rebuilt into one nested object, and local form and terminal keys
 * are replaced by the server ids of the records found through DvirFormDbHelper and TerminalDao. A
 * reference whose lookup finds nothing is left out of the output map.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import kotlinx.coroutines.runBlocking

class AssetTypeAdapterFactory(private val dvirFormDbHelper: DvirFormDbHelper,
                              private val terminalDao: TerminalDao) : CustomizedTypeAdapterFactory<Asset>(Asset::class.java) {
    override val customFields = listOf("eldConnectionProperties", "formId", "homeTerminalId")

    override fun deserializeCustomFields(modelObject: Asset, map: Map<String, JsonElement>): Asset {
        map.forEach { key, jsonElement ->
            when (key) {
                "formId" -> {
                    val formId = jsonElement.asLong
                    // Zero or negative ids are ignored, so only positive values are added. The id
                    // is appended to the existing formIds rather than replacing it.
                    if (formId > 0) {
                        modelObject.formIds.add(formId)
                    }
                }

                "eldConnectionProperties" -> {
                    val connectionProperties = jsonElement.asJsonObject

                    // In this branch each missing string key becomes an empty string rather than
                    // null.
                    modelObject.eldConnectionType = connectionProperties.get("eld_connection_type")?.asString ?: ""
                    modelObject.eldDevice = VbusDevice.parseFromString(connectionProperties.get("eld_device")?.asString)
                    modelObject.eldDeviceDescription = connectionProperties.get("eld_device_description")?.asString ?: ""
                    modelObject.eldDeviceManufacturer = connectionProperties.get("eld_device_manufacturer")?.asString ?: ""
                    modelObject.eldDeviceName = connectionProperties.get("eld_device_name")?.asString ?: ""
                    // The ESN arrives as a string and is parsed to a number. A missing value, or a
                    // non-numeric one such as "12A", yields null.
                    modelObject.eldEsn = connectionProperties.get("eld_esn")?.asString?.toLongOrNull()
                    modelObject.eldMacAddress = connectionProperties.get("eld_mac_address")?.asString ?: ""
                    modelObject.eldPassword = connectionProperties.get("eld_password")?.asString ?: ""
                    modelObject.eldPin = connectionProperties.get("eld_pin")?.asString ?: ""
                    modelObject.eldWifiApSsid = connectionProperties.get("eld_wifi_ap_ssid")?.asString ?: ""
                    modelObject.eldWifiApPassword = connectionProperties.get("eld_wifi_ap_password")?.asString ?: ""
                    modelObject.eldWifiSsid = connectionProperties.get("eld_wifi_ssid")?.asString ?: ""
                }

                "homeTerminalId" -> {
                    // The number is stored as received, with no lookup.
                    modelObject.homeTerminalId = jsonElement.asLong
                }
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(modelObject: Asset, customFields: List<String>): Map<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()

        customFields.forEach {
            when (it) {
                "formId" -> {
                    // Each local form id is resolved to a form record. When several resolve, each
                    // write replaces the previous one under the same key, so only the last server
                    // id found is sent as "formId".
                    modelObject.formIds.forEach {
                        dvirFormDbHelper.get(it)?.let { map["formId"] = JsonPrimitive(it.serverId) }
                    }
                }

                "eldConnectionProperties" -> {
                    val connectionProperties = JsonObject()
                    connectionProperties.addProperty("eld_connection_type", modelObject.eldConnectionType)
                    connectionProperties.addProperty("eld_device", modelObject.eldDevice.name)
                    connectionProperties.addProperty("eld_device_description", modelObject.eldDeviceDescription)
                    connectionProperties.addProperty("eld_device_manufacturer", modelObject.eldDeviceManufacturer)
                    connectionProperties.addProperty("eld_device_name", modelObject.eldDeviceName)
                    connectionProperties.addProperty("eld_esn", modelObject.eldEsn)
                    connectionProperties.addProperty("eld_mac_address", modelObject.eldMacAddress)
                    connectionProperties.addProperty("eld_password", modelObject.eldPassword)
                    connectionProperties.addProperty("eld_pin", modelObject.eldPin)
                    connectionProperties.addProperty("eld_wifi_ap_ssid", modelObject.eldWifiApSsid)
                    connectionProperties.addProperty("eld_wifi_ap_password", modelObject.eldWifiApPassword)
                    connectionProperties.addProperty("eld_wifi_ssid", modelObject.eldWifiSsid)
                    // The rebuilt object is stored under the custom key itself,
                    // "eldConnectionProperties".
                    map[it] = connectionProperties
                }

                "homeTerminalId" -> {
                    // Only positive ids are looked up. Otherwise "homeTerminalId" is left out of
                    // the map.
                    if(modelObject.homeTerminalId > 0) {
                        // runBlocking runs the DAO call and blocks the calling thread until it
                        // returns. A null result adds nothing to the map.
                        runBlocking {
                            terminalDao.get(modelObject.homeTerminalId)
                        }?.let { map["homeTerminalId"] = JsonPrimitive(it.serverId) }
                    }
                }
            }
        }

        return map
    }
}
