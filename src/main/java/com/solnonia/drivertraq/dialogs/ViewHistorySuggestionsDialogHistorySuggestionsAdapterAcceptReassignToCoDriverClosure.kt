/*
 * Runs as a suspending block over a coroutine scope, in a fixed order: server request, then local
 * delete, then a success toast. The local delete runs only if the request returns without
 * throwing, so a failed request leaves the suggestion in place. Any exception from these steps
 * lands in the single catch, which logs it, records it in Crashlytics and shows its message as a
 * toast.
 */
package com.solnonia.drivertraq.dialogs

import android.util.Log
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.util.extensions.TAG
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Requests the reassignment of a driving event to the co-driver on the server,
 * removes the suggestion locally and reports the outcome to the user.
 */
internal class ViewHistorySuggestionsDialogHistorySuggestionsAdapterAcceptReassignToCoDriverClosure(
    private val dialog: ViewHistorySuggestionsDialog,
    private val drivingEventUuid: UUID,
    private val initialCoDriverId: Long,
    private val coDriverId: Long,
    private val history: IDriverHistory,
    private val coDriverName: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val url = dialog.appContext.getString(R.string.api_driving_event_reassignment)
            val api = DrivingReassignmentApiRequest(url, dialog.appComponent.okHttpHelper)

            // The history's note goes along with the request; if this call throws, deleteHistory
            // below is skipped.
            api.requestDrivingEventReassignment(
                dialog.userSession.androidAccount,
                drivingEventUuid,
                initialCoDriverId,
                coDriverId,
                history.note
            )

            dialog.appComponent.eldEventActions.deleteHistory(dialog.userSession, history.id)

            // Toasts must be shown on the main thread, so both toast paths switch to the main
            // dispatcher first.
            withContext(dialog.dispatcherProvider.main) {
                // The co-driver's name fills the format argument of the localized success message.
                val msg = String.format(
                    dialog.appContext.getString(R.string.alert_driving_time_reassigned_format),
                    coDriverName
                )
                Toast.makeText(dialog.appContext, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (ex: Exception) {
            // The debug file is written only when the device is in debug mode; logging below
            // always happens.
            if (dialog.devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(ex)
            }

            Log.e(
                scope.TAG,
                "Unknown error has occurred requesting driving reassignment",
                ex
            )

            // Wrapping in VtReportErrorException adds the scope's tag to the report while keeping
            // the original exception as its cause.
            FirebaseCrashlytics.getInstance().recordException(
                VtReportErrorException(
                    "${scope.TAG}: Unknown error has occurred requesting driving reassignment",
                    ex
                )
            )

            withContext(dialog.dispatcherProvider.main) {
                // Prefers the wrapped cause's message and falls back to the exception's own
                // message when there is no cause or it has none.
                Toast.makeText(
                    dialog.appContext,
                    ex.cause?.message ?: ex.message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
