/*
 * Converts a WorkOrder to and from JSON for the four keys in CUSTOM_FIELDS, and uses the local
 * database helpers to link JSON values to stored records. When reading, media ids are matched to
 * local media through workOrderMediaDbHelper, the signature filename is read from
 * workOrderDbHelper, and jobSiteId is stored as given. When writing, the local job site id is
 * turned into that job site's serverId, and only media with a positive serverId are emitted.
 */
package com.solnonia.vtlib.api.serializer

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.form.pdfgenerate.toBase64String
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper
import com.solnonia.vtlib.util.AppUtils

class WorkOrderTypeAdapterFactory(
    private val context: Context,
    private val jobSiteDbHelper: JobSiteDbHelper,
    private val workOrderDbHelper: WorkOrderDbHelper,
    private val workOrderMediaDbHelper: WorkOrderMediaDbHelper,
    private val parserUtils: ParserUtils,
) : CustomizedTypeAdapterFactory<WorkOrder>(WorkOrder::class.java) {

    private companion object {
        /**
         * Each name here matches a string branch in both deserializeCustomFields and
         * getMapToSerialize.
         */
        val CUSTOM_FIELDS = listOf(
                "fields",
                "jobSiteId",
                "media",
                "signature"
        )
    }

    override val customFields = CUSTOM_FIELDS

    /**
     * Checks every entry of map, acts only on the four custom keys and ignores any other key, then
     * returns the same WorkOrder through apply.
     */
    override fun deserializeCustomFields(modelObject: WorkOrder, map: Map<String, JsonElement>) = modelObject.apply {
        for ((key, value) in map) {
            when (key) {
                "fields" -> {
                    for ((fieldName, fieldValue) in value.asJsonObject.entrySet()) {
                        // A JSON null becomes an empty string and other values are read as
                        // strings; for example {"a":null,"b":5} gives putField("a","") and
                        // putField("b","5").
                        putField(fieldName, if (fieldValue == null || fieldValue.isJsonNull) "" else fieldValue.asString)
                    }
                }
                "media" -> {
                    val list = mutableListOf<Media>()
                    (map["media"]?.asJsonArray ?: JsonArray()).forEach { json ->
                        val mediaJson = json.asJsonObject
                        // Each JSON item must have "id" and "filename", and the lookup by server
                        // id lets an existing local media record be matched.
                        list += parserUtils.createMediaWithoutRequestingFile(
                                mediaJson["id"].asLong,
                                mediaJson["filename"].asString,
                                ParserUtils.mediaCreator,
                                workOrderMediaDbHelper::getByServerId
                        )
                        media = list
                    }
                }
                "signature" -> {
                    // The lookup uses the serverId already set on modelObject, so serverId must be
                    // set before this key is handled.
                    signatureFilename = workOrderDbHelper.getFilenameByServerId(serverId)
                    setSignature(context, AppUtils.base64StringToBitmap(value.asString))
                }
                "jobSiteId" -> {
                    jobSiteId = value.asLong
                }
            }
        }
    }

    /**
     * Adds an entry only for keys that produce a value: signature is left out when signatureMedia
     * is null, and jobSiteId is left out when no local job site has that id.
     */
    override fun getMapToSerialize(modelObject: WorkOrder, customFields: List<String>): MutableMap<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()
        customFields.forEach {
            when (it) {
                "fields" -> {
                    val fields = JsonObject()
                    modelObject.getFields().forEach { (name, value) ->
                        fields.addProperty(name, value)
                    }
                    map[it] = fields
                }
                "media" -> {
                    map[it] = modelObject.media.serializeWorkOrderMedia()
                }
                "signature" -> {
                    if (modelObject.signatureMedia != null) {
                        // Relies on getSignature returning a bitmap whenever signatureMedia is
                        // set.
                        val encodedImage = modelObject.getSignature(context)!!.toBase64String()
                        map[it] = JsonPrimitive(encodedImage)
                    }
                }
                "jobSiteId" -> {
                    // For example, local job site 7 with serverId 120 is written as "jobSiteId":
                    // 120.
                    jobSiteDbHelper.get(modelObject.jobSiteId)?.let { js ->
                        map[it] = JsonPrimitive(js.serverId)
                    }
                }
            }
        }
        return map
    }

    /**
     * Media whose serverId is zero or negative are skipped, and each media's name is written as
     * both "name" and "filename".
     */
    private fun List<Media>.serializeWorkOrderMedia(): JsonArray = JsonArray().apply {
        this@serializeWorkOrderMedia.forEach {
            if (it.serverId > 0) {
                add(JsonObject().apply {
                    addProperty("id", it.serverId)
                    addProperty("name", it.name)
                    addProperty("filename", it.name)
                })
            }
        }
    }
}
