/*
 * Turns a JSON object's "permissionsBitmap" number into a set of UserPermission values. For
 * example, a bitmap of 5 selects the permissions with bitIndex 0 and 2. A missing field throws.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import java.lang.reflect.Type

class UserPermissionDeserializer : JsonDeserializer<Set<UserPermission>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Set<UserPermission> {
        val permissions = mutableSetOf<UserPermission>()
        val permissionsBitmap: Long = json.asJsonObject.get("permissionsBitmap").asLong
        // Each permission is set when the bit at its index is on
        permissions.addAll(UserPermission.values().filter { ((permissionsBitmap shr it.bitIndex) and 1L) > 0 })
        return permissions
    }
}
