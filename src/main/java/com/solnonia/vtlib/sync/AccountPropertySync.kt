/*
 * Synchronizes account properties between the server and the local database on top of
 * AbstractDbSync, supplying the type-specific pieces the base class calls. Server models are
 * paired with local rows by server id, falling back to name, and each pair is handed back as a
 * ServerToLocalModel. Writing a batch is left to the base class, while constraint failures are
 * logged, reported and rethrown.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class AccountPropertySync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyApiRequest: AccountPropertyApiRequest,
    accountPropertyDbHelper: AccountPropertyDbHelper,
    accountPropertyUtil: AccountPropertyUtil,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<AccountProperty>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ACCOUNT_PROPERTY,
    accountPropertyApiRequest,
    accountPropertyDbHelper,
    requestMetricDao
) {
    init {
        // Property requests are sent without user filtering.
        userFilteredRequest = false
    }

    override fun getFullSyncDataRetentionDate(account: Account) = RDateTime(0)

    override fun getMatchingLocalModels(serverModels: List<AccountProperty>): MutableList<ServerToLocalModel<AccountProperty>> {
        // Fetches in one query every local row whose server id or name matches any of the server
        // models; the cast relies on the constructor passing an AccountPropertyDbHelper to the
        // base as dbHelper.
        val localModels = (dbHelper as AccountPropertyDbHelper).getByServerIdsOrName(serverModels)

        val byId = localModels.associateBy { it.serverId }
        // If several rows share an id or a name, associateBy keeps the last of them for that key.
        val byName = localModels.associateBy { it.name }

        // An id match wins over a name match: a server model with id 7 and name "x" pairs with the
        // local row of id 7 if one exists, else with a local row named "x", else with null.
        val localModelMap = serverModels.map { serverModel ->
            serverModel to (byId[serverModel.serverId] ?: byName[serverModel.name])
        }

        val transformed: MutableList<ServerToLocalModel<AccountProperty>> = ArrayList(
            serverModels.size
        )

        localModelMap.forEach { (serverModel, localModel) ->
            transformed.add(
                ServerToLocalModel(
                    serverModel,
                    localModel
                )
            )
        }

        return transformed

    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        changeFeedList: List<AccountProperty>,
        changes: ModelChanges.Builder<AccountProperty>
    ) {
        try {
            super.createOrUpdateLocalModels(account, changeFeedList, changes)
        } catch (e: VtSqlException) {
            // A constraint violation is logged and reported, then rethrown so the sync does not
            // carry on as if the batch was applied; any other SQL error also propagates.
            if (e.cause is SQLiteConstraintException) {
                Log.e(TAG, "Constraint Exception", e)

                CrashUtils.logToDebugFile(e)
                // The report wraps the original exception, so Crashlytics records it as a
                // non-fatal whose message carries the tag.
                FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("$TAG: Constraint Exception", e))
                throw e
            } else {
                throw e
            }
        }
    }
}
