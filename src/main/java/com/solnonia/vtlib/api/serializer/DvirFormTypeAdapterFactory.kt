/*
 * Converts DvirForm to and from JSON using custom rules for three keys, equipmentId, media and
 * startTime, and the database helpers translate server ids into local records. On reading, each
 * key in the map is handled in turn, and startTime is held back until the loop ends. The form is
 * then completed against the stored template that has the same name. On writing, only equipmentId
 * is produced here, converted from the local asset id back to that asset's server id.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.extensions.TAG

class DvirFormTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirForm>(DvirForm::class.java) {

    /**
     * The JSON keys handled by the two overrides below. Only equipmentId is written when
     * serializing, so media and startTime are read but never emitted here.
     */
    override val customFields = listOf(FIELD_NAME_EQUIPMENT_ID, FIELD_NAME_MEDIA, FIELD_NAME_START_TIME)

    override fun deserializeCustomFields(
        modelObject: DvirForm,
        map: Map<String, JsonElement>
    ): DvirForm {
        // This is collected during the loop and used only after it, so the order of keys in the
        // map does not matter. It stays null when the key is absent.
        var startTime: RDateTime? = null

        map.entries.forEach { entry ->
            val fieldName = entry.key
            val fieldValue = entry.value

            when (fieldName) {
                FIELD_NAME_EQUIPMENT_ID -> {
                    // The JSON value is a server id, and asLong throws if it is not numeric. If no
                    // local asset has that server id, equipmentId keeps whatever value it had.
                    val vehicle = assetDbHelper.getByServerId(fieldValue.asLong)
                    vehicle?.let {
                        modelObject.equipmentId = vehicle.id
                    }
                }
                FIELD_NAME_START_TIME -> {
                    startTime = DateParser.parseRDateTime(fieldValue.asString)
                }
                FIELD_NAME_MEDIA -> {
                    val media = mutableListOf<Media>()
                    // The media value must be a single JSON object carrying "id" and "filename",
                    // not an array, because asJsonObject throws on any other shape.
                    val mediaObject = map[FIELD_NAME_MEDIA]?.asJsonObject
                        ?: throw RuntimeException("$TAG mediaObject")
                    // The lambda lets ParserUtils find an existing local media row by server id.
                    // The form's media list is replaced by a list of exactly one item.
                    media.add(parserUtils.createMediaWithoutRequestingFile(
                        mediaObject["id"].asLong,
                        mediaObject["filename"].asString,
                        ParserUtils.mediaCreator
                    ) {
                        dvirFormMediaDbHelper.getByServerId(it)
                    })
                    modelObject.media = media
                }
            }
        }

        return convertToFullForm(modelObject, startTime)
    }

    override fun getMapToSerialize(
        modelObject: DvirForm,
        customFields: List<String>
    ): Map<String, JsonElement> {

        val map = mutableMapOf<String, JsonElement>()

        customFields.forEach { field ->
            when (field) {
                FIELD_NAME_EQUIPMENT_ID -> {

                    // When equipmentId is null or matches no local asset, the key is left out of
                    // the output.
                    if (modelObject.equipmentId != null) {
                        assetDbHelper.get(modelObject.equipmentId!!)?.let { form ->
                            map[field] = JsonPrimitive(form.serverId)
                        }
                    }
                }
            }
        }

        return map
    }

    /**
     * A non-template form has its point lists rebuilt in template order. Existing points are
     * matched by name, missing ones are created, and points that are not in the template are
     * dropped. Example: template points A, B, C and form points B, X give A (new), B (kept), C
     * (new), and X is removed. Areas whose name is not in the template are left untouched.
     */
    private fun convertToFullForm(form: DvirForm, startTime: RDateTime?): DvirForm {

        if (form.isTemplate) return form

        // A null result leaves templateAreas empty, so no area is changed.
        val formTemplate = dvirFormDbHelper.getFormTemplateByName(form.name)

        // Fill out area list with data from template
        val templateAreas = formTemplate?.areas.orEmpty().associateBy { it.name }
        form.areas.filter { templateAreas.containsKey(it.name) }.forEach { area ->
            val templateArea = templateAreas[area.name]
            // Fill out point list with data from template
            area.dvirPoints = templateArea?.dvirPoints.orEmpty().map { templatePoint ->

                val actualPoint = area.dvirPoints.find { it.name == templatePoint.name }
                if (actualPoint != null) {
                    if (actualPoint.severity == null) {
                        // A missing severity falls back to the template's severity, then to MINOR.
                        actualPoint.severity = templatePoint.severity ?: DvirPointSeverity.MINOR
                    }
                    actualPoint
                } else {
                    DvirPoint().apply {
                        dvirAreaId = area.id
                        index = templatePoint.index
                        name = templatePoint.name
                        value = TriStateValue.PASSED
                        // If the JSON carried no startTime, this falls back to lastChangedDate.
                        timestamp = startTime ?: lastChangedDate
                        severity = templatePoint.severity ?: DvirPointSeverity.MINOR
                        type = DvirPointType.TRISTATE
                    }
                }
            }.toMutableList()
        }
        return form
    }

    companion object {
        private const val FIELD_NAME_START_TIME = "startTime"
        private const val FIELD_NAME_EQUIPMENT_ID = "equipmentId"
        private const val FIELD_NAME_MEDIA = "media"
    }
}
