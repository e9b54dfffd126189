package com.solnonia.vtlib.provider.helper

import android.accounts.Account
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.AppUtils

class LoggedInUserDbHelper(context: Context) :
        AbstractDbHelper<IVtAccount>(context, VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, VtContract.DbLoggedInUser.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): IVtAccount {
        val accountName = cursor.getString(cursor.getColumnIndex("email"))
        // A row lacking the column is treated as foreground, while a missing background column
        // defaults to false.
        val isForeground = cursor.getBoolean("isForegroundAccount", true)
        val vtAccount = VtAccount(accountName, isForeground)

        vtAccount.setBackgroundAccount(cursor.getBoolean("isBackgroundAccount", false))

        return vtAccount
    }

    override fun modelToValues(model: IVtAccount): ContentValues {
        val values = ContentValues()

        values.put("email", model.accountName)
        values.put("isForegroundAccount", if (model.isForegroundAccount()) 1 else 0)
        values.put("isBackgroundAccount", if (model.isBackgroundAccount()) 1 else 0)

        return values
    }

    /**
     * Clear, then set, in one batch. Any other account flagged as background is cleared first,
     * leaving at most one background account. An account not yet stored is inserted using the
     * model's own flags, so the caller must have set isBackgroundAccount already.
     */
    fun setBackgroundAccount(newBackgroundAccount: IVtAccount): IVtAccount {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        val newBackgroundAccountName = newBackgroundAccount.accountName

        // Builds an update operation that changes the background account column of the existing background account
        // to false so a new background account can be set
        val clearOld = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
                .withValue("isBackgroundAccount", false)
                .withSelection("email != ? AND isBackgroundAccount == ?",
                        arrayOf(newBackgroundAccountName, 1.toString()))
                .build()

        operations.add(ContentProviderOperationWithModel(null, clearOld))

        if (isVtAccountLoggedIn(newBackgroundAccountName)) {
            operations.add(getBackgroundChangeOperation(newBackgroundAccountName))
        } else {
            addInsertOperations(operations, newBackgroundAccount)
        }

        executeOperations(operations)

        return newBackgroundAccount
    }

    private fun getBackgroundChangeOperation(backgroundAccountName: String): ContentProviderOperationWithModel {
        // Builds an update operation that sets the background account based on the given accountname
        val setNew = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
                .withValue("isBackgroundAccount", true)
                .withSelection("email = ?", arrayOf(backgroundAccountName))
                .build()

        return ContentProviderOperationWithModel(null, setNew)
    }

    /**
     * Takes in a new primary VT account and:
     * 1) Demotes all the other VT accounts
     * 2) Promotes the new primary VT account
     *
     * All of these operations are done using Content Provider operations
     */
    fun setForeground(newPrimaryVtAccount: IVtAccount) {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        val newPrimaryAccountName = newPrimaryVtAccount.accountName

        // Builds an update operation that changes the foreground account column of the existing foreground account
        // to false so a new foreground account can be set
        val clearOldPrimary = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
                .withValue("isForegroundAccount", false)
                .withSelection("email != ? AND isForegroundAccount == ?",
                        arrayOf(newPrimaryAccountName, 1.toString()))
                .build()

        operations.add(ContentProviderOperationWithModel(null, clearOldPrimary))

        if (isVtAccountLoggedIn(newPrimaryAccountName)) {
            operations.add(getPrimaryChangeOperation(newPrimaryAccountName))
        } else {
            addInsertOperations(operations, newPrimaryVtAccount)
        }

        executeOperations(operations)
    }

    private fun getPrimaryChangeOperation(primaryAccountName: String): ContentProviderOperationWithModel {
        // Builds an update operation that sets the foreground account based on the given accountname
        val setNewPrimary = ContentProviderOperation.newUpdate(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
                .withValue("isForegroundAccount", true)
                .withSelection("email = ?", arrayOf(primaryAccountName))
                .build()

        return ContentProviderOperationWithModel(null, setNewPrimary)
    }

    private fun executeOperations(operations: ArrayList<ContentProviderOperationWithModel>): Array<ContentProviderResult> {
        return AppUtils.applyBatch(contentResolver, operations)
    }

    /**
     * Check if the User is logged in.
     */
    fun isVtAccountLoggedIn(accountName: String?): Boolean {
        if (accountName == null) return false

        val cursor = contentResolver.query(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, arrayOf("_id"),
                "email= ?", arrayOf(accountName), null)

        // It is true when at least one row matches the email. A null cursor counts as no match.
        val isLoggedIn = (cursor?.count ?: 0) > 0

        cursor?.close()

        return isLoggedIn
    }

    /**
     * Logs out the vt user by removing the user from the logged in users
     */
    fun delete(accountName: String): Int {
        return when {
            // An empty name deletes nothing and returns 0, so no blank selection argument ever
            // reaches the provider.
            TextUtils.isEmpty(accountName) -> 0
            else -> contentResolver.delete(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI,
                    "email= ?", arrayOf(accountName))
        }
    }

    /**
     * Each account is removed by its name. Names with no stored row simply delete nothing.
     */
    fun logoutAccounts(accounts: ArrayList<Account>) {
        for (account in accounts) {
            val accountName = account.name
            delete(accountName)
        }
    }
}
