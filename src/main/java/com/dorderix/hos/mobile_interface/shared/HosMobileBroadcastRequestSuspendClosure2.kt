/*
 * Sends one request broadcast and suspends until the broadcast carrying the same request number
 * arrives, or for at most 2000 ms. invoke runs suspendCancellableCoroutine inside
 * withTimeoutOrNull. Inside it, a number is taken from the HosMobile.requestNumber counter shared
 * across requests, a receiver is built that ignores replies tagged with other numbers, and a
 * cancellation handler is attached. Only then does hosMobile register the receiver and send. A
 * matching reply unregisters the receiver and resumes the coroutine. A timeout cancels the
 * coroutine, so the handler unregisters the receiver instead.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Sends the request to HOS and waits for the broadcast answering it.
 *
 * @param requestIntent An intent with append extras
 **/
internal class HosMobileBroadcastRequestSuspendClosure2<T : ResponseModel>(
    private val hosMobile: HosMobile,
    private val requestIntent: Intent
) : suspend (CoroutineScope) -> Response<T> {

    /**
     * Returns the parsed response, or a Response.Error with HOS_LOGIN_ERROR_TIMEOUT when
     * withTimeoutOrNull yields null.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<T> {

        val response = withTimeoutOrNull(2000L) {

            suspendCancellableCoroutine<Response<T>> { continuation ->
                val requestNumber = HosMobile.requestNumber.andIncrement
                Timber.i("Broadcast Started: $requestNumber ${requestIntent.action}")

                val broadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {

                        Timber.i(" Broadcast Received Request Number Received: ${intent?.getLongExtra(
                            "com.solnonia.intent.INTERNAL_COUNTER", -1)}" +
                                    " \n Broadcast Received Current Request Number: $requestNumber" +
                                    " \n Broadcast Received: ${intent?.action ?: ""}"
                        )

                        //This is used to ensure broadcast receiver only gets the result for the request it has made
                        if (intent != null && intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1) == requestNumber) {
                            Timber.i("Broadcast Complete: $requestNumber")
                            try {
                                // The receiver unregisters itself before resuming so it handles no
                                // later broadcasts. IllegalArgumentException is caught because the
                                // receiver may already be unregistered.
                                hosMobile.context.unregisterReceiver(this)
                            } catch (e: IllegalArgumentException) {
                                Timber.e(e.message ?: "")
                            }
                            // If parsing throws NullPointerException, nothing resumes the
                            // continuation, so the caller keeps waiting until the 2000 ms timeout
                            // cancels it.
                            try {
                                //Resumes with the response carried by the broadcast
                                @Suppress("UNCHECKED_CAST")
                                continuation.resume(getHosResponse(intent) as Response<T>)
                            } catch (e: NullPointerException) {
                                Timber.e("Unable to parse response $intent, ${intent.extras} $e")
                            }
                        }
                    }
                }

                // Runs on any cancellation, including the timeout, so the receiver is not left
                // registered once the wait ends.
                continuation.invokeOnCancellation {
                    Timber.i("Broadcast Cancelled: $requestNumber $it")
                    try {
                        hosMobile.context.unregisterReceiver(broadcastReceiver)
                    } catch (e: IllegalArgumentException) {
                        Timber.e(e.message ?: "")
                    }
                }

                // Registering and sending come last, after the cancellation handler is in place.
                hosMobile.registerReceiverAndSendBroadcast(broadcastReceiver, requestIntent, requestNumber)
            }
        }

        Timber.i("RESULT $response")
        //No response arrived within 2 seconds
        return response ?: Response.Error(
            ResultCode.HOS_LOGIN_ERROR_TIMEOUT,
            "Was not able to complete request in 2000ms"
        )
    }
}
