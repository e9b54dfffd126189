/*
 * Keeps driver daily records in step between the server and the local database by specializing the
 * generic sync base class. Full syncs are limited to a window of days counted back from the start
 * of today, and the window's start is sent as a date-only query parameter. Server records are
 * matched to local ones by log date. On updates, changed shipping-document fields are pushed to
 * co-drivers, and stored PDFs are removed when certification is cleared or moves later; applied
 * changes trigger the session's HOS recalculation.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriverDailyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DriverDailySync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    private val driverDailyApiRequest: DriverDailyApiRequest,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    requestMetricDao: RequestMetricDao,
    private val driverDailyUtil: DriverDailyUtil,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper
) : AbstractDbSync<IDriverDaily>(context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_DAILY,
    driverDailyApiRequest,
    driverDailyDbHelper,
    requestMetricDao) {

    init {
        // Registers driver daily documents with the base class as an object type that depends on
        // this one.
        addDependentObjectType(ServerObjectType.DRIVER_DAILY_DOCUMENT)
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        // Example: with getHosSyncDays returning 8, any time today yields midnight eight days ago,
        // so the window does not shift during the day.
        return RDateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())
    }

    override fun addUpdateOperations(
        account: Account,
        operations: MutableList<ContentProviderOperationWithModel>,
        existingModel: IDriverDaily,
        serverModel: IDriverDaily
    ) {
        // Co-driver updates run only when either shipping-document field differs. The session is
        // found by the local record's username, and nothing happens if there is none.
        if (existingModel.shippingDocsManifest != serverModel.shippingDocsManifest ||
            existingModel.shippingDocsShipperCommodity != serverModel.shippingDocsShipperCommodity) {
            appState.getUserSessionByAccountName(existingModel.username)?.let { userSession ->
                updateCoDriversShippingDocs(userSession, serverModel)
            }
        }

        // PDFs are deleted when the local record was certified and the server either clears
        // certification or has a later timestamp. An equal or earlier server timestamp keeps them.
        if (existingModel.certifyTimestamp != null && (serverModel.certifyTimestamp == null || existingModel.certifyTimestamp!! < serverModel.certifyTimestamp!!)) {
            driverDailyDbHelper.deleteAssociatedPdfFiles(existingModel)
        }

        // The base class builds the actual update operations after the side effects above.
        super.addUpdateOperations(account, operations, existingModel, serverModel)
    }

    override fun addQueryStringParams(account: Account, queryStringParams: MutableMap<String, String>, type: SyncRequestType) {
        super.addQueryStringParams(account, queryStringParams, type)

        val dateOnlyFormat = DateParser.getUtcDateOnlyFormat()
        // Reuses the full-sync retention date, printed as a UTC date only, so the requested range
        // matches the local retention window.
        queryStringParams.put("from-log-date", dateOnlyFormat.print(getFullSyncDataRetentionDate(account)))
    }

    override fun getMatchingLocalModels(serverModels: List<IDriverDaily>): List<ServerToLocalModel<IDriverDaily>> {
        // Takes the user id from the first server model only, which relies on every model in the
        // list belonging to the same user. An empty list passes a null id and no dates. Keys are
        // the log date's string form, and a server daily with no local match is paired with null.
        val driverDailies = (dbHelper as DriverDailyDbHelper).getDailiesForLogDates(
            serverModels.firstOrNull()?.userServerId,
            serverModels.map(IDriverDaily::logDate)
        ).associateBy { it.logDate.toString() }

        return serverModels.map { serverModel ->
            ServerToLocalModel(
                serverModel,
                driverDailies[serverModel.logDate.toString()]
            )
        }
    }

    override fun onApplyChanges(account: Account, changes: ModelChanges<IDriverDaily>) {
        // Nothing is recalculated if no session exists for the account or the session has no
        // update manager.
        appState.getUserSessionByAccountName(account.name)?.let { session ->
            session.hosAlgUpdateManager?.recalcAfterDriverDailyChanges(changes)
        }
    }

    override suspend fun sendUpdatesToServer(account: Account, changeBuilder: ModelChanges.Builder<IDriverDaily>) {
        super.sendUpdatesToServer(account, changeBuilder)

        // Retry uploading the failed PDFs
        failedResourceSyncDbHelper.getAllByObjectType(ResourceOwner.DRIVER_DAILY).forEach { failedDocument ->
            val driverDaily = dbHelper.get(failedDocument.objectId)

            // A failed upload whose daily no longer exists locally is deleted rather than retried.
            if (driverDaily != null) {
                driverDailyApiRequest.retryUploadPdf(
                    account = account,
                    failedResourceSync = failedDocument,
                    driverDaily = driverDaily
                )
            } else {
                failedResourceSyncDbHelper.delete(failedDocument.id)
            }
        }
    }

    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // The mutex lives in the companion object, so requests from every instance run one at a
        // time until the base handling finishes.
        driverSyncMutex.withLock {
            super.handleRequest(account, params)
        }
    }

    private fun updateCoDriversShippingDocs(userSession: UserSession, serverModel: IDriverDaily) {
        // Update the co-drivers shipping docs
        userSession.coDrivers.forEach { coDriver ->
            driverDailyUtil.setCoDriverShippingDocs(
                coDriver = coDriver,
                primarySession = userSession,
                primaryDaily = serverModel
            )
        }
    }

    companion object {
        private val driverSyncMutex = Mutex()
    }
}
