/*
 * Stores per-user key/value preferences in the user-preference provider, with every value kept as
 * text together with a PrefType tag. The public set overloads turn Boolean, Int and Long values
 * into strings and go through one private set. That private set updates first, inserts when no row
 * changed, and recovers from an insert that hits a constraint by updating again. get and
 * getPreferencesForKeys read rows back through cursorToModel.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.extensions.TAG

class UserPreferenceDbHelper(context: Context) : AbstractDbHelper<IUserPreference>(
    context,
    VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
    VtContract.DbUserPreference.AVAILABLE_COLUMNS
) {

    override fun cursorToModel(cursor: Cursor): IUserPreference = UserPreference().apply {
        setupModel(cursor, this)
        key = cursor.getString(cursor.getColumnIndex("key"))
        userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        // Uses the enum's valueOf, so a stored name that does not match any PrefType constant
        // throws IllegalArgumentException.
        prefType = PrefType.valueOf(cursor.getString(cursor.getColumnIndex("prefType")))
        // A null stored value becomes an empty string.
        stringVal = cursor.getStringOrNull("stringVal").orEmpty()
    }

    override fun modelToValues(model: IUserPreference) = setupValues(model).apply {
        put("key", model.key)
        put("userServerId", model.userServerId)
        put("prefType", model.prefType.name)
        put("stringVal", model.stringVal)
    }

    operator fun get(userServerId: Long, key: String): IUserPreference? {
        val selection = "key=? and userServerId=?"
        val selectionArgs = arrayOf(key, userServerId.toString())
        val cursor = contentResolver.query(
            VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI, null, selection, selectionArgs, null
        )

        return cursor.getOneCloseCursor()
    }

    /**
     * Returns true when a row was written. Returns false when the stored type and value already
     * match, so nothing is written and the row keeps its restState.
     */
    private operator fun set(userServerId: Long, key: String, type: PrefType, value: String): Boolean {
        val existing = get(userServerId, key)

        // When no row exists, existing is null, so the type comparison fails and the write goes
        // ahead.
        if (type == existing?.prefType && value == existing?.stringVal) {
            return false
        }

        val cv = ContentValues().apply {
            put("userServerId", userServerId)
            put("key", key)
            put("prefType", type.name)
            put("stringVal", value)
            // Every write marks the row DIRTY.
            put("restState", RestState.DIRTY.name)
        }

        val updateRecords = contentResolver.update(
            VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
            cv,
            "key=? and userServerId=?",
            arrayOf(
                key,
                userServerId.toString()
            )
        )

        if (updateRecords > 0) {
            return true
        }

        try {
            // lastChangedDate is added only on the insert path. The later retry update reuses this
            // cv, so it also sets lastChangedDate to 0.
            cv.put("lastChangedDate", 0L)
            contentResolver.insert(VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI, cv)

            return true
        } catch (e: VtSqlException) {
            // Any other failure is rethrown to the caller.
            if (e.cause !is SQLiteConstraintException) {
                throw e
            }

            // The row was inserted by another caller after the update above; update it instead.
            Log.e(TAG, "Race condition reached for UserPreference.", e)
            return contentResolver.update(
                VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                cv,
                "key=? and userServerId=?",
                arrayOf(
                        key,
                        userServerId.toString()
                )
            ) > 0
        }
    }

    operator fun set(userServerId: Long, key: String, value: String) = this.set(userServerId, key, PrefType.STRING_PREF, value)
    /**
     * For example, true is stored as "true" with BOOL_PREF, and 42L as "42" with LONG_PREF.
     */
    operator fun set(userServerId: Long, key: String, value: Boolean) = this.set(userServerId, key, PrefType.BOOL_PREF, value.toString())
    operator fun set(userServerId: Long, key: String, value: Int) = this.set(userServerId, key, PrefType.INT_PREF, value.toString())
    operator fun set(userServerId: Long, key: String, value: Long) = this.set(userServerId, key, PrefType.LONG_PREF, value.toString())

    fun getPreferencesForKeys(userServerId: Long?, keys: List<String>): List<IUserPreference> {
        // A null user or an empty key list returns an empty list without running a query.
        if (userServerId == null || keys.isEmpty()) {
            return emptyList()
        }

        val preferences = ArrayList<IUserPreference>(keys.size)

        // Each batch binds its keys plus one user id, so a query never has more than 496
        // arguments. For example, 1000 keys run as batches of 495, 495 and 10, and the last query
        // has 11 arguments.
        keys.chunked(495).forEach { batch ->
            val numBatch = batch.size
            val whereBuilder = StringBuilder()
            whereBuilder.append("key in (?")
            // Adds one extra placeholder per key after the first. A batch of 3 gives "key in
            // (?,?,?) AND userServerId = ?".
            for (i in 1 until numBatch) whereBuilder.append(",?")
            whereBuilder.append(") AND userServerId = ?")

            val selectionArgs = arrayOfNulls<String>(numBatch + 1)
            batch.forEachIndexed { i, key ->
                selectionArgs[i] = key.toString()
            }
            // The user id is bound after the keys, in the last slot, to match the order of the
            // placeholders.
            selectionArgs[numBatch] = userServerId.toString()

            val cursor = contentResolver.query(uri, null, whereBuilder.toString(), selectionArgs, null)

            // Results from each batch are appended in batch order. Keys with no row add nothing.
            preferences.addAll(cursor.getListCloseCursor())
        }

        return preferences
    }
}
