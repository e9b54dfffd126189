/*
 * Syncs one user's preferences through the shared database sync for the USER_PREFERENCE type.
 * Server rows for any user other than the account's user are ignored. Incoming rows are paired
 * with local rows by preference key. Every applied change set is also pushed into the application
 * state's preferences. The full-sync retention date is fixed at time zero.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.UserPreferenceApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class UserPreferenceSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    userPreferenceApiRequest: UserPreferenceApiRequest,
    userPreferenceDbHelper: UserPreferenceDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IUserPreference>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.USER_PREFERENCE,
    userPreferenceApiRequest,
    userPreferenceDbHelper,
    requestMetricDao,
) {

    /**
     * Example: if the account belongs to user 42, a preference row for user 7 returns true and is
     * ignored.
     */
    override fun shouldIgnoreChange(serverModel: IUserPreference, account: Account): Boolean =
        accountGeneral.getUserServerIdFromAccount(account) != serverModel.userServerId

    override fun getMatchingLocalModels(serverModels: List<IUserPreference>): List<ServerToLocalModel<IUserPreference>> {
        // The constructor gives the base class a UserPreferenceDbHelper, and this cast relies on
        // that.
        val userPrefHelper = dbHelper as UserPreferenceDbHelper
        // Only the first model's user id is used for the lookup, so every row in a batch is
        // assumed to belong to the same user. An empty list queries with a null id and no keys.
        val userServerId = serverModels.firstOrNull()?.userServerId
        val prefKeys = serverModels.map { it.key }
        val localUserPreferences = userPrefHelper.getPreferencesForKeys(userServerId, prefKeys)
        val preferenceKeyMap = localUserPreferences.associateBy { it.key }
        // Example: server keys [a, b] with only a stored locally give pairs (a, local a) and (b,
        // null). If two local rows share a key, associateBy keeps the last one.
        return serverModels.map {
            val localMatch = preferenceKeyMap[it.key]
            ServerToLocalModel(
                serverModel = it,
                localModel = localMatch,
            )
        }
    }

    override fun onApplyChanges(account: Account, changes: ModelChanges<IUserPreference>) {
        super.onApplyChanges(account, changes)

        // Runs after the base handling, so the application state receives the same change set the
        // base class has just applied.
        VtApplication.getApplicationState(appContext).updatePreferences(changes)
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0)
}
