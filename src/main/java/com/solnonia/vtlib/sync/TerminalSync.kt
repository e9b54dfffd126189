/*
 * Keeps local terminal records in step with the server, using the shared DAO-based sync for the
 * TERMINAL object type with USER registered as a dependent type. Terminals fetched by id, and
 * those fetched during a full sync, are requested with "from-deleted-at" set to "*". Models handed
 * to the delete hook are written through the base create-or-update path instead. Local writes that
 * fail on an SQLite constraint are logged and reported without ending the sync.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.TerminalApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class TerminalSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    terminalApiRequest: TerminalApiRequest,
    terminalDao: TerminalDao,
    requestMetricDao: RequestMetricDao,
) : AbstractDaoSync<Terminal>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.TERMINAL,
    terminalApiRequest,
    terminalDao,
    requestMetricDao,
) {

    init {
        addDependentObjectType(ServerObjectType.USER)
        userFilteredRequest = false
    }

    /**
     * The full-sync retention date is fixed at time zero rather than a date relative to now.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0)
    override suspend fun deleteModelsByServerId(
        account: Account,
        serverModels: List<Terminal>,
        modelChanges: ModelChanges.Builder<Terminal>,
    ) {
        // Calling super here skips this class's createOrUpdateLocalModels override, so constraint
        // errors raised on this path are not caught by it.
        super.createOrUpdateLocalModels(account, serverModels, modelChanges)
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        type: SyncRequestType,
    ) {
        // Incremental syncs send no "from-deleted-at" value. The key is set before delegating, so
        // a value the base class writes under the same key would replace this one.
        if (type == SyncRequestType.FULL_SYNC) {
            queryStringParams["from-deleted-at"] = "*"
        }

        super.addQueryStringParams(account, queryStringParams, type)
    }

    override suspend fun getAndSaveFromServer(
        account: Account,
        serverIds: List<Long>,
        modelChanges: ModelChanges.Builder<Terminal>,
    ): List<Terminal> {
        // A fresh map is used and addQueryStringParams is not called, so this id-based fetch
        // carries only "from-deleted-at" plus the ids.
        val queryStringParams = HashMap<String, String>()
        queryStringParams["from-deleted-at"] = "*"
        val response = apiRequest.getData(account, queryStringParams, serverIds)

        // A missing body becomes an empty list, so nothing is written and an empty list is
        // returned.
        val serverModels = response.body ?: emptyList()
        // This resolves to the override below, so constraint failures while saving fetched
        // terminals are swallowed rather than thrown.
        createOrUpdateLocalModels(account, serverModels, modelChanges)
        return serverModels
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        serverModels: List<Terminal>,
        modelChanges: ModelChanges.Builder<Terminal>,
    ) {
        try {
            super.createOrUpdateLocalModels(account, serverModels, modelChanges)
        } catch (e: VtSqlException) {
            // Constraint failures are reported and swallowed; other SQL errors propagate.
            if (e.cause is SQLiteConstraintException) {
                Log.e(TAG, "Constraint Exception", e)
                CrashUtils.logToDebugFile(e)
                // Wrapping the error keeps the original as the cause while prefixing the report
                // message with this class's tag.
                FirebaseCrashlytics.getInstance()
                    .recordException(VtReportErrorException("$TAG: Constraint Exception", e))
            } else {
                throw e
            }
        }
    }
}
