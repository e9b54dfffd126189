/*
 * Converts driver daily document DTOs to and from JSON for four keys that need more than plain
 * field copying. When reading, the driver daily and asset server IDs are replaced with local row
 * IDs through the DB helpers. Media entries are turned into media objects through ParserUtils.
 * When writing, local IDs are mapped back to server IDs. Both directions use the key constants in
 * the companion object, and each read ends by setting the DTO's rest state to NONE.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import kotlinx.coroutines.runBlocking

class DriverDailyDocumentTypeAdapterFactory(
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val dailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val assetDbHelper: AssetDbHelper,
    private val parserUtils: ParserUtils,
) : CustomizedTypeAdapterFactory<DriverDailyDocumentDto>(DriverDailyDocumentDto::class.java) {
    override val customFields = listOf(ASSET_ID, DOCUMENT_TYPE, DRIVER_DAILY_ID, MEDIA)

    override fun deserializeCustomFields(
        modelObject: DriverDailyDocumentDto,
        map: Map<String, JsonElement>,
    ): DriverDailyDocumentDto {
        map.forEach { (name, jsonElement) ->
            when (name) {
                DOCUMENT_TYPE -> {
                    // An unknown label falls back to OTHER. If fromString still returns null,
                    // documentType keeps its previous value.
                    DocumentType.fromString(
                        jsonElement.asString,
                        DocumentType.OTHER,
                    )?.let { modelObject.documentType = it }
                }

                DRIVER_DAILY_ID -> {
                    val dailyServerId = jsonElement.asLong
                    // The JSON carries the daily's server ID, which is replaced by the matching
                    // local row's id. If no local row matches, driverDailyId is left unchanged.
                    driverDailyDbHelper.getByServerId(dailyServerId)?.let {
                        modelObject.driverDailyId = it.id
                    }
                }

                ASSET_ID -> {
                    // Uses the same server-to-local mapping as the daily ID: when no asset row
                    // matches, assetId stays as it was.
                    val asset = assetDbHelper.getByServerId(jsonElement.asLong)
                    if (asset != null) {
                        modelObject.assetId = asset.id
                    }
                }

                MEDIA -> {
                    val mediaList = mutableListOf<DriverDailyDocumentMedia>()
                    val dvirAreaJsonArray =
                        map[MEDIA]?.asJsonArray ?: JsonArray()

                    for (i in 0 until dvirAreaJsonArray.size()) {
                        // Each entry must hold "id" and "filename". If either is missing, get
                        // returns null and the dereference throws, which aborts the whole parse.
                        val mediaObject = dvirAreaJsonArray[i].asJsonObject
                        val mediaId = mediaObject.get("id").asLong
                        val filename = mediaObject.get("filename").asString
                        parserUtils.createMediaWithoutRequestingFile(
                            serverId = mediaId,
                            filename = filename,
                            mediaCreator = ParserUtils.documentMediaCreator,
                            mediaLookup = {
                                runBlocking {
                                    dailyDocumentMediaDao.getByServerId(it)
                                }
                            },
                        )?.let {
                            // Entries for which ParserUtils returns null are skipped, so the list
                            // can be shorter than the JSON array.
                            mediaList.add(it)
                        }
                    }

                    // The parsed list replaces any media already on the DTO.
                    modelObject.media = mediaList
                }
            }
        }

        // Set after all keys are applied, whatever the input contained.
        modelObject.restState = RestState.NONE

        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DriverDailyDocumentDto,
        customFields: List<String>,
    ): Map<String, JsonElement> {
        val resultMap: MutableMap<String, JsonElement> = HashMap()

        customFields.forEach { customField ->
            when (customField) {
                DOCUMENT_TYPE -> {
                    resultMap[customField] = JsonPrimitive(modelObject.documentType.label)
                }

                DRIVER_DAILY_ID -> {
                    // The local driverDailyId is mapped back to the daily's server ID. With no
                    // local row, the key is omitted.
                    driverDailyDbHelper.get(modelObject.driverDailyId)?.let {
                        resultMap[customField] = JsonPrimitive(it.serverId)
                    }
                }

                ASSET_ID -> {
                    assetDbHelper.get(modelObject.assetId)?.let {
                        resultMap[customField] = JsonPrimitive(it.serverId)
                    }
                }

                MEDIA -> {
                    // Always written, as an empty array when the DTO has no media.
                    resultMap[customField] = serializeDriverDailyDocumentFields(modelObject.media)
                }
            }
        }

        return resultMap
    }

    /**
     * Each media becomes an object holding its server ID, with its name written under both "name"
     * and "filename". "filename" is the key the read side takes the file name from.
     */
    private fun serializeDriverDailyDocumentFields(mediaList: List<Media>): JsonArray {
        val mediaJsonArray = JsonArray()

        mediaList.forEach {
            val mediaObject = JsonObject().apply {
                addProperty("id", it.serverId)
                addProperty("name", it.name)
                addProperty("filename", it.name)
            }
            mediaJsonArray.add(mediaObject)
        }

        return mediaJsonArray
    }

    companion object {
        const val ASSET_ID = "assetId"
        const val DOCUMENT_TYPE = "documentType"
        const val DRIVER_DAILY_ID = "driverDailyId"
        const val MEDIA = "media"
    }
}
