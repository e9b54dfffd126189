package com.solnonia.drivertraq.viewlog

import android.os.Handler
import android.view.View
import android.widget.ExpandableListView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isFromUnidentifiedDriver
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isInter
import com.solnonia.hosrules.extensions.isInterRP
import com.solnonia.hosrules.extensions.isLogin
import com.solnonia.hosrules.extensions.isLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerOff
import com.solnonia.hosrules.extensions.isPowerOffRP
import com.solnonia.hosrules.extensions.isPowerOn
import com.solnonia.hosrules.extensions.isPowerOnRP
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import java.util.Locale
import javax.inject.Inject
import kotlin.properties.Delegates

class ViewLogFragment : VtFragment(), Handler.Callback, ExpandableListView.OnGroupClickListener,
    VtOnItemSelectedListener, TimePickerDialogFragment.OnTimeSetDialogListener, GridView.IGridViewListener {

    /**
     * Valid only while the view exists; throws before creation or after destruction.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentViewLogBinding? = null

    @Inject internal lateinit var equipmentUtil: EquipmentUtil
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var annotationUtil: AnnotationUtil
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var eldEventActions: EldEventActions
    /**
     * Scoped to the parent fragment so siblings share one view model; throws if there is no parent
     * fragment.
     */
    private val logFragmentViewModel by lazy {
        val vm by viewModels<LogFragmentViewModel>({requireParentFragment()}, {viewModelFactory})
        vm
    }

    private var onGridEditing = false
    private var onGridEditingTimestamp: RDateTime? = null
    private var historyToEdit: IDriverHistory? = null
    private var editLocation: String? = null
    private var editReason: String? = null
    private var editNote: String? = null
    private var editNote2: List<String?>? = null
    private var editOdometerKm = 0.0
    private lateinit var editDate: RLocalDate
    private lateinit var endTime: RDateTime
    /**
     * Delegates.observable fires on every assignment, even when the value is unchanged, so each
     * set re-evaluates time-picker enablement and grid long-click.
     */
    private var editEventType by Delegates.observable<REventType?>(DefaultEventType) { _, _, _ ->
        setTimePickerEnabled()
        setGridViewLongClickable()
    }
    private var editOdometerSource: OdometerSource? = null
    private lateinit var regulationMode: RegulationMode

    /**
     * Handle timestamps live only in the grid view, so reads always reflect what is drawn.
     */
    private var leftHandleTs: RDateTime
        get() = binding.gridView.leftHandleTs
        set(value) {
            binding.gridView.leftHandleTs = value
        }

    private var rightHandleTs: RDateTime
        get() = binding.gridView.rightHandleTs
        set(value) {
            binding.gridView.rightHandleTs = value
        }

    private class HistoryExpandableGroup(title: String, histories: List<ParcelableHistory>): ExpandableGroup<ParcelableHistory>(title, histories)

    /**
     * editDate must be set before this is called, or lateinit access throws.
     */
    private fun getDailyForEditDate(): IDriverDaily {
        return getUserSession().driverDailyCache.getDaily(editDate)
    }


    private fun updateEditingHandles(
        onGridEditing: Boolean,
        leftHandleTs: RDateTime,
        rightHandleTs: RDateTime
    ) {
        this.onGridEditing = onGridEditing
        // The timestamp is only refreshed when editing starts; otherwise the last start time is
        // kept.
        onGridEditingTimestamp = if (onGridEditing) RDateTime.now() else onGridEditingTimestamp

        // Passes false only for ExcludeDriveTime.
        binding.gridView.setEditingHandles(
            onGridEditing, leftHandleTs, rightHandleTs,
            editEventType != ExcludeDriveTime
        )
        binding.fabMenu.visibility = if (onGridEditing) View.GONE else View.VISIBLE
        // Both are hidden first so they stay hidden when historyToEdit is null; the delete button
        // is left as it was in that case.
        binding.editHistoryReActivateBtn.visibility = View.GONE
        binding.editHistoryDeActivateBtn.visibility = View.GONE

        historyToEdit?.let { h ->
            // Only show the delete button for non-ELD records
            binding.editHistoryDeleteBtn.visibility = if (h.regulationMode.isELD) View.GONE else View.VISIBLE

            // Only show the re-activate button for inactive records outside Canada
            val showReactivate = h.recordStatus.isActive.not() && getUserPrefs().operatingZone.isCanada.not()

            // only show the reactivate button if its a debug menu request.
            binding.editHistoryReActivateBtn.visibility =
                if (showReactivate && devicePrefs.isDebugModeInternal()) View.VISIBLE else View.GONE

            // Auto-recorded and ELD system events cannot be deactivated
            val canBeDeActivated = h.recordOrigin.isAuto.not() && !h.eventType.isDiagnostic &&
                    !h.eventType.isDiagnosticClear && !h.eventType.isMalfunction &&
                    !h.eventType.isMalfunctionClear && !h.eventType.isDiagnostic &&
                    !h.eventType.isDiagnosticClear && !h.eventType.isInter &&
                    !h.eventType.isInterRP && !h.eventType.isLogin && !h.eventType.isLogout &&
                    !h.eventType.isPowerOn && !h.eventType.isPowerOnRP && !h.eventType.isPowerOff &&
                    !h.eventType.isPowerOffRP && !getUserPrefs().operatingZone.isCanada &&
                    !h.recordStatus.isNotActive

            // Never shown for Canada or for records that are already inactive
            val showDeactivate = canBeDeActivated

            // only show the de-activate button if its a debug menu request.
            binding.editHistoryDeActivateBtn.visibility =
                if (showDeactivate && devicePrefs.isDebugModeInternal()) View.VISIBLE else View.GONE
        }

        binding.editEventLocationEt.setText(editLocation)
        annotationUtil.setText(editNote, editNote2)
        updateHistoryChangeReasonSp(editReason)

        val desiredOdometerUnits = getUserPrefs().odometerUnits

        binding.odometerLabel.apply {
            // The odometer is editable only for AOBRD or exempt drivers.
            isEnabled = regulationMode.isAOBRD || getUserPrefs().isExemptDriver
            hint = getString(R.string.scd_odometer_with_units, desiredOdometerUnits)
        }

        val odometerDesired = AppUtils.convertValueToUnit(
            editOdometerKm,
            OdometerUnits.KILOMETERS, desiredOdometerUnits
        )

        binding.editOdometerEt.apply {
            isEnabled = regulationMode.isAOBRD || getUserPrefs().isExemptDriver

            // Text is written only for AOBRD, or for ELD when the odometer is non-zero, so
            // otherwise the field keeps its previous text. Example: 100 km shown in miles reads
            // "62.1".
            if ((OdometerUtil.isZero(editOdometerKm).not() && regulationMode.isELD) || regulationMode.isAOBRD) {
                setText(String.format(Locale.US, "%.1f", odometerDesired))
            }

            if (isEnabled) {
                addTextChangedListener(object : VtTextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                        // Any edit marks the source Manual and stores the value back in km;
                        // unparsable text stores 0.0. Example: typing 62.1 with miles gives about
                        // 99.9 km.
                        if(editOdometerKm != s.toString().toDoubleOrNull()) {
                            editOdometerSource = OdometerSource.Manual
                            val newOdometerSetting = binding.editOdometerEt.text.toString().toDoubleOrNull() ?: 0.0
                            editOdometerKm = newOdometerSetting.let {
                                AppUtils.convertValueToUnit(
                                    it,
                                    getUserPrefs().odometerUnits, OdometerUnits.KILOMETERS
                                )
                            }
                        }
                    }
                })
            }
        }

        // Listeners are notified only after the form has been refilled.
        onEditingHandlesChanged(onGridEditing, leftHandleTs, rightHandleTs)
    }

    private fun getHistoryExpandableGroupFromHistoryList(histories: Collection<IDriverHistory>): List<HistoryExpandableGroup> {
        val alg = getUserSession().rHosAlg
        val recordGroupMap = linkedMapOf<IDriverHistory, List<ParcelableHistory>>()

        // Active records, and inactive ones with no active parent, become top-level groups;
        // inactive records with an active parent never get their own group.
        histories.forEach { h ->
            if (h.recordStatus == RecordStatus.Active || alg.getActiveParentHistory(h) == null) {
                recordGroupMap[h] =
                    getInactiveSubHistoryList(h.regulationMode, alg, h)
            }

            when (h.recordStatus) {
                RecordStatus.Active -> {
                    recordGroupMap[h] =
                        getInactiveSubHistoryList(h.regulationMode, alg, h)
                }
                RecordStatus.InactiveChanged,
                RecordStatus.InactiveChangeRejected,
                RecordStatus.InactiveChangeRequested -> {
                    if (alg.getActiveParentHistory(h) == null) {
                        recordGroupMap[h] =
                            getInactiveSubHistoryList(h.regulationMode, alg, h)
                    }
                }
                else -> {}
            }
        }

        // A LinkedHashMap keeps first-insertion order, so reassigning a key keeps its position and
        // no history yields two groups.
        return recordGroupMap.entries.map { entry ->
            HistoryExpandableGroup(entry.key.id.toString(), entry.value)
        }
    }

    override fun onCreatingCurrentEvent() {
        // A second tap inside the double-tap window is ignored.
        if (DoubleTapButtonHelper.isDoubleClicked()) return

        launchGridViewEdit(getDailyForEditDate())
    }

    private fun handleTimePickerValueSet(
        isLeftPicked: Boolean,
        hourOfDay: Int,
        minute: Int
    ) {
        // The new time keeps the handle's current date and is clamped to the grid end; the right
        // handle is then pushed up so it is never before the left.
        if (isLeftPicked) {
            leftHandleTs =
                leftHandleTs.withTime(RLocalTime(hourOfDay, minute, 0, 0))
            leftHandleTs = minOf(binding.gridView.endTime, leftHandleTs)

            rightHandleTs = maxOf(rightHandleTs, leftHandleTs)

            // For ExcludeDriveTime, the right handle snaps to the end of the first active Driving
            // record that is auto-recorded or from an unidentified driver and is not wholly before
            // the left handle; with none, it falls back to endTime, and the left handle is pulled
            // back so it never passes the right.
            if (editEventType == ExcludeDriveTime) {
                val histories = getRHosAlg().hosList.filter {
                    !(it.recordStatus != RecordStatus.Active ||
                            !it.recordOrigin.isAuto && !it.recordOrigin.isFromUnidentifiedDriver ||
                            it.eventType != Driving)
                }

                // The first record in hosList order that fails "starts by the right handle and
                // ends by the left handle" wins.
                val nextDrive =
                    histories.find { !(it.eventTime <= rightHandleTs && it.endTimestamp <= leftHandleTs) }
                rightHandleTs = nextDrive?.endTimestamp ?: endTime
                leftHandleTs = minOf(rightHandleTs, leftHandleTs)
            }
        } else {
            rightHandleTs =
                rightHandleTs.withTime(RLocalTime(hourOfDay, minute, 0, 0))
            rightHandleTs = minOf(binding.gridView.endTime, rightHandleTs)

            leftHandleTs = minOf(rightHandleTs, leftHandleTs)
        }
        // Re-applies the handles and refills the edit form with the current values.
        updateEditingHandles(onGridEditing, leftHandleTs, rightHandleTs)
    }
}
