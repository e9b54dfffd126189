/*
 * Shows the driver's hours-of-service option buttons and sends each tap to a dialog, an activity
 * or an in-place action. onCreateView inflates the layout, wires the cargo-inspected and split
 * sleeper-berth pairing buttons by id, and wires the account-configured buttons found by view tag.
 * A content observer, registered from onResume until onPause, rebuilds the configured buttons when
 * account properties change. Actions that add entries to today's log first go through
 * uncertifyLog, which opens an uncertify confirmation instead when today's daily is certified.
 * Emailing logs passes through a confirmation whose result reaches onActivityResult, then through
 * PDF generation for certified days that lack a PDF, and ends in driverDailyUtil.sendEmail.
 */
package com.solnonia.drivertraq.driver_options

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dialogs.AddCargoInspectedDialog
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import com.solnonia.vtlib.util.SnackBarHelper
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Open so it can be subclassed; it acts as the click listener for all of its buttons, and as the
 * SwitchEquipmentDialog manage listener, whose onManageClick opens the equipment management
 * screen.
 */
open class DriverOptionFragment : VtFragment(), VtOnClickListener,
    SwitchEquipmentDialog.ManageClickListener {

    /**
     * Created lazily through the injected factory, so it must not be read before onAttach has run
     * injection; onCreate is its first use.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    internal lateinit var syncHelper: SyncHelper

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var progressDialog: ProgressDialogFragment

    /**
     * Set once in onCreate; loadHosButtons and onVtButtonClick both read it, so it must be set
     * before onCreateView runs.
     */
    private lateinit var regulationMode: RegulationMode
    /**
     * Assigned in onCreateView with this fragment as listener; onVtButtonClick matches it by id
     * before the tag lookup.
     */
    private lateinit var cargoInspectedBtn: Button

    private lateinit var splitOffSbPairingBtn: Button

    /**
     * A non-null bundle means the fragment is being rebuilt from saved state, so the view model is
     * told to restart; on a first start the bundle is null and nothing is called.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    /**
     * Injection runs before super.onAttach, so the injected fields are ready before any later
     * lifecycle callback or the lazy view model needs them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to ELD when no vehicle is selected or the vehicle has no regulation mode.
        regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        // launchWhenStarted suspends collection while the lifecycle is below STARTED, so PDF
        // creation updates are only handled while the fragment is started.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(
                DriverOptionFragmentOnCreateInvokeSuspendInlinedCollectClosure1x1(this@DriverOptionFragment)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.driver_options_fragment, container, false)

        cargoInspectedBtn = view.findViewById(R.id.cargoInspectedBtn)
        cargoInspectedBtn.setOnClickListener(this)

        splitOffSbPairingBtn = view.findViewById(R.id.splitOffSbPairingBtn)
        splitOffSbPairingBtn.setOnClickListener(this)

        // Snapshot of the account's button configuration; it must be assigned before
        // loadHosButtons iterates it, and the observer replaces it later.
        hosConfiguredButtons = acctPropUtils.hosButtons
        loadHosButtons(view)

        return view
    }

    /**
     * Read by loadHosButtons and by onVtButtonClick to map a tapped view's tag back to its
     * configured button.
     */
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    /**
     * Returns early on a null view, which happens when the observer fires after the fragment's
     * view has been destroyed, since it passes the fragment's current view.
     */
    private fun loadHosButtons(view: View?) {
        if (view == null) return

        val isLog = regulationMode.isLOGBOOK()
        val isAobrd = regulationMode.isAOBRD()
        // Logbook and AOBRD modes relabel the data transfer button as email logs, and
        // onVtButtonClick uses the same test to route it; for example AOBRD gives true, so the
        // label is ri_email_logs_btn.
        val isEmailLogsConfigured = isLog || isAobrd

        // Each configuration key is a view tag in the layout; keys with no matching Button are
        // skipped, and buttons with no hosButton or rejected by showButton are cleared, disabled
        // and set to GONE so they take no space.
        hosConfiguredButtons.driverOptionButtons.allButtons.forEach { buttonEntry ->
            val btn = view.findViewWithTag<Button>(buttonEntry.key) ?: return@forEach
            val hosButton = buttonEntry.value.hosButton

            if (hosButton != null && showButton(hosButton)) {
                val text = if (hosButton == HosButton.DATA_TRANSFER && isEmailLogsConfigured) {
                    appContext.getString(R.string.ri_email_logs_btn)
                } else {
                    appContext.getString(hosButton.label)
                }

                // A shown button can still be disabled; isButtonEnabled decides this separately
                // from showButton.
                btn.isEnabled = isButtonEnabled(hosButton)
                btn.text = text
                btn.setOnClickListener(this)
            } else {
                btn.text = ""
                btn.isEnabled = false
                btn.visibility = View.GONE
            }
        }

        // visibility of the buttons
        cargoInspectedBtn.visibility =
            if (userPrefs.country.isCanada() && userPrefs.isCargoSecurementEnabled) View.VISIBLE
            else View.GONE

        // Pairing of split sleeper-berth periods is offered only when the user's country is the
        // USA.
        splitOffSbPairingBtn.visibility =
            if (userPrefs.country.isUSA()) View.VISIBLE
            else View.GONE
    }

    /**
     * Only the co-driver button can be disabled, and only when the account does not support team
     * driving; every other button is enabled.
     */
    private fun isButtonEnabled(button: HosButton): Boolean {
        return when (button) {
            HosButton.MANAGE_CODRIVER -> acctPropUtils.isTeamDrivingSupported
            else -> true
        }
    }

    /**
     * Decides visibility per button: documents follow an account property, DVIR needs both the
     * feature enabled for the user and device and a driver session, and additional hours need
     * country Canada plus the account setting; for example a USA user never sees additional hours.
     * All other buttons are shown.
     */
    private fun showButton(button: HosButton): Boolean {
        return when (button) {
            HosButton.DOCUMENT -> acctPropUtils.showDocuments
            HosButton.DVIR -> {
                val enabledFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
                val devicePrefs = appComponent.devicePrefs
                enabledFeatures.isDvirEnabled(devicePrefs) && userSession.isDriver
            }
            HosButton.ADDITIONAL_HOURS -> userPrefs.country == RCountry.Canada && acctPropUtils.isAdditionalHoursEnabled
            else -> true
        }
    }

    /**
     * Paired with the unregister in onPause, so the observer is only registered while the fragment
     * is resumed; notifyForDescendants is false, so changes on child URIs of the account property
     * URI are not delivered.
     */
    override fun onResume() {
        super.onResume()
        appContext.contentResolver.registerContentObserver(
            VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
            false,
            observer
        )
    }

    override fun onPause() {
        super.onPause()
        appContext.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so both onChange
     * callbacks are delivered on that thread.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Only a change on the account property URI reloads the configuration and rebuilds the
            // buttons.
            if (uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI) {
                hosConfiguredButtons = acctPropUtils.hosButtons
                loadHosButtons(view)
            }
        }

        // Forwards with the logged-in-user URI, so the two-argument callback reloads only if that
        // URI equals the account property URI.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI)
        }
    }

    /**
     * today is computed once through the HOS algorithm and shared by every branch; the two fixed
     * buttons are matched by id and return early, and every other tap is resolved through its tag.
     */
    override fun onVtButtonClick(view: View) {
        val today = rHosAlg.toRLocalDate(RDateTime.now())

        if (view.id == R.id.cargoInspectedBtn) {
            // Opens the cargo dialog only when today is not certified; its result comes back to
            // onActivityResult under REQUEST_CODE_CARGO_INSPECTED.
            if (uncertifyLog(today)) {
                AddCargoInspectedDialog.newInstance().apply {
                    setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_CARGO_INSPECTED)
                }.show(parentFragmentManager, "AddCargoInspected")
            }
            return
        }

        if (view.id == R.id.splitOffSbPairingBtn) {
            // Only reached when today is not certified; answering yes turns sleeper-berth pairing
            // on and no turns it off.
            if (uncertifyLog(today)) {

                val title = appContext.getString(R.string.split_off_sb_pairing)
                val body = appContext.getString(R.string.split_off_sb_pairing_msg)
                val positiveButtonText = appContext.getString(R.string.yes)
                val negativeButtonText = appContext.getString(R.string.no)
                // ConfirmationDialog gets title, body and yes/no labels; the listener set below
                // handles both answers.
                val dialog = ConfirmationDialog.newInstance(
                    title, body, positiveButtonText, negativeButtonText = negativeButtonText, null
                )
                dialog.setConfirmationDialogListener(object :
                    ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        // Acts only if pairing is currently off, so tapping yes again changes
                        // nothing; the steps launch the event coroutine, store the preference,
                        // sync it, recalculate and toast.
                        if (!userPrefs.willPairOffSbPeriods) {
                            // Vehicle bus data is read at tap time and handed to the launched
                            // block together with the event factory and this fragment.
                            val vbusData = vbusChangedEvents.value.vbusData
                            val eventFactory = appComponent.eventFactory
                            applicationScope.launch(
                                block = DriverOptionFragmentOnVtButtonClickOnPositiveClickClosure1x1(
                                    eventFactory,
                                    this@DriverOptionFragment,
                                    vbusData
                                )
                            )
                            // Set after launching the event coroutine; the sync below pushes the
                            // new preference with an incremental request.
                            userPrefs.willPairOffSbPeriods = true

                            syncHelper.syncUserPreference(
                                SyncRequestType.INCREMENTAL_SYNC,
                                userSession
                            )

                            // Recalculation starts at the start of today, so today's totals
                            // reflect the changed pairing preference.
                            val now = rHosAlg.toStartOfDayDateTime(RDateTime.now())
                            hosAlgUpdateManager.recalcAfterPreferenceChanges(now)

                            Toast.makeText(
                                activity,
                                getString(R.string.SleeperBerthPairingEnabled_label),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    override fun onNegativeClick(dialog: DialogFragment) {
                        // Mirror of the positive branch: acts only if pairing is currently on,
                        // then runs the same steps with the opposite value and the disabled
                        // message.
                        if (userPrefs.willPairOffSbPeriods) {
                            val vbusData = vbusChangedEvents.value.vbusData
                            val eventFactory = appComponent.eventFactory
                            applicationScope.launch(
                                block = DriverOptionFragmentOnVtButtonClickOnNegativeClickClosure1x1(
                                    eventFactory,
                                    this@DriverOptionFragment,
                                    vbusData
                                )
                            )
                            userPrefs.willPairOffSbPeriods = false

                            syncHelper.syncUserPreference(
                                SyncRequestType.INCREMENTAL_SYNC,
                                userSession
                            )

                            val now = rHosAlg.toStartOfDayDateTime(RDateTime.now())
                            hosAlgUpdateManager.recalcAfterPreferenceChanges(now)

                            Toast.makeText(
                                activity,
                                getString(R.string.SleeperBerthPairingDisabled_label),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })

                dialog.show(parentFragmentManager, "SplitOffSbPairDialog")
            }
            return
        }

        // The tag must be a String or the cast throws; a tag that yields no entry, or an entry
        // without a hosButton, lands in the null branch and nothing happens.
        val driverOptionButtons = hosConfiguredButtons.driverOptionButtons
        val button = driverOptionButtons.getButton(view.tag as String)
        val isLogbook = regulationMode.isLOGBOOK()
        val isAobrd = regulationMode.isAOBRD()
        val isEmailLogsConfigured = isAobrd || isLogbook

        when (button?.hosButton) {
            null -> {
            }

            HosButton.MANAGE_CODRIVER -> ManageCoDriversDialog.newInstance()
                .show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)

            HosButton.DOCUMENT -> startActivity(
                Intent(
                    activity,
                    DriverDocumentListActivity::class.java
                )
            )

            // Finishes the host activity.
            HosButton.RETURN_TO_HOS -> activity?.finish()

            // Inside the drawer host it calls the drawer's closeOpenLogsDrawer; in any other host
            // it opens the logs screen.
            HosButton.LOGS -> {
                val parentActivity = activity
                if (parentActivity is MainActivityDrawer) {
                    parentActivity.closeOpenLogsDrawer()
                } else {
                    startActivity(Intent(activity, DriverLogsCardActivity::class.java))
                }
            }

            HosButton.OPTIONS -> startActivity(
                Intent(
                    activity,
                    DriverOptionActivity::class.java
                )
            )

            HosButton.RECAP -> CycleRecapDialog.newInstance()
                .show(parentFragmentManager, "CycleRecapDialog")

            // Exception, remark and shipping docs entries follow the same pattern: blocked by
            // uncertifyLog when today is certified, with results returned under their own request
            // codes.
            HosButton.EXCEPTION -> if (uncertifyLog(today)) {
                val title = getString(R.string.add_exception)
                AddExceptionDialog.newInstance(title, today).apply {
                    setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_ADD_EXCEPTION)
                }.show(parentFragmentManager, "AddException")
            }

            HosButton.REMARK -> if (uncertifyLog(today)) {
                AddRemarkDialog.newInstance().apply {
                    setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_ADD_REMARKS)
                }.show(parentFragmentManager, "AddRemarks")
            }

            HosButton.SHIPPING_DOCS -> if (uncertifyLog(today)) {
                val title = getString(R.string.enter_shipping_docs)

                ShippingDocsDialog.newInstance(title).apply {
                    setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_SHIPPING_DOCS)
                }.show(parentFragmentManager, "EnterShipmentID")
            }

            HosButton.ROADSIDE_INSPECTION -> startActivity(
                Intent(
                    activity,
                    RoadsideInspectionStartActivity::class.java
                )
            )

            HosButton.DVIR -> performDvir()

            HosButton.SHIFT_CYCLE -> showTimeRemainingDialog()

            // Request code 0 matches none of the codes onActivityResult handles, so a result from
            // this dialog reaches only the else branch.
            HosButton.EQUIPMENT -> SwitchEquipmentDialog.newInstance(
                true,
                null,
                true,
                SwitchEquipmentDialog.ActionType.SWITCH
            ).apply {
                    setTargetFragment(this@DriverOptionFragment, 0)
                }.show(parentFragmentManager, "switchTruckDialogFragment")

            // Canada is checked before the email mode, so a Canadian logbook driver gets the
            // Canadian transfer; for example a USA zone with ELD mode falls through to
            // SelectVehicleToTransferDialog.
            HosButton.DATA_TRANSFER -> {
                val connected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
                when {
                    userPrefs.operatingZone.isCanada() && connected -> showCanadaTransferDialog(
                        true
                    )

                    // Without a vehicle bus link in Canada the driver is warned first and may
                    // still proceed with a disconnected transfer.
                    userPrefs.operatingZone.isCanada() && !connected -> showMissingVbusConnectionNotification()

                    isEmailLogsConfigured -> emailDailyLogs()

                    else -> SelectVehicleToTransferDialog.newInstance().apply {
                        show(this@DriverOptionFragment.parentFragmentManager, "SelectVehicleToTransferDialog")
                        // Both outcomes dismiss the dialog, then show the message on a snackbar
                        // anchored to the tapped button; a null message shows as empty text.
                        setDataTransferResultListener(object :
                            SelectVehicleToTransferDialog.DataTransferResultListener {
                            override fun onFail(message: String?, dialog: Dialog) {
                                dialog.dismiss()
                                // If the fragment is no longer attached, the context is null and
                                // no snackbar is shown.
                                val context = this@DriverOptionFragment.context ?: return
                                SnackBarHelper(context, view, message.orEmpty()).showSnackBar()
                            }

                            override fun onSuccess(message: String?, dialog: Dialog) {
                                dialog.dismiss()
                                val context = this@DriverOptionFragment.context ?: return
                                SnackBarHelper(context, view, message.orEmpty()).showSnackBar()
                            }
                        })
                    }
                }
            }

            HosButton.GAIN_TIME -> GainTimeAtDialog.newInstance()
                .show(parentFragmentManager, "GainTimeAt")
            HosButton.ADDITIONAL_HOURS -> {
                CanAdlHoursListDialog.newInstance().show(parentFragmentManager, null)
            }
            else -> {}
        }
    }

    /**
     * Walks from today back logDays days inclusive, newest first, keeping only certified dailies;
     * for example logDays 2 with today and two days ago certified but yesterday not gives those
     * two days. A negative logDays gives an empty list.
     */
    private fun getPreviousCertifiedLogs(): List<IDriverDaily> {
        val out = mutableListOf<IDriverDaily>()
        val today = rHosAlg.toRLocalDate(RDateTime.now())
        val todayDaily = userSession.driverDailyCache.getDaily(today)
        // The day count depends on today's daily, the user's country and the account's sync-day
        // setting.
        val logDays = DriverDailyUtil.calcLogDays(todayDaily, userPrefs.country, acctPropUtils.hosSyncDays)

        if (logDays >= 0) {
            for (i in 0..logDays) {
                val logDate = today.minusDays(i)
                val daily = userSession.driverDailyCache.getDaily(logDate)
                if (daily.certified) {
                    out.add(daily)
                }
            }
            return out
        } else {
            return emptyList()
        }
    }

    /**
     * With at least one certified day it asks for confirmation, quoting the number of days to
     * send; the answer returns as REQUEST_CODE_CONFIRM_SEND_LOGS. With none it shows an error
     * message instead.
     */
    private fun emailDailyLogs() {
        if (getPreviousCertifiedLogs().isNotEmpty()) {
            val confirmation = String.format(
                getString(R.string.warning_email_driver_logs_message),
                getPreviousCertifiedLogs().size
            )

            val dialog = ConfirmationDialog.newInstance(
                getString(R.string.warning_email_driver_logs_title),
                confirmation,
                getString(R.string.proceed),
                getString(R.string.cancel)
            )
            dialog.setTargetFragment(this, REQUEST_CODE_CONFIRM_SEND_LOGS)
            dialog.show(parentFragmentManager, "ConfirmationDialog")
        } else {
            MessageDialog.newInstance(
                getString(R.string.error_no_certified_logs_title),
                getString(R.string.error_no_certified_logs_message),
                null, null
            ).show(parentFragmentManager, tag)
        }
    }

    /**
     * Each handled request code shows its toast only on RESULT_OK; any other result code shows
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(
                        activity,
                        getString(R.string.alert_exception_saved),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }

            REQUEST_CODE_ADD_REMARKS -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(activity, getString(R.string.alert_remark_added), Toast.LENGTH_LONG).show()
                }
                return
            }

            REQUEST_CODE_SHIPPING_DOCS -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(
                        activity,
                        getString(R.string.alert_shipping_docs_saved),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }

            REQUEST_CODE_CARGO_INSPECTED -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(
                        activity,
                        getString(R.string.added_cargo_inspected_remark),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }

            REQUEST_CODE_CONFIRM_SEND_LOGS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The certified list is rebuilt at confirmation time, not reused from the
                    // prompt.
                    generateDailyLogPdfIfMissing(getPreviousCertifiedLogs())
                }
                return
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Proceed opens the Canadian transfer dialog with isConnected false; cancel only dismisses.
     */
    private fun showMissingVbusConnectionNotification() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.warning)
            .setMessage(R.string.eld_unable_to_establish_link_warning_message)
            .setPositiveButton(R.string.proceed) { _, _ ->
                showCanadaTransferDialog(
                    isConnected = false
                )
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }

    /**
     * Shown on the host activity's fragment manager under the dialog's own tag.
     */
    private fun showCanadaTransferDialog(isConnected: Boolean) {
        CanEmailTransferDialog.newInstance(isConnected).show(
            requireActivity().supportFragmentManager,
            CanEmailTransferDialog.TAG
        )
    }

    /**
     * Returns true when today's daily is not certified, so the caller goes on; when it is
     * certified it shows the uncertify confirmation and returns false, so the caller stops and the
     * driver must tap again after uncertifying.
     */
    private fun uncertifyLog(today: RLocalDate): Boolean {
        val daily = userSession.driverDailyCache.getDaily(today)
        return if (daily.certified) {
            ConfirmUncertifyDialog.newInstance(today).show(parentFragmentManager, "ConfirmUncertifyDialog")
            false
        } else {
            true
        }
    }

    /**
     * The request codes are distinct so onActivityResult can tell the dialog results apart.
     */
    companion object {
        private const val REQUEST_CODE_ADD_EXCEPTION = 1
        private const val REQUEST_CODE_ADD_REMARKS = 2
        private const val REQUEST_CODE_CARGO_INSPECTED = 3
        private const val REQUEST_CODE_CONFIRM_SEND_LOGS = 4
        private const val REQUEST_CODE_SHIPPING_DOCS = 5

        fun newInstance(): DriverOptionFragment {
            return DriverOptionFragment().apply {
                // A retained instance survives configuration changes without running onCreate
                // again, so regulationMode and the PDF collector set up there carry over.
                retainInstance = true
            }
        }
    }

    override fun onManageClick(dialog: DialogFragment) {
        startActivity(Intent(requireActivity(), EquipmentActivity::class.java))
    }

    /**
     * A certified daily leads to the uncertify confirmation for the current date; otherwise the
     * DVIR form selection opens.
     */
    private fun performDvir() {
        val today = RDateTime.now()
        val userDaily = userSession.driverDailyCache.getDaily(today)

        if (userDaily.certified) {
            showUncertifyDailyDialog()
        } else {
            startActivity(Intent(requireActivity(), SelectDvirFormActivity::class.java))
        }
    }

    private fun showTimeRemainingDialog() {
        TimeRemainingClocksDialog.newInstance(false).show(parentFragmentManager, "TimeRemainingClocks")
    }

    private fun showUncertifyDailyDialog() {
        val currentDate = rHosAlg.toRLocalDate(RDateTime.now())
        ConfirmUncertifyDialog.newInstance(currentDate).show(parentFragmentManager, "ConfirmUncertifyDialog")
    }

    /**
     * Reads the certified logs again at call time and emails them as a certification send.
     */
    internal fun onPdfComplete() {
        driverDailyUtil.sendEmail(
            userSession,
            getPreviousCertifiedLogs(), SendEmailActivityDialog.SendType.Certification
        )
    }

    // If there are missing pdf to generate, need to generate pdf to send on email.
    private fun generateDailyLogPdfIfMissing(previousCertifiedLogs: List<IDriverDaily>) {
        // Collects the certified dailies whose PDF file does not exist yet.
        val missingPdf = mutableListOf<IDriverDaily>()

        previousCertifiedLogs.map {
            if (!DriverDailyUtil.isDailyLogPdfExists(it)) missingPdf.add(it)
        }

        val missingLogDates = missingPdf.map { it.logDate }

        // When every PDF exists the email goes out at once; otherwise only the missing dates go to
        // the view model with the MISSING_PDF type, and no email is sent here. For example three
        // certified days with one PDF missing forward one date.
        if (missingLogDates.isEmpty()) {
            driverDailyUtil.sendEmail(
                userSession,
                previousCertifiedLogs, SendEmailActivityDialog.SendType.Certification
            )
        } else {
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                missingLogDates,
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                rHosAlg.hosList,
                userSession,
            )
        }
    }
}
