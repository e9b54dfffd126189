/*
 * Runs a fixed series of startup checks for a driver session and then closes itself. onCreate
 * first loads the enabled features and account properties that the checks share. It then calls
 * each check in turn. A check may show a dialog on this activity's fragment manager, show an
 * alert, or start another activity in a new task. The checks read user and device preferences, the
 * session's driver daily cache and the HOS algorithm rHosAlg. Each time the window gains focus,
 * the activity returns the REQUEST_CODE extra as its result and finishes.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsDialog
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtAppCompatActivity

class HosEldDialogsIntegrationActivity : VtAppCompatActivity() {
    private lateinit var acctPropUtils: AccountPropertyUtil
    /**
     * These are the features enabled for userServerId. They feed the pending-edits and HOS-enabled
     * checks in showEditSuggestionsDialog.
     */
    private lateinit var enabledVtFeatures: Set<VtFeature>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both lateinit fields must be set before the show calls below, because those calls read
        // them.
        enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
        acctPropUtils = appComponent.accountPropertyUtil

        showAuthorizedPmYmNotification()
        showPersonalConveyanceWarningDialog()
        showExemptDriverConfirmationDialog()
        showOffDutyDeferralWarningDialog()
        showEditSuggestionsDialog()
        showEventsMissingLocationDialog()
        showUncertifiedLogsDialog()
    }

    /**
     * Personal conveyance (PC) and yard moves (YM) each count as enabled only when both the
     * account property and the user preference are on. For example, if PC is on and YM is off, the
     * message is formatted with the authorized text and then the not authorized text. When both
     * are off, no alert is shown. The alert cannot be cancelled, so only OK closes it.
     */
    private fun showAuthorizedPmYmNotification() {
        val pcEnabled = acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance
        val ymEnabled = acctPropUtils.showYardMoves && userPrefs.showYardMoves

        if (pcEnabled || ymEnabled) {
            val message = getString(R.string.pcym_authorize_use_notification_content)
            val authorizedText = getString(if (pcEnabled) R.string.authorized else R.string.not_authorized)
            val authorizedYmText = getString(if (ymEnabled) R.string.authorized else R.string.not_authorized)

            AlertDialog.Builder(this).setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }.setCancelable(false).setTitle(getString(R.string.warning))
                .setMessage(String.format(message, *arrayOf(authorizedText, authorizedYmText))).show()
        }
    }

    private fun showPersonalConveyanceWarningDialog() {
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val selectedVehicle = appState.selectedVehicle

        // The warning is skipped only when all of these hold: debug mode is off, the country is
        // Canada, the vehicle is in ELD mode and the vehicle bus is not connected. With debug mode
        // on, the warning goes ahead to the next checks.
        if (!devicePrefs.isDebugModeInternal
            && userPrefs.country.isCanada() && selectedVehicle?.regulationMode == RegulationMode.ELD && !connectionStatus.isConnected
        ) {
            //don't show PC for CAN when ELD is not connected
            return
        }

        val currentDriverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())

        // The warning needs three things: today's daily has no Canadian PC limit timestamp, the
        // session is in personal conveyance, and the device preference allows the dialog.
        if (currentDriverDaily.canPCLimitReachedTs == null && isPersonalConveyance
            && devicePrefs.showPersonalConveyanceWarningDialog(userSession)
        ) {
            val intent = Intent(this, PersonalConveyanceWarningActivityDialog::class.java)
            // The dialog is its own activity, started with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    private fun showExemptDriverConfirmationDialog() {
        if (userPrefs.isExemptDriver && userPrefs.showDriverLogs) {
            ConfirmExemptDriverDialog.newInstance().show(supportFragmentManager, "ExemptDriverPrompt")
        }
    }

    private fun showOffDutyDeferralWarningDialog() {
        // This check uses operatingZone, while the PC check above uses country.
        if (!userPrefs.operatingZone.isCanada()) {
            return
        }

        val now = RDateTime.now()
        // The daily is looked up by the start of the current day, not by the current instant.
        val currentDay = rHosAlg.toStartOfDayDateTime(now)
        val currentDriverDaily = userSession.driverDailyCache.getDaily(currentDay)

        // The warning applies only when today is day 2 of a deferral and the algorithm says the
        // day 1 deferral can still continue.
        if (currentDriverDaily.canOffDutyDeferDay.isDay2()) {
            // This cast needs rHosAlg to be an RHosAlgCan whenever the operating zone is Canada.
            // Any other type throws ClassCastException.
            val canHalg = rHosAlg as RHosAlgCan
            if (canHalg.canContinueDay1Deferral(currentDay)) {
                // The HOS sum runs from the start of today's daily to now. Together with the drive
                // limits for the cargo type and the daily's Canadian cycle, it gives the paired
                // off-duty limits passed to the dialog.
                val hosSum = rHosAlg.calcHosSum(currentDriverDaily.toStartOfDay(), RDateTime.now())

                val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, currentDriverDaily.getCycle(RCountry.Canada))
                CanOffDutyDeferralWarningDialog.newInstance(rHosAlg.getCanPairOffDutyLimits(now, hosSum, driveLimits)).show(
                    supportFragmentManager, "CanOffDutyDeferralWarningDialog"
                )
            }
        }
    }

    private fun showEditSuggestionsDialog() {
        // This is computed before the condition, so the pending-request query runs even when the
        // other conditions fail.
        val hasPendingRequests = PendingEditsUtil.hasPendingRequests(
            appState, devicePrefs, appComponent.driverHistoryDbHelper, enabledVtFeatures, userSession
        )

        // The dialog appears only when all five hold: HOS is enabled, the session is a driver,
        // there are pending requests, driver logs are shown, and the driver is not unidentified.
        if (isHosEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver && hasPendingRequests && userPrefs.showDriverLogs && !userSession.isUnidentifiedDriver) {
            ViewHistorySuggestionsDialog.newInstance().show(supportFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
        }
    }

    private fun showEventsMissingLocationDialog() {
        // The period covers the whole current day plus the cycle days before it. For a 7-day cycle
        // with today at day D, it runs from the start of D minus 7 days to the end of D.
        val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days
        val currentDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val period = RInterval(currentDaily.toStartOfDay().minusDays(cycleDays), currentDaily.toEndOfDay())

        // Only duty-status events with missing locations count, and only if their time falls
        // inside the period.
        if (rHosAlg.getMissingLocationHistories().filter { it.eventType.isDutyStatusType() }.any { it.eventTime in period }) {
            // The activity is started from appContext with FLAG_ACTIVITY_NEW_TASK, and it gets the
            // same cycleDays.
            val intent = Intent(appContext, EventMissingLocationActivity::class.java)
            intent.putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, cycleDays)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(intent)
        }
    }

    private fun showUncertifiedLogsDialog() {
        // Unidentified drivers are never asked to certify logs.
        if (appState.foregroundSession.isUnidentifiedDriver) {
            return
        }

        // The check uses today's local date from rHosAlg, so it looks at the days before today.
        if (!DriverDailyUtil.isPreviousDaysCertified(
                userSession, rHosAlg.toRLocalDate(RDateTime.now()), false
            )
        ) {
            UncertifiedLogsDialog.newInstance().show(supportFragmentManager, "UncertifiedLogsDialog")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // The result is the REQUEST_CODE extra, or -1 if it is absent. Finishing happens on
            // every gain of focus.
            setResult(intent.getIntExtra("REQUEST_CODE", -1))
            finish()
        }
    }
}
