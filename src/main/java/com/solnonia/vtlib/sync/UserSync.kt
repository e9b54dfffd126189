/*
 * Syncs user records through the shared database sync for the USER type, with DRIVER_DAILY
 * registered as a dependent type. Models handed to the delete hook are written through the base
 * create-or-update path instead. Any exception from request handling is written to the debug file
 * and logcat, then rethrown. The full-sync retention date is fixed at time zero.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.hos.model.IUser
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

/**
 * UserSync handles synchronization of user data between the local device and
 * remote servers.
 */
class UserSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    userApiRequest: UserApiRequest,
    userDbHelper: UserDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IUser>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.USER,
    userApiRequest,
    // The helper stores User rows; the user request parses every IUser as a User.
    @Suppress("UNCHECKED_CAST") (userDbHelper as AbstractDbHelper<IUser>),
    requestMetricDao,
) {

    init {
        addDependentObjectType(ServerObjectType.DRIVER_DAILY)
        userFilteredRequest = false
    }

    override suspend fun deleteModelsByServerId(
        account: Account,
        serverModels: List<IUser>,
        modelChanges: ModelChanges.Builder<IUser>,
    ) {
        // This calls the base create-or-update directly with the same models and change builder.
        super.createOrUpdateLocalModels(account, serverModels, modelChanges)
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0)

    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // Because the caught exception is rethrown unchanged, callers see the same failure as
        // before. Catching Exception also catches coroutine cancellation, which is logged the same
        // way and then rethrown.
        try {
            super.handleRequest(account, params)
        } catch (e: Exception) {
            CrashUtils.logToDebugFile(e)
            Log.e(TAG, "Unknown Exception Occurred", e)
            throw e
        }
    }
}
