/*
 * Declares the dialog and warning requests that callers can make of an implementing host, one
 * method per dialog, each taking the data that dialog needs. Callers depend only on this
 * interface, so the host decides how each request is shown. Several methods take a nullable
 * FragmentManager or Activity, so implementations must cope with calls made without one. Only
 * sendCertifyDailyLogActivityDialog and sendUncertifiedLogsDialog declare default arguments.
 */
package com.solnonia.vtlib.model

import android.accounts.Account
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlin.Pair

interface ActivityInitializer {

    /**
     * force and isFeedback both default to false, so the plain case needs only the date.
     */
    fun sendCertifyDailyLogActivityDialog(date: RLocalDate, force: Boolean = false, isFeedback: Boolean = false)
    fun sendGoOnDutyDialog(forWhen: RDateTime, ignoreCanDeferralResetWarning: Boolean)
    fun sendYmWarningDialog()
    fun sendPcWarningDialog()
    fun sendBasicWarningDialog(title: String, message: String, level: Priority)
    fun sendMissLocDialog(loginCount: Int)
    fun sendMalfuncPopUpDialog(malfuncCode: REventType)
    fun sendDriverViolationWarnDialog(title: String, message: String, logStamp: Boolean)
    fun sendPreTripDvirWarn()
    fun sendIntrastateDialog(currentState: RStateCountry)
    fun sendShortHaulViolation(message: String)
    fun sendInterstateCommerceDialog()
    fun sendYmSwitchDialog()
    fun sendMinnesotaExceptionWarn(carrierName: String)
    /**
     * activity and parentView are nullable, so an implementation must handle a call that has no
     * view to attach to.
     */
    fun sendAuthPcYm(activity: Activity?, carrierName: String, parentView: View?)
    fun sendPcLimitReachedDialog(sendNotification: Boolean)
    fun sendVbusConnectionTimeoutDialog()
    fun sendVbusConnectionFailedDialog(connectedDevice: String)
    fun sendVbusDataLossWarnDialog(device: String)
    /**
     * callback may be null; when given, it gets the dialog and a Boolean named willContinue.
     */
    fun sendPendingEditsDialog(fm: FragmentManager?, certify: Boolean, callback: ((dialog: DialogInterface, willContinue: Boolean) -> Unit)?)
    /**
     * daysToDefer is a kotlin.Pair of two RDuration values; the explicit import makes sure Pair
     * resolves to the Kotlin type.
     */
    fun sendDeferralWarningDialog(fm: FragmentManager?, daysToDefer: Pair<RDuration, RDuration>)
    fun sendChangeOperatingZoneDialog(dialogTitle: String, stateCountry: RStateCountry, currentOpZone: ROperatingZone, destinationOpZone: ROperatingZone, recordStatusChange: Boolean)
    fun sendMissingVbusConnectionDialog(carrierName: String, fm: FragmentManager?, showConfirmDialog: Boolean)
    fun sendCargoSecurementCoreDialog()
    fun sendCanDeferralResetWarningDialog()
    /**
     * Both parameters default, so it can be called with no arguments; isRecertify is false
     * unless asked.
     */
    fun sendUncertifiedLogsDialog(fragmentManager: FragmentManager? = null, isRecertify: Boolean = false)
    /**
     * Here fm is non-null, unlike the other FragmentManager parameters, and the call also needs
     * the inspection activity and device preferences.
     */
    fun sendDriverAuthentication(fm: FragmentManager, parentActivity: RoadsideInspectionStartActivity, devicePrefs: VtDevicePreferences, carrierName: String, notes: String)
    fun sendPinAuthDialog(transactionId: String)
    fun sendMissElementsDialog(elements: String)
    fun sendDeviceServiceDialog(bundle: Bundle)
    fun sendDriverMultWarn(message: String, account: Account)
    fun sendExemptDriverDialogConfirmation(fm: FragmentManager?)
}
