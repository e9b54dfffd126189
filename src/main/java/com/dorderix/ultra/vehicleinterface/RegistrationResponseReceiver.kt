package com.dorderix.ultra.vehicleinterface

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber

/**
 * Implements a broadcast receiver for use in the registration flow.
 *
 * This receiver will be registered when a registration request is sent to the platform.  Once
 * the registration response is received, the receiver will set the [deferredResult] to be
 * of value [TelematicsRegistrationProtocol.EXTRA_REGISTRATION_SUCCEEDED].
 *
 * Once a registration response is received, this receiver will unregister itself from the broadcast
 * manager.
 */
internal class RegistrationResponseReceiver private constructor(
    private val deferredResult: CompletableDeferred<Boolean>
) : BroadcastReceiver() {


    /**
     * The constructor is private, so every receiver comes from create() and is bound to exactly
     * one deferred.
     */
    companion object {

        /**
         * Factory method to create the registration response receiver.
         *
         * @param deferredResult   Completable deferred variable this receiver should set to indicate
         * the success or failure of the registration
         */
        fun create(deferredResult: CompletableDeferred<Boolean>): RegistrationResponseReceiver {
            return RegistrationResponseReceiver(deferredResult)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Other broadcasts are ignored and leave the receiver registered, so only the registration
        // response ends the wait.
        if (intent.action != "com.dorderix.ultra.telematics.INTENT_ACTION_REGISTRATION_RESPONSE") {
            return
        }
        // A response without this extra counts as a failed registration, because the default is
        // false.
        val result =
            intent.getBooleanExtra(
                "com.dorderix.ultra.telematics.EXTRA_REGISTRATION_SUCCEEDED",
                false
            )
        // The deferred is completed after unregistering; complete() returns false and changes
        // nothing if it was already completed.
        Timber.i("onReceive@register: received result $result")

        // By this point we have no need for the broadcast receiver, so unregister it
        context.unregisterReceiver(this)

        // Set the deferred request value so the caller can move forward
        deferredResult.complete(result)
    }
}
