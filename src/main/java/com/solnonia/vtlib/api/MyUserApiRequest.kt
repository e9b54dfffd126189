/*
 * Fetches the current user from an endpoint that returns one object, then rewrites the user's home
 * terminal from a server id to a local terminal id before the result is used. The converter
 * override adapts the single object to the list-based request flow. Terminals missing locally are
 * fetched through the terminal sync, and the main office is the last fallback.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync
import okhttp3.Response

class MyUserApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    private val terminalDao: TerminalDao,
    private val terminalSync: TerminalSync,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<User>(
    okHttpHelper,
    apiPath,
    object : JsonConverter<User>(User::class.java, gson, dispatcherProvider) {
        /**
         * This endpoint returns a single user object rather than an array, so it is wrapped in a
         * one-element list; an empty or missing body gives an empty list.
         */
        override suspend fun convertResponse(response: Response): List<User> {
            return try {
                val user: User? = response.body?.let { gson.fromJson(it.charStream(), User::class.java) }
                listOfNotNull(user)
            } catch (e: JsonSyntaxException) {
                throw VtParseException("Error parsing MyUser JSON.", e)
            } finally {
                response.close()
            }
        }
    }
) {
    override suspend fun processConvertedValues(list: List<User>, account: Account) {
        val terminals = terminalDao.getAll(-1L)

        // homeTerminalId arrives holding a server id and leaves holding a local id. For example,
        // server id 42 that matches a local terminal with id 7 becomes 7. An unknown id whose
        // server fetch gives nothing becomes the main office id, or 0 when there is no main
        // office.
        list.forEach { user ->
            user.homeTerminalId =
                terminals.firstOrNull { it.serverId == user.homeTerminalId }?.id ?: run {
                    // A server id of 0 means no home terminal, so the server is not asked and the
                    // main office fallback applies.
                    if (user.homeTerminalId == 0L) {
                        null
                    } else {
                        // This asks the server for a terminal that is not stored locally. A null
                        // result falls through to the main office.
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
