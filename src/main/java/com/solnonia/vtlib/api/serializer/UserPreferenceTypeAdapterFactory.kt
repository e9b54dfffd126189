/*
 * Gson adapter factory for UserPreference that handles only the stringVal field by hand. Reading
 * copies the JSON string straight into the model. Writing rewrites some preference values before
 * sending: local asset ids become server ids looked up through AssetDbHelper, and operating-zone
 * text is converted to another format. Preference keys are matched against string resources, so
 * the Context must resolve those resource ids.
 */
package com.solnonia.vtlib.api.serializer

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.getCompatStrName
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Serializer for UserPreference model.
 * The custom field types are :
 *
 * stringVal
 *
 */
internal class UserPreferenceTypeAdapterFactory(
    private val context: Context,
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<UserPreference>(UserPreference::class.java) {

    override val customFields: List<String> = listOf("stringVal")

    override fun deserializeCustomFields(
        modelObject: UserPreference,
        map: Map<String, JsonElement>
    ): UserPreference {

        for ((key, value) in map) {
            if (key == "stringVal") {
                modelObject.stringVal = value.asString
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: UserPreference,
        customFields: List<String>
    ): Map<String, JsonElement> {

        val map = mutableMapOf<String, JsonElement>()

        for (field in customFields) {
            if (field == "stringVal") {
                // The stored text is the value sent whenever none of the conversions below
                // applies.
                var v = modelObject.stringVal

                // Handle conversion of asset id when necessary
                if ((modelObject.key == context.getString(R.string.key_prefs_vehicle_asset_id) ||
                        modelObject.key == context.getString(R.string.key_prefs_trailer_asset_id)) &&
                    modelObject.prefType == PrefType.LONG_PREF
                ) {

                    // For vehicle and trailer asset preferences the local asset id lives in
                    // longVal. When that asset is found, its serverId replaces the text. Otherwise
                    // stringVal is sent unchanged.
                    val asset = assetDbHelper.get(modelObject.longVal)
                    asset?.let {
                        v = it.serverId.toString()
                    }

                } else if (modelObject.key == context.getString(R.string.key_prefs_attached_trailer_ids)) {
                    // Trailing empty pieces are dropped and non-digit entries are discarded. For
                    // example, "12,abc,7," yields [12, 7], and those assets' server ids are then
                    // joined, as in "501,502". An empty stringVal yields an empty list.
                    val assetIds = modelObject.stringVal.split(",").dropLastWhile {
                        it.isEmpty()
                    }.filter {
                        it.matches(Regex("^[0-9]+$"))
                    }.map { it.toLong() }

                    val assets = assetDbHelper.getEquipmentByAssetIds(assetIds)
                    v = assets.joinToString(",") { asset -> asset.serverId.toString() }
                }

                // This is a separate check, so it runs after the asset branches. It converts from
                // stringVal rather than from v, and if the conversion gives null the raw text is
                // sent.
                if (modelObject.key == context.getString(R.string.key_prefs_operating_zone)) {
                    // Convert b/w operating zone format before sending to the backend.
                    v = modelObject.stringVal.toROperatingZone()?.getCompatStrName() ?: modelObject.stringVal
                }

                map[field] = JsonPrimitive(v)
            }
        }
        return map
    }

}
