/*
 * Receives broadcast intents and handles each one on the IO dispatcher of an injected long-lived
 * coroutine scope, so the work can outlive the onReceive call. goAsync keeps the broadcast open
 * until that coroutine finishes it. The injected factory chooses a handler from the intent, and
 * the handler runs only for a logged-in driver. An exception is logged and reported to the sender
 * as HOS_UNKNOWN_ERROR, and the pending result is finished whether the work succeeds or throws.
 */
package com.solnonia.hos_integration.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VtBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    override fun onReceive(context: Context, intent: Intent) {
        // goAsync has to be called inside onReceive, before it returns; otherwise the broadcast
        // counts as complete as soon as onReceive returns.
        goAsync().also { result ->
            AndroidInjection.inject(this, context)

            applicationScope.launch(dispatcherProvider.io) {
                try {
                    Log.i(
                        TAG,
                        "Broadcast received a new intent: ${intent.action}" + RDateTime.now().toString(
                            "hh:mm:ss"
                        )
                    )
                    // An action with no matching handler yields null and the broadcast simply
                    // finishes without a reply; a handler whose checks failed has answered already.
                    broadcastHandlerFactory.createHandlerByAction(intent).let {
                        // A handler is skipped when isDriverLoggedIn is false, as well as when it
                        // is null.
                        if (it?.isDriverLoggedIn == true) it.go()
                    }

                } catch (e: Exception) {

                    Log.i(
                        TAG, "Broadcast received errer: ${intent.action}" + " + " + "${e.message}" + RDateTime.now().toString(
                            "hh:mm:ss"
                        )
                    )

                    Log.e(TAG, e.message, e)
                    /* report the failure back to the sender */
                    AbstractReceiver.sendFailure(
                        context,
                        intent.getIntExtra("REQUEST_CODE", -1),
                        intent.action ?: "",
                        ResultCode.HOS_UNKNOWN_ERROR,
                        intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1),
                        e.message ?: "",
                    )
                } finally {
                    Log.i(
                        TAG,
                        "Broadcast Finished intent: ${intent.action}" + RDateTime.now()
                            .toString("hh:mm:ss")
                    )

                    // Without this call the pending broadcast would never be released.
                    result.finish()
                }
            }

        }

    }
}
