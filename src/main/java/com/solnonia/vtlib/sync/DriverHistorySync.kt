/*
 * Keeps driver history records in step between the server and the local database for one account,
 * by overriding hooks of AbstractDbSync for DRIVER_HISTORY. Server requests include soft-deleted
 * records, and full-sync requests are bounded by a from-event-time cutoff derived from the
 * account's hosSyncDays. When an open-ended server record is inserted, a local record with the
 * same uuid and serverId 0 is closed at the current time in the same batch of operations. After
 * changes are applied, created models without a local id get one looked up by server id, and then
 * the account's user session recalculates its HOS state.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriverHistoryApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser

class DriverHistorySync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverHistoryApiRequest: DriverHistoryApiRequest,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<IDriverHistory>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_HISTORY,
    driverHistoryApiRequest,
    driverHistoryDbHelper,
    requestMetricDao
) {

    /**
     * Registers DRIVER_CALC and VBUS_DATA as dependent object types with the base class and sets
     * its per-request item limit.
     */
    init {
        addDependentObjectType(ServerObjectType.DRIVER_CALC)
        addDependentObjectType(ServerObjectType.VBUS_DATA)
        requestItemCountLimit = 3000
    }

    override suspend fun getAndSaveFromServer(
        account: Account,
        remainingServerIds: List<Long>,
        updateBuilder: ModelChanges.Builder<IDriverHistory>
    ): List<IDriverHistory> {
        val queryParams = HashMap<String, String>()
        queryParams.put("from-deleted-at", "*")
        // A null response body becomes an empty list, so nothing is saved and an empty list is
        // returned.
        val servModels = apiRequest.getData(account, queryParams, remainingServerIds).body ?: emptyList()
        createOrUpdateLocalModels(account, servModels, updateBuilder)
        return servModels
    }

    override fun addUpdateOperations(
        account: Account,
        updateOperations: MutableList<ContentProviderOperationWithModel>,
        existingModel: IDriverHistory,
        serverModel: IDriverHistory
    ) {
        // Rejections recorded locally are merged into the server copy before the base builds the
        // update, so the server row does not drop them; local ids 5 and server ids 7 yield a model
        // carrying both 7 and 5.
        serverModel.rejectedByUserServerIds.addAll(existingModel.rejectedByUserServerIds)
        super.addUpdateOperations(account, updateOperations, existingModel, serverModel)
    }

    override fun doBeforeInsert(
        serverModel: IDriverHistory,
        account: Account,
        updateBuilder: ModelChanges.Builder<IDriverHistory>,
        updateOperations: ArrayList<ContentProviderOperationWithModel>
    ) {
        val hasValidEndTime = serverModel.validEndTime != null

        // Only server records with no validEndTime trigger this, and never for an
        // unidentified-driver account.
        if (!hasValidEndTime && !accountGeneral.isUnidentifiedDriverAccount(account)) {
            val localModelWithSameUuid = (dbHelper as DriverHistoryDbHelper).getByUuid(
                serverModel.userServerId,
                serverModel.uuid
            )

            // A local row with the same uuid but serverId 0 is closed by setting validEndTime to
            // now; it is passed as both existing and server model, so the update writes the local
            // row's own values back with the new end time.
            if (localModelWithSameUuid != null && localModelWithSameUuid.serverId == 0L) {
                localModelWithSameUuid.validEndTime = RDateTime.now()
                addUpdateOperations(account, updateOperations, localModelWithSameUuid, localModelWithSameUuid)
                updateBuilder.update(localModelWithSameUuid)
            }
        }
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        val hosSyncDays = accountPropertyUtil.hosSyncDays
        // The cutoff is midnight today minus hosSyncDays, e.g. 8 days gives the start of the day
        // eight days ago.
        return RDateTime.now().withTimeAtStartOfDay().minusDays(hosSyncDays)
    }

    override fun onApplyChanges(account: Account, changes: ModelChanges<IDriverHistory>) {
        // Only created models still holding id 0 are patched; if getIdByServerId finds nothing,
        // that model keeps id 0.
        for (model in changes.createList.asSequence().filter { it.id == 0L }) {
            val id = getIdByServerId(model.serverId) ?: continue
            model.id = id.toLong()
        }

        // With no user session for this account name, the recalculation is skipped.
        appState.getUserSessionByAccountName(account.name)?.hosAlgUpdateManager
            ?.recalcAfterDriverHistoryChanges(changes)
    }

    override fun addQueryStringParams(
        account: Account,
        queryParams: MutableMap<String, String>,
        requestType: SyncRequestType
    ) {
        // The cutoff is formatted with DateParser.iso8601F and set before delegating to the base.
        queryParams.put(
            "from-event-time",
            DateParser.iso8601F.print(getFullSyncDataRetentionDate(account))
        )

        super.addQueryStringParams(account, queryParams, requestType)
    }
}
