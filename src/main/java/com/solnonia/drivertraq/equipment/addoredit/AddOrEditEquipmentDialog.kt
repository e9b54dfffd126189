/*
 * Shows a dialog for creating a vehicle or trailer record, or for editing an existing one, and
 * sends the entered values to the presenter. The factories put the mode and equipment id into the
 * arguments, and onCreateDialog reads them back. In edit mode it asks the presenter for the
 * record, and the presenter answers through showEquipmentDetails, which fills the selected* fields
 * and the inputs. The spinner loaders then use those selected* fields to pick their initial rows,
 * and each spinner listener writes the user's later choice back into them. On OK, the inputs are
 * validated, converted to storage form (odometer offset in km, a VIN with a dash prefix, DVIR form
 * ids) and sent to addEquipment or editEquipment; the presenter reports the outcome through the
 * result callbacks.
 */
package com.solnonia.drivertraq.equipment.addoredit

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.model.impl.getLabelResId
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerAddOrEditEquipmentDialogComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.EldConfigParam
import com.solnonia.vtlib.model.impl.EldConfigParamEditor
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToLong

class AddOrEditEquipmentDialog : VtDialogFragment(), AddOrEditEquipmentContract.View {

    /**
     * Chooses the dialog's mode. It sets the title, the OK label, the defaults used by the spinner
     * loaders, and which presenter call createOrUpdateEquipment makes.
     */
    private enum class ChangeType {
        CREATE_NEW_EQUIPMENT,
        MODIFY_EXITING_EQUIPMENT
    }

    @Inject
    lateinit var addOrEditEquipmentPresenter: AddOrEditEquipmentContract.Presenter

    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var userUtils: UserUtils

    private lateinit var equipmentNameEt: EditText
    private lateinit var firmwareVersionEt: EditText
    private lateinit var firmwareVersionLL: ViewGroup
    private lateinit var vinEt: EditText
    private lateinit var equipementTextInputLayout: TextInputLayout
    private lateinit var vbusConnectionRequiredSwitch: SwitchCompat
    private lateinit var useCalculatedEngineHrsSwitch: SwitchCompat
    private lateinit var useGpsOdometerSwitch: SwitchCompat
    private lateinit var equipmentTypeChipGroup: ChipGroup
    private lateinit var vehicleChip: Chip
    private lateinit var trailerChip: Chip
    private lateinit var licensePlateEt: EditText
    private lateinit var licensePlateStateSpinner: Spinner
    private lateinit var odometerOffsetEt: EditText
    private lateinit var odometerOffsetLabel: TextInputLayout
    private lateinit var vehicleAdditionalInfoLL: ViewGroup
    private lateinit var regulationModeSpinner: Spinner
    private lateinit var gpsSourceSpinner: Spinner
    private lateinit var vbusDeviceSpinner: Spinner
    private lateinit var dvirFormSpinner: Spinner
    /**
     * Holds the "none" sentinel at index 0, followed by every DVIR template, in the same order as
     * the spinner rows, so a spinner position indexes this list directly.
     */
    private lateinit var dvirFormList: MutableList<DvirForm>
    private lateinit var equipment: IAsset
    /**
     * Set once from the arguments in onCreateDialog; every mode check in the class reads it.
     */
    private lateinit var changeType: ChangeType
    /**
     * Stays 0 in create mode; in edit mode it is taken from the arguments and passed to
     * editEquipment.
     */
    private var equipmentId: Long = 0L
    /**
     * Marks the "no DVIR form" choice; createOrUpdateEquipment sends an empty form id list when it
     * is selected.
     */
    private val noneDvirForm = DvirFormDbHelper.DUMMY_FORM_NONE

    /**
     * With this initial empty list, validateDeviceFields passes and eldDeviceFields adds only the
     * device entry.
     */
    private var eldConfigParamEditors = listOf<EldConfigParamEditor>()
    private var selectedAssetType = AssetType.Vehicle
    /**
     * Defaults to NONE, so the vbus spinner starts on NONE for new equipment and for trailers.
     */
    private var selectedVbusDevice = VbusDevice.NONE
    private var selectedLicensePlateState: RStateCountry? = null
    private lateinit var selectedRegulationMode: RegulationMode
    private lateinit var selectedGpsSource: GpsSource
    private var selectedDvirForm: DvirForm = noneDvirForm

    /**
     * Holds enum names parallel to the vbus spinner labels; the listener turns a position back
     * into a VbusDevice through this list.
     */
    private lateinit var vbusDeviceInfoList: MutableList<String>

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        DaggerAddOrEditEquipmentDialogComponent.builder()
            .applicationComponent(applicationComponent)
            .fragment(this)
            .build()
            .inject(this)
    }

    /**
     * Binds every view first, because the presenter callback and the loaders below touch them. It
     * then registers listeners, applies permissions, requests details in edit mode, and only after
     * that loads the spinners, so their initial selections reflect the loaded equipment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_new_equipment, null)
        // A dialog without arguments cannot know its mode, so it fails at once with
        // IllegalArgumentException.
        val arguments = this.arguments ?: throw IllegalArgumentException("Arguments required.")
        var alertDialogTitle: String

        changeType = arguments.getSerializable("changeType") as ChangeType
        dvirFormSpinner = dialogLayout.findViewById(R.id.dvirFormSpinner)
        vehicleAdditionalInfoLL = dialogLayout.findViewById(R.id.vehicleAdditionalInfoLL)
        equipmentNameEt = dialogLayout.findViewById(R.id.equipmentNameEt)
        firmwareVersionEt = dialogLayout.findViewById(R.id.firmwareVersionEt)
        firmwareVersionLL = dialogLayout.findViewById(R.id.firmwareVersionLL)
        licensePlateEt = dialogLayout.findViewById(R.id.licensePlateEt)
        licensePlateStateSpinner = dialogLayout.findViewById(R.id.licensePlateStateSpinner)
        odometerOffsetEt = dialogLayout.findViewById(R.id.odometerOffsetEt)
        odometerOffsetLabel = dialogLayout.findViewById(R.id.odometerOffsetLabel)
        // The hint shows the user's odometer units, because the offset is entered in those units
        // and converted to km only on save.
        odometerOffsetLabel.hint = getString(R.string.st_odometer_offset_with_units, userPrefs.odometerUnits.label)
        regulationModeSpinner = dialogLayout.findViewById(R.id.regulationModeSpinner)
        gpsSourceSpinner = dialogLayout.findViewById(R.id.gpsSourceSpinner)
        vbusDeviceSpinner = dialogLayout.findViewById(R.id.vbusDeviceSpinner)
        equipementTextInputLayout = dialogLayout.findViewById(R.id.equipmentTextInputLayout)
        equipmentTypeChipGroup = dialogLayout.findViewById(R.id.equipmentTypeChipGroup)
        vinEt = dialogLayout.findViewById(R.id.vinEt)
        vbusConnectionRequiredSwitch = dialogLayout.findViewById(R.id.vbusConnectionRequiredSwitch)
        useCalculatedEngineHrsSwitch = dialogLayout.findViewById(R.id.useCalculatedEngineHrsSwitch)
        useGpsOdometerSwitch = dialogLayout.findViewById(R.id.useGpsOdometerSwitch)
        // Shown only when the account property and internal debug mode are both on; otherwise the
        // switch stays hidden but its checked state is still sent on save.
        useGpsOdometerSwitch.visibility = if (acctPropUtils.showGpsOdometer && devicePrefs.isDebugModeInternal) View.VISIBLE else View.GONE
        val okButton = dialogLayout.findViewById<Button>(R.id.okBtn)

        okButton.setOnClickListener {
            createOrUpdateEquipment()
        }

        dialogLayout.findViewById<View>(R.id.cancelBtn).setOnClickListener {
            this@AddOrEditEquipmentDialog.dismiss()
        }

        val vinTextInputLayout = dialogLayout.findViewById<TextInputLayout>(R.id.vinTextInputLayout)
        vehicleChip = dialogLayout.findViewById(R.id.vehicleChip)
        trailerChip = dialogLayout.findViewById(R.id.trailerChip)

        // Any checked id other than the vehicle chip, including no selection at all, is handled as
        // a trailer. Vehicles show the extra info section and odometer offset and get the vehicle
        // VIN length; trailers hide both and get the trailer VIN length.
        equipmentTypeChipGroup.setOnCheckedChangeListener { _, checkedId ->
            val vinMaxLength = when (checkedId) {
                R.id.vehicleChip -> {
                    selectedAssetType = AssetType.Vehicle
                    vehicleAdditionalInfoLL.visibility = View.VISIBLE
                    odometerOffsetLabel.visibility = View.VISIBLE
                    appContext.resources.getInteger(R.integer.vehicle_vin_max_length)
                }

                else -> {
                    selectedAssetType = AssetType.Trailer
                    vehicleAdditionalInfoLL.visibility = View.GONE
                    odometerOffsetLabel.visibility = View.GONE
                    appContext.resources.getInteger(R.integer.trailer_vin_max_length)
                }
            }

            // Called here so the name limit follows the type the user just picked (20 characters
            // for vehicles, 10 for trailers).
            adjustEquipmentNameMaxLength()

            vinEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(vinMaxLength))
            vinTextInputLayout.counterMaxLength = vinMaxLength

            // Makes the checked chip non-clickable, so tapping it again cannot uncheck it and
            // leave the type undefined.
            vehicleChip.isClickable = checkedId != R.id.vehicleChip
            trailerChip.isClickable = checkedId != R.id.trailerChip
        }

        // Users without add-vehicle permission are forced to the trailer type. Checking the
        // trailer chip here fires the listener above, which sets selectedAssetType to Trailer.
        if (!userUtils.hasAnyPermission(userServerId, UserPermission.PERM_ADD_VEHICLE)) {
            vehicleChip.visibility = View.GONE
            trailerChip.isChecked = true
            trailerChip.isClickable = false
        }

        if (!userUtils.hasAnyPermission(userServerId, UserPermission.PERM_ADD_TRAILER)) {
            trailerChip.visibility = View.GONE
        }

        // The sentinel is added first, so index 0 is the fallback that showEquipmentDetails uses
        // when no stored form matches.
        dvirFormList = ArrayList()
        dvirFormList.add(noneDvirForm)
        dvirFormList.addAll(appComponent.dvirFormDbHelper.allDvirFormTemplates)

        when (changeType) {
            ChangeType.MODIFY_EXITING_EQUIPMENT -> {
                alertDialogTitle = getString(R.string.st_modify_equipment_dialog_title)
                okButton.text = getString(R.string.st_save)
                equipmentId = arguments.getLong("equipmentId")
                // showEquipmentDetails must already have set equipment and the selected* fields
                // before the loaders below run. loadRegulationModeSpinner and loadGpsSourceSpinner
                // read equipment directly in this mode.
                addOrEditEquipmentPresenter.loadEquipmentDetails(equipmentId)
            }

            else -> {
                alertDialogTitle = getString(R.string.st_new_equipment_dialog_title)
                okButton.text = getString(R.string.st_add)
            }
        }

        // Checks the chip that matches selectedAssetType, which fires the chip listener and
        // applies that type's visibility and limits.
        loadAssetTypesSpinner()
        // Applied again here because the chip listener does not run when the chip was already
        // checked.
        adjustEquipmentNameMaxLength()
        loadVbusSpinners()
        loadDvirFormSpinner()
        loadLicensePlateStateSpinner()
        loadRegulationModeSpinner()
        loadGpsSourceSpinner()
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setTitle(alertDialogTitle).setView(dialogLayout)
        return alertDialogBuilder.create()
    }

    override fun onDestroyView() {
        // Keeps the retained dialog from being dismissed along with its view
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * Presenter callback for edit mode. It copies the record into the selected* fields that the
     * spinner loaders use for their initial rows, and fills the text inputs and switches directly.
     */
    override fun showEquipmentDetails(equipment: IAsset) {
        this.equipment = equipment
        selectedAssetType = equipment.assetType
        selectedGpsSource = equipment.gpsSource
        selectedLicensePlateState = equipment.licensePlateState
        selectedRegulationMode = equipment.regulationMode
        // Only vehicles keep a vbus device; trailers always start from NONE.
        selectedVbusDevice = if (equipment.assetType == AssetType.Vehicle) equipment.eldDevice else VbusDevice.NONE
        // Uses the first stored form id; when there is none, or the lookup yields null, it falls
        // back to index 0, the "none" sentinel.
        selectedDvirForm = appComponent.dvirFormDbHelper[equipment.formIds.getOrNull(0)] ?: dvirFormList[0]

        if (selectedAssetType != AssetType.Vehicle) {
            vehicleAdditionalInfoLL.visibility = View.GONE
            odometerOffsetLabel.visibility = View.GONE
        }

        equipmentNameEt.setText(equipment.name)
        licensePlateEt.setText(equipment.licensePlate)
        // The offset is stored in km but shown in the user's units and rounded to a whole number;
        // for example, 12.6 in the user's units is shown as 13.
        val offset = AppUtils.convertValueToUnit(equipment.odometerOffsetKm, OdometerUnits.KILOMETERS, userPrefs.odometerUnits)
        val offsetAsLong = offset.roundToLong()
        odometerOffsetEt.setText(offsetAsLong.toString())
        vbusConnectionRequiredSwitch.isChecked = equipment.vbusConnectionRequired
        useCalculatedEngineHrsSwitch.isChecked = equipment.useManualEngineHours
        useGpsOdometerSwitch.isChecked = equipment.useGpsOdometer
        // Vehicle VINs are saved with a leading dash (see prefixWithDash), so it is removed for
        // display; for example, "-ABC123" is shown as "ABC123".
        val vin = if (equipment.vin.startsWith("-")) equipment.vin.substring(1) else equipment.vin
        vinEt.setText(vin)

        // Equipment that is the currently selected vehicle or an attached trailer cannot change
        // type, so the chips are disabled for it.
        val isAttached = (equipment.id == appState.selectedVehicleId ||
                userPrefs.attachedTrailerIds.contains(equipment.id))
        equipmentTypeChipGroup.isEnabled = !isAttached
        vehicleChip.isEnabled = !isAttached
        trailerChip.isEnabled = !isAttached
    }

    private fun adjustEquipmentNameMaxLength() {
        // These limits match the lengths allowed by validateEquipmentName's patterns.
        val maxSize = if (selectedAssetType == AssetType.Vehicle) 20 else 10
        equipmentNameEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxSize))
        equipementTextInputLayout.counterMaxLength = maxSize
    }

    private fun validateDeviceFields(): Boolean {
        // Every editor must accept its value; with no editors, all() returns true.
        return eldConfigParamEditors.all { it.validateValue() }
    }

    /**
     * Selects the chip for the current type; the checked-change listener does the rest of the type
     * setup.
     */
    private fun loadAssetTypesSpinner() {
        if (selectedAssetType == AssetType.Trailer) {
            trailerChip.isChecked = true
        } else if (selectedAssetType == AssetType.Vehicle) {
            vehicleChip.isChecked = true
        }
    }

    /**
     * Positions match dvirFormList because the adapter is built from that list in the same order.
     */
    private val dvirFormSpinnerListener = object : VtOnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            selectedDvirForm = dvirFormList[position]
        }
    }

    private fun loadDvirFormSpinner() {
        val ctx = requireContext()
        val items = dvirFormList.map { it.name }
        dvirFormSpinner.adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, items)
        dvirFormSpinner.onItemSelectedListener = dvirFormSpinnerListener
        // Pre-selects the form chosen in showEquipmentDetails, or the sentinel for new equipment.
        dvirFormSpinner.setSelection(dvirFormList.indexOf(selectedDvirForm))
    }

    /**
     * Builds parallel label and value lists; position 0 is "None", paired with null, so the
     * listener can map a position straight to a state.
     */
    private fun loadLicensePlateStateSpinner() {
        val items = arrayListOf<String>()
        val values = arrayListOf<RStateCountry?>()

        items.add(0, "None")
        values.add(0, null)

        for (rStateCountry in RStateCountry.values()) {
            // Each label is shown as the state name followed by the enum name in parentheses.
            items.add("${rStateCountry.stateName} (${rStateCountry.name})")
            values.add(rStateCountry)
        }

        licensePlateStateSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, items)

        val stateListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedLicensePlateState = values[position]
            }
        }

        licensePlateStateSpinner.onItemSelectedListener = stateListener
        // A null state has index 0, so equipment without a plate state shows "None".
        licensePlateStateSpinner.setSelection(values.indexOf(selectedLicensePlateState))
    }

    /**
     * Spinner rows follow RegulationMode.values() order, so a position is the enum ordinal. This
     * listener is the only place that sets selectedRegulationMode in create mode.
     */
    private fun loadRegulationModeSpinner() {
        val regulationModeList = RegulationMode.values()
        val regulationModeStringList = ArrayList<String>(regulationModeList.size)

        for (regulationMode in regulationModeList) {
            regulationModeStringList.add(getString(regulationMode.getLabelResId()))
        }

        val spinnerAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, regulationModeStringList)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        regulationModeSpinner.adapter = spinnerAdapter

        regulationModeSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedRegulationMode = RegulationMode.values()[position]

                // In logbook mode a vbus connection cannot be required, so the switch is cleared
                // and locked; other modes unlock it but keep its state.
                if (selectedRegulationMode == RegulationMode.LOGBOOK) {
                    vbusConnectionRequiredSwitch.isEnabled = false
                    vbusConnectionRequiredSwitch.isChecked = false
                } else {
                    vbusConnectionRequiredSwitch.isEnabled = true
                }
            }
        }

        val allowSpecify = acctPropUtils.allowSpecifyVehicleHosRegulationMode

        // Edit mode keeps the stored mode. For new equipment the order is: logbook if it may be
        // specified and is enabled, then ELD under the same condition, else logbook. For example,
        // allowSpecify true, logbook off and ELD on gives ELD.
        val currentRegulationMode = when {
            (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) -> equipment.regulationMode
            (allowSpecify && devicePrefs.logbookEnabled) -> RegulationMode.LOGBOOK
            (allowSpecify && devicePrefs.eldEnabled) -> RegulationMode.ELD
            else -> RegulationMode.LOGBOOK
        }

        val currentRegulationModeIndex = RegulationMode.values().indexOf(currentRegulationMode)
        regulationModeSpinner.setSelection(currentRegulationModeIndex, true)
        // The user may change the mode only when the account allows it and logbook is not enabled
        // on the device.
        regulationModeSpinner.isEnabled = (allowSpecify && !devicePrefs.logbookEnabled)
    }

    /**
     * Works like the regulation spinner: rows follow GpsSource.values() order, and the listener
     * maps a position back to an enum value.
     */
    private fun loadGpsSourceSpinner() {
        val gpsSourceList = GpsSource.values()
        val gpsSourceStringList = ArrayList<String>(gpsSourceList.size)

        for (gpsSource in gpsSourceList) {
            gpsSourceStringList.add(getString(gpsSource.getLabelResId()))
        }

        val gpsSourceAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, gpsSourceStringList)
        gpsSourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        gpsSourceSpinner.adapter = gpsSourceAdapter

        gpsSourceSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedGpsSource = GpsSource.values()[position]
            }
        }

        // New equipment defaults to EITHER_DEVICE; edit mode shows the stored source.
        val currentGpsSource = if (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) equipment.gpsSource else GpsSource.EITHER_DEVICE
        val gpsSourceIndex = GpsSource.values().indexOf(currentGpsSource)
        gpsSourceSpinner.setSelection(gpsSourceIndex, true)
    }

    /**
     * Internal debug mode offers every VbusDevice; otherwise only the account's supported devices
     * plus NONE.
     */
    private fun loadVbusSpinners() {
        var vbusDeviceList = if (devicePrefs.isDebugModeInternal)
            VbusDevice.values().toMutableSet()
        else
            acctPropUtils.supportedVbusDeviceList.toMutableSet()

        // toMutableSet keeps the order given by the comparator, and the set drops duplicates.
        vbusDeviceList = vbusDeviceList.sortedWith(AddOrEditEquipmentDialogLoadVbusSpinnersInlinedSortedByClosure()).toMutableSet()

        if (!devicePrefs.isDebugModeInternal) {
            // NONE goes at the end of the sorted list; adding it does nothing if the supported
            // list already contains it.
            vbusDeviceList.add(VbusDevice.NONE)
        }

        vbusDeviceInfoList = ArrayList()
        val vbusDeviceStringList = arrayListOf<String>()

        for (vbusDevice in vbusDeviceList) {
            vbusDeviceStringList.add(vbusDevice.label)
            vbusDeviceInfoList.add(vbusDevice.name)
        }

        val vbusDeviceAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_dropdown_item, vbusDeviceStringList)
        vbusDeviceSpinner.adapter = vbusDeviceAdapter
        vbusDeviceSpinner.onItemSelectedListener = vbusDeviceSpinnerListener
        // Pre-selects by enum name, because vbusDeviceInfoList holds names, not devices.
        vbusDeviceSpinner.setSelection(vbusDeviceInfoList.indexOf(selectedVbusDevice.name))
    }

    private val vbusDeviceSpinnerListener = object : VtOnItemSelectedListener {
        override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Parses the name stored at the same position back into a device, then refreshes the
            // firmware field for it.
            selectedVbusDevice = VbusDevice.parseFromString(vbusDeviceInfoList[position])
            updateVbusDeviceConfigFields()
        }
    }

    private fun updateVbusDeviceConfigFields() {
        // New equipment compares against a freshly built Asset, so only edit mode can prefill a
        // stored firmware version.
        val eq = if (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) equipment else Asset()

        if (selectedVbusDevice != VbusDevice.NONE) {
            // The stored firmware is shown only when the chosen device is the one saved on the
            // equipment; otherwise the field is cleared.
            val fwVersion = if (selectedVbusDevice == eq.eldDevice) eq.firmwareVersion else null
            firmwareVersionEt.setText(fwVersion)
            firmwareVersionLL.visibility = View.VISIBLE
        } else {
            firmwareVersionLL.visibility = View.GONE
        }
    }

    /**
     * Presenter callback used when the chosen name is already taken; the dialog stays open so the
     * user can correct it.
     */
    override fun showEquipmentNameAlreadyExistAlert() {
        val errMsg = resources.getString(R.string.st_equipment_already_exist_msg)
        ErrorDialog.newInstance(errMsg).show(parentFragmentManager, "EquipmentExistsError")
    }

    /**
     * Presenter callback for creation. Success shows a toast and closes the dialog; failure shows
     * an error and leaves the inputs as entered.
     */
    override fun resultEquipmentCreation(success: Boolean) {
        if (success) {
            val successMsg = resources.getString(R.string.st_equipment_successfully_added_msg)
            Toast.makeText(activity, successMsg, Toast.LENGTH_LONG).show()
            dismiss()
        } else {
            ErrorDialog.newInstance("Failed to create equipment. Please try again.").show(parentFragmentManager, "EquipmentError")
        }
    }

    /**
     * Presenter callback for an update; it handles success and failure the same way as creation.
     */
    override fun resultEquipmentUpdate(success: Boolean) {
        if (success) {
            val successMsg = resources.getString(R.string.st_equipment_successfully_updated_msg)
            Toast.makeText(activity, successMsg, Toast.LENGTH_LONG).show()
            dismiss()
        } else {
            ErrorDialog.newInstance("Failed to update equipment. Please try again.").show(parentFragmentManager, "EquipmentError")
        }
    }

    /**
     * Nothing is sent unless validateEquipment passes. Values are then normalized: text is
     * trimmed, the VIN is uppercased and prefixed, and the offset is converted to km.
     */
    private fun createOrUpdateEquipment() {
        if (!validateEquipment()) return

        val equipmentName = equipmentNameEt.text.toString().trim()
        val firmwareVersion = firmwareVersionEt.text.toString().trim()
        val currentUser = userUtils.getUserByServerId(userPrefs.userServerId)
        // When the current user cannot be found, 0 is sent as the home terminal id.
        val homeTerminalId = currentUser?.homeTerminalId ?: 0L
        val lpNumber = licensePlateEt.text.toString().trim()

        // Empty or non-numeric offset text is saved as 0.0.
        val offsetAsDouble = odometerOffsetEt.text.toString().toDoubleOrNull() ?: 0.0
        val vbusConnectionRequired = vbusConnectionRequiredSwitch.isChecked
        val useGpsOdometer = useGpsOdometerSwitch.isChecked
        val useCalculatedEngineHours = useCalculatedEngineHrsSwitch.isChecked

        // The VIN is uppercased with the default locale before prefixWithDash adds the vehicle
        // dash.
        val vin = vinEt.text.toString().trim().uppercase(Locale.getDefault())
        val vinWithDash = vin.prefixWithDash()

        val formIds = ArrayList<Long>()
        // Choosing the "none" sentinel sends an empty form id list.
        if (selectedDvirForm != noneDvirForm) {
            formIds.add(selectedDvirForm.id)
        }

        // Converts back from the displayed units, so the round trip matches showEquipmentDetails.
        val odometerOffsetKm = AppUtils.convertValueToKm(offsetAsDouble, userPrefs.odometerUnits)

        // Only edit passes equipmentId, and only create passes the home terminal and visibility
        // set ids.
        when (changeType) {
            ChangeType.MODIFY_EXITING_EQUIPMENT -> {
                addOrEditEquipmentPresenter.editEquipment(
                    selectedAssetType, equipmentId, equipmentName, eldDeviceFields,
                    firmwareVersion, formIds, selectedGpsSource, lpNumber, selectedLicensePlateState,
                    selectedRegulationMode, vbusConnectionRequired, odometerOffsetKm,
                    useGpsOdometer, useCalculatedEngineHours, vinWithDash
                )
            }

            ChangeType.CREATE_NEW_EQUIPMENT -> {
                addOrEditEquipmentPresenter.addEquipment(
                    selectedAssetType, equipmentName, eldDeviceFields, firmwareVersion, formIds,
                    selectedGpsSource, homeTerminalId, lpNumber, selectedLicensePlateState,
                    selectedRegulationMode, vbusConnectionRequired, odometerOffsetKm,
                    useGpsOdometer, useCalculatedEngineHours, vinWithDash, userSession.visibilitySetIds
                )
            }
        }
    }

    /**
     * Checks run in order: name present, name pattern, vehicle VIN, device fields. The first
     * failure marks its field, moves focus there and returns false, and fields that pass get their
     * normal background back.
     */
    private fun validateEquipment(): Boolean {
        val vin = vinEt.text.toString().trim()

        val equipmentName = equipmentNameEt.text.toString().trim()

        if (equipmentName.isBlank()) {
            equipmentNameEt.apply {
                error = getString(R.string.error_required_name)
                setBackgroundResource(R.drawable.edit_text_error_style)
                requestFocus()
            }
            return false
        }

        // The error text depends on the chip, because vehicles and trailers have different length
        // limits.
        if (!validateEquipmentName(equipmentName)) {
            equipmentNameEt.apply {
                if (vehicleChip.isChecked) {
                    error = resources.getString(R.string.st_equipment_name_vehicle_error)
                    setBackgroundResource(R.drawable.edit_text_error_style)
                } else {
                    error = resources.getString(R.string.st_equipment_name_trailer_error)
                    setBackgroundResource(R.drawable.edit_text_error_style)
                }
                requestFocus()
            }

            return false
        }

        equipmentNameEt.setBackgroundResource(R.drawable.edit_text_style)

        // Only vehicles need a valid VIN
        if (selectedAssetType == AssetType.Vehicle && !VinUtil.isValidVin(vin)) {
            vinEt.error = getString(R.string.error_incorrect_vin)
            vinEt.setBackgroundResource(R.drawable.edit_text_error_style)
            vinEt.requestFocus()
            return false
        }

        vinEt.setBackgroundResource(R.drawable.edit_text_style)

        return validateDeviceFields()
    }

    /**
     * Allows only ASCII letters and digits, up to 20 for vehicles or 10 for trailers. For example,
     * "Truck7" passes, while "Truck 7" fails because of the space.
     */
    private fun validateEquipmentName(name: String): Boolean {
        return name.matches(
            if (vehicleChip.isChecked) {
                "^[0-9a-zA-Z]{1,20}$".toRegex()
            } else {
                "^[0-9a-zA-Z]{1,10}$".toRegex()
            }
        )
    }

    /**
     * Trailers get an empty map. Vehicles get the selected device's enum name under ELD_DEVICE
     * plus each editor's key and value.
     */
    private val eldDeviceFields: Map<String, String?>
        get() {
            val deviceFields = HashMap<String, String?>()
            if (selectedAssetType != AssetType.Vehicle) return deviceFields
            deviceFields[EldConfigParam.ELD_DEVICE] = selectedVbusDevice.name
            eldConfigParamEditors.forEach { eldDeviceField ->
                deviceFields[eldDeviceField.eldConfigParam.key] = eldDeviceField.eldConfigParam.value
            }
            return deviceFields
        }

    /**
     * Adds a dash only to non-blank, not-yet-dashed values for non-trailers. For a vehicle,
     * "ABC123" becomes "-ABC123", while a trailer keeps "ABC123" and a blank value stays blank.
     */
    private fun String.prefixWithDash(): String {
        val equipment = this
        return when {
            (equipment.isNotBlank() && !equipment.startsWith("-") && selectedAssetType != AssetType.Trailer) -> {
                "-$equipment"
            }
            else -> equipment
        }
    }

    /**
     * Create uses id -1, which onCreateDialog never reads in that mode; edit passes the real id.
     */
    companion object {

        fun newCreateInstance(): AddOrEditEquipmentDialog {
            return newInstance(-1, ChangeType.CREATE_NEW_EQUIPMENT)
        }

        fun newEditInstance(equipmentId: Long): AddOrEditEquipmentDialog {
            return newInstance(equipmentId, ChangeType.MODIFY_EXITING_EQUIPMENT)
        }

        private fun newInstance(equipmentId: Long, changeType: ChangeType?): AddOrEditEquipmentDialog {
            val args = Bundle()
            // A null mode falls back to creation, so onCreateDialog's cast always finds a value.
            args.putSerializable("changeType", changeType ?: ChangeType.CREATE_NEW_EQUIPMENT)
            args.putLong("equipmentId", equipmentId)

            return AddOrEditEquipmentDialog().apply {
                arguments = args
                // Retaining the instance is what makes onDestroyView skip the dismiss message
                // during recreation.
                retainInstance = true
            }
        }
    }
}
