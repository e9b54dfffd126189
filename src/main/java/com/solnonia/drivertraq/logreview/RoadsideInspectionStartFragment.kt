/*
 * Builds the roadside inspection start screen, where a driver picks the screen language, starts an
 * identified or unidentified inspection, transfers data, emails logs or opens DVIR history. The
 * dailies in the current cycle are loaded once in onCreate into logsToSend, and that same list
 * supplies both the PDF log dates and the dailies emailed afterwards. Both text-input dialogs
 * report to this fragment through one onPositiveClick and are told apart by result code: 0 for
 * emailing logs, 1 for the Canadian investigation code. Views are bound in onCreateView, while
 * updateUI fills labels and visibility on every onResume, so it relies on onCreateView having run
 * first.
 */
package com.solnonia.drivertraq.logreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dvir.DvirHistoryActivity
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.SelectLanguageAdapter
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements the text-input dialog listener so that both comment dialogs, shown on
 * childFragmentManager, deliver their text back here.
 */
class RoadsideInspectionStartFragment : VtFragment(),
    ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily by viewModels with the injected factory, so it must not be read before
     * onAttach has run injection.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    @Inject
    internal lateinit var progressDialog: ProgressDialogFragment

    private lateinit var reviewLogsLabel: TextView
    private lateinit var emailLogsLabel: TextView
    private lateinit var regulationModeTv : TextView
    private lateinit var startUnidentifiedInspectionBtn : MaterialButton
    private lateinit var dataTransferWrapper : FlexboxLayout
    private lateinit var dvirReportWrapper : FlexboxLayout
    /**
     * Recomputed on every updateUI from today's daily; the labels show one less than this value.
     */
    private var cycleLimit: Int = 0
    /**
     * Filled once in onCreate and not refreshed on resume, so PDF generation and the later email
     * in onPdfComplete both use the same dailies.
     */
    private lateinit var logsToSend : List<IDriverDaily>

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields and the view model factory
        // are ready when onCreate uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // launchWhenStarted suspends the collector while the fragment is below STARTED, so PDF
        // generation state is only handled while the screen is at least started.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(PdfGenerationStateCollector(this@RoadsideInspectionStartFragment))
        }

        logsToSend = DriverDailyUtil.getDailiesInCycle(
            userSession,
            userSession.rHosAlg,
            userPrefs.country
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A non-null bundle means the fragment was recreated, for example after the activity
        // recreate triggered by a language change, so the view model is told to resume its state.
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v: View = inflater.inflate(R.layout.roadside_inspection_start_fragment, container, false)

        val langSpinner = v.findViewById<Spinner>(R.id.langSpinner)
        val availableLangs = VtLanguage.getAvailableLanguages(requireContext())
        val langAdapter = SelectLanguageAdapter(
            requireContext(),
            R.layout.language_spinner_item,
            availableLangs
        )
        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        langSpinner.adapter = langAdapter
        langSpinner.setSelection(availableLangs.indexOf(appComponent.devicePrefs.roadsideScreenVtLanguage))
        langSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?,
                pos: Int,
                id: Long
            ) {
                val selectedLang = adapterView.selectedItem as VtLanguage

                // Spinner fires onItemSelected once when it is first laid out; comparing against
                // the saved language keeps that initial call from recreating the activity in an
                // endless loop.
                if (appComponent.devicePrefs.roadsideScreenVtLanguage != selectedLang) {
                    VtLocale.getInstance().setLanguage(requireContext(), selectedLang)
                    // Recreating the activity reloads its resources under the locale that was just
                    // set.
                    ActivityCompat.recreate(requireActivity())
                }
            }
        }
        val startInspectionBtn = v.findViewById<MaterialButton>(R.id.startInspectionBtn)
        startUnidentifiedInspectionBtn = v.findViewById(R.id.startUnidentifiedInspectionBtn)
        val dataTransferBtn = v.findViewById<MaterialButton>(R.id.dataTransferBtn)
        val emailLogsBtn = v.findViewById<MaterialButton>(R.id.emailLogsBtn)
        val dvirReportBtn = v.findViewById<MaterialButton>(R.id.dvirReportBtn)

        // The drive limits come from the cargo type and cycle preferences; here only their cycle
        // day count is used, to fill the DVIR description.
        val cycle = RDriveLimits.getDriveLimits(
            userPrefs.cargo,
            userPrefs.cycle
        )

        val cycleDays = cycle.cycleDays

        val dvirReportTextDesc : TextView = v.findViewById(R.id.dvirReportTextDesc)
        val msg = String.format(
            appContext.getString(R.string.menu_show_dvir_roadside),
            cycleDays.days
        )
        dvirReportTextDesc.text = msg

        val enabledFeatures =
            appComponent.userUtils.getEnabledFeatures(userServerId)

        dataTransferWrapper = v.findViewById(R.id.dataTransferWrapper)
        dvirReportWrapper = v.findViewById(R.id.DvirReportWrapper)

        // The DVIR section is shown only when the DVIR feature is enabled for this user and
        // device.
        if(!enabledFeatures.isDvirEnabled(appComponent.devicePrefs)){
            dvirReportWrapper.visibility = View.GONE
        }else{
            dvirReportWrapper.visibility = View.VISIBLE
        }

        regulationModeTv = v.findViewById(R.id.regulationModeTv)

        startInspectionBtn.setOnClickListener {
            // In Canada an investigation code is collected first, up to 60 characters; the
            // dialog's result code 1 sends the text to onPositiveClick, which starts the
            // inspection with it as ARG_COMMENT.
            if (userPrefs.operatingZone.isCanada()) {
                val investigationCodeLabel = getString(R.string.ri_investigation_code_label)
                val investigationCodeHint = getString(R.string.ri_investigation_code_hint)
                val inspectionDialog = ConfirmationDialogWithTextInput.newInstance(
                    investigationCodeLabel, "",
                    investigationCodeHint, getString(R.string.next),
                    maxStringLength = 60,
                    resultCode = 1
                )
                inspectionDialog.show(childFragmentManager, "CommentDialog")
            } else {
                startActivity(
                    Intent(
                        activity,
                        RoadsideInspectionActivity::class.java
                    )
                )
            }
        }

        // Outside Canada this button is hidden by updateUI, so this path is only reachable in the
        // Canadian zone.
        startUnidentifiedInspectionBtn.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    RoadsideInspectionActivity::class.java
                ).putExtra(
                    "ARG_IS_UNIDENTIFIED", true
                )
            )
        }

        dataTransferBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(button: View) {
                // The connection status is read at click time, so the branch below reflects the
                // current vehicle bus link.
                val isVbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected

                // The order matters: any current driving event blocks transfer in every zone.
                // Otherwise Canada with a link opens the transfer dialog with ELD support, Canada
                // without a link asks for confirmation first, and every other zone picks a
                // vehicle.
                if (rHosAlg.currentDutyStatusEvent.isCurrentDrivingEvent()) {
                    val errorDialog = ErrorDialog.newInstance(
                        appContext.getString(R.string.datatransfer_go_offduty_msg)
                    )
                    errorDialog.show(parentFragmentManager, "")
                } else if (userPrefs.operatingZone.isCanada() && isVbusConnected) {
                    showCanadaTransferDialog(true)
                } else if (userPrefs.operatingZone.isCanada() && !isVbusConnected) {
                    showMissingVbusConnectionNotification()
                } else {
                    val dialog = SelectVehicleToTransferDialog.newInstance()
                    dialog.show(parentFragmentManager, "SelectVehicleToTransferDialog")
                    // The result listener is attached right after show and gets both this fragment
                    // and the root view.
                    dialog.setDataTransferResultListener(
                        VehicleTransferResultListener(
                            this@RoadsideInspectionStartFragment,
                            v
                        )
                    )
                }
            }
        })

        emailLogsBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // The day count shown in the warning is computed from today's daily and the
                // preferred country; note that updateUI computes its own count from the
                // algorithm's operating zone and the account's log-day setting.
                val startRange = DriverDailyUtil.calcLogDays(
                    userSession.driverDailyCache.getDaily(RDateTime.now().toRLocalDate()),
                    country = userPrefs.country
                )
                val message = String.format(getString(R.string.warning_email_driver_logs_message), startRange)
                // Result code 0 routes the confirmed comment to generateAndEmailLogs through
                // onPositiveClick.
                val confirmationDialog = ConfirmationDialogWithTextInput.newInstance(
                    getString(R.string.warning_email_driver_logs_title),
                    message,
                    hint = getString(R.string.add_comment),
                    maxStringLength = 60,
                    resultCode = 0
                )
                confirmationDialog.show(childFragmentManager, "CommentDialog")
            }
        })

        dvirReportBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val intent = Intent(
                    activity,
                    DvirHistoryActivity::class.java
                )
                intent.putExtra("EXTRA_IS_ROADSIDE_INSPECTION", true)
                startActivity(intent)
            }
        })

        v.findViewById<View>(R.id.viewEmailInstructionsTv)
            .setOnClickListener {
                showHelpPage(getString(R.string.aobrd_on_board_url))
            }

        v.findViewById<View>(R.id.viewDataTransferInstructionsTv)
            .setOnClickListener {
                showHelpPage(getString(R.string.eld_data_transfer_url))
            }

        reviewLogsLabel = v.findViewById(R.id.reviewLogsLabel)
        emailLogsLabel = v.findViewById(R.id.emailLogsLabel)

        return v
    }

    /**
     * Proceeding without a bus link still opens the Canadian transfer dialog, but with ELD support
     * set to false; cancel only dismisses the warning.
     */
    private fun showMissingVbusConnectionNotification() {
        AlertDialog.Builder(requireContext()).setTitle(R.string.warning)
            .setMessage(R.string.eld_unable_to_establish_link_warning_message)
            .setPositiveButton(
                R.string.proceed
            ) { _, _ -> showCanadaTransferDialog(false) }.setNegativeButton(
                R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }.create().show()
    }

    private fun showCanadaTransferDialog(driverEldSupport: Boolean) {
        // The dialog is shown on the activity's fragment manager rather than this fragment's child
        // or parent manager.
        CanEmailTransferDialog.newInstance(driverEldSupport).also {
            it.show(requireActivity().supportFragmentManager, CanEmailTransferDialog.TAG)
        }
    }

    override fun onPositiveClick(
        dialogWithTextInput: ConfirmationDialogWithTextInput,
        text: String,
        requestCode: Int?
    ) {
        // Any other code, including null, is ignored.
        when (requestCode) {
            0 -> generateAndEmailLogs(
                text
            )
            1 ->
                startActivity(
                    Intent(activity, RoadsideInspectionActivity::class.java).putExtra(
                        "ARG_COMMENT",
                        text
                    )
                )
        }
    }

    /**
     * In Canada generation is launched on the application scope on the IO dispatcher, so it is not
     * cancelled with this fragment; elsewhere the call is made directly on the caller's thread.
     * The result codes 1 and 2 select the matching email path in onPdfComplete.
     */
    private fun generateAndEmailLogs(comment: String) {
        val isCCMTA = userPrefs.operatingZone.isCanada()

        if (isCCMTA) {
            applicationScope.launch(dispatcherProvider.io) {

                pdfCertifiedLogViewModel.forwardToPdfGeneration(
                    logsToSend.map { it.logDate },
                    PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION,
                    userSession.rHosAlg.hosList,
                    userSession,
                    comment, resultCode = 1
                )
            }

        } else {

            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                logsToSend.map { it.logDate },
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                userSession.rHosAlg.hosList,
                userSession,
                comment,
                resultCode = 2
            )

        }
    }

    private fun showHelpPage(url: String) {
        val intent = Intent(appContext, UserHelpActivity::class.java)
        intent.putExtra(UserHelpFragment.ARG_HELP_PAGE_URL, url)
        // The help activity is started as a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Runs on every resume so the day counts follow the current date and settings each time the
     * screen comes back; it uses views bound in onCreateView.
     */
    private fun updateUI() {
        val currentDate = RDateTime.now()
        cycleLimit = DriverDailyUtil.calcLogDays(
            daily = userSession.driverDailyCache.getDaily(currentDate),
            country = rHosAlg.operatingZone.toRCountry(),
            acctPropUtils.hosLogDays
        )

        val isUnidentifiedRdsAvailable = userPrefs.operatingZone.isCanada()

        if (!isUnidentifiedRdsAvailable) {
            startUnidentifiedInspectionBtn.visibility = View.GONE
        }

        // Both labels show cycleLimit minus one; for example a limit of 15 is displayed as 14.
        reviewLogsLabel.text = String.format(
            getString(R.string.ri_review_logs_description),
            cycleLimit - 1
        )

        emailLogsLabel.text = String.format(
            getString(R.string.ri_email_logs_description),
            cycleLimit - 1
        )

        // With no selected vehicle the mode defaults to ELD, so the data transfer section stays
        // visible.
        val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        // AOBRD and logbook modes have no data transfer, so that section is hidden and the AOBRD
        // mode text is shown for both.
        if (regulationMode.isAOBRD || regulationMode.isLOGBOOK) {
            dataTransferWrapper.visibility = View.GONE
            regulationModeTv.text = getString(R.string.ri_regulation_mode_aobrd)
        } else {
            dataTransferWrapper.visibility = View.VISIBLE
            val regulationModeText = if (!userPrefs.operatingZone.isCanada())
                R.string.ri_regulation_mode_eld
            else
                R.string.ri_regulation_mode_eld_can
            regulationModeTv.text = getString(regulationModeText)
        }
    }


    override fun onResume() {
        super.onResume()
        updateUI()
    }

    /**
     * The type matches the resultCode given to forwardToPdfGeneration: 1 sends the Canadian
     * inspection email and 2 the generic roadside inspection email, both with logsToSend; any
     * other type sends nothing.
     */
    internal fun onPdfComplete(type: Int, subject: String) {
        when (type) {
            1 -> driverDailyUtil.sendCcmtaInspectionEmail(userSession, logsToSend, subject)
            2 -> driverDailyUtil.sendEmail(
                userSession,
                logsToSend,
                SendEmailActivityDialog.SendType.RoadsideInspection,
                subject
            )
        }
    }

    companion object {

        /**
         * Takes no arguments, so the fragment needs no bundle to be built or restored.
         */
        fun newInstance(): RoadsideInspectionStartFragment {
            return RoadsideInspectionStartFragment()
        }
    }
}
