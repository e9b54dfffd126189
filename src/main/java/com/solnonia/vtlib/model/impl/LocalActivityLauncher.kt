/*
 * Implements the dialog-request interface by turning each request into either a started activity
 * or a fragment dialog. Activity requests go through start(), which builds an intent on the
 * application context, adds FLAG_ACTIVITY_NEW_TASK and attaches any extras. Many title-and-message
 * requests share startWarning(), which shows them all in one warning activity. Fragment dialogs
 * need a FragmentManager: some requests return silently without one, while the deferral and
 * missing-connection requests fall back to startWarning(). The only state is the context, so
 * requests may arrive in any order.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.DvirInspectionWarningDialogActivity
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsActivity
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsDialog
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.MinnesotaExemptionWarningActivityDialog
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.activities.ShortHaulViolationActivityDialog
import com.solnonia.vtlib.activities.SwitchRulesWarningDialogActivity
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.activities.VbusConnectionFailedActivityDialog
import com.solnonia.vtlib.activities.VbusConnectionFailedMessageActivityDialog
import com.solnonia.vtlib.activities.VbusReconnectionTimeoutDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionPopupDialogActivity
import com.solnonia.vtlib.dialogs.ConfirmMissingVbusConnectionDialog
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementWarningActivityDialog
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import com.solnonia.vtlib.services.service_violation.DriverViolationActivityDialog
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Starts the app's own dialogs, for when no partner app takes them over (see ActivityBroadcaster
 * for that case). Dialogs that need a screen to sit on are shown on the given FragmentManager;
 * the others are activities started from the application context.
 */
class LocalActivityLauncher(private val appContext: Context) : ActivityInitializer {

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context such as the application context. Extras are copied into the intent only when a
     * bundle is given.
     */
    private fun start(activity: Class<out Activity>, extras: Bundle? = null) {
        val intent = Intent(appContext, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        extras?.let { intent.putExtras(it) }
        appContext.startActivity(intent)
    }

    /**
     * The shared path for plain notices: the title and message go to the inspection warning
     * activity under the TITLE and MESSAGE keys.
     */
    private fun startWarning(title: String, message: String) {
        start(DvirInspectionWarningDialogActivity::class.java, Bundle().apply {
            putString("TITLE", title)
            putString("MESSAGE", message)
        })
    }

    /**
     * The logs screen's certify button: the uncertified logs screen, whose certify flow takes the days in order.
     */
    override fun sendCertifyDailyLogActivityDialog(date: RLocalDate, force: Boolean, isFeedback: Boolean) {
        start(UncertifiedLogsActivity::class.java)
    }

    override fun sendGoOnDutyDialog(forWhen: RDateTime, ignoreCanDeferralResetWarning: Boolean) {
        start(OneMinuteConfirmOnDutyActivityDialog::class.java, Bundle().apply {
            // The start time travels as its millis value, since the bundle holds a primitive long
            // here, not the RDateTime.
            putLong(OneMinuteConfirmOnDutyActivityDialog.ON_DUTY_TIMER_START_TIME, forWhen.millis)
            putBoolean(OneMinuteConfirmOnDutyActivityDialog.NO_VBUS_DATA_RECEIVED, ignoreCanDeferralResetWarning)
        })
    }

    override fun sendYmWarningDialog() {
        start(YardMovesWarningActivityDialog::class.java)
    }

    override fun sendPcWarningDialog() {
        start(PersonalConveyanceWarningActivityDialog::class.java)
    }

    override fun sendBasicWarningDialog(title: String, message: String, level: Priority) {
        startWarning(title, message)
    }

    override fun sendMissLocDialog(loginCount: Int) {
        start(EventMissingLocationActivity::class.java, Bundle().apply {
            putInt(EventMissingLocationActivity.ARG_CYCLE_DAYS, loginCount)
        })
    }

    override fun sendMalfuncPopUpDialog(malfuncCode: REventType) {
        start(MalfunctionPopupDialogActivity::class.java, Bundle().apply {
            // The event type is passed as its strName text under MF_EVENT_TYPE, not as the object.
            putString("MF_EVENT_TYPE", malfuncCode.strName)
        })
    }

    override fun sendDriverViolationWarnDialog(title: String, message: String, logStamp: Boolean) {
        start(DriverViolationActivityDialog::class.java, Bundle().apply {
            putString(DriverViolationActivityDialog.ARG_TITLE, title)
            putString(DriverViolationActivityDialog.ARG_MESSAGE, message)
            putBoolean(DriverViolationActivityDialog.ARG_MULTI_MESSAGE, logStamp)
        })
    }

    override fun sendPreTripDvirWarn() {
        // Both texts come from string resources, so they follow the app's locale at the moment of
        // the call.
        startWarning(appContext.getString(R.string.warning), appContext.getString(R.string.warning_perform_pre_trip_dvir))
    }

    override fun sendIntrastateDialog(currentState: RStateCountry) {
        start(SwitchToIntrastateDialogActivity::class.java, Bundle().apply {
            // The state is written with putSerializable, so the receiving activity gets a
            // deserialized copy, not this instance.
            putSerializable(SwitchToIntrastateDialogActivity.ARG_STATE, currentState)
        })
    }

    override fun sendShortHaulViolation(message: String) {
        start(ShortHaulViolationActivityDialog::class.java, Bundle().apply {
            putString("TITLE", appContext.getString(R.string.warning))
            putString("MESSAGE", message)
        })
    }

    override fun sendInterstateCommerceDialog() {
        start(SwitchRulesWarningDialogActivity::class.java)
    }

    override fun sendYmSwitchDialog() {
        start(SwitchYardMovesActivityDialog::class.java)
    }

    override fun sendMinnesotaExceptionWarn(carrierName: String) {
        start(MinnesotaExemptionWarningActivityDialog::class.java, Bundle().apply {
            putString("TITLE", appContext.getString(R.string.warning))
            putString("MESSAGE", carrierName)
        })
    }

    override fun sendAuthPcYm(activity: Activity?, carrierName: String, parentView: View?) {
        startWarning(appContext.getString(R.string.warning), carrierName)
    }

    override fun sendPcLimitReachedDialog(sendNotification: Boolean) {
        start(PersonalConveyanceLimitActivityDialog::class.java, Bundle().apply {
            putBoolean("ARG_LIMIT_REACHED", sendNotification)
        })
    }

    override fun sendVbusConnectionTimeoutDialog() {
        start(VbusReconnectionTimeoutDialog::class.java)
    }

    /** The dialog formats the device into its message; without a device it shows the generic one. */
    override fun sendVbusConnectionFailedDialog(connectedDevice: String) {
        start(VbusConnectionFailedActivityDialog::class.java, Bundle().apply {
            // takeIf turns a blank name, such as "" or "  ", into null. The extra is then present
            // but null, which is the case the dialog treats as having no device.
            putString(VbusConnectionFailedActivityDialog.ERROR_MESSAGE_EXTRA, connectedDevice.takeIf { it.isNotBlank() })
        })
    }

    /** The warning keeps itself quiet for an hour (or the day, when ticked), which the manager checks before sending. */
    override fun sendVbusDataLossWarnDialog(device: String) {
        start(VbusConnectionFailedMessageActivityDialog::class.java, Bundle().apply {
            putString(VbusConnectionFailedMessageActivityDialog.EXTRA_MESSAGE, device)
            // This launcher always sends the flag as true.
            putBoolean("EXTRA_DONT_SHOW_AGAIN", true)
        })
    }

    override fun sendPendingEditsDialog(
        fm: FragmentManager?,
        certify: Boolean,
        callback: ((dialog: DialogInterface, willContinue: Boolean) -> Unit)?
    ) {
        // Without a FragmentManager the dialog has nothing to attach to, so the request is dropped
        // with no fallback.
        val manager = fm ?: return
        // The class's simple name serves as the fragment tag, so the dialog can be found again by
        // that tag.
        ViewHistorySuggestionsDialog.newInstance().show(manager, ViewHistorySuggestionsDialog::class.java.simpleName)
    }

    override fun sendDeferralWarningDialog(fm: FragmentManager?, daysToDefer: Pair<RDuration, RDuration>) {
        // With a FragmentManager, the dialog receives the two durations as they are. Without one,
        // the same information is formatted into text for the shared warning activity.
        if (fm != null) {
            CanOffDutyDeferralWarningDialog.newInstance(daysToDefer).show(fm, "CanOffDutyDeferralWarningDialog")
        } else {
            // first holds yesterday's deferral and second holds today's. Each is formatted with
            // its suffix and inserted into its resource format string, using the default locale of
            // String.format.
            val yesterdayMsg = String.format(
                appContext.getString(R.string.off_duty_deferral_hours_yesterday_message),
                DateTimeUtil.formatHhMmSsWithSuffix(daysToDefer.first, true)
            )
            val todayMsg = String.format(
                appContext.getString(R.string.off_duty_deferral_hours_today_message),
                DateTimeUtil.formatHhMmSsWithSuffix(daysToDefer.second, true)
            )
            // The two lines are joined by a newline, so yesterday's line always comes before
            // today's.
            startWarning(appContext.getString(R.string.off_duty_deferral_hours_title), "$yesterdayMsg\n$todayMsg")
        }
    }

    /**
     * Only asked when the driver may change zones; the dialog then records the change.
     */
    override fun sendChangeOperatingZoneDialog(
        dialogTitle: String,
        stateCountry: RStateCountry,
        newOpZone: ROperatingZone,
        lastOpZone: ROperatingZone,
        recordStatusChange: Boolean
    ) {
        // When recordStatusChange is false, this method shows nothing at all.
        if (!recordStatusChange) return
        start(ZoneChangeConfirmationActivityDialog::class.java, Bundle().apply {
            putSerializable(ZoneChangeConfirmationActivityDialog.ARG_NEW_STATE_COUNTRY, stateCountry)
            // The zones travel as their toString() text, while the state/country travels
            // serialized.
            putString(ZoneChangeConfirmationActivityDialog.ARG_NEW_OPERATING_ZONE, newOpZone.toString())
            putString(ZoneChangeConfirmationActivityDialog.ARG_LAST_OPERATING_ZONE, lastOpZone.toString())
        })
    }

    override fun sendMissingVbusConnectionDialog(carrierName: String, fm: FragmentManager?, showConfirmDialog: Boolean) {
        // The confirmation fragment is used only when a FragmentManager is given and
        // showConfirmDialog is true. It is made non-cancelable, so back and outside taps do not
        // dismiss it, and it gets a null tag. In every other case, including a present manager
        // with the flag false, the same text appears in the warning activity.
        if (fm != null && showConfirmDialog) {
            ConfirmMissingVbusConnectionDialog.newInstance(
                appContext.getString(R.string.warning),
                carrierName,
                appContext.getString(R.string.confirm),
                null
            ).apply { isCancelable = false }.show(fm, null)
        } else {
            startWarning(appContext.getString(R.string.warning), carrierName)
        }
    }

    override fun sendCargoSecurementCoreDialog() {
        start(CargoSecurementWarningActivityDialog::class.java)
    }

    override fun sendCanDeferralResetWarningDialog() {
        start(CanDeferralResetWarningActivityDialog::class.java)
    }

    override fun sendUncertifiedLogsDialog(fragmentManager: FragmentManager?, isRecertify: Boolean) {
        // Dropped silently without a manager. Otherwise isRecertify is passed on as
        // showRecertifyLogs.
        val manager = fragmentManager ?: return
        UncertifiedLogsDialog.newInstance(showRecertifyLogs = isRecertify)
            .show(manager, UncertifiedLogsDialog::class.java.simpleName)
    }

    /**
     * Unlike the other fragment requests here, the FragmentManager parameter is non-null, so no
     * fallback path is needed.
     */
    override fun sendDriverAuthentication(
        fm: FragmentManager,
        parentActivity: RoadsideInspectionStartActivity,
        devicePrefs: VtDevicePreferences,
        carrierName: String,
        notes: String
    ) {
        // The roadside screen reads the dialog's last flag as the authentication's success.
        DriverAuthenticationDialog.newInstance(appContext.getString(R.string.ok), carrierName, notes, true)
            .show(fm, DriverAuthenticationDialog::class.java.simpleName)
    }

    override fun sendPinAuthDialog(transactionId: String) {
        startWarning(appContext.getString(R.string.warning), transactionId)
    }

    override fun sendMissElementsDialog(elements: String) {
        // getString with a format argument substitutes the elements text into the missing-element
        // message.
        startWarning(appContext.getString(R.string.warning), appContext.getString(R.string.eld_missing_element_warning_message, elements))
    }

    override fun sendDeviceServiceDialog(bundle: Bundle) {
        // The caller's bundle is forwarded unchanged to the activity that startWarning fills with
        // TITLE and MESSAGE, so the caller supplies those keys itself.
        start(DvirInspectionWarningDialogActivity::class.java, bundle)
    }

    override fun sendDriverMultWarn(message: String, account: Account) {
        start(MultipleLoginWarningActivityDialog::class.java, Bundle().apply {
            putString("MESSAGE", message)
            // The Account is Parcelable and goes into the bundle beside the message, under
            // ARG_ACCOUNT.
            putParcelable("ARG_ACCOUNT", account)
        })
    }

    override fun sendExemptDriverDialogConfirmation(fm: FragmentManager?) {
        // Dropped silently when no FragmentManager is given.
        val manager = fm ?: return
        ConfirmExemptDriverDialog.newInstance().show(manager, ConfirmExemptDriverDialog::class.java.simpleName)
    }
}
