/*
 * Shows one pending driver-history record and lets the user accept it, reject it or only view it.
 * The record can be an edit request, a co-driver record or an unidentified-driver segment.
 * newInstance stores the history id, an optional companion on-duty id and the change type as
 * arguments. onCreateDialog loads both records and fills the layout according to who created the
 * record. For Canadian operating-zone or cycle events it also adds a location field. onStart wires
 * the positive button, which checks the annotation and the location first. It then goes through
 * the operating-zone confirmation, forwardToAcceptHistory or forwardToRejectHistory, each of which
 * applies the same action to the companion record and then cancels the dialog.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.hasValidCoordinates
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.isBetweenAutoDriving
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isCanCycle1
import com.solnonia.hosrules.extensions.isCanCycle2
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isMexZone
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isUSAZone
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAcceptHistoryBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.format
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import com.solnonia.vtlib.util.extensions.getTAG
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * The view binding exists only between onCreateDialog and onDestroyView, and every view helper
 * below reads it through binding.
 */
class AcceptHistoryDialog : VtDialogFragment() {

    companion object {
        /**
         * A null type opens the dialog in VIEW mode. The on-duty id is stored only when it is
         * non-null, so onCreateDialog later reads its -1 default instead. The dialog is made
         * non-cancelable, so it is left only through its buttons or by cancelling in code.
         */
        fun newInstance(
            historyId: Long,
            correspondingOnDutyId: Long?,
            type: ChangeType?
        ): AcceptHistoryDialog {

            val args = Bundle()
            // The enum is stored by name and read back with ChangeType.valueOf, so renaming a
            // constant breaks any arguments that are already saved.
            args.putString("changeType", (type ?: ChangeType.VIEW).name)
            args.putLong("historyId", historyId)

            correspondingOnDutyId?.let {
                args.putLong("correspondingOnDutyId", it)
            }

            return AcceptHistoryDialog().apply {
                arguments = args
                isCancelable = false
            }
        }
    }

    private var _binding: DialogAcceptHistoryBinding? = null
    /**
     * Accessing this after onDestroyView has cleared _binding throws a NullPointerException.
     */
    internal val binding get() = _binding!!

    private lateinit var changeType: ChangeType
    private var is24HoursFormat = false
    /**
     * Server id of the unidentified-driver session's user. Records carrying this id are treated as
     * unidentified-driver records here, in setEditRequestView and in the auto-driving check.
     */
    private var unidentifiedDriverUserId:Long = 0

    private lateinit var requestedHistory: IDriverHistory
    /**
     * Second record that is accepted or rejected together with requestedHistory, with the same
     * annotation text copied into its note.
     */
    private var correspondingOnDutyHistory: IDriverHistory? = null

    private var driverHistoryVehicle: IAsset? = null
    private lateinit var regulationMode: RegulationMode

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var driverHistoryDbHelper: DriverHistoryDbHelper

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    internal lateinit var userUtils: UserUtils

    internal lateinit var annotationUtil: AnnotationUtil

    /**
     * The position fields below are copied into requestedHistory on confirm for Canadian zone or
     * cycle events. They stay NaN and empty until setupLocationField runs.
     */
    private var gpsSource: GpsSource = GpsSource.EITHER_DEVICE
    private var latitude = Double.NaN
    private var longitude = Double.NaN
    internal var location = ""
    /**
     * Becomes true after the first text change, so that setting the loaded location
     * programmatically is not taken as a manual edit.
     */
    private var locationLoaded = false

    override fun onAttach(context: Context) {
        // Dagger injection has to happen before super.onAttach so the injected fields exist before
        // any lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These four fields are reassigned from appComponent, so the instances used afterwards are
        // the ones appComponent returns, not the injected ones.
        devicePrefs = appComponent.getDevicePrefs()
        driverHistoryDbHelper = appComponent.getDriverHistoryDbHelper()
        equipmentUtil = appComponent.getEquipmentUtil()
        userUtils = appComponent.getUserUtils()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated here rather than in onCreateView because it is handed to the
        // AlertDialog builder as its content.
        _binding = DialogAcceptHistoryBinding.inflate(dialogActivityLayoutInflater)

        // Falls back to ELD when no vehicle is selected. setupLocationField reads this value to
        // decide how the location name is loaded.
        regulationMode = appState.getSelectedVehicle()?.regulationMode ?: RegulationMode.ELD

        val userPrefs = userPrefs
        val args =
            arguments ?: throw IllegalArgumentException("${getTAG()} Arguments are required")

        val changeTypeStr = args.getString("changeType", ChangeType.VIEW.name)
        // valueOf throws IllegalArgumentException if the stored string is not a constant name.
        changeType = ChangeType.valueOf(changeTypeStr)

        is24HoursFormat = DateFormat.is24HourFormat(appContext)
        binding.dialogTitle.text = appContext.getString(changeType.dialogTitleResId)

        val historyId = args.getLong("historyId")
        // -1 marks an absent companion id, and whatever get returns for it becomes
        // correspondingOnDutyHistory.
        val correspondingOnDutyId = args.getLong("correspondingOnDutyId", -1)

        // A missing requested record aborts dialog creation, because every view below depends on
        // it.
        requestedHistory = driverHistoryDbHelper.get(historyId)
            ?: throw RuntimeException("${getTAG()} requestedHistory")

        correspondingOnDutyHistory = driverHistoryDbHelper.get(correspondingOnDutyId)

        driverHistoryVehicle = equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)

        val odometerUnit = userPrefs.odometerUnits

        annotationUtil = appComponent.getAnnotationUtil()
        // annotationUtil must be set here because onStart, onCancel and both forward methods use
        // it.
        annotationUtil.initAnnotations(requestedHistory.eventType, binding.annotationOneATV)

        // The !! makes the dialog fail when no unidentified-driver session exists.
        val unidentifiedDriverSession = appState.getUnidentifiedDriverSession()!!
        unidentifiedDriverUserId = unidentifiedDriverSession.userPrefs.userServerId

        // Classification order: a record carrying the unidentified user's id gets the unidentified
        // view. Otherwise a driver-origin record gets the co-driver view. Anything else is
        // labelled personnel, and it gets the original-versus-proposed comparison unless it is a
        // Canadian additional-hours event.
        val eventFromTxt = when (requestedHistory.userServerId) {
            unidentifiedDriverUserId -> {
                setUnidentifiedDriverView()
                appContext.getString(R.string.unidentified)
            }
            else -> {
                if (requestedHistory.recordOrigin.isDriver) {
                    setCoDriverView()
                    appContext.getString(R.string.co_driver)
                } else {
                    if (!requestedHistory.eventType.isCanAdlHoursType)
                        setEditRequestView()
                    appContext.getString(R.string.personnel)
                }
            }
        }

        binding.eventFromChangesTV.text = eventFromTxt
        binding.eventNoteChangesTV.text = requestedHistory.eventType.getDescription(
            appContext,
            requestedHistory.note
        )

        // The offset-adjusted odometer is converted from kilometres to the user's unit and
        // rounded. For example, 12345.6 km shown in miles comes to about 7671 followed by the unit
        // label.
        val odometerKm = OdometerUtil.getOdometerKmWithOffset(
            requestedHistory.odometerKm,
            driverHistoryVehicle
        )
        val convertOdometer = AppUtils.convertValueToUnit(
            odometerKm,
            OdometerUnits.KILOMETERS,
            odometerUnit
        )

        val eventType = requestedHistory.eventType
        val labelType = appContext.getString(eventType.getLabel())

        // Locale.US keeps the number in ASCII digits whatever the device locale is.
        binding.eventOdometerChangesTV.text = String.format(
            Locale.US,
            "%d %s",
            convertOdometer.roundToLong(),
            odometerUnit.getLabel()
        )
        binding.eventReasonChangesTV.text = requestedHistory.editReason

        binding.eventStartTimeChangesTV.text = requestedHistory.eventTime.format(
            is24HoursFormat,
            userPrefs.isDisplayTimeWithSeconds,
            devicePrefs.appVtLanguage.locale
        )

        binding.eventTypeChangesTV.text = labelType
        // The confirmation sentence is filled with the first word of the lowercased dialog title.
        // A title such as "Accept Edit" would give "accept".
        binding.actionMessageTV.text = String.format(
            appContext.getString(R.string.es_confirmation_message),
            appContext.getString(changeType.dialogTitleResId).lowercase(Locale.US).substringBefore(" ")
        )

        // Canadian additional-hours events show the shift start and end, the shift duration
        // between them and four duty durations, with a null duration shown as zero. The !! calls
        // require these records to carry both shift bounds. The start-time, odometer and reason
        // rows are hidden for them.
        if (requestedHistory.eventType.isCanAdlHoursType) {
            showCanAdlHourUI()
            binding.workShiftStartChangeTV.text =
                requestedHistory.canAdlHoursWorkShiftStart!!.format(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.appVtLanguage.locale
                )
            binding.WorkShiftEndChangeTV.text =
                requestedHistory.canAdlHoursWorkShiftEnd!!.format(
                    is24HoursFormat,
                    userPrefs.isDisplayTimeWithSeconds,
                    devicePrefs.appVtLanguage.locale
                )
            binding.workShifDurationChangeTV.text = DateTimeUtil.format(
                RDuration(
                    requestedHistory.canAdlHoursWorkShiftStart!!,
                    requestedHistory.canAdlHoursWorkShiftEnd!!
                )
            )

            binding.offDutyDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursOffDuty ?: RDuration.ZERO)
            binding.onDutyDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursOnDuty ?: RDuration.ZERO)
            binding.drivingDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursDriving ?: RDuration.ZERO)
            binding.eventSleeperDurationChangeTV.text =
                DateTimeUtil.format(requestedHistory.canAdlHoursSleeper ?: RDuration.ZERO)

            binding.eventStartTimeLL.visibility = View.GONE
            binding.eventOdometerLL.visibility = View.GONE
            binding.eventReasonLL.visibility = View.GONE
        }

        // The location field appears only when the user's zone is Canadian and the event is a zone
        // or Canadian cycle event. The positive-button handler repeats this same test before it
        // requires a location.
        if (userPrefs.operatingZone.isCanada()) {
            if ((requestedHistory.eventType.isOperatingZoneType || requestedHistory.eventType.isCanCycleType)) {
                binding.locationETWrapper.visibility = View.VISIBLE
                setupLocationField()
            } else {
                binding.locationETWrapper.visibility = View.GONE
            }
        } else {
            binding.locationETWrapper.visibility = View.GONE
        }

        // The negative button gets a null listener here because onStart replaces it with one that
        // dismisses.
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppTheme_Dialog_Large
            )
        )
            .setView(binding.root)
            .setCancelable(false)
            .setNegativeButton(appContext.getString(R.string.cancel), null)

        // VIEW mode hides the confirmation message and the annotation input and adds no positive
        // button. Hiding the annotation also turns off the annotation check in onStart.
        when (changeType) {
            ChangeType.VIEW -> {
                binding.actionMessageTV.visibility = View.GONE
                annotationUtil.visibility = View.GONE
                binding.annotationOneWrapper.visibility = View.GONE
            }
            else -> builder.setPositiveButton(appContext.getString(R.string.yes), null)
        }

        return builder.create()
    }

    /**
     * Buttons only exist once the dialog is shown. Setting their click listeners directly replaces
     * AlertDialog's auto-dismiss, so the dialog stays open when validation fails.
     */
    override fun onStart() {
        super.onStart()
        // Nothing is wired when there is no dialog.
        val dialog = dialog as AlertDialog? ?: return
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

        // Order on confirm: validate the annotation, then require and apply the location, then
        // copy the annotation into the note, then act on the change type.
        positiveButton.setOnClickListener {
            if (annotationUtil.visibility == View.VISIBLE && annotationUtil.validSingleAnnotation(
                    binding.annotationOneATV
                ).not()
            ) return@setOnClickListener

            // A blank location blocks confirmation and shows an error on the field. Otherwise the
            // edited position is written into the record, and the record is moved to the currently
            // selected vehicle when one is selected.
            if (userPrefs.operatingZone.isCanada() && (requestedHistory.eventType.isOperatingZoneType || requestedHistory.eventType.isCanCycleType)) {
                if (location.isBlank()) {
                    binding.locationET.error =
                        appContext.getString(R.string.es_error_message_location_too_short)
                    binding.locationET.requestFocus()
                    return@setOnClickListener
                } else {
                    requestedHistory.latitude = latitude
                    requestedHistory.longitude = longitude
                    requestedHistory.gpsSource = gpsSource
                    requestedHistory.location = location
                    appState.selectedVehicleId?.let {
                        requestedHistory.vehicleAssetId = it.toLong()
                    }
                }
            }

            // The note is overwritten with the trimmed annotation for both accept and reject.
            requestedHistory.note = binding.annotationOneATV.text.toString().trim()

            // ACCEPT for Canadian zone or cycle events first shows the operating-zone
            // confirmation, whose positive button calls forwardToAcceptHistory. Other events are
            // accepted directly.
            when (changeType) {
                ChangeType.ACCEPT -> {
                    val hasValidCoordinates = requestedHistory.hasValidCoordinates
                    if (userPrefs.operatingZone.isCanada() &&
                        (requestedHistory.eventType.isOperatingZoneType ||
                                requestedHistory.eventType.isCanCycleType)
                    ) {
                        showLimitOperatingZone()
                    } else {
                        forwardToAcceptHistory()
                    }
                }
                ChangeType.REJECT -> forwardToRejectHistory()
                ChangeType.VIEW -> {} // no-op
            }
        }
        negativeButton.setOnClickListener {
            this.dismiss()
        }
    }


    /**
     * The keyboard is hidden before cancellation so it does not stay open after the dialog closes.
     */
    override fun onCancel(dialog: DialogInterface) {
        annotationUtil.hideKeyboardIfVisible()
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the view after it is destroyed.
        _binding = null
    }

    /**
     * Seeds the position from the current ELD position. For AOBRD or LOGBOOK modes with
     * street-address display, the location starts empty and is filled by a coroutine in
     * lifecycleScope, which is cancelled with the fragment's lifecycle. Otherwise the location
     * name is computed at once and put in the field.
     */
    private fun setupLocationField() {
        val eldPos = appState.getEldPos()
        gpsSource = eldPos.gpsSource
        latitude = eldPos.latitude
        longitude = eldPos.longitude
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && acctPropUtils.getDisplayStreetAddress()
        ) {
            location = ""
            lifecycleScope.launch(block = AcceptHistoryDialogSetupLocationFieldClosure(eldPos, this))
        } else {
            location = eldPos.getLocName(
                vtDevicePref,
                userSession,
                acctPropUtils.getUseHighResolutionLocations(),
                isPersonalConveyance
            )
            binding.locationET.setText(location)
        }

        // The first change whose trimmed text equals the loaded location only sets locationLoaded.
        // Every later edit, including clearing the field, goes through the manual-entry branch
        // below and stores the untrimmed text.
        binding.locationET.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // For example, setText with the loaded name "Calgary, AB" fires this with the same
                // text, so the coordinates keep their ELD values.
                if (locationLoaded.not() && location == s.toString().trim()) {
                    locationLoaded = true
                    return
                }
                // A manually edited location is flagged as manual entry unless the position is malfunctioning
                if (latitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION &&
                    longitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                ) {
                    longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                }
                location = binding.locationET.text.toString()
                locationLoaded = true
            }
        })
    }

    /**
     * Fills the unidentified-driver rows: start and end location, VIN, equipment name, end time
     * and miles driven. The odometer row is replaced by the miles row.
     */
    private fun setUnidentifiedDriverView() {
        binding.eventLocationFromTV.text = requestedHistory.location

        // A VIN with a leading "-" is shown without it, so "-1ABC" displays as "1ABC".
        val tmpVin = if (requestedHistory.vin.startsWith("-")) {
            requestedHistory.vin.substring(1)
        } else {
            requestedHistory.vin
        }
        binding.eventVinTV.text = tmpVin

        val equipment = equipmentUtil.getEquipmentById(requestedHistory.vehicleAssetId)
        binding.eventEquipmentIdTV.text = equipment?.name

        val unidentifiedDriverSession = appState.getUnidentifiedDriverSession()!!
        val rHosAlg = unidentifiedDriverSession.rHosAlg
        // The end of the unidentified segment is the next status in the unidentified log after
        // this event. With no next status, the segment runs to now and ends at the current ELD
        // position and the vehicle bus's current odometer.
        val nextStatusIdx = rHosAlg.hosList.getNextStatus(requestedHistory.eventTime, true)
        val nextStatus = nextStatusIdx?.let { rHosAlg.hosList[it] }

        // These defaults are replaced in both branches below, except that endTimestamp stays at
        // now when there is no next status.
        var odometerKmEnd = 0.0
        var endTimestamp = RDateTime.now()
        var endTimestampLocName: String? = null

        if (nextStatus == null) {
            odometerKmEnd = vbusChangedEvents.value.vbusData.odometerKm
            endTimestampLocName = appState.getEldPos().getLocName(
                devicePrefs,
                userSession,
                acctPropUtils.getUseHighResolutionLocations(),
                isPersonalConveyance
            )
        } else {
            odometerKmEnd = nextStatus.odometerKm
            endTimestamp = nextStatus.eventTime
            endTimestampLocName = nextStatus.location
        }

        binding.eventEndTimeTV.text = endTimestamp.format(
            is24HoursFormat,
            userPrefs.isDisplayTimeWithSeconds,
            devicePrefs.appVtLanguage.locale
        )
        binding.eventLocationToTV.text = endTimestampLocName

        // Miles are the odometer difference from this event to its end. For example, 1000 km to
        // 1080.5 km gives 80.5 km, about 50 miles. The vehicle's odometer offset cancels out of
        // the difference.
        val odoTotalDiffKm = odometerKmEnd - requestedHistory.odometerKm
        val odoTotalDiffMiles = AppUtils.convertValueToUnit(
            odoTotalDiffKm,
            OdometerUnits.KILOMETERS,
            OdometerUnits.MILES
        )

        // Miles are shown whatever odometer unit the user prefers.
        binding.eventVehicleMilesTV.text = odoTotalDiffMiles.roundToLong().toString()

        binding.eventEndTimeLL.visibility = View.VISIBLE
        binding.eventLocationFromLL.visibility = View.VISIBLE
        binding.eventLocationToLL.visibility = View.VISIBLE
        binding.eventVehicleMilesLL.visibility = View.VISIBLE
        binding.eventVinLL.visibility = View.VISIBLE
        binding.eventEquipmentIdLL.visibility = View.VISIBLE

        binding.eventOdometerLL.visibility = View.GONE
    }

    /**
     * Only changes visibility. onCreateDialog fills these rows right after calling it.
     */
    private fun showCanAdlHourUI() {
        binding.eventWorkShiftStartLL.visibility = View.VISIBLE
        binding.eventWorkShiftEndLL.visibility = View.VISIBLE
        binding.eventOffDutyDurationLL.visibility = View.VISIBLE
        binding.eventOnDutyDurationLL.visibility = View.VISIBLE
        binding.eventDrivingDurationLL.visibility = View.VISIBLE
        binding.eventSleeperDurationLL.visibility = View.VISIBLE
    }

    /**
     * Looks up the record's active parent history, which is the version being edited. If there is
     * none, nothing is filled and the original column stays hidden. Otherwise each original value
     * is shown beside the proposed one, and the rows that did not change are tinted.
     */
    private fun setEditRequestView() {
        val original = rHosAlg.getActiveParentHistory(requestedHistory)

        if (original != null) {
            val odometerUnit = userPrefs.odometerUnits

            val odometerKm = OdometerUtil.getOdometerKmWithOffset(
                original.odometerKm,
                driverHistoryVehicle
            )
            val convertOdometer = AppUtils.convertValueToUnit(
                odometerKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            )

            // Origin label order: the unidentified user's id first, then driver, then auto, and
            // personnel for everything else.
            val eventFromText = when (original.userServerId) {
                unidentifiedDriverUserId -> appContext.getString(R.string.unidentified)
                else -> {
                    when {
                        original.recordOrigin.isDriver -> appContext.getString(R.string.driver)
                        original.recordOrigin.isAuto() -> appContext.getString(R.string.auto)
                        else -> appContext.getString(R.string.personnel)
                    }
                }
            }

            binding.eventFromOriginalTV.text = eventFromText
            binding.eventNoteOriginalTV.text = original.eventType.getDescription(
                appContext,
                original.note
            )
            // This uses the default locale, unlike the requested odometer row, which uses
            // Locale.US.
            binding.eventOdometerOriginalTV.text = String.format(
                "%s %s",
                convertOdometer.roundToLong().toString(),
                odometerUnit.getLabel()
            )
            binding.eventReasonOriginalTV.text = original.editReason
            binding.eventStartTimeOriginalTV.text = original.eventTime.format(
                is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.appVtLanguage.locale
            )
            binding.eventTypeOriginalTV.text = appContext.getString(original.eventType.getLabel())

            // The tint follows night mode, and an undefined mode gets the day color.
            val color = when ((resources.configuration.uiMode) and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> ContextCompat.getColor(appContext, R.color.blue_grey50)
                Configuration.UI_MODE_NIGHT_NO -> ContextCompat.getColor(appContext, R.color.grey700)
                else -> ContextCompat.getColor(appContext, R.color.grey700)
            }

            // Rows whose value equals the original are tinted, so the changed rows keep the
            // default background. The odometer is compared as an exact double, and the time only
            // by minute of day. For example, 08:15 on two different days counts as unchanged.
            if (requestedHistory.recordOrigin == original.recordOrigin)
                binding.eventFromLL.setBackgroundColor(color)
            if (requestedHistory.note == original.note)
                binding.eventNoteLL.setBackgroundColor(color)
            if (requestedHistory.odometerKm == original.odometerKm)
                binding.eventOdometerLL.setBackgroundColor(color)
            if (requestedHistory.editReason == original.editReason)
                binding.eventReasonLL.setBackgroundColor(color)
            if (requestedHistory.eventTime.minuteOfDay ==original.eventTime.minuteOfDay)
                binding.eventStartTimeLL.setBackgroundColor(color)
            if (requestedHistory.eventType == original.eventType)
                binding.eventTypeLL.setBackgroundColor(color)

            binding.eventHeaderLL.visibility = View.VISIBLE
            binding.eventFromOriginalTV.visibility = View.VISIBLE
            binding.eventNoteOriginalTV.visibility = View.VISIBLE
            binding.eventOdometerOriginalTV.visibility = View.VISIBLE
            binding.eventReasonOriginalTV.visibility = View.VISIBLE
            binding.eventStartTimeOriginalTV.visibility = View.VISIBLE
            binding.eventTypeOriginalTV.visibility = View.VISIBLE
        }
    }

    /**
     * Driving events show an end time, using the automatic end timestamp or now when it is null. A
     * co-driver name is shown only when both the id and username lists are non-empty, and it is
     * looked up from the first id.
     */
    private fun setCoDriverView() {
        val coDriverUserIds = requestedHistory.coDriverUserIds
        val coDriverUserNames = requestedHistory.coDriverUsernames

        if (requestedHistory.eventType.isDriving) {
            val endTimestamp =
                requestedHistory.autoEventEndTimestamp ?: RDateTime.now()
            binding.eventEndTimeTV.text = endTimestamp.format(
                is24HoursFormat,
                userPrefs.isDisplayTimeWithSeconds,
                devicePrefs.appVtLanguage.locale
            )
            binding.eventEndTimeLL.visibility = View.VISIBLE
        } else {
            binding.eventEndTimeLL.visibility = View.GONE
        }

        if (coDriverUserNames.isNotEmpty() && coDriverUserIds.isNotEmpty()) {
            val userServerId = coDriverUserIds[0]
            binding.eventCoDriverNameTV.text = userUtils.getFullName(userServerId)
            binding.eventCoDriverNameLL.visibility = View.VISIBLE
        }
    }

    /**
     * Works out which Canadian cycle the user must confirm. For cycle events it switches between
     * the 7-day and 14-day variants within the same zone, so Can80hr7daysNorth with a cycle-2
     * event gives Can120hr14daysNorth. For zone events it maps the user's cycle 1 or cycle 2 onto
     * the event's zone, so cycle 1 with the south zone gives Can70hr7daysSouth. For the USA or
     * Mexico zone the user's cycle is kept.
     */
    private fun showLimitOperatingZone() {
        val cycleCan: RCycle = if (requestedHistory.eventType.isCanCycleType) {
            var cycleCan = userPrefs.cycleCan
            if (RCycle.Can80hr7daysNorth == cycleCan && requestedHistory.eventType.isCanCycle2)
                cycleCan = RCycle.Can120hr14daysNorth
            else if (RCycle.Can70hr7daysSouth == cycleCan && requestedHistory.eventType.isCanCycle2)
                cycleCan = RCycle.Can120hr14daysSouth
            else if (RCycle.Can120hr14daysNorth == cycleCan && requestedHistory.eventType.isCanCycle1)
                cycleCan = RCycle.Can80hr7daysNorth
            else if (RCycle.Can120hr14daysSouth == cycleCan && requestedHistory.eventType.isCanCycle1)
                cycleCan = RCycle.Can70hr7daysSouth
            cycleCan
        } else if (requestedHistory.eventType.isOperatingZoneType) {
            var cycle = userPrefs.cycle
            val operatingZone = if (requestedHistory.eventType.isCanNorthZone) {
                CanNorthZone
            } else if (requestedHistory.eventType.isCanSouthZone) {
                CanSouthZone
            } else if (requestedHistory.eventType.isUSAZone) {
                USAZone
            } else if (requestedHistory.eventType.isMexZone) {
                MexZone
            } else {
                userPrefs.operatingZone
            }
            if (cycle.isCycle1 && operatingZone.isCanNorth())
                cycle = RCycle.Can80hr7daysNorth
            else if (cycle.isCycle1 && operatingZone.isCanSouth())
                cycle = RCycle.Can70hr7daysSouth
            else if (cycle.isCycle2 && operatingZone.isCanNorth())
                cycle = RCycle.Can120hr14daysNorth
            else if (cycle.isCycle2 && operatingZone.isCanSouth())
                cycle = RCycle.Can120hr14daysSouth
            cycle
        } else {
            // Returns without showing anything for other event types, although the caller only
            // calls this for zone or cycle events.
            return
        }

        // Positive accepts the request, and negative dismisses this dialog without acting on the
        // record.
        LimitOperatingZoneDialog.newInstance(cycleCan.country, cycleCan).apply {
            setConfirmationDialogListener(object :
                LimitOperatingZoneDialog.LimitOperatingZoneListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    forwardToAcceptHistory()
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    this@AcceptHistoryDialog.dismiss()
                }
            })
        }.show(parentFragmentManager, "javaClass")
    }

    /**
     * Runs a chain of guards, each of which shows an ErrorDialog and stops, before accepting. The
     * guards cover auto driving, any active driving, PC or YM without a connection in Canada, and
     * a start time of day without enough off-duty time.
     */
    private fun forwardToAcceptHistory() {
        val hosList = rHosAlg.hosList

        // The auto-driving check is skipped in internal debug mode and for any vehicle that is not
        // ELD, including when no vehicle is selected, because null differs from ELD. It is also
        // skipped for remarks and for unidentified-driver records.
        val skipAutoDrivingCheck =
            if (devicePrefs.isDebugModeInternal || appState.selectedVehicle?.regulationMode != RegulationMode.ELD) {
                true
            } else {
                requestedHistory.eventType == Remark || unidentifiedDriverUserId == requestedHistory.userServerId
            }

        // Passing the event time as both bounds asks whether that single instant falls inside
        // automatic driving.
        if (!skipAutoDrivingCheck &&
            hosList.isBetweenAutoDriving(
                requestedHistory.eventTime,
                requestedHistory.eventTime
            )
        ) {
            ErrorDialog.newInstance(appContext.getString(R.string.error_shortening_of_prior_driving_message))
                .show(parentFragmentManager, "ErrorDialog")

            return
        }

        // Both !! calls require the connection and vehicle-bus events to already hold a value.
        val connectionStatus = vbusConnectionChangedEvents.value!!.connectionStatus
        val speedKph = vbusChangedEvents.value!!.vbusData.speedKph
        // The ELD counts as driving only when the bus is connected and the speed is above zero.
        val isEldDriving = connectionStatus.isConnected && speedKph > 0

        fun isAnyDrivingEvent(): Boolean = appState.getAllUserSessions().any { session ->
            session.rHosAlg.currentDutyStatusEvent.eventType.isDriving
        }

        // If any signed-in session is in a driving status, or the ELD is moving, acceptance is
        // blocked.
        if (isAnyDrivingEvent() || isEldDriving) {
            val errorMsg = appContext.getString(R.string.error_accept_edits_driving)
            ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorDialog")
            return
        } else if (rHosAlg.currentDutyStatusEvent.eventType.isPcOrYmType &&
            userPrefs.operatingZone.isCanada() &&
            !connectionStatus.isConnected
        ) {
            val errorMsg = appContext.getString(R.string.clear_pc_ym_no_connection_error)
            ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorDialog")
            return
        } else if (requestedHistory.eventType is StartTimeOfDay) {
            // A start-time-of-day change needs 36 hours of consecutive off time on cycle 1, 72
            // hours on cycle 2, and MAX_DURATION otherwise. For example, 30 hours off on cycle 1
            // is shorter than 36, so an error is shown.
            val consecOffDuration = rHosAlg.calcConsecutiveTimeOff()
            val consecOffHoursRequired = if (userPrefs.cycle.isCycle1) {
                36.hours
            } else if (userPrefs.cycle.isCycle2) {
                72.hours
            } else {
                RDuration.MAX_DURATION
            }

            val driverDaily = userSession.driverDailyCache.getDaily(requestedHistory.eventTime)
            val hasOnDutyOrDrivingEvents = DriverDailyUtil.hasOnDutyOrDrivingEvent(
                hosList,
                driverDaily,
                RDateTime.now()
            )

            // Any on-duty or driving event in the day also fails this check.
            if (hasOnDutyOrDrivingEvents || consecOffDuration.isShorterThan(consecOffHoursRequired)) {
                val errorMsg = appContext.getString(R.string.error_accept_start_time_of_day)
                ErrorDialog.newInstance(errorMsg).show(parentFragmentManager, "ErrorDialog")
                // The failed request is also rejected, which cancels this dialog.
                forwardToRejectHistory()
                return
            }
        }


        // The requested record is accepted first, then the companion record with the annotation
        // copied into its note.
        eldEventActions.acceptHistory(userSession, requestedHistory)


        correspondingOnDutyHistory?.let {
            it.note = annotationUtil.getAnnotationOne()
            eldEventActions.acceptHistory(userSession, it)
        }

        // Cancelling runs onCancel, which hides the keyboard.
        dialog?.cancel()

    }


    /**
     * Mirrors forwardToAcceptHistory without any guards: it rejects the requested record, then the
     * companion record with the annotation as its note, then cancels the dialog.
     */
    private fun forwardToRejectHistory() {
        eldEventActions.rejectHistory(userSession, requestedHistory)

        correspondingOnDutyHistory?.let {
            it.note = annotationUtil.getAnnotationOne()
            eldEventActions.rejectHistory(userSession, it)
        }
        dialog?.cancel()
    }

    /**
     * Each constant carries its dialog title. The constant also decides whether there is a
     * positive button and what clicking it does.
     */
    enum class ChangeType(val dialogTitleResId: Int) {
        ACCEPT(R.string.es_dialog_accept_title),
        REJECT(R.string.es_dialog_reject_title),
        VIEW(R.string.es_dialog_view_title)
    }
}
