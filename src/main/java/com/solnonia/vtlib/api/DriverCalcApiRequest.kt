/*
 * Links downloaded DriverCalc records to local driver histories: the parent request fetches and
 * parses JSON into DriverCalc objects, then processConvertedValues looks up each record's driver
 * history by server id, fetches any missing history from the server and triggers a recalculation
 * for the account's session.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.sync.DriverHistorySync

class DriverCalcApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val appState: ApplicationState,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverHistorySync: DriverHistorySync
) : OkHttpApiRequest<DriverCalc>(
    okHttpHelper,
    apiPath,
    JsonConverter(DriverCalc::class.java, gson, dispatcherProvider)
) {
    suspend override fun processConvertedValues(
        values: List<DriverCalc>,
        account: Account
    ) {
        // Records are removed through this iterator, so the list passed in is edited in place
        // rather than copied.
        val iterator = (values as MutableList<DriverCalc>).iterator()
        while (iterator.hasNext()) {
            val driverCalc = iterator.next()
            val driverHistoryServerId = driverCalc.driverHistoryId
            var driverHistory = driverHistoryDbHelper.getByServerId(driverHistoryServerId)

            if (driverHistory == null) {
                val builder = ModelChanges.Builder<IDriverHistory>()
                driverHistory =
                    getMissingDependentObjectFromServer(account, driverHistorySync, driverHistoryServerId, builder)
                val session = appState.getUserSessionByAccountName(account.name)
                // Recalculation runs only for histories just fetched, using the changes gathered
                // in builder, and is skipped when the account has no session.
                session?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(builder.build())
            }

            // Drop calcs whose driver history could not be resolved locally or from the server
            if (driverHistory == null) {
                iterator.remove()
            } else {
                // Replaces the server id with the local id, so later code reads driverHistoryId as
                // a local key.
                driverCalc.driverHistoryId = driverHistory.id
            }
        }
    }
}
