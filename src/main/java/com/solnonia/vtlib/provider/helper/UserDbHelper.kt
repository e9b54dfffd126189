/*
 * Maps user rows from the user content provider to User models and back, and adds lookups by full
 * name and server id. Reads go through cursorToModel after setupModel fills the fields shared by
 * all helpers. Writes go through modelToValues on top of setupValues. Enabled features are stored
 * as one comma-joined text column, and permissions as one string column.
 */
package com.solnonia.vtlib.provider.helper

import android.content.Context
import android.database.Cursor
import android.util.Log
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.extensions.TAG

class UserDbHelper(context: Context) : AbstractDbHelper<User>(
    context,
    VtContract.DbUser.USER_CONTENT_URI,
    VtContract.DbUser.AVAILABLE_COLUMNS
) {
    override fun cursorToModel(cursor: Cursor) = User().apply {
        setupModel(cursor, this)
        // Reads the flag with true passed as the second argument to the cursor helper.
        active = cursor.getBoolean("active", true)
        // A null alias becomes an empty string. Email and the names below are trimmed as they are
        // read.
        alias = cursor.getString(cursor.getColumnIndex("alias")) ?: ""
        deletedAt = cursor.getRDateTimeOrNull("deletedAt")
        email = cursor.getString(cursor.getColumnIndex("email")).trim()
        enabledFeatures = cursor.getSet(
            "enabledFeatures",
            VtFeature::class.java
        ).toMutableSet()
        firstName = cursor.getString(cursor.getColumnIndex("firstName")).trim()
        lastName = cursor.getString(cursor.getColumnIndex("lastName")).trim()
        homeTerminalId = cursor.getLong(cursor.getColumnIndex("homeTerminalId"))
        // A null suffix becomes empty before trimming, so the model never holds null here.
        suffix = cursor.getStringOrNull("suffix").orEmpty().trim()

        val permissionString = cursor.getString(cursor.getColumnIndex("permissions"))

        // If the permission string fails to parse, the problem is only logged and the user is
        // still returned, without those permissions.
        try {
            addAllPermission(User.string2permissions(permissionString))
        } catch (ex: Exception) {
            Log.w(TAG, "Error parsing permissions", ex)
        }
    }

    override fun modelToValues(model: User) = setupValues(model).apply {
        // Stored as 1 or 0, which matches the "1" that getUserByFullName compares against.
        put("active", if (model.active) 1 else 0)
        put("alias", model.alias)
        putNull("deletedAt", model.deletedAt)
        put("email", model.email)
        // For example, a set of two features A and B is stored as "A,B".
        put("enabledFeatures", model.enabledFeatures.joinToString(","))
        put("firstName", model.firstName)
        put("homeTerminalId", model.homeTerminalId)
        put("lastName", model.lastName)
        putNull("suffix", model.suffix)
        // Written as the string that cursorToModel later passes to User.string2permissions.
        put("permissions", model.permissions2string())
    }

    /**
     * Calls the callback once, on the same thread, with a set holding only the given id. pageSize
     * is not used.
     */
    override fun getAllServerIds(userServerId: Long, pageSize: Int, callback: (HashSet<Long>) -> Unit) {
        callback.invoke(hashSetOf(userServerId))
    }

    fun getUserByFullName(fullName: String): User? {
        // Matches the exact string firstName + " " + lastName, so "Ana Ruiz" matches firstName
        // "Ana" and lastName "Ruiz". Rows that are DELETING, inactive or have a deletedAt value
        // are skipped.
        val selection =
            "restState!=? AND firstName || ' ' || lastName==? AND active==? AND deletedAt IS NULL"
        val selectionArgs =
            arrayOf(RestState.DELETING.name, fullName, "1")

        return contentResolver.query(uri, null, selection, selectionArgs, null).getOneCloseCursor()
    }

    fun getEnabledFeaturesByUserServerId(userServerId: Long): Set<VtFeature> {
        // Stays empty when the query returns null or no row.
        var enabledFeatures: Set<VtFeature> = mutableSetOf()

        val selection = "serverId" + "=?"
        val selectionArgs = arrayOf(userServerId.toString())

        contentResolver.query(
            uri,
            arrayOf("enabledFeatures"),
            selection,
            selectionArgs,
            null
        )?.apply {
            // Only the first matching row is read, and the cursor is closed either way.
            if (moveToFirst()) {
                enabledFeatures = getSet(
                    "enabledFeatures",
                    VtFeature::class.java
                ).toMutableSet()
            }

            close()
        }

        return enabledFeatures
    }

}
