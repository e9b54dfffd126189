/*
 * Removes an account together with the locally stored rows tied to its user server id. The Long
 * overload looks up the account and does nothing when none matches. The Account overload deletes
 * data before deleting the account, because the user id is read from the account's user data. The
 * id then drives deletes in every injected helper and in two Room DAOs.
 */
package com.solnonia.vtlib.work.workers

import android.accounts.Account
import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.extensions.getTAG

class RemoveAccountTask(
    private val dbHelpers: Set<AbstractDbHelper<out IModel>>,
    private val appDatabase: AppDatabase,
    private val accountGeneral: AccountGeneral
) {

    suspend fun executeTask(account: Account) {
        deleteAllDataForAccount(account)
        accountGeneral.deleteAccount(account)
    }

    suspend fun executeTask(userServerId: Long) {
        val account = accountGeneral.getAccountByUserServerId(userServerId)

        if (null != account) {
            executeTask(account)
        }
    }

    private suspend fun deleteAllDataForAccount(account: Account) {

        val userIdStr = accountGeneral.accountManager.getUserData(account, "USER_ID")
        // With no USER_ID stored, no data is deleted here, but executeTask still goes on to delete
        // the account.
        if (TextUtils.isEmpty(userIdStr)) {
            return
        }

        // toLong throws NumberFormatException on non-numeric text, which aborts executeTask before
        // the account is deleted.
        val userId = userIdStr.toLong()

        for (dbHelper in dbHelpers) {
            val totalDeleted = dbHelper.deleteByUserServerId(userId)
            Log.d(getTAG(), String.format("%s records deleted from %s", totalDeleted, dbHelper.uri))
        }

        // deletes from room database
        appDatabase.driverDailyDocumentDao().deleteByUserServerId(userId)
        appDatabase.requestMetricDao().deleteByUserServerId(userId)
    }
}
