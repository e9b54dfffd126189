/*
 * Runs the certification of one driver daily log as a retained fragment with no layout of its own,
 * and tells a CertifyLogFragmentHelperListener through onComplete when a flow is finished or
 * abandoned. certifyLog first checks that earlier days are certified and that no edit requests are
 * pending. proceedToCertifyLog then either opens the certify confirmation or first asks the driver
 * to go off duty. A confirmed certify saves the email choice, asks for a signature through
 * SignatureActivity when none is stored, and passes the day to PdfCertifiedLogViewModel.
 * onPdfComplete then marks the daily certified with its duty totals, publishes it and shows the
 * success message, and editDate must be set before certifyLog runs.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.dialogs.ConfirmGoOffDutyDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.hasPendingEditRequestsUntil
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtFragment

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

class CertifyLogFragmentHelper : VtFragment(), ConfirmCertifyDialog.ConfirmCertifyDialogListener {

    /**
     * Request codes that route results: 1 comes back through onPositiveClick from
     * ConfirmCertifyDialog, while 2 and 3 come back through onActivityResult from the off-duty
     * dialog and SignatureActivity.
     */
    private val DRIVER_CERTIFIED_CODE = 1
    private val CONFIRM_OFFDUTY = 2
    private val SIGNATURE_CODE = 3

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access, when factoryProducer reads viewModelFactory, so the
     * injection in onAttach must run before any use.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels(
        factoryProducer = { viewModelFactory }
    )

    /**
     * The day being certified. It is set by setEditDate, restored in onCreate from saved state, or
     * parsed from the arguments in onActivityCreated if still unset, and reading it before any of
     * these throws.
     */
    private lateinit var editDate: RLocalDate

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    internal lateinit var eventFactory: EventFactory
    @JvmField
    internal var listener: CertifyLogFragmentHelperListener? = null
    /**
     * When true, pending edit requests end the flow instead of offering
     * ViewHistorySuggestionsDialog.
     */
    private var isFromPendingEvents = false
    @JvmField
    internal var progressDialog: ProgressDialogFragment? = null
    lateinit var networkUtils: NetworkUtils

    fun setFromPendingEvents(isFromPendingEvents: Boolean) {
        this.isFromPendingEvents = isFromPendingEvents
    }

    override fun onAttach(context: Context) {
        // Injects before super.onAttach, as the Dagger support injection expects, so the injected
        // fields are ready by onCreate.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // Keeps this instance, with its listener and editDate, across configuration changes.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recover the edit date from the savedInstanceState
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_EDIT_DATE)) {
            editDate = RLocalDate(savedInstanceState.getString(ARG_EDIT_DATE)!!)
        }

        // Collects PDF creation states only while the fragment is at least started, and collection
        // is suspended otherwise.
        lifecycleScope.launchWhenStarted {

            pdfCertifiedLogViewModel.pdfCreationState.collect(
                CertifyLogFragmentHelperOnCreateInvokeSuspendInlinedCollectClosure1x1(this@CertifyLogFragmentHelper)
            )
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Only a recreated fragment, one with non-null saved state, tells the view model it was
        // restarted.
        savedInstanceState?.let {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    fun setEditDate(editDate: RLocalDate) {
        this.editDate = editDate
    }

    fun setListener(listener: CertifyLogFragmentHelperListener) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A date from saved state or from setEditDate takes precedence, and the arguments from
        // newInstance are the fallback; a missing argument throws.
        if (!this::editDate.isInitialized) {
            editDate = RLocalDate(arguments?.getString(ARG_EDIT_DATE)!!)
        }
    }

    fun certifyLog() {

        val selectedDaily = userSession.driverDailyCache.getDaily(editDate)

        // Certification is blocked while an earlier day is uncertified, and dismissing the message
        // ends the flow.
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, editDate)) {
            val dialog = MessageDialog.newInstance(
                getString(R.string.error_cannot_certify_log_title),
                getString(R.string.error_cannot_certify_log_message),
                getString(R.string.ok),
                null
            )
            dialog.setListener(object : MessageDialog.MessageDialogListener {

                override fun onMessageDialogDismiss(fragment: DialogFragment) {
                    listener?.onComplete()
                }
            })

            dialog.show(parentFragmentManager, null)

        } else if (rHosAlg.hosList.hasPendingEditRequestsUntil(
                RDateTime.now(),
                selectedDaily
            )
        ) {
            // With pending edits, a click in the suggestions dialog ends the flow and a plain
            // dismiss certifies anyway; when started from pending events, the flow just ends. In
            // both cases the toast about accepting edits is shown.
            if (!isFromPendingEvents) {
                val dialog = ViewHistorySuggestionsDialog.newInstance()
                dialog.setOnDismissListener { _, isClicked ->
                    if (isClicked) {
                        listener?.onComplete()
                    } else {
                        proceedToCertifyLog(selectedDaily)
                    }
                }
                dialog.show(parentFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
            } else {
                listener?.onComplete()
            }

            Toast.makeText(activity, R.string.dl_accept_edits, Toast.LENGTH_LONG).show()
        } else {
            proceedToCertifyLog(selectedDaily)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored in string form, which onCreate parses back with the RLocalDate(String)
        // constructor.
        outState.putString(ARG_EDIT_DATE, editDate.toString())
    }

    private fun proceedToCertifyLog(selectedDaily: IDriverDaily) {

        val currentEvent = rHosAlg.currentDutyStatusEvent

        val eventType = currentEvent.eventType

        // Certifies directly when the day is past and the driver is not driving, or when the
        // driver is off duty but not on break, yard moves or personal conveyance. Example: on the
        // current day while driving, both tests fail, so ConfirmGoOffDutyDialog opens and its
        // answer returns under CONFIRM_OFFDUTY.
        if ((!selectedDaily.isCurrentDay() && !eventType.isDriving)
            || (eventType.isOffDutyType && !rHosAlg.isOnBreak() && !currentEvent.isYardMoves && !currentEvent.isPersonalConveyance)
        ) {
            certificationDialog()
        } else {
            val dialog = ConfirmGoOffDutyDialog.newInstance()
            dialog.setTargetFragment(this, CONFIRM_OFFDUTY)
            dialog.show(parentFragmentManager, "ConfirmOffDuty")
        }
    }

    private fun generatePdf() {
        // Copies the HOS list into a new list before passing it on; only editDate is generated and
        // certified.
        val hosList = rHosAlg.hosList.toMutableList()
        val certifiedDates = listOf(editDate)

        pdfCertifiedLogViewModel.forwardToPdfGeneration(
            certifiedDates,
            PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
            hosList,
            userSession,
            certifyLogs = setOf(editDate)
        )
    }

    /**
     * Updates the [IDriverDaily] of the edit date with the certification
     * information for every certified date,
     * ...then a success toast is shown to the user.
     */
    internal fun onPdfComplete(certifiedDates: List<RLocalDate>) {
        for (localDate in certifiedDates) {
            val daily = userSession.driverDailyCache.getDaily(editDate)
            val startOfDay = daily.toStartOfDay()
            // Ends one millisecond before toEndOfDay so that the summed range stays inside the
            // day.
            val endOfDay = daily.toEndOfDay().minusMillis(1)
            // The totals written below come from this sum, after which the daily is saved and
            // published to the integration points.
            val sum = rHosAlg.calcHosSum(startOfDay, endOfDay)
            val certifyTime = RDateTime.now()

            daily.certified = true
            daily.certifyTimestamp = certifyTime
            daily.totalDrivingHours = sum.driveTime
            daily.totalOnDutyNDHours = sum.onDutyTime
            daily.totalOffDutyHours = sum.offDutyTime
            daily.totalSleeperHours = sum.sleepTime
            daily.totalWaitingAtWellSiteHours = sum.waitingAtWellSiteTime

            driverDailyUtil.updateDaily(userSession, daily)

            appComponent.integrationPointsPublisher
                .publishLogCertified(daily, userSession)
        }
        // Show Toast to user once the pdf generation is complete
        showSuccessMessage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CONFIRM_OFFDUTY) {
            if (resultCode == Activity.RESULT_OK) {
                // This local progressDialog shadows the field, which is left unchanged here.
                val progressDialog =
                    ProgressDialogFragment.newInstance("", getString(R.string.preparing))
                progressDialog.show(childFragmentManager, "HosRulesProgressDialog")
                val connectionStatus =
                    vbusConnectionChangedEvents.value.connectionStatus
                val vbusData = vbusChangedEvents.value.vbusData
                val currentEvent = rHosAlg.currentDutyStatusEvent

                // Example: in Canada, with the vehicle bus disconnected and personal conveyance as
                // the current event, the dialog is dismissed, the flow ends and an error toast is
                // shown; any other case goes on.
                if ((currentEvent.eventType.isPcOrYmType || currentEvent.isPersonalConveyance || currentEvent.isYardMoves)
                    && !connectionStatus.isConnected
                    && userPrefs.country.isCanada()
                ) {
                    // In Canada, personal conveyance or yard moves can only be cleared while connected
                    progressDialog.dismissDialog()

                    listener?.onComplete()

                    val toast = Toast.makeText(
                        activity,
                        getString(R.string.clear_pc_ym_no_connection_error),
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                } else {
                    // Runs on the IO dispatcher in applicationScope, so the work is not tied to
                    // this fragment's lifecycle. The closure receives the event, the vehicle bus
                    // data and the progress dialog captured above.
                    applicationScope.launch(
                        dispatcherProvider.io,
                        block = CertifyLogFragmentHelperOnActivityResultClosure(
                            currentEvent,
                            this,
                            vbusData,
                            progressDialog
                        )
                    )
                }
            } else {
                // Declining to go off duty ends the flow without certifying.
                listener?.onComplete()
            }
        } else if (requestCode == SIGNATURE_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // A successful result without the signature extra throws rather than continuing.
                val signature =
                    data?.extras?.getString("EXTRA_SIGNATURE_RESULT_KEY")
                        ?: throw RuntimeException("Bad signature key")

                // Saves the signature so that later certifications skip SignatureActivity, then
                // generates the PDF.
                userPrefs.driverSignature = signature
                generatePdf()

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled signature ends the flow, and any other result code does nothing.
                listener?.onComplete()
                Toast.makeText(activity, getString(R.string.no_signature_found), Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    internal fun certificationDialog() {
        // The request code comes back to onPositiveClick, which acts only on
        // DRIVER_CERTIFIED_CODE.
        ConfirmCertifyDialog.newInstance(DRIVER_CERTIFIED_CODE)
            .show(childFragmentManager, "CertifyLogDialog")
    }

    private fun showSuccessMessage() {
        // Uses appContext, so the toast and the email do not depend on the fragment still being
        // attached.
        val toast = Toast.makeText(
            appContext,
            appContext.getString(R.string.certify_log_success_message),
            Toast.LENGTH_LONG
        )
        toast.show()

        // Emails only the editDate daily, and only if the driver chose email in the certify
        // dialog.
        if (userPrefs.emailLogsOnCertify) {

            val dailies = ArrayList<IDriverDaily>()

            val daily = userSession.driverDailyCache.getDaily(editDate)
            dailies.add(daily)

            driverDailyUtil.sendEmail(
                userSession,
                dailies,
                SendEmailActivityDialog.SendType.Certification
            )
        }

        // Notifies the listener after the toast and the optional email, which ends a successful
        // certification.
        listener?.onComplete()
    }

    private fun proceedToPdfGeneration() {
        // A stored signature that does not decode to a bitmap counts as missing and sends the
        // driver to SignatureActivity, whose result returns under SIGNATURE_CODE.
        if (AppUtils.base64StringToBitmap(userPrefs.driverSignature) == null) {
            startActivityForResult(
                Intent(activity, SignatureActivity::class.java),
                SIGNATURE_CODE
            )
        } else {
            generatePdf()
        }
    }

    override fun onPositiveClick(
        dialog: ConfirmCertifyDialog,
        emailLogs: Boolean,
        requestCode: Int?
    ) {
        if (requestCode == DRIVER_CERTIFIED_CODE) {
            // Saves the email choice before generation, because showSuccessMessage reads it at the
            // end.
            userPrefs.emailLogsOnCertify = emailLogs

            proceedToPdfGeneration()
        }
    }

    override fun onNegativeClick(dialog: ConfirmCertifyDialog, emailLogs: Boolean, requestCode: Int?) {
        super.onNegativeClick(dialog, emailLogs, requestCode)

        // Cancelling the certify dialog ends the flow.
        listener?.onComplete()
    }

    companion object {

        /**
         * Puts the date in the arguments so it survives recreation; onActivityCreated parses it if
         * setEditDate was not called.
         */
        fun newInstance(editDate: RLocalDate): CertifyLogFragmentHelper {
            val f = CertifyLogFragmentHelper()
            val args = Bundle()
            args.putString(ARG_EDIT_DATE, editDate.toString())
            f.arguments = args
            return f
        }

        private const val ARG_EDIT_DATE = "editDate"
    }

    /**
     * Receives onComplete when a certification attempt ends, whether it was certified, cancelled
     * or blocked.
     */
    interface CertifyLogFragmentHelperListener {
        fun onComplete()
    }

}
