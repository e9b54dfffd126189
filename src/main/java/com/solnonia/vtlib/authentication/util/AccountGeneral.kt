/*
 * Wraps the Android AccountManager for accounts of this app's account type, reading and writing
 * per-account user data under the keys in the companion object. Lookups scan vtAccounts, which
 * queries the manager again on every access. Stored strings are parsed on read: numeric IDs with
 * toLong, and comma-separated values into ID arrays and permission sets. Deletion writes an
 * override flag before removing an account, and bulk deletion cancels sync first.
 */
package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.extensions.TAG

class AccountGeneral(context: Context, val accountManager: AccountManager) {

    private val appContext = context.applicationContext

    fun getUnidentifiedAccount(): Account? {
        val accounts = vtAccounts
        return accounts.find { isUnidentifiedDriverAccount(it) }
    }

    /**
     * Not cached: each read calls getAccountsByType with the account type string from resources.
     */
    val vtAccounts: Array<out Account>
        get() = accountManager.getAccountsByType(appContext.getString(R.string.account_type))

    fun getVisibilitySetIds(account: Account): LongArray {
        val setIds = accountManager.getUserData(account, KEY_VISIBILITY_SET_IDS)
        return if (setIds.isNullOrEmpty()) {
            longArrayOf()
        } else {
            // Example: "3,7," splits to ["3","7",""]; the trailing empty piece is dropped, giving
            // [3, 7]. An empty piece in the middle, as in "3,,7", is not dropped and makes toLong
            // throw NumberFormatException.
            setIds.split(",").dropLastWhile { it == "" }.map { it.toLong() }.toLongArray()
        }
    }

    fun getAccountByName(name: String?): Account? {
        if (TextUtils.isEmpty(name)) return null

        // The match ignores case, and the first account in the manager's order wins.
        return vtAccounts.find { it.name.equals(name, ignoreCase = true) }
    }

    fun getAccountByUserServerId(userServerId: Long): Account? {
        val accounts = vtAccounts

        accounts.forEach {
            // An unparsable stored id is logged and mapped to -1, so the scan goes on to the next
            // account instead of failing.
            val acctUserId = try {
                getUserServerIdFromAccount(it)
            } catch (e: NumberFormatException) {
                Log.e(TAG, "Invalid user id in account", e)
                -1L
            }

            if (acctUserId == userServerId) {
                return it
            }
        }

        return null
    }

    fun getPasswordFromAccount(account: Account?): String? {
        return account?.let { accountManager.getPassword(it) }
    }

    fun isUnidentifiedDriverAccount(account: Account): Boolean {
        // Only the exact string "true" counts; a missing value gives false.
        return "true" == accountManager.getUserData(account, KEY_IS_UNIDENTIFIED_DRIVER)
    }

    fun getUserServerIdFromAccount(account: Account): Long {
        // Throws NumberFormatException when the stored value is not a number;
        // getAccountByUserServerId catches this.
        return accountManager.getUserData(account, KEY_USER_ID).toLong()
    }

    fun getAccountIdFromAccount(account: Account): Long {
        return accountManager.getUserData(account, KEY_ACCOUNT_ID).toLong()
    }

    fun isSSOAuthEnabled(account: Account): Boolean {
        return accountManager.getUserData(account, KEY_SSO_AUTH) == VALUE_ACTIVE
    }

    fun enableSSOAuth(account: Account) {
        accountManager.setUserData(account, KEY_SSO_AUTH, VALUE_ACTIVE)
    }

    fun getUserPermissions(account: Account): Set<UserPermission> {
        // Each comma-separated name is mapped to a UserPermission with valueOf. Unknown names,
        // including the empty piece that an empty string yields, are logged and skipped, and
        // duplicates collapse in the set.
        return accountManager.getUserData(account, KEY_USER_PERMISSIONS)
                .split(",")
                .mapNotNull {
                    try {
                        UserPermission.valueOf(it)
                    } catch (e: IllegalArgumentException) {
                        Log.e(TAG, "Invalid UserPermission: $it", e)
                        null
                    }
                }.toSet()
    }

    /**
     * Cancels syncing for and deletes every account belonging to the given account id.
     */
    fun deleteAccounts(accountId: Long) {
        vtAccounts
                .filter { getAccountIdFromAccount(it) == accountId }
                .forEach {
                    // Sync for the content authority is cancelled before each matching account is
                    // removed.
                    ContentResolver.cancelSync(it, VtContract.CONTENT_AUTHORITY)
                    deleteAccount(it)
                }
    }

    fun deleteAccount(account: Account) {
        accountManager.setUserData(account, ALLOW_DELETION_OVERRIDE_KEY, "true")
        // removeAccountExplicitly exists only from API 22. Older versions use removeAccount with
        // no callback or handler, so removal completes asynchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountManager.removeAccountExplicitly(account)
        } else {
            accountManager.removeAccount(account, null, null)
        }
    }

    fun setPassword(account: Account, password: String) {
        accountManager.setPassword(account, password)
    }

    fun getAccountToken(account: Account): String {
        return accountManager.getUserData(account, KEY_ACCOUNT_TOKEN)
    }

    fun validateUserPasswordOffline(accountName: String, password: String): Boolean {
        val unvAccount = getAccountByName(accountName)

        if (unvAccount != null) {
            val pass = accountManager.getPassword(unvAccount)
            // Compares against the password stored on the device, so no network is needed. An
            // unknown or empty name returns false.
            return password == pass
        } else {
            return false
        }
    }

    companion object {
        const val KEY_VISIBILITY_SET_IDS = "VISIBILITY_SET_IDS"
        const val KEY_IS_UNIDENTIFIED_DRIVER = "IS_UNIDENTIFIED_DRIVER"
        const val KEY_ACCOUNT_TOKEN = "ACCOUNT_TOKEN"
        const val KEY_USER_ID = "USER_ID"
        const val KEY_ACCOUNT_ID = "ACCOUNT_ID"
        const val KEY_USER_PERMISSIONS = "KEY_USER_PERMISSIONS"
        const val ALLOW_DELETION_OVERRIDE_KEY = "ALLOW_DELETION_OVERRIDE"
        const val KEY_SSO_AUTH = "SSO_AUTH"
        const val VALUE_ACTIVE = "ACTIVE"
    }
}
