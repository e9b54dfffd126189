/*
 * Fetches users through the shared OkHttp request code, converting JSON into User objects, and
 * adds a separate call for one user's permissions. After a user list is converted,
 * processConvertedValues replaces each user's home terminal server id with the local terminal id,
 * fetching a missing terminal through TerminalSync. Permissions are read from permissionsApiPath
 * followed by the user's server id.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.util.EnumUtils

/**
 * The account's users, and each user's permissions from a separate endpoint.
 */
class UserApiRequest(
    apiPath: String,
    private val permissionsApiPath: String,
    accountGeneral: AccountGeneral,
    okHttpHelper: OkHttpHelper,
    private val terminalDao: TerminalDao,
    private val terminalSync: TerminalSync,
    private val gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<IUser>(
    okHttpHelper,
    apiPath,
    JsonConverter(User::class.java, gson, dispatcherProvider)
) {

    /**
     * Permissions of one user, read from a JSON array of {"name": permission} objects; names this
     * app does not know are skipped.
     */
    suspend fun getUserPermission(userServerId: Long, account: Account): Set<UserPermission> {
        // For server id 42 this requests "<permissionsApiPath>/42".
        val call = okHttpHelper.buildGetRequest(account, "$permissionsApiPath/$userServerId", null)
        val response = okHttpHelper.executeCall(call)
        return try {
            // A null parse result, which Gson returns for an empty body, counts as an empty array
            // and gives an empty set; the set also collapses repeated names.
            val permissions = gson.fromJson(response.body?.charStream(), JsonArray::class.java) ?: JsonArray()
            permissions.mapNotNull {
                EnumUtils.getEnum(UserPermission::class.java, it.asJsonObject.get("name").asString, null)
            }.toSet()
        } catch (e: JsonSyntaxException) {
            // Malformed JSON is rethrown as VtParseException, and the finally block closes the
            // response in every case.
            throw VtParseException("Error parsing user permissions JSON.", e)
        } finally {
            response.close()
        }
    }

    /**
     * Maps each user's home terminal from its server id onto the local terminal id, as
     * MyUserApiRequest does for the signed-in user.
     */
    override suspend fun processConvertedValues(values: List<IUser>, account: Account) {
        // Terminals are loaded once and then searched in memory for every user in the list.
        val terminals = terminalDao.getAll(-1L)

        // The home terminal is resolved in this order: a local terminal whose serverId equals it;
        // if there is none and the id is not 0, the terminal fetched from the server; then the
        // main office; then 0. For example, 57 with a local row (serverId 57, id 3) becomes 3, and
        // 0 with a main office of id 1 becomes 1. Only User instances are rewritten.
        values.filterIsInstance<User>().forEach { user ->
            user.homeTerminalId =
                terminals.firstOrNull { it.serverId == user.homeTerminalId }?.id ?: run {
                    if (user.homeTerminalId == 0L) {
                        null
                    } else {
                        getMissingDependentObjectFromServer(
                            account,
                            terminalSync,
                            user.homeTerminalId,
                            ModelChanges.Builder()
                        )
                    }
                }?.id ?: terminals.firstOrNull { it.isMainOffice }?.id ?: 0
        }
    }
}
