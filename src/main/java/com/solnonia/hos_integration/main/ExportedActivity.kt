/*
 * Receives an action intent from another app and either shows the matching dialog or starts the
 * matching child activity. It then replies to the caller with a result intent and finishes. Before
 * dispatching, onCreate requires at least one signed-in session, and processReceivedIntent
 * switches the foreground session to the one named by HOS_USER_ID. Replies are sent from four
 * places: DialogClosedListener.onFinish, onActivityResult, the sync and logout callbacks, and the
 * early error branches. Each of these builds its reply through makeResultIntent before calling
 * setResult and finish. isIntentProcessed is kept in the saved state so an action is dispatched
 * only once. A local broadcast receiver can also end the activity early with a vehicle-movement
 * result.
 */
package com.solnonia.hos_integration.main

import android.accounts.Account
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationActivity
import com.solnonia.hos_integration.dashboard.HosEldDialogsIntegrationActivity
import com.solnonia.hos_integration.dialogs.HosAddExceptionDialog
import com.solnonia.hos_integration.dialogs.HosCycleRecapDialog
import com.solnonia.hos_integration.dialogs.HosGainTimeAtDialog
import com.solnonia.hos_integration.dialogs.HosHistoryChangeDialog
import com.solnonia.hos_integration.dialogs.HosLogoutDialog
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog
import com.solnonia.hos_integration.dialogs.HosUncertifiedLogsDialog
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.compliance_tests.MalfunctionListActivity
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.extensions.TAG
import java.util.Objects

/**
 * Implements four listener interfaces so the dialogs it shows call back into it. The logout and
 * sync dialogs, the PIN dialog, and every fragment whose dialogClosedListener is set to this
 * report back here, and each of these callbacks ends in setResult and finish.
 */
class ExportedActivity : VtAppCompatActivity(),
    LogoutDialog.LogoutDialogListener, VtDialogFragment.DialogClosedListener,
    SyncDialog.SyncDialogListener, DriverAuthenticationDialog.OnAccountAuthenticatedListener {

    companion object {
        /**
         * Request codes for startActivityForResult. onActivityResult handles REQUEST_CODE_INSPECT
         * on its own and treats all the other codes the same way.
         */
        private const val REQUEST_CODE_DRIVERLOGS = 3
        /**
         * Saved-state key for shouldCreateOffDutyOnLogout, written in onSaveInstanceState and read
         * back in onCreate.
         */
        private const val ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT = "ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT"

        private const val REQUEST_CODE_INSPECT = 0
        private const val REQUEST_CODE_HOS_DASH = 1
        private const val REQUEST_CODE_RODS = 2
        private const val REQUEST_CODE_MALFUNC_LIST = 4
        private const val REQUEST_CODE_DIAG_LIST = 5
        private const val REQUEST_CODE_DRIVER_ALERT = 6

        /**
         * Saved-state key for isIntentProcessed. Because the flag is restored from it, a recreated
         * activity, for example after a rotation, does not run the same action a second time.
         */
        private const val ARG_IS_INTENT_PROCESSED = "ARG_IS_INTENT_PROCESSED"
    }

    /**
     * These lateinit fields are assigned in onCreate after the session check. When onCreate
     * finishes early, Android skips onStart, so processReceivedIntent never runs while they are
     * unset.
     */
    private lateinit var dvirDbHelper: DvirDbHelper
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var networkUtils: NetworkUtils
    private lateinit var driverAlertsUtil: DriverAlertsUtil
    private lateinit var integrationPointsDvirHelper: IntegrationPointsDvirHelper

    /**
     * Holds the off-duty choice from the logout dialog, set in onLogoutConfirm and kept across
     * recreation.
     */
    private var shouldCreateOffDutyOnLogout = false
    /**
     * Set to true in onStart just before the dispatch. onStart runs again every time the activity
     * returns to the foreground, and this flag stops it from showing a second dialog.
     */
    private var isIntentProcessed = false

    /**
     * Listens for the local "KILL_CONFIRM_ON_DUTY_DIALOG" broadcast registered in onCreate. It may
     * close this activity with VEHICLE_MOVEMENT_DETECTED.
     */
    private val finishVtActivity = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Here the code reads the activity's launch intent through this@ExportedActivity,
            // while the bare intent further down is the broadcast itself. For these five actions
            // the receiver does nothing, so their screens are not closed by the broadcast.
            val isDataListener = when (this@ExportedActivity.intent.action) {
                "com.solnonia.intent.action.HOS_CHANGE_ZONES",
                "com.solnonia.intent.action.HOS_GO_ONDUTY",
                "com.solnonia.intent.action.HOS_END_PERSONAL_USE",
                "com.solnonia.intent.action.HOS_END_YARD_MOVES",
                "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" -> true
                else -> false
            }

            // Logs the time of every broadcast received, whether or not it leads to a result.
            Log.i(
                TAG,
                "Received Callback From Vbus Data" + RDateTime.now().toString("hh:mm:ss")
            )
            // The same action with NO_VBUS_DATA_RECEIVED true only tells that vbus data arrived.
            if (devicePrefs.appTypeIntegration.isHos3() && !isDataListener && userSession.isBackgroundAccount &&
                    !intent.getBooleanExtra("NO_VBUS_DATA_RECEIVED", false)) {
                // Reached only in this case: the integration type is HOS3, the action is not one
                // of the five above, the session is a background account, and the broadcast's
                // NO_VBUS_DATA_RECEIVED is false or absent.
                Log.i(TAG, "Sending Intent Result" + RDateTime.now().toString("hh:mm:ss"))
                // The same code is used as the activity result code and as the RESULT_CODE extra.
                val resultCode = ResultCode.VEHICLE_MOVEMENT_DETECTED.code
                // Unlike makeResultIntent, this uses the fixed action HOS_LOG_REVIEW_RESULT and
                // carries neither INTERNAL_COUNTER nor REQUEST_CODE.
                val sendResult = Intent("com.solnonia.intent.action.HOS_LOG_REVIEW_RESULT")
                sendResult.putExtra("RESULT_CODE", resultCode)
                sendResult.putExtra("HOS_USER_ID", username)
                sendResult.putExtra("RESULT_DESC",
                    "Vehicle Movement Detected finishing activity")
                this@ExportedActivity.setResult(resultCode, sendResult)
                this@ExportedActivity.finish()
            }
        }
    }

    // region Activity Events
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no signed-in session the only action allowed is the PIN dialog, because
        // onAccountAuthenticated is what adds a session. Every other action gets
        // HOS_NO_AUTHENTICATED_USER, and makeResultIntent leaves HOS_USER_ID out for that code, so
        // no session is read.
        if (appState.allUserSessions.isEmpty() &&
                intent.action != "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG") {
            val errorCode = ResultCode.HOS_NO_AUTHENTICATED_USER
            setResult(errorCode.code, makeResultIntent(errorCode.code, "No authenticated user"))
            finish()
            // Returns before the helpers are assigned and before the receiver is registered.
            return
        }

        dvirDbHelper = appComponent.dvirDbHelper
        equipmentUtil = appComponent.equipmentUtil
        integrationPointsDvirHelper = appComponent.integrationPointsDvirHelper
        networkUtils = appComponent.networkUtils

        // savedInstanceState is null on first creation, so both flags start at false. After
        // recreation they come back with their saved values.
        isIntentProcessed = savedInstanceState?.getBoolean(ARG_IS_INTENT_PROCESSED, false)
                ?: false

        shouldCreateOffDutyOnLogout =
                savedInstanceState?.getBoolean(ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT, false) ?: false

        // Built for each activity instance. In this file it is used only to turn the
        // DRIVER_ALERT_EXTRAS JSON into a Bundle in processReceivedIntent.
        driverAlertsUtil = DriverAlertsUtil(
            appContext,
            userSession,
            appComponent.integrationPointsPublisher
        )

        // VbusStreamProcessing sends this, with NO_VBUS_DATA_RECEIVED false, when the vehicle moves.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishVtActivity, IntentFilter("KILL_CONFIRM_ON_DUTY_DIALOG"))
    }

    override fun onStart() {
        super.onStart()

        // Because of this guard, a caller that comes back to a recreated or resumed activity keeps
        // the dialog already shown instead of getting a duplicate.
        if (!isIntentProcessed) {
            isIntentProcessed = true
            processReceivedIntent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the receiver registered in onCreate, so later broadcasts cannot call setResult
        // or finish on this instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishVtActivity)
    }
    // endregion

    // region DialogClosedListener Interface
    override fun onFinish(dialog: DialogFragment, extras: Bundle?) {
        // Runs the interface's own handling first. The reply code is HOS_SUCCESS for every dialog
        // that closes; whatever a dialog has to report travels in its extras.
        super<VtDialogFragment.DialogClosedListener>.onFinish(dialog, extras)
        val resultCode = ResultCode.HOS_SUCCESS.code
        val result = makeResultIntent(resultCode, intent.action + " Finished successfully")
        if (extras != null) {
            // putExtras merges the dialog's extras over the reply's own. A dialog key such as
            // RESULT_DESC would therefore replace the "Finished successfully" text.
            result.putExtras(extras)
        }
        setResult(resultCode, result)
        finish()
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the inspection branch passes the child's resultCode on to the caller. Every other
        // request code replies HOS_SUCCESS and ignores the child's result and data.
        when (requestCode) {
            REQUEST_CODE_INSPECT -> {
                // -1 is used when data is null or the extra is missing. When the lookup returns no
                // Dvir, the description becomes "DVIR Canceled" and HOS_DVIR_REVIEW_STATUS becomes
                // an empty string.
                val dvirId = data?.getLongExtra("EXTRA_DVIR_FINISH_ID", -1L) ?: -1L
                val dvir: Dvir? = dvirDbHelper.get(dvirId)
                val resultDesc: String = dvir?.condition?.label ?: "DVIR Canceled"

                // resultCode here is the one PerformDvirActivity returned, passed through
                // unchanged. The condition label, or the cancel text, goes in RESULT_DESC.
                val sendResult = makeResultIntent(resultCode, resultDesc)
                    .putExtra(
                        "HOS_DVIR_REVIEW_STATUS",
                        dvir?.dvirReviewStatus?.name.orEmpty()
                    )

                setResult(resultCode, sendResult)
                finish()
            }
            REQUEST_CODE_HOS_DASH,
            REQUEST_CODE_RODS,
            REQUEST_CODE_DRIVERLOGS,
            REQUEST_CODE_MALFUNC_LIST,
            REQUEST_CODE_DIAG_LIST,
            REQUEST_CODE_DRIVER_ALERT -> {
                // The same reply is used for the dashboard, log review, driver logs, malfunction
                // and diagnostic lists, and every driver-alert activity.
                setResult(ResultCode.HOS_SUCCESS.code, makeResultIntent(ResultCode.HOS_SUCCESS.code, "User Exited Activity"))
                finish()
            }
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onSaveInstanceState(outState: Bundle) {
        // Both flags are written before super so they are part of the saved bundle that onCreate
        // reads back.
        outState.putBoolean(ARG_IS_INTENT_PROCESSED, isIntentProcessed)
        outState.putBoolean(ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT, shouldCreateOffDutyOnLogout)
        super.onSaveInstanceState(outState)
    }

    /**
     * Echoes the request so the caller can match the reply. For example, action
     * "com.solnonia.intent.action.HOS_RECAP" with INTERNAL_COUNTER 7 and REQUEST_CODE 2 gives
     * action "com.solnonia.intent.action.HOS_RECAP_RESULT" carrying 7 and 2. Missing extras
     * default to 0, and a null action gives "_RESULT".
     */
    private fun makeResultIntent(resultCode: Int, resultDesc: String?): Intent {
        val initalAction = intent.action ?: ""
        val initialCounter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
        val requestCode = intent.getIntExtra("REQUEST_CODE", 0)

        val resultIntent = Intent("${initalAction}_RESULT")
        resultIntent.putExtra("RESULT_CODE", resultCode)
        resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", initialCounter)
        resultIntent.putExtra("REQUEST_CODE", requestCode)
        resultIntent.putExtra("RESULT_DESC", resultDesc)
        // For every code except no-authenticated-user, HOS_USER_ID is the current foreground
        // session's username. finishLogout later overwrites it with the logged-out account's name.
        if (resultCode != ResultCode.HOS_NO_AUTHENTICATED_USER.code) {
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
        }

        return resultIntent
    }

    @Suppress("NewApi")
    private fun processReceivedIntent() {
        // A missing HOS_USER_ID becomes an empty string, which counts as "use the current
        // foreground session".
        val username = intent.getStringExtra("HOS_USER_ID") ?: ""

        val requestedSession = appState.getUserSessionByAccountName(username)

        // A known user is made the foreground session, so userSession and rHosAlg below refer to
        // it. An unknown name is valid only when it is blank. For example, "" gives true and keeps
        // the current session, while a name with no session gives false and the reply
        // HOS_ERROR_NO_USER_FOUND.
        val isUserSessionValid = requestedSession?.run {
            appState.switchForegroundVtAccount(this)
            true
        } ?: if (username.isNullOrBlank()) {
            true
        } else {
            false
        }

        if (!isUserSessionValid) {
            val userIdNotFoundCode = ResultCode.HOS_ERROR_NO_USER_FOUND.code
            val userIdNotFound = makeResultIntent(userIdNotFoundCode, "Invalid User Passed")
            setResult(userIdNotFoundCode, userIdNotFound)
            finish()
            return
        }

        Log.i(TAG, "PROCESSING THE INTENT: ${intent.action}")
        Log.i(TAG, "FOR THE USER SESSION: ${userSession.username}")
        Log.i(
            TAG, "ALL LOGGED IN SESSIONS: ${
                appState.allUserSessions.joinToString(", ") { it.username }
            }"
        )

        // args is nullable. It is read by the PIN, zone change, on-duty and missing-location
        // branches, and each branch handles its absence in its own way.
        val argsJson = intent.getStringExtra("DRIVER_ALERT_EXTRAS")
        val args = driverAlertsUtil.getBundleFromJson(argsJson)

        // Dialog branches set dialogClosedListener to this so that closing the dialog reaches
        // onFinish. Activity branches use startActivityForResult so that onActivityResult replies.
        // An unknown action finishes without a result.
        when (intent.action) {
            "com.solnonia.intent.action.HOS_RECAP" -> HosCycleRecapDialog.newInstance().let {
                it.dialogClosedListener = this
                it.show(supportFragmentManager, "HOS_CYCLE_RECAP_DIALOG_TAG")
            }
            "com.solnonia.intent.action.HOS_LOGOUT" -> {
                // The extra defaults to true, which shows the confirmation dialog. Passing false
                // logs out directly after the checks below.
                if (intent.getBooleanExtra("HOS_SHOW_LOGOUT_DIALOG", true)) {
                    showLogoutDriverDialog()
                } else {
                    // Builds a code and description pair for the first blocking condition, or
                    // null. The drive-status check applies only to HOS3 integrations. For example,
                    // a HOS3 driver currently in Drive gets HOS_ERROR_LOGOUT_FAILED.
                    val failure = if (requestedSession == null) {
                        ResultCode.HOS_ERROR_NO_USER_FOUND.code to "Invalid User Passed"
                    } else if ((requestedSession.rHosAlg.currentDutyStatusEvent as IRDriverHistory).isCurrentDrivingEvent() &&
                            devicePrefs.appTypeIntegration.isHos3()) {
                        ResultCode.HOS_ERROR_LOGOUT_FAILED.code to "Logout cannot be completed while in Drive status"
                    } else {
                        null
                    }

                    if (failure != null) {
                        val errorResult = makeResultIntent(failure.first, failure.second)
                        setResult(failure.first, errorResult)
                        finish()
                        return
                    }

                    // requestedSession is non-null here because the null case already returned
                    // above.
                    val accounts = arrayListOf(requestedSession!!.androidAccount)

                    // Being offline blocks logout only when the caller sets
                    // HOS_ALLOW_LOGIN_WITHOUT_SYNCING to false. That extra defaults to true.
                    if (!networkUtils.isNetworkAvailable() &&
                            !intent.getBooleanExtra("HOS_ALLOW_LOGIN_WITHOUT_SYNCING", true)) {
                        val errorCode = ResultCode.HOS_ERROR_LOGOUT_FAILED
                        val errorResult =
                            makeResultIntent(errorCode.code, "Logout failed. No network connection.")
                        setResult(errorCode.code, errorResult)
                        finish()
                    } else {
                        // Going off duty is done only when HOS_GO_OFFDUTY is set and the current
                        // duty event is not already an off-duty type. rHosAlg belongs to
                        // requestedSession because of the switch above.
                        val shouldGoOffDuty = intent.getBooleanExtra("HOS_GO_OFFDUTY", false) &&
                                !rHosAlg.currentDutyStatusEvent.eventType.isOffDutyType()

                        // Without integration and without an off-duty change, logout waits for a
                        // sync dialog tagged "syncDialogLogout". Its onSync callbacks then call
                        // finishLogout, which looks for that tag. Otherwise appState.beginLogout
                        // takes over.
                        if (!shouldGoOffDuty && devicePrefs.appTypeIntegration == AppType.NONE) {
                            SyncDialog.newInstance(accounts, SyncRequestType.INCREMENTAL_SYNC, null, true, false, true)
                                .show(supportFragmentManager, "syncDialogLogout")
                        } else {
                            appState.beginLogout(
                                userSession.androidAccount,
                                supportFragmentManager,
                                isIntegrationLogout = shouldGoOffDuty
                            )
                        }
                    }
                }
            }

            "com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG" -> {
                // The enabled features and driver history helper are passed to PendingEditsUtil to
                // decide whether any edit requests are still waiting.
                val enabledFeatures = appComponent.userUtils.getEnabledFeatures(userPrefs.userServerId)
                val pendingHistoryChanges = appComponent.driverHistoryDbHelper
                // If there are any pending history changes
                if (PendingEditsUtil.hasPendingRequests(appState, devicePrefs, pendingHistoryChanges, enabledFeatures, userSession)) {
                    ViewHistorySuggestionsDialog.newInstance().let {
                        it.dialogClosedListener = this
                        it.show(
                            supportFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName
                        )
                    }
                } else {
                    // With nothing to review, the failure goes out twice: once as a broadcast
                    // through AbstractReceiver.sendFailure and once as the activity result. Here
                    // the counter defaults to -1, whereas makeResultIntent defaults it to 0.
                    val errorCode =
                        ResultCode.HOS_ERROR_HISTORY_CHANGES_NO_PENDING_CHANGES
                    val internalCounter =
                        intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
                    AbstractReceiver.sendFailure(
                        this, -1, intent.action, errorCode, internalCounter,
                        "There are no pending edit requests"
                    )
                    val sendResult = makeResultIntent(
                        errorCode.code,
                        "There are no pending edit requests"
                    )
                    setResult(errorCode.code, sendResult)
                    finish()
                }
            }
            "com.solnonia.intent.action.HOS_DASHBOARD" -> {
                // All of the caller's extras are forwarded. The dashboard's result comes back
                // under REQUEST_CODE_HOS_DASH, which replies HOS_SUCCESS.
                val dashboardIntent = Intent(this, HosDashboardIntegrationActivity::class.java).apply {
                    putExtras(intent)
                }
                startActivityForResult(dashboardIntent, REQUEST_CODE_HOS_DASH)
            }
            "com.solnonia.intent.action.HOS_DVIR" -> {
                // The helper builds the inspection request from the intent for the current
                // session. forwardToStartInspection replies with its error when it carries no
                // Dvir.
                val dvir = integrationPointsDvirHelper.getInspectionFromIntent(userSession, intent)
                forwardToStartInspection(dvir)
            }
            "com.solnonia.intent.action.HOS_TIME_REMAINING" -> {
                HosTimeRemainingClocksDialog.newInstance().let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, "TimeRemainingDialog")
                }
            }
            "com.solnonia.intent.action.HOS_GAIN_TIME" -> {
                HosGainTimeAtDialog.newInstance().let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, "GainTimeAtDialog")
                }
            }
            "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG" -> {
                // Unlike the other branches, the user id to authenticate comes from
                // DRIVER_ALERT_EXTRAS, not from the intent's HOS_USER_ID. It is empty when args is
                // null.
                DriverAuthenticationDialog.newInstance(
                    getString(R.string.ok),
                    getString(R.string.authenticate_pin_dialog),
                    args?.getString("HOS_USER_ID") ?: "",
                    false
                ).let {
                    it.setOnAccountAuthenticatedListener(this)
                    it.show(supportFragmentManager, null)
                }
            }
            "com.solnonia.intent.action.HOS_VIEW_LOGS_DIALOG" -> {
                // No extras are passed to the driver logs activity. Its result is mapped to
                // HOS_SUCCESS in onActivityResult.
                startActivityForResult(Intent(this, DriverLogsCardActivity::class.java), REQUEST_CODE_DRIVERLOGS)
            }
            "com.solnonia.intent.action.HOS_EXCEPTION" -> {
                // "Today" is converted through the session's HOS algorithm, so the date follows
                // its local day rather than the device clock's.
                val today = rHosAlg.toRLocalDate(RDateTime.now())
                HosAddExceptionDialog.newInstance(getString(R.string.add_exception), today).let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, "HosExceptionDialog")
                }
            }
            "com.solnonia.intent.action.HOS_ADD_REMARK_DIALOG" -> {
                val remarkMsg = intent.getStringExtra("HOS_EXTRA_REMARK_MSG")
                AddRemarkDialog.newInstance(xrsMsg = remarkMsg).let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, it.javaClass.name)
                }
            }
            "com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG" -> {
                // The dialog receives the current duty event type and the caller's REQUEST_CODE,
                // which is -1 when absent.
                val currentLog =
                    userSession.rHosAlg.currentDutyStatusEvent.eventType
                val internalCounter =
                    intent.getIntExtra("REQUEST_CODE", -1)
                HosHistoryChangeDialog.newInstance(currentLog, internalCounter).let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, "HosHistoryChangeDialog")
                }
            }
            "com.solnonia.intent.action.HOS_CHANGE_ZONES" -> {
                // The values in args are strings. The state or country is sent on as an enum
                // value. The zones are converted and sent back as strName, and become null when
                // absent.
                val stateCountry =
                    RStateCountry.valueOf(args?.getString("ARG_NEW_STATE_COUNTRY") ?: "")
                val newZone = args?.getString("ARG_NEW_OPERATING_ZONE")?.toROperatingZone()
                val lastZone = args?.getString("ARG_LAST_OPERATING_ZONE")?.toROperatingZone()

                val confirmChange = Intent(appContext, ZoneChangeConfirmationActivityDialog::class.java).apply {
                    putExtra("ARG_NEW_STATE_COUNTRY", stateCountry)
                    putExtra("ARG_NEW_OPERATING_ZONE", newZone?.strName)
                    putExtra("ARG_LAST_OPERATING_ZONE", lastZone?.strName)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                startActivityForResult(confirmChange, REQUEST_CODE_DRIVER_ALERT)
            }
            "com.solnonia.intent.action.HOS_OP_ZONE_AND_CYCLE_DIALOG" -> {
                // Unlike most dialogs here, this one is constructed directly rather than through
                // newInstance.
                ZoneCycleSelectorDialog().let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, ZoneCycleSelectorDialog::class.java.simpleName)
                }
            }
            "com.solnonia.intent.action.HOS_LOG_REVIEW" -> {
                startActivityForResult(Intent(this, RoadsideInspectionStartActivity::class.java), REQUEST_CODE_RODS)
            }
            "com.solnonia.intent.action.HOS_GO_ONDUTY" -> {
                // The caller's REQUEST_CODE is copied into the dialog activity. requireNonNull
                // throws a NullPointerException with the given message when args is null.
                val requestCode =
                    intent.getIntExtra("REQUEST_CODE", -1)
                Intent(appContext, OneMinuteConfirmOnDutyActivityDialog::class.java).let {
                    it.putExtra("REQUEST_CODE", requestCode)
                    it.putExtras(Objects.requireNonNull(args, "Onduty Dialog extras cannot be null."))
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivityForResult(it, REQUEST_CODE_DRIVER_ALERT)
                }
            }
            "com.solnonia.intent.action.HOS_END_PERSONAL_USE" -> {
                val requestCode =
                    intent.getIntExtra("REQUEST_CODE", -1)
                // Same pattern as the on-duty branch but without args: only REQUEST_CODE, with -1
                // as the default, is forwarded.
                Intent(appContext, PersonalConveyanceWarningActivityDialog::class.java).let {
                    it.putExtra("REQUEST_CODE", requestCode)
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivityForResult(it, REQUEST_CODE_DRIVER_ALERT)
                }
            }
            "com.solnonia.intent.action.HOS_END_YARD_MOVES" -> {
                val requestCode =
                    intent.getIntExtra("REQUEST_CODE", -1)
                Intent(appContext, YardMovesWarningActivityDialog::class.java).let {
                    it.putExtra("REQUEST_CODE", requestCode)
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivityForResult(it, REQUEST_CODE_DRIVER_ALERT)
                }
            }
            "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" -> {
                // No extras are forwarded. The result comes back under REQUEST_CODE_DRIVER_ALERT
                // like the other driver-alert screens.
                Intent(appContext, SwitchYardMovesActivityDialog::class.java).let {
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivityForResult(it, REQUEST_CODE_DRIVER_ALERT)
                }
            }
            "com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS" -> {
                // HOS_SHOW_START_OF_DAY_DIALOGS is put before the caller's extras are copied. A
                // caller that sends that key with false therefore overrides the true set here.
                startActivityForResult(Intent(this, HosEldDialogsIntegrationActivity::class.java).apply {
                    putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true)
                    putExtras(intent)
                }, REQUEST_CODE_HOS_DASH)
            }
            "com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG" -> {
                val today = rHosAlg.toRLocalDate(RDateTime.now())
                // Only non-integration builds (AppType.NONE) ask the certification check to treat
                // the notification as on-duty.
                val isNotificationInOnDuty = devicePrefs.appTypeIntegration == AppType.NONE

                // if all past days are certified
                if (DriverDailyUtil.isPreviousDaysCertified(userSession, today, isNotificationInOnDuty)) {
                    // Like the pending-changes branch, this failure is both broadcast and set as
                    // the result, with the counter defaulting to -1.
                    val errorCode = ResultCode.HOS_ERROR_UL_NO_UNCERTIFIED_LOGS
                    val internalCounter =
                        intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
                    AbstractReceiver.sendFailure(
                        this, -1, intent.action, errorCode, internalCounter,
                        "No logs needs to be certified"
                    )
                    val sendResult = makeResultIntent(
                        errorCode.code,
                        "No logs needs to be certified"
                    )
                    setResult(errorCode.code, sendResult)
                    finish()
                } else {
                    val requestCode =
                        intent.getIntExtra("REQUEST_CODE", -1)
                    HosUncertifiedLogsDialog.newInstance(requestCode).let {
                        it.dialogClosedListener = this
                        it.show(supportFragmentManager, "HosUncertifiedLogsDialog")
                    }
                }
            }
            "com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG" -> {
                // Opened in selection mode, with no manage button, no date and no inspection
                // prompt. The caller's REQUEST_CODE defaults to -1.
                SwitchEquipmentDialog.newInstance(
                    showManageButton = false,
                    date = null,
                    promptInspectVehicle = false,
                    type = SwitchEquipmentDialog.ActionType.SELECT,
                    requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                ).let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, "switchTruckDialogFragment")
                }
            }
            "com.solnonia.intent.action.HOS_SHIPPING_DOC_DIALOG" -> {
                val shipNum = getString(R.string.enter_shipping_docs)
                ShippingDocsDialog.newInstance(shipNum).let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, "EnterShipmentID")
                }
            }
            "com.solnonia.intent.action.HOS_MISSING_LOC" -> {
                // Cycle days come from DRIVER_ALERT_EXTRAS and are 0 when args is null.
                EventMissingLocationListDialog.newInstance(
                    args?.getInt(EventMissingLocationActivity.ARG_CYCLE_DAYS) ?: 0
                ).let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, "EventMissingLocationListDialog")
                }
            }
            "com.solnonia.intent.action.HOS_MALFUNCTIONS_LIST_DIALOG" -> {
                // The malfunction and diagnostic actions open the same activity with the same
                // extras. Only the request code differs, and onActivityResult treats both codes
                // alike.
                Intent(this, MalfunctionListActivity::class.java).let {
                    it.putExtra("vehicle_asset_id", userPrefs.vehicleAssetId)
                    it.putExtra("is_requested", true)
                    startActivityForResult(it, REQUEST_CODE_MALFUNC_LIST)
                }
            }
            "com.solnonia.intent.action.HOS_DIAGNOSTIC_LIST_DIALOG" -> {
                Intent(this, MalfunctionListActivity::class.java).let {
                    it.putExtra("vehicle_asset_id", userPrefs.vehicleAssetId)
                    it.putExtra("is_requested", true)
                    startActivityForResult(it, REQUEST_CODE_DIAG_LIST)
                }
            }
            "com.solnonia.intent.action.HOS_MANUAL_VBUS_CONNECTION_DIALOG" -> {
                // A vehicle must be selected before the vbus dialog chain starts. Without one the
                // caller gets HOS_ERROR_VC_NO_VEHICLE at once.
                val vehicle = equipmentUtil.getSelectedVehicle(userSession)
                if (vehicle != null) {
                    VbusConnectionDialogChain.instance
                        .attachFragmentManager(supportFragmentManager)
                        .setDialogChainActivity(this)
                        .showSelectVbusDeviceTypeDialog(this, vehicle)
                } else {
                    val errorCode = ResultCode.HOS_ERROR_VC_NO_VEHICLE
                    val errorResult =
                        makeResultIntent(errorCode.code, "The driver is not connected to a vehicle")
                    setResult(errorCode.code, errorResult)
                    finish()
                }
            }
            "com.solnonia.intent.action.HOS_MALFUNCTION_EVENTS_DIALOG" -> {
                // The dialog gets the vehicle asset id from user preferences and the flag true.
                MalfunctionListDialog.newInstance(userPrefs.vehicleAssetId, true).let {
                    it.dialogClosedListener = this
                    it.show(supportFragmentManager, MalfunctionListDialog::class.java.simpleName)
                }
            }
            else -> {
                // setResult is not called, so the caller receives the activity's default result of
                // RESULT_CANCELED with no data.
                finish()
            }
        }
    }

    private fun forwardToStartInspection(dvir: IntegrationPointsDvirHelper.IntegrationPointsDvir) {
        // When the helper found no Dvir, its own error code and description are passed back to the
        // caller unchanged.
        if (dvir.dvir == null) {
            setResult(dvir.resultErrorCode.code, makeResultIntent(dvir.resultErrorCode.code, dvir.resultErrorDesc))
            finish()
        } else {
            startInspection(dvir.dvir)
        }
    }

    private fun startInspection(dvir: Dvir?) {
        // A null Dvir gets DVIR_ERROR_INSPECTION_FAILED with the text "DVIR not found".
        if (dvir == null) {
            val errorCode = ResultCode.DVIR_ERROR_INSPECTION_FAILED
            setResult(errorCode.code, makeResultIntent(errorCode.code, "DVIR not found"))
            finish()
            return
        }
        // Only an inspection that has not started is stamped with a start time, moved to
        // IN_PROGRESS, marked DIRTY and saved. It is saved before PerformDvirActivity opens,
        // because that activity receives only the id. Inspections in any other status open as they
        // are.
        if (dvir.status == DvirStatus.NOT_STARTED) {
            dvir.startTime = RDateTime.now()
            dvir.status = DvirStatus.IN_PROGRESS
            dvir.restState = RestState.DIRTY
            dvirDbHelper.updateOrInsert(dvir)
        }
        Intent(this, PerformDvirActivity::class.java).apply {
            // The result returns under REQUEST_CODE_INSPECT, where EXTRA_DVIR_FINISH_ID is used to
            // look the inspection up again.
            putExtra("dvirId", dvir.id)
            startActivityForResult(this, REQUEST_CODE_INSPECT)
        }
    }

    private fun showLogoutDriverDialog() {
        val userId = intent.getStringExtra("HOS_USER_ID")
        // A missing HOS_USER_ID means the current foreground session. An id with no matching
        // session gives HOS_ERROR_LOGOUT_FAILED.
        val requestedSession = if (userId != null) appState.getUserSessionByAccountName(userId) else userSession
        if (requestedSession == null) {
            val errorCode = ResultCode.HOS_ERROR_LOGOUT_FAILED
            val errorResult =
                makeResultIntent(errorCode.code, "Logout failed. Invalid UserId.")
            setResult(errorCode.code, errorResult)
            finish()
        } else {
            // The dialog is shown for the chosen session's account. Its confirmation comes back
            // through onLogoutConfirm.
            HosLogoutDialog.newInstance(requestedSession.androidAccount, true).show(supportFragmentManager, "LogoutDialog")
        }
    }

    // region LogoutDialogListener Interface
    override fun onLogoutConfirm(
        fragment: DialogFragment, account: Account, shouldCreateOffDutyOnLogout: Boolean,
        disconnectFromVbus: Boolean
    ) {
        // The dialog's off-duty choice is stored for the saved state and is also passed to
        // beginLogout as isIntegrationLogout. Its vbus choice becomes stopVbusService.
        this.shouldCreateOffDutyOnLogout = shouldCreateOffDutyOnLogout
        appState.beginLogout(
            account,
            supportFragmentManager,
            isIntegrationLogout = shouldCreateOffDutyOnLogout,
            stopVbusService = disconnectFromVbus
        )
    }
    // endregion

    // region SyncDialogListener Interface
    override fun onSyncComplete(accounts: ArrayList<Account>) = accounts.forEach { finishLogout(it) }

    /**
     * Sync callbacks map to outcomes as follows. Complete gives HOS_SUCCESS. Dismissed gives
     * HOS_CANCELED, but dismissedDuringSync is true, so the logout still happens. Cancelled gives
     * HOS_CANCELED and no logout. finishLogout runs once for each account in the list.
     */
    override fun onSyncDismissed(accounts: ArrayList<Account>) = accounts.forEach {
        finishLogout(it, ResultCode.HOS_CANCELED, true)
    }

    override fun onSyncCancelled(accounts: ArrayList<Account>) = accounts.forEach {
        finishLogout(it, ResultCode.HOS_CANCELED)
    }
    // endregion

    @Suppress("OVERRIDE_DEPRECATION")
    private fun finishLogout(
        account: Account,
        resultCode: ResultCode = ResultCode.HOS_SUCCESS,
        dismissedDuringSync: Boolean = false
    ) {
        // For example, onSyncDismissed gives HOS_CANCELED with dismissedDuringSync true, so
        // shouldLogout is true. onSyncCancelled gives HOS_CANCELED with dismissedDuringSync false,
        // so shouldLogout is false.
        val shouldLogout = resultCode == ResultCode.HOS_SUCCESS || dismissedDuringSync

        // The session is logged out here only when the logout sync dialog is still in the fragment
        // manager. Then every notification this app posted is cleared.
        if (supportFragmentManager.findFragmentByTag("syncDialogLogout") != null &&
                shouldLogout) {
            appState.performLogout(account)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        }

        // EntryActivity is started whether or not the logout went ahead. The task-clearing flags
        // are added only when HOS is not running as a library.
        val entry = Intent(this, EntryActivity::class.java).apply {
            putExtra("is_logout_app", true)
            if (!DeveloperAPI.isHosAsLibrary()) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_ANIMATION
            }
        }
        startActivity(entry)

        // The text follows the same condition as shouldLogout. A dismissed sync therefore reads
        // "Logout Successful" even though the code is HOS_CANCELED.
        val msg = if (resultCode == ResultCode.HOS_SUCCESS || dismissedDuringSync) {
            "Logout Successful for ${account.name}"
        } else {
            "Logout Cancelled for ${account.name}"
        }

        // run returns the Intent that putExtra gives back. This replaces the foreground username
        // that makeResultIntent added with the logged-out account's name.
        val logoutResult = makeResultIntent(resultCode.code, msg).run {
            putExtra("HOS_USER_ID", account.name)
        }
        setResult(resultCode.code, logoutResult)
        finish()
    }

    override fun onAccountAuthenticated(
        account: String,
        dialog: DriverAuthenticationDialog,
        authenticationSuccessful: Boolean
    ) {
        // A session is added only when authentication succeeds. The dialog is dismissed either
        // way, and onFinish replies HOS_SUCCESS without extras in both cases.
        if (authenticationSuccessful) {
            appState.addUserSessionAndSetAsForegroundSession(account)
        }
        dialog.dismiss()
        onFinish(dialog)
    }
}
