/*
 * Turns hours-of-service rule events into user-facing dialogs. Most methods resolve localized
 * strings from appContext, may pack extra arguments into a Bundle, and pass the title, message,
 * priority, an action string naming the requested dialog, and the bundle to
 * driverAlertsUtil.sendBroadcast. A few methods show a fragment dialog directly when a
 * FragmentManager is supplied, and several do nothing. No state carries over between calls beyond
 * the three constructor values, and appType affects only the missing vehicle-bus branch.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.dialogs.ConfirmMissingVbusConnectionDialog
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Implements ActivityInitializer so each request becomes a broadcast or a fragment dialog. Calls
 * are independent and may come in any order.
 */
internal class ActivityBroadcaster(
    internal val appContext: Context,
    private val driverAlertsUtil: DriverAlertsUtil,
    private val appType: AppType
) : ActivityInitializer {

    override fun sendInterstateCommerceDialog() {
        // Title and message are copied into the bundle under TITLE and MESSAGE, so a receiver
        // reading only the extras sees the same text as the broadcast arguments.
        val extras = Bundle().apply {
            putString("TITLE", appContext.getString(R.string.interstate_commerce_warning_title))
            putString("MESSAGE", appContext.getString(R.string.driving_rules_has_been_switched))
        }

        // Positional call: the argument order is title, message, priority, positive label,
        // negative label, bundle, action string.
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.interstate_commerce_warning_title),
            appContext.getString(R.string.driving_rules_has_been_switched),
            Priority.HIGH,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.no),
            extras,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * Intentionally empty here, so callers get no dialog for this event.
     */
    override fun sendDriverViolationWarnDialog(title: String, message: String, hasCo: Boolean) {
        // No-op
    }

    override fun sendMalfuncPopUpDialog(eventType: REventType) {
        // No-op
    }

    override fun sendCertifyDailyLogActivityDialog(logDate: RLocalDate, isCallFromVTManager: Boolean, isFromDutyStatusDialog: Boolean) {
        // No-op
    }

    /**
     * Only warningMessage is used. It is sent as a HIGH-priority basic warning with the generic
     * warning title.
     */
    override fun sendAuthPcYm(activity: Activity?, warningMessage: String, ymStoppedDialogView: View?) {
        sendBasicWarningDialog(appContext.getString(R.string.warning), warningMessage, Priority.HIGH)
    }

    /**
     * No bundle or button labels are passed, so those parameters keep whatever defaults
     * sendBroadcast declares.
     */
    override fun sendBasicWarningDialog(title: String, warningMessage: String, priority: Priority) {
        driverAlertsUtil.sendBroadcast(title, warningMessage, priority,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG")
    }

    override fun sendChangeOperatingZoneDialog(warningMessage: String, newStateCountry: RStateCountry, newOperatingZone: ROperatingZone, lastOperatingZone: ROperatingZone, allowUserIntervention: Boolean) {
        // Only sent when user intervention is allowed
        if (!allowUserIntervention) return

        // The three values travel as their toString text, so the receiver of HOS_CHANGE_ZONES has
        // to match that exact string form to rebuild them.
        val opZoneIntent = Bundle().apply {
            putString("ARG_NEW_STATE_COUNTRY", newStateCountry.toString())
            putString("ARG_NEW_OPERATING_ZONE", newOperatingZone.toString())
            putString("ARG_LAST_OPERATING_ZONE", lastOperatingZone.toString())
        }

        // isAlert is false here, unlike the basic warnings, which leave it at its default.
        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.operating_zone_dialog_title),
            message = warningMessage,
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_CHANGE_ZONES",
            isAlert = false,
            bundle = opZoneIntent
        )
    }

    override fun sendGoOnDutyDialog(onDutyTimerStartTime: RDateTime, noVbusDataReceived: Boolean) {
        // The timer start travels as the RDateTime's millis Long, together with the flag saying
        // whether vehicle-bus data was missing.
        val extras = Bundle().apply {
            putLong("ON_DUTY_TIMER_START_TIME", onDutyTimerStartTime.millis)
            putBoolean("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)
        }

        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.warning),
            message = appContext.getString(R.string.vehicle_stationary_message),
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_GO_ONDUTY",
            isAlert = false,
            bundle = extras
        )
    }

    override fun sendYmSwitchDialog() {
        val title = appContext.getString(R.string.ym_notification_arriving_terminal)
        val message = appContext.getString(R.string.ym_notification_switch_message)
        // Supplies OK/No labels by position and the action key by name, asking the driver whether
        // to switch to yard moves.
        driverAlertsUtil.sendBroadcast(title, message, Priority.HIGH,
            appContext.getString(R.string.ok), appContext.getString(R.string.no),
            dialogActionKey = "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES")
    }

    override fun sendDeviceServiceDialog(extras: Bundle) {
        // The caller's extras are forwarded unchanged with MEDIUM priority. This method adds no
        // keys of its own.
        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.warning),
            message = appContext.getString(R.string.device_out_of_service_message),
            priority = Priority.MEDIUM,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
            bundle = extras
        )
    }

    override fun sendMissingVbusConnectionDialog(warningMessage: String, fragmentManager: FragmentManager?, changeToPersonalConveyance: Boolean) {
        // The confirmation dialog is used only when all three conditions hold: not the DRIVE app
        // type, a change to personal conveyance requested, and a manager available. For example,
        // appType DRIVE with changeToPersonalConveyance true takes the broadcast branch, with the
        // flag set to true in the extras.
        if (appType != AppType.DRIVE && changeToPersonalConveyance && fragmentManager != null) {
            // Ask for confirmation before changing to Personal Conveyance
            val manager = fragmentManager ?: return

            ConfirmMissingVbusConnectionDialog.newInstance(
                appContext.getString(R.string.warning),
                warningMessage,
                appContext.getString(R.string.confirm),
                null).apply {
                    // Non-cancelable, so back presses and outside touches don't dismiss it and the
                    // driver has to answer through its buttons.
                    isCancelable = false
                    // The listener receives the requested flag and this broadcaster, so the
                    // driver's answer is handled through this same instance.
                    setListener(ActivityBroadcasterSendMissingVbusConnectionDialogClosure(changeToPersonalConveyance, this@ActivityBroadcaster))
                }.show(manager, null)
        } else {
            val notificationExtras = Bundle().apply {
                // The flag is stored under a key spelled like an action string. The receiver must
                // read it with the same literal.
                putBoolean("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY", changeToPersonalConveyance)
            }

            driverAlertsUtil.sendBroadcast(
                dailogTitle = appContext.getString(R.string.warning),
                message = warningMessage,
                priority = Priority.MEDIUM,
                dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
                bundle = notificationExtras
            )
        }
    }

    override fun sendVbusConnectionFailedDialog(vbusDeviceName: String) {
        // isBlank is true for an empty or whitespace-only name. For example, "" selects the
        // generic message, while a name like "Unit 7" is inserted into the formatted message.
        val message = if (vbusDeviceName.isBlank()) {
            appContext.getString(R.string.vbus_connection_failed_dialog_msg)
        } else {
            String.format(
                appContext.getString(R.string.vbus_connection_failed_message),
                vbusDeviceName
            )
        }

        // The title and message go positionally, and the action key goes by name.
        driverAlertsUtil.sendBroadcast(appContext.getString(R.string.warning),
            message, Priority.HIGH, dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG")
    }

    override fun sendVbusConnectionTimeoutDialog() {
        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.vbus_reconnection_timeout_title),
            message = appContext.getString(R.string.vbus_reconnection_timeout_message),
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    override fun sendIntrastateDialog(currentState: RStateCountry) {
        // The key comes from SwitchToIntrastateDialogActivity's constant, so sender and receiver
        // always share the same key.
        val dialogArgs = Bundle().apply {
            putString(SwitchToIntrastateDialogActivity.ARG_STATE, currentState.toString())
        }

        // The state travels as its toString text. OK/No labels are offered, so the driver can
        // decline the switch to intrastate rules.
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.switch_to_intrastate_title),
            appContext.getString(R.string.switch_to_intrastate_message),
            Priority.HIGH,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.no),
            dialogArgs,
            "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES")
    }

    override fun sendYmWarningDialog() {
        // A non-alert broadcast whose action asks for yard moves to end.
        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.ym_warning_dialog_title),
            message = appContext.getString(R.string.ym_warning_dialog_message),
            priority = Priority.HIGH,
            isAlert = false,
            dialogActionKey = "com.solnonia.intent.action.HOS_END_YARD_MOVES"
        )
    }

    override fun sendPcWarningDialog() {
        // The same shape as the yard-move warning, but for ending personal use.
        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.pc_warning_dialog_title),
            message = appContext.getString(R.string.pc_warning_dialog_message),
            priority = Priority.HIGH,
            isAlert = false,
            dialogActionKey = "com.solnonia.intent.action.HOS_END_PERSONAL_USE"
        )
    }

    override fun sendPcLimitReachedDialog(limitReached: Boolean) {
        // true selects the limit-reached text and false selects the reset text. Only the resource
        // id is chosen here, and it is resolved at the call below.
        val message = if (limitReached) {
            R.string.personal_conveyance_limit_dialog_msg
        } else {
            R.string.pc_limit_reset_msg
        }

        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.warning),
            message = appContext.getString(message),
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG")
    }

    override fun sendUncertifiedLogsDialog(fragmentManager: FragmentManager?, logModified: Boolean) {
        // No-op
    }

    override fun sendMinnesotaExceptionWarn(warningMessage: String) {
        // The warning text is stored under MESSAGE as well as passed as the message argument, for
        // the Minnesota exception removal action.
        val minnesotaTransitionTime = Bundle().apply {
            putString("MESSAGE", warningMessage)
        }

        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.warning),
            message = warningMessage,
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION",
            bundle = minnesotaTransitionTime
        )
    }

    override fun sendShortHaulViolation(warningMessage: String) {
        // No bundle is attached, so the receiver gets only the text and the short-haul exception
        // action.
        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.warning),
            message = warningMessage,
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION"
        )
    }

    override fun sendPreTripDvirWarn() {
        val title = appContext.getString(R.string.warning)
        val message = appContext.getString(R.string.warning_perform_pre_trip_dvir)

        // Mirrors the title and message into the bundle, as in the interstate dialog, but at
        // MEDIUM priority.
        val extras = Bundle().apply {
            putString("TITLE", title)
            putString("MESSAGE", message)
        }

        driverAlertsUtil.sendBroadcast(title, message, Priority.MEDIUM, bundle = extras,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG")
    }

    override fun sendDriverMultWarn(driverFullName: String, driverAccount: Account) {
        // Fills the format string with the driver's name and the Account object. The account's
        // name also goes separately into ARG_ACCOUNT.
        val message = String.format(appContext.getString(R.string.driver_multiple_session_msg_format), driverFullName,
            driverAccount)

        val extras = Bundle().apply {
            putString("TITLE", appContext.getString(R.string.driver_multiple_session))
            putString("MESSAGE", message)
            putString("ARG_ACCOUNT", driverAccount.name)
        }

        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.driver_multiple_session),
            message = message,
            priority = Priority.MEDIUM,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
            bundle = extras
        )
    }

    override fun sendVbusDataLossWarnDialog(warningMessage: String) {
        val title = appContext.getString(R.string.warning)

        // Builds the bundle inline, again mirroring TITLE and MESSAGE.
        driverAlertsUtil.sendBroadcast(
            dailogTitle = title,
            message = warningMessage,
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
            bundle = Bundle().apply {
                putString("TITLE", title)
                putString("MESSAGE", warningMessage)
            })
    }

    override fun sendCanDeferralResetWarningDialog() {
        // A fixed-text reset warning with no bundle.
        val warningMessage = appContext.getString(R.string.can_deferral_reset_msg)

        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.can_deferral_reset_title),
            message = warningMessage,
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG")
    }

    override fun sendDeferralWarningDialog(fragmentManager: FragmentManager?, offDutyLimits: Pair<RDuration, RDuration>) {
        // With a manager, the pair is handed to the deferral dialog as is. Without one, its two
        // durations are formatted into plain text and broadcast.
        if (fragmentManager != null) {
            CanOffDutyDeferralWarningDialog.newInstance(offDutyLimits)
                .show(fragmentManager, "CanOffDutyDeferralWarningDialog")
        } else {
            val title = appContext.getString(R.string.off_duty_deferral_hours_title)
            // The pair's first value is yesterday's off-duty amount and the second is today's, in
            // that order.
            val hoursYesterday = offDutyLimits.first

            val hoursToday = offDutyLimits.second

            // Each duration is formatted by DateTimeUtil with the suffix flag true before being
            // inserted into its message template.
            val formattedYesterday = DateTimeUtil.formatHhMmSsWithSuffix(hoursYesterday, true)
            val formattedToday = DateTimeUtil.formatHhMmSsWithSuffix(hoursToday, true)
            val yesterdayMsg = String.format(appContext.getString(R.string.off_duty_deferral_hours_yesterday_message), formattedYesterday)
            val todayMsg = String.format(appContext.getString(R.string.off_duty_deferral_hours_today_message), formattedToday)

            // Joins the two sentences with a newline, so yesterday's line always appears above
            // today's.
            driverAlertsUtil.sendBroadcast(title, "$yesterdayMsg\n$todayMsg", priority = Priority.HIGH,
                dialogActionKey = "com.solnonia.intent.action.HOS_GENERAL_DIALOG")
        }
    }

    /**
     * Does no authentication here: the manager, title and accountName are not used.
     */
    override fun sendDriverAuthentication(
        supportFragmentManager: FragmentManager,
        rodsActivity: RoadsideInspectionStartActivity,
        devicePreferences: VtDevicePreferences,
        title: String,
        accountName: String
    ) {
        // The preference is cleared before the activity finishes, so roadside inspection mode is
        // already off when that screen closes.
        devicePreferences.isRoadsideInspectionMode = false

        rodsActivity.finish()
    }

    override fun sendExemptDriverDialogConfirmation(fragmentManager: FragmentManager?) {
        // No-op
    }

    override fun sendMissElementsDialog(warningMessage: String) {
        // getString with a format argument inserts warningMessage into the resource template. The
        // resulting text is also stored under MESSAGE.
        val message = appContext.getString(R.string.eld_missing_element_warning_message, warningMessage)

        val extras = Bundle().apply {
            putString("MESSAGE", message)
        }

        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            message,
            Priority.HIGH,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.no),
            extras,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG")
    }

    override fun sendPendingEditsDialog(
        fragmentManager: FragmentManager?,
        driverAcceptEdits: Boolean,
        updatePendingLayout: ((dialog: DialogInterface, acceptPendingEdits: Boolean) -> Unit)?
    ) {
        // Launch VH Suggestions dialog
        if (fragmentManager != null || driverAcceptEdits) {
            val manager = fragmentManager ?: return
            // The class's simple name is used as the fragment tag.
            ViewHistorySuggestionsDialog.newInstance()
                .show(manager, ViewHistorySuggestionsDialog::class.java.simpleName)
        }
    }

    override fun sendMissLocDialog(cycleDays: Int) {
        val extras = Bundle().apply {
            // The key is EventMissingLocationActivity's constant, so the cycle-day count reaches
            // that screen under the name it expects.
            putInt(EventMissingLocationActivity.ARG_CYCLE_DAYS, cycleDays)
        }

        // A non-alert broadcast on the missing-location action, carrying the cycle days.
        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.dialog_missing_locations_title),
            message = appContext.getString(R.string.dialog_missing_locations_title),
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_MISSING_LOC",
            isAlert = false,
            bundle = extras)
    }

    override fun sendCargoSecurementCoreDialog() {
        // No-op
    }

    override fun sendPinAuthDialog(username: String) {
        // The username travels under HOS_USER_ID, so the PIN dialog knows which user is
        // authenticating.
        val extras = Bundle().apply {
            putString("HOS_USER_ID", username)
        }

        driverAlertsUtil.sendBroadcast(
            dailogTitle = appContext.getString(R.string.authenticate_pin_dialog),
            message = appContext.getString(R.string.authenticate_pin_dialog),
            priority = Priority.HIGH,
            dialogActionKey = "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG",
            isAlert = false,
            bundle = extras)
    }
}
