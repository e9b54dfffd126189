/*
 * Shows a dialog where a driver picks a new duty status or starts a break, fills in location,
 * odometer and notes, and hands the result to the presenter to save. The dialog and the presenter
 * share the injected DutyStatusChangeModel: the dialog writes the choices into it, and the
 * presenter reads them. onCreateDialog wires the listeners and greys out statuses that the
 * previous status, the vehicle bus link or the Canadian ELD rules forbid. It then fills the model
 * and views in a coroutine. Saving goes through the annotation check, an optional confirmation to
 * clear exceptions, proceedWithSave and the presenter. A local broadcast then finishes the change
 * by creating the status or starting the break.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.isNotLOGBOOK
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DutyStatusChangeDialogBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToLong

open class DutyStatusChangeDialog : VtDialogFragment(), DutyStatusChangeContract.View {
    /**
     * Receiver that reports the dialog as finished to dialogClosedListener; onDestroy unregisters
     * it along with the confirmation receiver.
     */
    private var finishDutyStatusChangeDialog = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dialogClosedListener?.onFinish(this@DutyStatusChangeDialog)
        }
    }

    /**
     * Registered in onCreate for ACTION_CONFIRM_DUTY_STATUS_CHANGE. On receipt it stamps the model
     * with the current time, then either starts a break or creates the status, depending on the
     * choice stored by the radio listener.
     */
    private var dutyStatusChangeConfrimation = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            model.timestamp = RDateTime.now()
            if (model.isStartBreak) dutyStatusChangePresenter.startBreak()
            else {
                // In this branch isStartBreak is false, so the stored break-alarm preference is
                // always cleared before the status is created.
                userPrefs.shouldSetBreakAlarm = model.isStartBreak
                dutyStatusChangePresenter.createStatus()
            }
        }
    }

    /**
     * One listener shared by all four status radio groups, so that the four groups act as a single
     * choice.
     */
    private val radioGroupCheckChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            radioGroupCheckChangeListener(group, checkedId)
        }

    @Inject
    lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    @Inject
    lateinit var dutyStatusChangePresenter: DutyStatusChangeContract.Presenter

    @Inject
    lateinit var model: DutyStatusChangeModel

    /**
     * Unit the user chose for distances; set in onCreateDialog and used to convert every kilometre
     * value shown.
     */
    internal lateinit var odometerUnit: OdometerUnits

    /**
     * Throws once onDestroyView has nulled the backing field, so views must not be touched after
     * that point.
     */
    internal val binding get() = _binding!!
    private var _binding: DutyStatusChangeDialogBinding? = null
    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var regulationMode: RegulationMode
    private lateinit var vbusConnectionStatus: ConnectionStatus
    private lateinit var devicePrefs: VtDevicePreferences
    /**
     * False while the location field still holds text set by code, so the watcher can tell a
     * loaded value from a user edit.
     */
    private var locationLoaded: Boolean = false
    /**
     * Yard moves stays allowed only while the current state is not yard moves. The Canadian ELD
     * check can narrow this further, but it never widens it.
     */
    private var isYmAllowed: Boolean = false
    /**
     * Personal conveyance allowed flag; toggleButtonForCanadianELD may replace it outright.
     */
    private var isPcAllowed: Boolean = false

    /**
     * Re-entry guard: clearing the other groups fires the shared listener again, and this flag
     * makes those nested calls do nothing.
     */
    private var isChecking = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val finishLocalBroadcastManager = LocalBroadcastManager.getInstance(appContext)
        finishLocalBroadcastManager.registerReceiver(
            dutyStatusChangeConfrimation, IntentFilter(ACTION_CONFIRM_DUTY_STATUS_CHANGE)
        )

        // Each finish event runs only once the fragment is at least STARTED, because whenStarted
        // suspends until then. The handling is delegated to a closure object that gets the event
        // value and this dialog.
        vtLocalBroadcastEvents.finishChangeDutyStatusDialogEvents
            .onEach { isFinished ->
                whenStarted(DutyStatusChangeDialogOnCreateClosure1x1(isFinished, this@DutyStatusChangeDialog))
            }
            .launchIn(lifecycleScope)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DutyStatusChangeDialogBinding.inflate(dialogActivityLayoutInflater)

        // A missing ARG_EVENT_TYPE gives a null string here; previousEventType then drives which
        // buttons disableCurrentlySelectedStatus greys out.
        model.previousEventType = arguments?.getString(ARG_EVENT_TYPE).toREventType()
        odometerUnit = userPrefs.odometerUnits

        binding.statusRadioGroup1.setOnCheckedChangeListener(radioGroupCheckChangeListener)
        binding.statusRadioGroup2.setOnCheckedChangeListener(radioGroupCheckChangeListener)
        binding.statusRadioGroup3.setOnCheckedChangeListener(radioGroupCheckChangeListener)
        binding.statusRadioGroup4.setOnCheckedChangeListener(radioGroupCheckChangeListener)

        annotationUtil = appComponent.annotationUtil

        val selectedVehicle = appState.selectedVehicle

        // With no selected vehicle the dialog follows the ELD rules.
        regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD

        binding.changeStatusSaveBtn.setOnClickListener {
            // Validation failure leaves the dialog open with nothing written to the model.
            if (annotationUtil.validateAnnotations() == false) return@setOnClickListener

            model.note = annotationUtil.getAnnotationOne()
            model.note2 = annotationUtil.getAnnotationTwo()

            // Collects exceptions the new status would end. NotCmv is cleared only when switching
            // to Driving, while Agricultural and StateOfEmergency are cleared on any save that
            // finds them set.
            val userExceptions = userPrefs.hosExceptions
            val exceptionsToClear = mutableSetOf<RHosException>()

            if (model.eventType == Driving && userExceptions.contains(RHosException.NotCmv)) {
                exceptionsToClear.add(RHosException.NotCmv)
            }

            if (userExceptions.contains(RHosException.Agricultural)) {
                exceptionsToClear.add(RHosException.Agricultural)
            }

            if (userExceptions.contains(RHosException.StateOfEmergency)) {
                exceptionsToClear.add(RHosException.StateOfEmergency)
            }

            // Moving into or out of Sleeper publishes the pairing preference. This happens before
            // any confirmation, so it runs even if the user later declines.
            if (model.eventType == Sleeper || model.previousEventType == Sleeper)
                vtLocalBroadcastEvents.publishWillPairWarningEvent(userPrefs.willPairOffSbPeriods)

            // If anything must be cleared, the user confirms first, and the confirmation listener
            // takes over. Otherwise the save goes straight to proceedWithSave.
            if (exceptionsToClear.isNotEmpty()) {
                val message = String.format(
                    appContext.getString(R.string.confirm_remove_exception),
                    exceptionsToClear.joinToString(transform = DutyStatusChangeDialogOnCreateDialogWarningMessageClosure1x1(this))
                )
                val dialog = ConfirmationDialog.newInstance(appContext.getString(R.string.warning),
                    message,
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no))
                dialog.setConfirmationDialogListener(DutyStatusChangeDialogOnCreateDialogClosure1x1(this))
                dialog.show(parentFragmentManager, null)
            } else proceedWithSave()
        }

        binding.changeStatusCancelBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            this@DutyStatusChangeDialog.dismiss()
        }

        // Save stays disabled until a status is picked; radioGroupCheckChangeListener enables it
        // and restores its alpha.
        binding.changeStatusSaveBtn.isEnabled = false
        disableCurrentlySelectedStatus()

        vbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val currentVehicle = appState.selectedVehicle
        // Counts as connected only with a selected vehicle and one of three conditions: no bus
        // link required, the mode being LOGBOOK, or a live link. Example: a vehicle that requires
        // the link, in ELD mode, while disconnected gives false, so Driving is greyed out and the
        // error text is shown. No vehicle at all also gives false.
        val isVbusConnected =
            currentVehicle != null && (!currentVehicle.vbusConnectionRequired || !regulationMode.isNotLOGBOOK() || vbusConnectionStatus.isConnected)

        if (!isVbusConnected) {
            binding.drivingEventCv.isEnabled = false
            binding.drivingEventCv.setTextColor(Color.GRAY)
            binding.errorMessageTv.visibility = View.VISIBLE
        }

        // Personal conveyance and yard moves can't be re-selected while already in that state.
        isPcAllowed = !isPersonalConveyance
        binding.personalConveyanceCv.isEnabled = isPcAllowed

        if (!binding.personalConveyanceCv.isEnabled) {
            binding.personalConveyanceCv.setTextColor(Color.GRAY)
        }

        isYmAllowed = !isYardMoves
        binding.yardMovesCv.isEnabled = isYmAllowed

        if (!binding.yardMovesCv.isEnabled) {
            binding.yardMovesCv.setTextColor(Color.GRAY)
        }

        // Must run after the two checks above: it can override the personal conveyance decision
        // and further restrict yard moves.
        toggleButtonForCanadianELD(currentVehicle, vbusConnectionStatus)

        // initializeValues fills the model before initializeViews reads it. hideUnnecessaryUI runs
        // last because it tests the location text that initializeViews sets. Annotations start
        // with no event type and are rebuilt on each selection.
        lifecycleScope.launch {
            initializeValues()
            initializeViews()
            populateSpinners(userPrefs.country)
            hideUnnecessaryUI()

            annotationUtil.initAnnotations(
                null, binding.annotationOneATV,
                binding.annotationTwoATV, binding.annotationTwoWrapper
            )
        }

        return AlertDialog.Builder(requireContext()).setView(binding.root).create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    internal fun proceedWithSave() {
        // Captures the break spinner choice and alarm switch only at save time. The presenter's
        // validateAndCreateStatus then decides whether to create the status or show one of the
        // error methods below.
        model.selectedBreakId = binding.spinnerBreaks.selectedItemId
        model.breakNote = binding.spinnerBreaks.selectedItem.toString()
        model.shouldSetAlarm = binding.alarmSwitch.isChecked

        dutyStatusChangePresenter.validateAndCreateStatus()
    }

    private fun hideUnnecessaryUI() {
        // Raw coordinates are shown only in debug mode.
        binding.latlonLL.visibility = if (devicePrefs.isDebugMode) View.VISIBLE else View.GONE

        // The Driving option is hidden unless the session is a background account; a null flag
        // keeps it visible.
        if (userSession.isBackgroundAccount == false) {
            binding.drivingEventCv.visibility = View.GONE
        }

        if (acctPropUtils.showPersonalConveyance == false || !userPrefs.showPersonalConveyance) {
            binding.personalConveyanceCv.visibility = View.GONE
        }

        if (acctPropUtils.showYardMoves == false || !userPrefs.showYardMoves) {
            binding.yardMovesCv.visibility = View.GONE
        }

        // Waiting at well shows only when one of the two oil-field exceptions is set and the
        // fifth-line option is on.
        if (!((userPrefs.hosExceptions.contains(RHosException.CanOilWellServicePermit) ||
                userPrefs.hosExceptions.contains(RHosException.OilFieldOperations)) &&
                    userPrefs.isUse5thLineForException)
        ) {
            binding.waitingAtWellEventCv.visibility = View.GONE
        }

        // Under ELD, a location that was filled in automatically is locked, and so is the odometer
        // unless the driver is exempt.
        if (regulationMode == RegulationMode.ELD && !binding.locationET.text.isNullOrBlank()) binding.locationET.isEnabled =
            false

        if (regulationMode == RegulationMode.ELD && userPrefs.isExemptDriver == false) binding.odometerET.isEnabled =
            false
    }

    private fun disableCurrentlySelectedStatus() {

        // Greys out the button for the previous status. Statuses not listed map to -1, which finds
        // no view, so nothing is greyed.
        binding.root.findViewById<RadioButton>(
            when (model.previousEventType) {
                OnDuty -> R.id.onDutyEventCv
                OffDuty -> R.id.offDutyEventCv
                Driving -> R.id.drivingEventCv
                Sleeper -> R.id.sleeperEventCv
                WaitingAtSite -> R.id.waitingAtWellEventCv
                else -> -1
            }
        )?.let {
            it.isEnabled = false
            it.setTextColor(Color.GRAY)
        }

        // A break can only start from a non-off-duty status; with no previous status it is also
        // blocked.
        if (model.previousEventType == null || model.previousEventType!!.isOffDutyType()) {
            binding.startBreakCv.isEnabled = false
            binding.startBreakCv.setTextColor(Color.GRAY)
        }

        // Coming from yard moves leaves only On Duty, Personal Conveyance and Yard Moves
        // selectable here.
        if (model.previousEventType?.isYardMoves == true) {
            binding.offDutyEventCv.isEnabled = false
            binding.sleeperEventCv.isEnabled = false
            binding.drivingEventCv.isEnabled = false
            binding.waitingAtWellEventCv.isEnabled = false
            binding.startBreakCv.isEnabled = false

            binding.offDutyEventCv.setTextColor(Color.GRAY)
            binding.sleeperEventCv.setTextColor(Color.GRAY)
            binding.drivingEventCv.setTextColor(Color.GRAY)
            binding.waitingAtWellEventCv.setTextColor(Color.GRAY)
            binding.startBreakCv.setTextColor(Color.GRAY)
        }
    }

    private fun toggleButtonForCanadianELD(selectedVehicle: IAsset?, vbusConnectionStatus: ConnectionStatus) {
        // Applies only for Canada, when there is no vehicle or the vehicle runs in ELD mode.
        if (userPrefs.country.isCanada() && (selectedVehicle == null || selectedVehicle.regulationMode == RegulationMode.ELD)) {
            val isConnected = vbusConnectionStatus.isConnected
            val driverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
            // Personal conveyance distance for the day, in kilometres, must stay below 75; for
            // example, 74.9 passes and 75.0 fails.
            val isWithinPCThreshold = OdometerUtil.getTotalPCDistanceDriven(
                rHosAlg.hosList,
                driverDaily,
                OdometerUnits.KILOMETERS,
                vbusChangedEvents,
                isPersonalConveyance,
                vbusConnectionStatus
            ) < 75
            val currentlySelectedStatus = rHosAlg.currentDutyStatusEvent!!.eventType

            // Replaces the earlier personal conveyance flag. It needs a live link, distance under
            // the limit and an off-duty current status.
            isPcAllowed = isConnected && isWithinPCThreshold && currentlySelectedStatus.isOffDuty()
            binding.personalConveyanceCv.isEnabled = isPcAllowed
            if (!binding.personalConveyanceCv.isEnabled) {
                binding.personalConveyanceCv.setTextColor(Color.GRAY)
            }

            // Yard moves keeps the earlier restriction and also needs a live link and an on-duty
            // current status.
            binding.yardMovesCv.isEnabled =
                isYmAllowed && isConnected && currentlySelectedStatus.isOnDuty()

            if (!binding.yardMovesCv.isEnabled) {
                binding.yardMovesCv.setTextColor(Color.GRAY)
            }

            if (!isConnected) {
                binding.waitingAtWellEventCv.isEnabled = false
                binding.waitingAtWellEventCv.setTextColor(Color.GRAY)
            }

            if (!isConnected || isYardMoves || isPersonalConveyance) {
                binding.sleeperEventCv.isEnabled = false
                binding.sleeperEventCv.setTextColor(Color.GRAY)
            }

            if (isYardMoves || isPersonalConveyance) {
                binding.drivingEventCv.isEnabled = false
                binding.drivingEventCv.setTextColor(Color.GRAY)
            }

            // && binds tighter than ||: On Duty is blocked in personal conveyance, or in yard
            // moves while disconnected.
            if (isPersonalConveyance || isYardMoves && !isConnected) {
                binding.onDutyEventCv.isEnabled = false
                binding.onDutyEventCv.setTextColor(Color.GRAY)
            }
        }
    }

    private suspend fun initializeValues() {
        model.apply {
            // Takes the odometer from the vehicle bus if it is connected or has been started
            // before. The source is GPS or ECU according to the vehicle setting. Otherwise the
            // source is Manual and the value is 0.0, which initializeViews then leaves off the
            // screen.
            odometerKm = if (devicePrefs.isVbusPreviouslyStarted
                || vbusConnectionStatus.isConnected
            ) {
                val selectedVehicle = appState.selectedVehicle

                val useGPSOdometer = selectedVehicle?.useGpsOdometer ?: false
                model.odometerSource = if (useGPSOdometer) OdometerSource.GPS else OdometerSource.ECU
                vbusChangedEvents.value.vbusData.odometerKm
            } else {
                model.odometerSource = OdometerSource.Manual
                0.0
            }

            val eldPos = appState.eldPos
            gpsSource = eldPos.gpsSource
            latitude = eldPos.latitude
            longitude = eldPos.longitude

            val isAOBRDvehicle = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()
            // For AOBRD or LOGBOOK with street addresses on, the location starts empty and a
            // separate coroutine is launched with the position and this dialog. All other cases
            // resolve the name straight away.
            if (isAOBRDvehicle && acctPropUtils.displayStreetAddress) {
                location = ""
                lifecycleScope.launch(
                    block = DutyStatusChangeDialogInitializeValuesClosure2(eldPos, this@DutyStatusChangeDialog)
                )
            } else {
                location = eldPos.getLocName(
                    vtDevicePref,
                    userSession,
                    acctPropUtils.useHighResolutionLocations,
                    isPersonalConveyance
                )
            }

            distLastGpsFixKm = eldPos.distanceKmSinceLastGpsFix
            shouldSetAlarm = userPrefs.shouldSetBreakAlarm
        }
    }

    private fun initializeViews() {
        binding.latitudeET.text = HosDataFormatter.formatLatLonValue(
            model.latitude,
            isPersonalConveyance,
            userPrefs.operatingZone.isCanada()
        )
        binding.longitudeET.text = HosDataFormatter.formatLatLonValue(
            model.longitude,
            isPersonalConveyance,
            userPrefs.operatingZone.isCanada()
        )
        binding.locationET.setText(model.location)
        // Any edit after the first load marks both coordinates as manually entered and redisplays
        // them. That is skipped when either one already holds the E-malfunction marker. The typed
        // text is then copied into the model.
        binding.locationET.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The first change only echoes the loaded location
                if (locationLoaded == false && model.location == s.toString().trim()) {
                    locationLoaded = true
                    return
                } else if (model.latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION && model.longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION) {
                    model.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    model.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY

                    binding.latitudeET.text = HosDataFormatter.formatLatLonValue(
                        model.latitude, isPersonalConveyance,
                        userPrefs.operatingZone.isCanada()
                    )
                    binding.longitudeET.text = HosDataFormatter.formatLatLonValue(
                        model.longitude, isPersonalConveyance,
                        userPrefs.operatingZone.isCanada()
                    )
                }

                model.location = binding.locationET.text.toString()
                locationLoaded = true
            }
        })

        // Applies the vehicle's odometer offset, then converts from kilometres to the user's unit.
        val odometerValue = OdometerUtil.getOdometerKmWithOffset(
            model.odometerKm,
            appState.selectedVehicle
        )

        val convertedOdometerValue =
            AppUtils.convertValueToUnit(odometerValue, OdometerUnits.KILOMETERS, odometerUnit)

        // Save was disabled in onCreateDialog, so this normally dims it to half opacity.
        if (binding.changeStatusSaveBtn.isEnabled == false) binding.changeStatusSaveBtn.alpha = 0.5f
        else binding.changeStatusSaveBtn.alpha = 1f

        binding.odometerET.isEnabled = regulationMode.isAOBRD() || userPrefs.isExemptDriver
        // Shows the reading rounded to a whole number, so 61.6 shows as 62. A zero or manually
        // sourced value leaves the field empty for the driver to fill in.
        if (!OdometerUtil.isZero(convertedOdometerValue) && model.odometerSource != OdometerSource.Manual) {
            binding.odometerET.setText(convertedOdometerValue.roundToLong().toString())
        }

        // The odometer watcher is attached only when the field is editable at this point;
        // hideUnnecessaryUI may still disable the field afterwards.
        if (binding.odometerET.isEnabled) binding.odometerET.addTextChangedListener(
            DutyStatusChangeDialogInitializeViewsClosure2x1(
                convertedOdometerValue,
                this@DutyStatusChangeDialog
            )
        )

        binding.odometerLabel.isEnabled = regulationMode.isAOBRD() || userPrefs.isExemptDriver
        binding.odometerLabel.hint = getString(
            R.string.scd_odometer_with_units,
            odometerUnit.label
        )

        val convertedDistSinceLastGpsFixValue = AppUtils.convertValueToUnit(
            model.distLastGpsFixKm, OdometerUnits.KILOMETERS,
            odometerUnit
        )
        // Formatted with one decimal in the device locale: 12.34 shows as "12.3" followed by the
        // unit label, or "12,3" in a comma-decimal locale.
        binding.distSinceLastGpsFixET.text = String.format(
            Locale.getDefault(), "%.1f%s", convertedDistSinceLastGpsFixValue,
            odometerUnit.label
        )

        binding.alarmSwitch.isChecked = userPrefs.shouldSetBreakAlarm
    }

    private fun populateSpinners(country: RCountry) {
        // The when covers each country shown, so each one has its own break-option list.
        val startBreakArrayId =
            when (country) {
                RCountry.Mexico -> R.array.hos_start_break_mexico_options
                RCountry.Canada -> R.array.hos_start_break_canada_options
                RCountry.USA -> R.array.hos_start_break_usa_options
            }

        val equipmentAdapter = ArrayAdapter.createFromResource(
            requireContext(), startBreakArrayId, android.R.layout.simple_spinner_item
        )
        equipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerBreaks.adapter = equipmentAdapter

        // Default break choice by position: index 0 for Alberta cycle and Mexico, 2 for other
        // Canadian cycles, and 1 for the USA.
        when (country) {
            RCountry.Canada -> if (userPrefs.cycle == RCycle.Alberta) binding.spinnerBreaks.setSelection(
                0
            )
            else binding.spinnerBreaks.setSelection(2)

            RCountry.Mexico -> binding.spinnerBreaks.setSelection(0)
            RCountry.USA -> binding.spinnerBreaks.setSelection(1)
        }
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        // Fills the @Inject fields above through this dialog's Dagger subcomponent.
        applicationComponent.dutyStatusChangeDialogComponent().fragment(this).build().inject(this)
    }

    private fun radioGroupCheckChangeListener(group: RadioGroup, checkedId: Int) {
        // Clearing other groups fires this listener again with -1, and that call and any nested
        // call are ignored.
        if (checkedId != -1 && isChecking) {
            isChecking = false
            if (!binding.changeStatusSaveBtn.isEnabled) binding.changeStatusSaveBtn.alpha = 1f
            binding.changeStatusSaveBtn.isEnabled = true
            // Clears the three groups that were not touched, so only one status across all four
            // stays checked.
            when (group) {
                binding.statusRadioGroup1 -> {
                    binding.statusRadioGroup2.clearCheck()
                    binding.statusRadioGroup3.clearCheck()
                    binding.statusRadioGroup4.clearCheck()
                }

                binding.statusRadioGroup2 -> {
                    binding.statusRadioGroup1.clearCheck()
                    binding.statusRadioGroup3.clearCheck()
                    binding.statusRadioGroup4.clearCheck()
                }

                binding.statusRadioGroup3 -> {
                    binding.statusRadioGroup1.clearCheck()
                    binding.statusRadioGroup2.clearCheck()
                    binding.statusRadioGroup4.clearCheck()
                }

                binding.statusRadioGroup4 -> {
                    binding.statusRadioGroup1.clearCheck()
                    binding.statusRadioGroup2.clearCheck()
                    binding.statusRadioGroup3.clearCheck()
                }
            }

            // Start Break has no event type, so eventType becomes null for it and isStartBreak
            // carries the choice instead.
            model.eventType = when (checkedId) {
                R.id.offDutyEventCv -> OffDuty
                R.id.sleeperEventCv -> Sleeper
                R.id.drivingEventCv -> Driving
                R.id.onDutyEventCv -> OnDuty
                R.id.waitingAtWellEventCv -> WaitingAtSite
                R.id.personalConveyanceCv -> PersonalConveyance
                R.id.yardMovesCv -> YardMoves
                else -> null
            }
            if (checkedId == R.id.startBreakCv) {
                binding.statusInfoWrapper.visibility = View.GONE
                binding.startBreakWrapper.visibility = View.VISIBLE
                model.isStartBreak = true
            } else {
                binding.statusInfoWrapper.visibility = View.VISIBLE
                binding.startBreakWrapper.visibility = View.GONE
                model.isStartBreak = false
            }

            // The location is refreshed for each choice, and the annotations are rebuilt for the
            // new event type.
            updateLocationForPersonalConveyance()
            annotationUtil.initAnnotations(
                model.eventType,
                binding.annotationOneATV,
                binding.annotationTwoATV,
                binding.annotationTwoWrapper
            )

            isChecking = true
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set here because onCreateDialog's coroutine reads devicePrefs in initializeValues and
        // hideUnnecessaryUI.
        devicePrefs = appComponent.getDevicePrefs()
    }

    override fun dismissDialog() {
        dialogClosedListener?.onFinish(this@DutyStatusChangeDialog)
        this@DutyStatusChangeDialog.dismiss()
    }

    private fun updateLocationForPersonalConveyance() {
        // Does nothing once coordinates are marked as manual entry, which keeps the driver's typed
        // location.
        if ((model.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) && (model.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)) {
            val isAOBRDvehicle = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()
            // Outside Canada, the location name is looked up again with the personal conveyance
            // flag taken from the new choice. AOBRD and LOGBOOK vehicles with street addresses are
            // left out.
            if (!userPrefs.country.isCanada() && (!isAOBRDvehicle || !acctPropUtils.displayStreetAddress)) {
                val eldPos = appState.eldPos
                model.location = eldPos.getLocName(
                    vtDevicePref,
                    userSession,
                    acctPropUtils.useHighResolutionLocations,
                    model.eventType == PersonalConveyance
                )
                // Reset before setText so the watcher treats this text as loaded, not as a manual
                // edit, and leaves the coordinates alone.
                locationLoaded = false
                binding.locationET.setText(model.location)
            }
        }
    }

    override fun showDrivingErrorMessage() {
        // Skipped unless the dialog is resumed, so the message is never shown while it is paused
        // or stopped.
        if (isResumed) {
            MessageDialog.newInstance(
                getString(R.string.error_invalid_event_title),
                getString(R.string.duty_history_driving_invalid), getString(android.R.string.ok), null
            ).show(parentFragmentManager, null)
        }
    }

    override fun showMissingVbusConnectionNotification() {
        val activityInitializer = appComponent.getActivityInitializerFactory().create(userSession)
        activityInitializer.sendMissingVbusConnectionDialog(appContext.getString(R.string.eld_unable_to_establish_link_warning_message),
            parentFragmentManager,
            true)
    }

    override fun showLogCertificationReminder() {
        MessageDialog.newInstance(getString(R.string.warning_log_certification_title), getString(R.string.warning_log_certification), null, null)
            .show(parentFragmentManager, "LogCertificationReminder")
    }

    override fun showRequiredFieldErrorMessage(message: String) {
        ErrorDialog.newInstance(message).show(parentFragmentManager, "ErrorDialog")
    }

    override fun showSelectVehicleErrorMessage() {
        if (isResumed) {
            MessageDialog.newInstance(
                getString(R.string.error), getString(R.string.error_select_vehicle_first),
                getString(android.R.string.ok), null
            ).show(parentFragmentManager, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        val finishLocalBroadcastManager = LocalBroadcastManager.getInstance(appContext)
        finishLocalBroadcastManager.unregisterReceiver(dutyStatusChangeConfrimation)
        finishLocalBroadcastManager.unregisterReceiver(finishDutyStatusChangeDialog)
    }

    companion object {

        private const val ARG_EVENT_TYPE = "eventType"
        const val ACTION_CONFIRM_DUTY_STATUS_CHANGE = "ACTION_CONFIRM_DUTY_STATUS_CHANGE"
        private const val ARG_REQUEST_CODE = "requestCode"

        /**
         * The event type is stored by name only when it is not null; onCreateDialog turns it back
         * into previousEventType. The request code defaults to -1.
         */
        fun newInstance(
            type: REventType?,
            requestCode: Int = -1,
        ): DutyStatusChangeDialog {
            val args = Bundle().apply {
                type?.let {
                    putString(ARG_EVENT_TYPE, it.getName())
                }
                putInt(ARG_REQUEST_CODE, requestCode)
            }

            return DutyStatusChangeDialog().apply {
                arguments = args
            }
        }
    }

}
