/*
 * Keeps DriverCalc records in step between the server and the local database by extending
 * AbstractDbSync for DRIVER_CALC objects. Each request asks only for driver-history events from
 * the start of the day hosSyncDays ago to one minute past now. Server results are paired with
 * local rows by server id, falling back to driver history id. Local creates are sent only after
 * their driver history has a positive server id, and updates keep four locally held fields. A
 * shared companion mutex lets only one request be handled at a time.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IModel
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriverCalcApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DriverCalcSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverCalcApiRequest: DriverCalcApiRequest,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<DriverCalc>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_CALC,
    driverCalcApiRequest,
    driverCalcDbHelper,
    requestMetricDao,
) {

    /**
     * The result is midnight of the day hosSyncDays before today; with hosSyncDays = 14, any time
     * today yields 00:00 fourteen days earlier.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        val syncDays = accountPropertyUtil.hosSyncDays
        return RDateTime.now().withTimeAtStartOfDay().minusDays(syncDays)
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        type: SyncRequestType
    ) {
        // The lower bound reuses the retention date, so the fetched window matches what a full
        // sync keeps.
        queryStringParams[DRIVER_HISTORY_FROM_EVENT_TIME_PARAM] =
            DateParser.iso8601F.print(getFullSyncDataRetentionDate(account))
        // The upper bound is one minute past now, so the window reaches the moment of the request.
        queryStringParams[DRIVER_HISTORY_TO_EVENT_TIME_PARAM] =
            DateParser.iso8601F.print(RDateTime.now().plusMinutes(1))
        super.addQueryStringParams(account, queryStringParams, type)
    }

    /**
     * @param serverModels A list of models returned from the server as a response to an API request.
     *
     * @return A list of ServerToLocalModel objects; each server model mapped to a corresponding local model.
     */
    override fun getMatchingLocalModels(serverModels: List<DriverCalc>): List<ServerToLocalModel<DriverCalc>> {
        val serverModelsTyped = serverModels.map { it as DriverCalc }

        // One lookup fetches rows matching either id, so both maps below are built from the same
        // set.
        val localModels = driverCalcDbHelper.getByServerIdsOrHistoryIds(serverModels)

        // associateBy keeps the last row for a repeated key.
        val modelsByServerID = localModels.associateBy { it.serverId }
        val modelsByDriverHistoryID = localModels.associateBy { it.driverHistoryId }

        return serverModelsTyped.map {
            // A server id match wins over a driver history id match; if neither matches, the local
            // model is null.
            ServerToLocalModel(it, modelsByServerID[it.serverId] ?: modelsByDriverHistoryID[it.driverHistoryId])
        }
    }

    override suspend fun getModelsToCreate(account: Account): List<DriverCalc> {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)

        return driverCalcDbHelper.getPendingCreates(userServerId).filter {
            val driverHistoryModel: IDriverHistory? = driverHistoryDbHelper.get(it.driverHistoryId)
            // A missing history row or one without a server id becomes -1, so that create is held
            // back until its history reaches the server.
            val driverHistoryServerId = driverHistoryModel?.serverId ?: -1L
            driverHistoryServerId > 0
        }
    }

    // Only one calc sync request runs at a time
    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // The mutex lives in the companion object, so a call on any instance suspends until the
        // running one finishes.
        calcSyncMutex.withLock {
            super.handleRequest(account, params)
        }
    }

    override fun addUpdateOperations(
        account: Account,
        operations: MutableList<ContentProviderOperationWithModel>,
        existingModel: DriverCalc,
        serverModel: DriverCalc
    ) {
        // Keep the locally stored values of these fields
        serverModel.cargo = existingModel.cargo
        serverModel.cycle = existingModel.cycle
        serverModel.exceptions = existingModel.exceptions
        serverModel.operatingZone = existingModel.operatingZone

        // The server model is changed in place before delegating, so the update built by the base
        // class carries the local cargo, cycle, exceptions and operating zone.
        super.addUpdateOperations(account, operations, existingModel, serverModel)
    }

    companion object {
        private const val DRIVER_HISTORY_FROM_EVENT_TIME_PARAM = "driver-history.from-event-time"
        private const val DRIVER_HISTORY_TO_EVENT_TIME_PARAM = "driver-history.to-event-time"
        /**
         * Shared by every DriverCalcSync instance in the process.
         */
        val calcSyncMutex = Mutex()
    }
}
