/*
 * Converts Dvir models to and from JSON by overriding the custom-field hooks of
 * CustomizedTypeAdapterFactory for the names in customFields. On read, each dvirForms or
 * dvirFormIds entry is resolved against the local database through DvirFormDbHelper. Each
 * signature object becomes a DvirSignature, and its image file is rebuilt from embedded base64
 * when it is missing on disk. On write, each non-null signature becomes a small id/name/filename
 * object, and the forms are reduced to a list of their server ids. The lateinit gson must be
 * assigned before reading any Dvir whose form list contains full objects.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File

class DvirTypeAdapterFactory(
    dvirUtil: DvirUtil,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<Dvir>(Dvir::class.java) {

    override val customFields =
        listOf(
            "dvirFormIds",
            "dvirForms",
            "signatureMediaId",
            "signature",
            "mechanicSignatureMediaId",
            "mechanicSignature",
            "reviewingDriverSignatureMediaId",
            "reviewingDriverSignature"
        )

    /**
     * Used only to parse embedded form objects; reading one before this is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gson: Gson

    override fun deserializeCustomFields(
        modelObject: Dvir,
        map: Map<String, JsonElement>
    ): Dvir {

        for ((key, value) in map) {
            // Both keys write dvirForms, so when a payload carries both, whichever the map yields
            // last replaces the other.
            when (key) {
                "dvirForms", "dvirFormIds" -> {
                    // Elements are either full form objects or bare server ids
                    modelObject.dvirForms = value.asJsonArray.mapNotNull { j ->
                        if (j.isJsonObject) {
                            gson.fromJson(j, DvirForm::class.java).apply {
                                // Links the parsed form to its local row by server id; with no
                                // local row, id falls back to 0.
                                id = dvirFormDbHelper.getLocalIdsByServerIds(setOf(serverId)).firstOrNull()?.id ?: 0
                            }
                        } else {
                            // A null lookup result is dropped by mapNotNull, so the list can be
                            // shorter than the JSON array.
                            dvirFormDbHelper.getByServerId(j.asLong)
                        }
                    }.toMutableList()
                }
                "signature" -> {
                    modelObject.signature = createSignatureFromJsonObject(value.asJsonObject, DvirSignatureType.DRIVER)
                }
                "mechanicSignature" -> {
                    modelObject.mechanicSignature = createSignatureFromJsonObject(value.asJsonObject, DvirSignatureType.MECHANIC)
                }
                "reviewingDriverSignature" -> {
                    modelObject.reviewingDriverSignature = createSignatureFromJsonObject(value.asJsonObject, DvirSignatureType.REVIEWER)
                }
            }
        }

        return modelObject
    }

    private fun createSignatureFromJsonObject(jsonObject: JsonObject, type: DvirSignatureType) : DvirSignature {
        // "filename" and "id" are required here and a missing one throws, while "media" may be
        // absent.
        val fileName = jsonObject["filename"].asString

        val signatureBase64 = jsonObject["media"]?.asString
        val signatureMediaId = jsonObject["id"].asLong

        // Builds the record without fetching the file, so absolutePath may name a file that does
        // not exist yet.
        val signature = parserUtils.createDvirDriverSignatureWithoutRequestingFile(signatureMediaId, fileName, type)
        val signatureFile = File(signature.absolutePath)
        // Recreate the local signature file from the embedded image when it is missing
        if (!signatureFile.exists() && signatureBase64 != null) {
            // The decoded image is written into the signature directory under the filename without
            // ".png". The value returned here is discarded, and the caller gets the signature
            // built above.
            AppUtils.bitmapSignatureToMedia(
                parserUtils.appContext,
                AppUtils.base64StringToBitmap(signatureBase64),
                fileName.removeSuffix(".png"),
                VtFileUtils.getDvirSignatureDir(parserUtils.appContext)
            ) { DvirSignature() }
        }

        return signature
    }

    /**
     * Only the four matched names produce output, and a null signature leaves its key out
     * entirely.
     */
    override fun getMapToSerialize(modelObject: Dvir, customFields: List<String>): Map<String, JsonElement> {
        val rVal = HashMap<String, JsonElement>()
        for (field in customFields) {
            when (field) {
                "reviewingDriverSignature" -> {
                    modelObject.reviewingDriverSignature?.also { rVal[field] = serializeSignature(it) }
                }
                "mechanicSignature" -> {
                    modelObject.mechanicSignature?.also { rVal[field] = serializeSignature(it) }
                }
                "signature" -> {
                    modelObject.signature?.also { rVal[field] = serializeSignature(it) }
                }
                "dvirFormIds" -> {
                    rVal[field] = JsonArray().apply {
                        modelObject.dvirForms.forEach {
                            // Forms not yet known to the server are skipped; server ids 12, 0 and
                            // 7 give [12, 7].
                            if (it.serverId > 0) add(it.serverId)
                        }
                    }
                }
            }
        }

        return rVal
    }

    private fun serializeSignature(signature: DvirSignature) : JsonObject {
        // Strips the "encr_" prefix before sending, so "encr_sig.png" goes out as "sig.png" in
        // both name and filename.
        val signatureName = signature.name.removePrefix("encr_")
        val signatureJson = JsonObject()
        signatureJson.addProperty("id", signature.serverId)
        signatureJson.addProperty("name", signatureName)
        signatureJson.addProperty("filename", signatureName)

        return signatureJson
    }
}
