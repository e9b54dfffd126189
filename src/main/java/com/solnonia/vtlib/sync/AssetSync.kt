/*
 * Synchronizes assets with the server through AbstractDbSync and keeps drivers' daily records in
 * step when assets change. Full syncs and fetches by id ask the server to include deleted assets,
 * and the results are written through the base create-or-update path. After changes are applied,
 * each signed-in driver's daily record for today gets new equipment history for any updated asset
 * that is the selected vehicle or an attached trailer. The selected vehicle is reapplied whenever
 * anything changed.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.AssetApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

class AssetSync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    assetApiRequest: AssetApiRequest,
    assetDbHelper: AssetDbHelper,
    private val driverDailyUtil: DriverDailyUtil,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<IAsset>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ASSET,
    assetApiRequest,
    assetDbHelper,
    requestMetricDao
) {
    init {
        // Registers each of these six object types with the base class as depending on assets.
        addDependentObjectType(ServerObjectType.DRIVER_DAILY)
        addDependentObjectType(ServerObjectType.DRIVER_HISTORY)
        addDependentObjectType(ServerObjectType.DVIR_FORM_RECORD)
        addDependentObjectType(ServerObjectType.DVIR)
        addDependentObjectType(ServerObjectType.ELD_MALFUNCTION)
        addDependentObjectType(ServerObjectType.VBUS_DATA)

        // Assets are not filtered by user
        userFilteredRequest = false
    }

    override suspend fun deleteModelsByServerId(
        account: Account,
        models: List<IAsset>,
        changes: ModelChanges.Builder<IAsset>
    ) {
        // Models given for deletion are passed to the base create-or-update path, not to the base
        // delete.
        super.createOrUpdateLocalModels(account, models, changes)
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        type: SyncRequestType
    ) {
        if (type == SyncRequestType.FULL_SYNC) {
            // A full sync also pulls down deleted assets
            queryStringParams["from-deleted-at"] = "*"
        }

        // The key is set before the base adds its own parameters; other request types get no
        // deleted-at parameter from this override.
        super.addQueryStringParams(account, queryStringParams, type)
    }

    override fun getFullSyncDataRetentionDate(account: Account) = RDateTime(0)

    override suspend fun getAndSaveFromServer(
        account: Account,
        serverObjectIds: List<Long>,
        changes: ModelChanges.Builder<IAsset>
    ): List<IAsset> {
        val params = mapOf("from-deleted-at" to "*")

        val response = apiRequest.getData(
            account,
            params,
            serverObjectIds
        )

        // A response with no body is treated as an empty list, which is still passed on and
        // returned.
        val changeFeedList = response.body ?: emptyList()

        createOrUpdateLocalModels(account, changeFeedList, changes)

        return changeFeedList
    }

    override fun onApplyChanges(account: Account, changes: ModelChanges<IAsset>) {
        // Base handling runs first, before any daily record is touched.
        super.onApplyChanges(account, changes)

        if (changes.updateList.isNotEmpty()) {
            // Refresh today's equipment history of every signed-in driver with the updated assets
            val userSessions = appState.allUserSessions

            userSessions.forEach { session ->
                val today = session.rHosAlg.toRLocalDate(RDateTime.now())
                val driverDaily = session.driverDailyCache.getDaily(today)
                updateDriverDailyVehicles(session, driverDaily, changes.updateList)
            }
        }

        if (changes.hasChanges) {
            appState.applySelectedVehicle()
        }
    }

    private fun updateDriverDailyVehicles(
        session: UserSession,
        driverDaily: IDriverDaily,
        updatedAssets: List<IAsset>
    ) {
        val prefs = session.userPrefs

        var needToSave = false

        // Example: with updated ids 5 and 9, selected vehicle 5 and trailers [12], only asset 5
        // gets its history set and the daily is saved once; an asset that is both the selected
        // vehicle and a trailer has its history set twice.
        updatedAssets.forEach { asset ->
            if (asset.id == appState.selectedVehicleId) {
                driverDailyUtil.setEquipmentHistoryForDaily(asset, driverDaily)
                needToSave = true
            }

            if (prefs.attachedTrailerIds.contains(asset.id)) {
                driverDailyUtil.setEquipmentHistoryForDaily(asset, driverDaily)
                needToSave = true
            }
        }

        // Saving happens once after the loop, and not at all when no updated asset concerns this
        // driver.
        if (needToSave) {
            driverDailyUtil.updateDaily(session, driverDaily)
        }
    }
}
