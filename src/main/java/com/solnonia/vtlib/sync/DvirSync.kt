/*
 * Syncs DVIRs between the local database and the server by extending AbstractDbSync with
 * DVIR-specific rules. Creation uploads are limited to DVIRs whose form records already have
 * server ids, so children reach the server before their parent. After the base upload pass,
 * recorded failed DVIR syncs are retried through the API request, or discarded when the DVIR is
 * gone. Incoming updates keep the local allowedSignatures, and applied creates and updates are
 * pushed into the matching user session's certified DVIR cache.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class DvirSync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    private val dvirApiRequest: DvirApiRequest,
    private val dvirDbHelper: DvirDbHelper,
    private val dvirFormRecordDbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
) : AbstractDbSync<Dvir>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DVIR,
    dvirApiRequest,
    dvirDbHelper,
    requestMetricDao
) {

    override suspend fun getModelsToCreate(account: Account): List<Dvir> {
        val serverId = accountGeneral.getUserServerIdFromAccount(account)
        // Only create DVIRs whose forms have all been synced to the server
        return dvirDbHelper.getPendingCreates(serverId).filter { dvir ->
            val children = dvir.dvirForms
                .map { dvirFormRecordDbHelper.get(it.id) }
            // A form missing from the local table (null) or whose serverId is still 0 holds the
            // DVIR back; for example, forms with serverIds [12, 0] exclude it, while a DVIR with
            // no forms passes.
            children.isEmpty() || children.all { it != null && it.serverId != 0L }
        }
    }

    override suspend fun sendUpdatesToServer(account: Account, builder: ModelChanges.Builder<Dvir>) {
        super.sendUpdatesToServer(account, builder)

        // Runs only after the base upload, so retries use the state that pass leaves behind.
        val failedSyncs = failedResourceSyncDbHelper.getAllByObjectType(ResourceOwner.DVIR)
        for (failedSync in failedSyncs) {
            val dvir = dvirDbHelper.get(failedSync.objectId)

            if (dvir != null) {
                dvirApiRequest.retryUploadPdf(account, failedSync, dvir)
            } else {
                // Drops a failed entry whose DVIR no longer exists locally, so it is not looked up
                // again on later passes.
                failedResourceSyncDbHelper.delete(failedSync.id)
            }
        }
    }

    override fun addUpdateOperations(
        account: Account,
        operations: MutableList<ContentProviderOperationWithModel>,
        existingModel: Dvir,
        serverModel: Dvir
    ) {
        // Always keep the local allowedSignatures over the server's value.
        serverModel.allowedSignatures = existingModel.allowedSignatures
        // The copy above must happen before this call so the base operations are built from the
        // adjusted server model.
        super.addUpdateOperations(account, operations, existingModel, serverModel)
    }

    override fun onApplyChanges(
        account: Account,
        changes: ModelChanges<Dvir>
    ) {
        // Created and updated DVIRs go in as one list; if no session matches the account name, the
        // safe calls skip the update.
        appState.getUserSessionByAccountName(account.name)?.certifiedDvirCache?.update(
            changes.createList + changes.updateList
        )
    }
}
