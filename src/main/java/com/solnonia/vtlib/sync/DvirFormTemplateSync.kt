/*
 * Keeps DVIR form templates in step with the server under DVIR_FORM_TEMPLATE. Each request is sent
 * with is-template set to true. Fetches by id include soft-deleted forms, and full syncs do as
 * well. Deletions reported by the server are saved as local updates rather than removed, and the
 * retention date is RDateTime(0L). Local saves that fail with an SQLite constraint violation are
 * logged, written to the debug file and reported to Crashlytics instead of failing the sync, while
 * any other VtSqlException still propagates.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class DvirFormTemplateSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    dvirFormApiRequest: DvirFormApiRequest,
    dvirFormTemplateDbHelper: DvirFormTemplateDbHelper,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<DvirForm>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DVIR_FORM_TEMPLATE,
    dvirFormApiRequest,
    dvirFormTemplateDbHelper,
    requestMetricDao
) {

    init {
        // Clears the base class's userFilteredRequest flag for this object type.
        userFilteredRequest = false
    }

    companion object {}

    override suspend fun deleteModelsByServerId(
        account: Account,
        list: List<DvirForm>,
        updateBuilder: ModelChanges.Builder<DvirForm>
    ) {
        // deleted templates are saved locally instead of being removed
        super.createOrUpdateLocalModels(account, list, updateBuilder)
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        // templates keep their data forever
        return RDateTime(0L)
    }

    override suspend fun getAndSaveFromServer(
        account: Account,
        remainingServerIds: List<Long>,
        updateBuilder: ModelChanges.Builder<DvirForm>
    ): List<DvirForm> {
        val queryParams = HashMap<String, String>()
        queryParams.put("is-template", true.toString())
        queryParams.put("from-deleted-at", "*")
        // A null body is treated as no results.
        val servModels = apiRequest.getData(account, queryParams, remainingServerIds).body ?: emptyList()
        // This calls the override, so constraint violations while saving are logged rather than
        // thrown.
        createOrUpdateLocalModels(account, servModels, updateBuilder)

        return servModels
    }

    override suspend fun applyDeletesFromServer(
        account: Account,
        updateBuilder: ModelChanges.Builder<DvirForm>,
        queryParams: HashMap<String, String>
    ) {
        // The template flag is added before the base runs its delete query.
        queryParams.put("is-template", true.toString())
        super.applyDeletesFromServer(account, updateBuilder, queryParams)
    }

    override fun addQueryStringParams(
        account: Account,
        queryParams: MutableMap<String, String>,
        requestType: SyncRequestType
    ) {
        // The base runs first and is-template is set afterwards, so it replaces any value the base
        // put under that key.
        super.addQueryStringParams(account, queryParams, requestType)
        queryParams.put("is-template", true.toString())

        if (requestType == SyncRequestType.FULL_SYNC) {
            // for full sync always fetch soft-deleted forms
            queryParams.put("from-deleted-at", "*")
        }
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        list: List<DvirForm>,
        updateBuilder: ModelChanges.Builder<DvirForm>
    ) {
        try {
            super.createOrUpdateLocalModels(account, list, updateBuilder)
        } catch (e: VtSqlException) {
            // Only SQL errors caused by a constraint violation are handled here; all others are
            // rethrown unchanged.
            if (e.cause !is SQLiteConstraintException) throw e

            Log.e(TAG, "Constraint Exception", e)
            CrashUtils.logToDebugFile(e)
            FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("$TAG: Constraint Exception", e))
        }
    }
}
