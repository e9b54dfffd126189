package com.solnonia.vtlib.sync

import android.accounts.Account
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams

/**
 * A sync handler for one kind of server object, chosen by serverObjectType.
 */
interface IDataSync {

    val serverObjectType: ServerObjectType

    suspend fun handleRequest(account: Account, requestParams: ServerRequestParams)
}
