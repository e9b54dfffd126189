/*
 * Presenter behind a dialog that either edits the note on a driving event or moves that event to
 * another driver. updateExistingEvent and reassignEventToUnidDriver act at once on the calling
 * thread: they change history records through eldEventActions, show a toast and dismiss the view.
 * reassignExistingEvent instead asks the server to move the event, on the io dispatcher inside
 * applicationScope, then returns to main for the UI. On success it dismisses the view; on failure
 * it calls showErrorMessage instead.
 */
package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.extensions.retainPrefix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Its only state is the view and the collaborators passed to the constructor, so each call stands
 * alone.
 */
internal class ReassignDrivingTimePresenter(
    private val reassignDrivingTimeView: ReassignDrivingTimeContract.View,
    private val appContext: Context,
    private val appState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val drivingReassignmentApiRequest: DrivingReassignmentApiRequest,
    private val eldEventActions: EldEventActions,
    private val syncHelper: SyncHelper,
    private val userDbHelper: UserDbHelper,
    private val userSession: UserSession,
) : ReassignDrivingTimeContract.Presenter {

    override fun updateExistingEvent(driverHistoryToUpdate: IDriverHistory, note: String) {
        // When the note is unchanged, nothing is written and no toast appears, but the dialog is
        // still dismissed below.
        if (note != driverHistoryToUpdate.note) {
            // Only the note changes: the record's own odometer and edit reason are passed back
            // unchanged, with no ELD comments.
            eldEventActions.updateHistoryAnnotation(
                userSession = userSession,
                history = driverHistoryToUpdate,
                odometer = driverHistoryToUpdate.odometerKm,
                note = note,
                eldUtcComments = emptyList(),
                editReason = driverHistoryToUpdate.editReason,
            )
            Toast.makeText(
                appContext,
                appContext.getString(R.string.alert_modified_exiting_event),
                Toast.LENGTH_SHORT
            ).show()
        }
        reassignDrivingTimeView.dismissDialog()
    }

    override fun reassignEventToUnidDriver(
        driverHistoryToAssign: IDriverHistory,
        pcSwitchDriverHistoryToAssign: IDriverHistory?,
        selectedDriverId: Long,
        selectedDriverUsername: String,
        note: String,
    ) {
        // apply changes the caller's record object in place, so the caller also sees the new
        // driver, origin and note; run then saves that same object.
        driverHistoryToAssign.apply {
            this.userServerId = selectedDriverId // Pre-assign to the selected driver
            this.username = selectedDriverUsername
            this.recordOrigin = RecordOrigin.Auto
            this.note = note.retainPrefix("Automatic Transition")
        }.run {
            eldEventActions.updateHistory(userSession, this)
        }

        // The optional personal-conveyance switch record gets the same four changes. When it is
        // null, the safe calls skip both the changes and the save.
        pcSwitchDriverHistoryToAssign?.apply {
            this.userServerId = selectedDriverId // Pre-assign to the selected driver
            this.username = selectedDriverUsername
            this.recordOrigin = RecordOrigin.Auto
            this.note = note.retainPrefix("Automatic Transition")
        }?.run {
            eldEventActions.updateHistory(userSession, this)
        }

        // Sync runs only while an unidentified-driver session exists. Without one, the changes
        // above are only saved through updateHistory.
        appState.unidentifiedDriverSession?.let {
            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, it)
        }

        Toast.makeText(
            appContext,
            String.format(
                appContext.getString(R.string.alert_driving_time_reassigned_format),
                selectedDriverUsername
            ),
            Toast.LENGTH_SHORT
        ).show()

        reassignDrivingTimeView.dismissDialog()
    }

    override fun reassignExistingEvent(
        driverHistoryToAssign: IDriverHistory,
        selectedDriverId: Long,
        note: String,
    ) {
        // Both !! checks run before the coroutine starts. A null uuid or an unknown driver id
        // throws here on the caller's thread, outside the catch below.
        val selectedDriverHistoryUuid = driverHistoryToAssign.uuid!!
        val selectedUser = userDbHelper.getByServerId(selectedDriverId)!!
        // The target id comes from the looked-up user's serverId. The source id is read from the
        // record before the launch, so it is the driver the event had when the dialog acted.
        val targetDriverId = selectedUser.serverId
        val originalDriverId = driverHistoryToAssign.userServerId

        // The request itself runs on io. Every toast and view call is wrapped back onto main.
        applicationScope.launch(dispatcherProvider.main) {
            withContext(dispatcherProvider.io) {
                try {
                    val account = userSession.androidAccount
                    drivingReassignmentApiRequest.requestDrivingEventReassignment(
                        account = account,
                        eventUuid = selectedDriverHistoryUuid,
                        fromDriverId = originalDriverId,
                        toDriverId = targetDriverId,
                        note = note,
                    )

                    withContext(dispatcherProvider.main) {
                        // This path names the driver by the user's email, while the
                        // unidentified-driver path uses the chosen username.
                        Toast.makeText(
                            appContext,
                            String.format(
                                appContext.getString(R.string.alert_driving_time_reassigned_format),
                                selectedUser.email
                            ),
                            Toast.LENGTH_SHORT
                        ).show()

                        reassignDrivingTimeView.dismissDialog()
                    }
                } catch (e: Exception) {
                    // The extra debug-file log is written only when the device is in debug mode.
                    // The log call and the crash report below always run.
                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(e)
                    }

                    Log.e(
                        getTAG(this),
                        "Unknown error has occurred requesting driving reassignment",
                        e
                    )
                    // The crash report wraps the original exception, with the class tag added to
                    // the message, so the first cause stays attached.
                    FirebaseCrashlytics.getInstance()
                        .recordException(
                            VtReportErrorException(
                                getTAG(this) + ": Unknown error has occurred requesting driving reassignment",
                                e
                            )
                        )

                    // Switched back to main like the success path, since it touches UI.
                    // The message prefers the wrapped cause's text, then the exception's own, then
                    // a fixed fallback.
                    withContext(dispatcherProvider.main) {
                        reassignDrivingTimeView.showErrorMessage(
                            e.cause?.message ?: e.message
                            ?: "Unknown error has occurred requesting driving reassignment"
                        )
                    }
                }
            }
        }
    }
}
