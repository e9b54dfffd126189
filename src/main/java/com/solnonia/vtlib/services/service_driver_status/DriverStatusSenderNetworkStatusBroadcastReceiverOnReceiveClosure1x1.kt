/*
 * Suspend closure that asks the sender to push driver status to the server for one session's
 * Android account and user server id, ignoring its scope argument.
 */
package com.solnonia.vtlib.services.service_driver_status

import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope

internal class DriverStatusSenderNetworkStatusBroadcastReceiverOnReceiveClosure1x1(
    private val sender: DriverStatusSender,
    private val userSession: UserSession
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        sender.sendDriverStatusToServer(
            userSession.androidAccount,
            userSession.userPrefs.userServerId
        )
    }
}
