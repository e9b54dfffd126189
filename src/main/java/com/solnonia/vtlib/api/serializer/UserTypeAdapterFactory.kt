/*
 * Gson adapter factory for User that fills permissions and enabled features from JSON arrays. Each
 * permission entry is an object whose "name" must equal a UserPermission constant. Feature entries
 * are plain strings matched to VtFeature. Unrecognised values are skipped, with a logged warning
 * for permissions, so one unknown entry drops out instead of failing the whole user. Entries are
 * added to the model's existing collections, so values already present are kept.
 */
package com.solnonia.vtlib.api.serializer

import android.util.Log
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.EnumUtils

internal class UserTypeAdapterFactory :
    CustomizedTypeAdapterFactory<User>(User::class.java) {

    override val customFields: List<String> = listOf(
        "permissions",
        "enabledFeatures"
    )

    override fun deserializeCustomFields(
        modelObject: User,
        map: Map<String, JsonElement>
    ): User {

        for ((key, value) in map) {
            when (key) {
                "permissions" -> {
                    // Expects an array of objects, each carrying a string "name".
                    val permissionArray = value.asJsonArray
                    permissionArray.forEach {
                        val jo = it.asJsonObject
                        val permissionName = jo.get("name").asString
                        val permission = parsePermissionFromString(permissionName)
                        if (permission != null) modelObject.addPermission(permission)
                    }
                }
                "enabledFeatures" -> {
                    val enabledFeatureArray = value.asJsonArray
                    enabledFeatureArray.forEach {
                        // A feature string with no matching VtFeature gives the null default and
                        // is skipped.
                        val feature = EnumUtils.getEnum(VtFeature::class.java, it.asString, null)
                        if (feature != null) modelObject.enabledFeatures.add(feature)
                    }
                }
            }
        }
        return modelObject
    }

    /**
     * valueOf needs an exact, case-sensitive constant name. For example, "admin" does not match
     * ADMIN: it throws IllegalArgumentException, which is logged here, and the method returns
     * null.
     */
    private fun parsePermissionFromString(permissionName: String): UserPermission? {
        return try {
            UserPermission.valueOf(permissionName)
        } catch (iae: IllegalArgumentException) {
            Log.w(UserTypeAdapterFactory::class.java.simpleName, "Invalid UserPermission :" + permissionName, iae)
            null
        }

    }

}
