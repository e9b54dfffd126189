/*
 * Maps account property rows between the content provider and AccountProperty models, and adds
 * lookups by name and by server id. cursorToModel and modelToValues handle name and value
 * themselves and pass the remaining columns to setupModel and setupValues from the base helper.
 * Queries go through contentResolver, and their cursors are handed to getOneCloseCursor or
 * getListCloseCursor for conversion.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.VtContract

import java.util.Locale

class AccountPropertyDbHelper(context: Context) :
    AbstractDbHelper<AccountProperty>(
        context,
        VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
        VtContract.DbAccountProperty.AVAILABLE_COLUMNS
    ) {

    override fun cursorToModel(cursor: Cursor) = AccountProperty().apply {
        name = cursor.getString(cursor.getColumnIndex("name"))
        value = cursor.getStringOrNull("value")
        setupModel(cursor, this)
    }

    override fun modelToValues(model: AccountProperty): ContentValues {
        return setupValues(model).apply {
            put("name", model.name)
            put("value", model.value)
        }
    }

    /**
     * Matching ignores case: the argument is lowercased with Locale.ROOT and compared with
     * lower(name), so "Theme" finds a row stored as "THEME".
     */
    fun getByName(accountPropertiesName: String): AccountProperty? =
        getOneCloseCursor(
            contentResolver.query(
                VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
                null,
                String.format("lower(%s) = ?", "name"),
                arrayOf(accountPropertiesName.lowercase(Locale.ROOT)),
                null
            )
        )

    /**
     * The row is read before super.delete so its name is still available, and a missing row logs
     * an empty name. A non-fatal exception is recorded in Crashlytics on every call, whether or
     * not a row exists.
     */
    override fun delete(id: Long): Int {
        get(id)?.name.orEmpty().let { name ->
            FirebaseCrashlytics.getInstance()
                .recordException(VtReportErrorException("Deleting Account Property '$name' on SQLite db", null))
        }
        return super.delete(id)
    }

    /**
     * Queries on both server id and name.
     */
    fun getByServerIdsOrName(serverModels: Collection<AccountProperty>): List<AccountProperty> {
        if (serverModels.isEmpty()) return emptyList()

        val accounts = mutableListOf<AccountProperty>()

        // Each model contributes two selection arguments (server id and name)
        serverModels.chunked(495).forEach { modelChunk ->
            val accountIdSelection = StringBuilder("serverId").append(" in (?")
            val nameSelection = StringBuilder("name").append(" in (?")
            for (i in 1 until modelChunk.size) {
                accountIdSelection.append(",?")
                nameSelection.append(",?")
            }
            accountIdSelection.append(")")
            nameSelection.append(")")

            val selection = "$accountIdSelection OR $nameSelection"
            // Server ids fill the first half and names the second half, matching the placeholder
            // order. For a chunk of 3, the arguments are [id0, id1, id2, name0, name1, name2]. A
            // full chunk of 495 models gives 990 arguments.
            val selectionArgs = arrayOfNulls<String>(modelChunk.size * 2)
            modelChunk.forEachIndexed { i, accountProperty ->
                selectionArgs[i] = accountProperty.serverId.toString()
                selectionArgs[i + modelChunk.size] = accountProperty.name
            }

            // Each chunk runs its own query, and the results are appended in chunk order.
            accounts += getListCloseCursor(
                contentResolver.query(
                    uri,
                    null,
                    selection,
                    selectionArgs,
                    null
                )
            )
        }
        return accounts
    }
}
