/*
 * Shows a form for creating or editing a driver daily document, or a fuel receipt when the
 * fuel-receipt argument is set, and saves it through DriverDocumentViewModel. onAttach reads the
 * arguments and, in edit mode, observes the view model's document stream and asks it to load the
 * document by id. onCreateView binds the views, starts a background batch load of vehicles and
 * fills the spinners. updateUi then fills the fields either from live vehicle data (new fuel
 * receipt) or from the loaded document. Saving reads the fields back into a DriverDailyDocument,
 * validates fuel receipts, and launches the update-or-insert in the view model's scope.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.whenResumed
import coil.ImageLoader
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.driver_documents.DocumentTypeBaseAdapter
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel
import com.solnonia.drivertraq.driver_documents.FuelTypeArrayAdapter
import com.solnonia.drivertraq.driver_documents.StateArrayAdapter
import com.solnonia.drivertraq.equipment.manage.EquipmentSpinnerAdapter
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.DateTimePickerDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.livedata.Event
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AddOrEditDocumentFragment : VtFragment(), View.OnClickListener, DateTimePickerDialog.DateTimePickerDialogListener {
    /**
     * Holds the document being edited; it stays uninitialized in create mode until the first save,
     * and saveDriverDailyDocument uses that to decide whether to build a new document.
     */
    private lateinit var driverDailyDocumentWithMedia: DriverDailyDocumentWithMedia
    private lateinit var actionType: ActionType
    /**
     * The image shown in documentIV; in create mode it comes from the media URI argument, and in
     * edit mode it is the first media entry of the loaded document, if there is one.
     */
    private var media: DriverDailyDocumentMedia? = null
    internal lateinit var imageLoader: ImageLoader
    /**
     * Starts at the current time and is replaced by the date picker or by the loaded document's
     * dateTime; it is saved as the document's dateTime.
     */
    private var selectedDateTime: RDateTime = RDateTime.now()
    private lateinit var dateTimeET: EditText
    private lateinit var dateTimeLabel: TextInputLayout
    private lateinit var documentIV: ImageView
    private lateinit var driverDailyDocumentTypes: MutableList<DocumentType>
    private lateinit var documentTypeSpinner: Spinner
    private lateinit var selectedDocumentType: DocumentType
    private lateinit var referenceNoET: EditText
    private lateinit var noteET: EditText
    internal lateinit var addressET: EditText
    private lateinit var addressLabel: TextInputLayout
    internal lateinit var cityET: EditText
    private lateinit var cityLabel: TextInputLayout
    private lateinit var costET: EditText
    private lateinit var odometerET: EditText
    private lateinit var odometerLabel: TextInputLayout
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private val driverDocumentViewModel: DriverDocumentViewModel by viewModels { viewModelFactory }
    private lateinit var volumeET: EditText
    private lateinit var volumeLabel: TextInputLayout
    private lateinit var fuelReceiptDropdownWrapper: FlexboxLayout
    private lateinit var fuelReceiptNumbersWrapper: FlexboxLayout
    private lateinit var fuelSpinner: Spinner
    private lateinit var vehiclesList: MutableList<AssetDisplayWrapper>
    /**
     * Vehicle chosen in spinner mode; it starts from today's daily record and is replaced by the
     * spinner listener or by the vehicle id stored on an edited receipt.
     */
    private var selectedVehicle: com.solnonia.hos.model.IAsset? = null
    private lateinit var vehicleNameSpinner: Spinner
    private lateinit var vehicleNameACT: AutoCompleteTextView
    private lateinit var vehiclesAdapter: EquipmentSpinnerAdapter
    /**
     * True when the fleet is small enough for a spinner listing every vehicle; otherwise the
     * auto-complete field is shown and the vehicle is looked up by its typed name.
     */
    private var onSpinnerMode = true
    private var totalEquipmentCount = 0
    /**
     * Survives view recreation because newInstance sets retainInstance, so onCreateView starts it
     * only once.
     */
    private lateinit var equipmentAsyncTask: EquipmentAsyncTask
    private var isFuelReceipt: Boolean = false

    /**
     * Pending reverse-geocode work that fills the address fields; it is disposed whenever the user
     * edits the address or city or picks a state, so a late result cannot overwrite the user's
     * input.
     */
    private var eldPosReverseGeocodeSubscriber: Disposable? = null
    internal var selectedState: RStateCountry? = null

    /**
     * Defaults to the second FuelType entry; the fuel spinner shows this default only for new
     * documents.
     */
    private var selectedFuelType: FuelType = FuelType.values()[1]

    internal lateinit var stateSpinner: Spinner
    /**
     * Index 0 holds a null placeholder, so a state's spinner position is its index in
     * RStateCountry.values() plus one.
     */
    private val states = ArrayList<RStateCountry?>()

    private lateinit var documentDeleteBtn: Button

    internal lateinit var stateBoundariesUtil: StateBoundariesUtil
    internal lateinit var equipmentUtil: EquipmentUtil
    internal lateinit var eventFactory: EventFactory

    /**
     * Returns the vehicle for the active input mode: in auto-complete mode it looks up the trimmed
     * typed name among vehicles, which yields null when no vehicle has that name; in spinner mode
     * it returns the stored selection.
     */
    private fun getSelectedVehicle(): IAsset? {
        if (!onSpinnerMode) {
            return equipmentUtil.getEquipmentByName(vehicleNameACT.text.toString().trim { it <= ' ' }, AssetType.Vehicle)
        } else {
            return selectedVehicle
        }
    }

    private val fuelVolumeGallon: Double
        get() = volumeET.text.toString().let { volumeText ->
            when (volumeText.isEmpty()) {
                true -> 0.0
                false -> when (selectedState?.country == RCountry.Canada) {
                    true -> volumeText.toDouble()
                    false -> volumeText.toDouble() * HosGlobals.GALLON_TO_LITER
                }
            }
        }

    /**
     * Converts the typed odometer from the user's preferred unit to kilometers through
     * AppUtils.convertValueToUnit; empty text gives 0.0.
     */
    private val odometerKm: Double
        get() = odometerET.text.toString().let { odometer ->
            when (odometer.isEmpty()) {
                true -> 0.0
                false -> AppUtils.convertValueToUnit(odometer.toDouble(), userPrefs.odometerUnits, OdometerUnits.KILOMETERS)
            }
        }

    /**
     * Unlike volume and odometer, cost text that does not parse falls back to 0.0 instead of
     * throwing.
     */
    private val totalCost: Double
        get() = costET.text.toString().toDoubleOrNull() ?: 0.0

    override fun onAttach(context: Context) {
        // Injection must happen before super.onAttach so that the injected utilities and factory
        // are set before anything below uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // A missing action type argument defaults to create mode.
        actionType = arguments?.getSerializable(ARG_ACTION_TYPE) as ActionType? ?: ActionType.CREATE_NEW
        isFuelReceipt = arguments?.getBoolean(ARG_IS_FUEL_RECEIPT, false) ?: false

        // PDF and FUEL_RECEIPT are removed so the type spinner never offers them; fuel receipts
        // get their type only from the argument.
        driverDailyDocumentTypes = DocumentType.values().toMutableList()
        driverDailyDocumentTypes.remove(DocumentType.PDF)
        driverDailyDocumentTypes.remove(DocumentType.FUEL_RECEIPT)

        // Large fleets use the auto-complete field instead of the spinner
        totalEquipmentCount = equipmentUtil.getEquipmentCountWithVisibilitySet(userSession.visibilitySetIds)
        // With 250 or fewer pieces of equipment the spinner is used; with, for example, 300 the
        // auto-complete field is used.
        onSpinnerMode = totalEquipmentCount <= 250
        // Keeps a vehicle already chosen in this retained instance; otherwise takes the vehicle
        // from today's daily record.
        selectedVehicle = selectedVehicle ?: userSession.driverDailyCache.getDaily(RLocalDate.now()).vehicle
        selectedDocumentType = when (isFuelReceipt) {
            true -> DocumentType.FUEL_RECEIPT
            false -> driverDailyDocumentTypes[0]
        }

        // In edit mode the document arrives through LiveData, so the UI is filled when the
        // observer fires, not in onCreateView.
        if (actionType == ActionType.MODIFY_EXITING) {
            driverDocumentViewModel.docWithMedia.observe(this, Observer {
                // When the event yields null, only the image is redrawn below.
                val newDriverDocument = (it as Event<*>).contentIfNotHandled as DriverDailyDocumentWithMedia?
                if (newDriverDocument != null) {
                    if (this::driverDailyDocumentWithMedia.isInitialized) {
                        // The first emission always fills the form; a later emission replaces it
                        // only when its version number is higher, and then a dialog tells the user
                        // the document was updated. An equal or lower version is ignored and skips
                        // the image redraw too.
                        if (newDriverDocument.versionNum > driverDailyDocumentWithMedia.versionNum) {
                            MessageDialog.newInstance(
                                appContext.getString(R.string.warning_driver_document_updated_title),
                                appContext.getString(R.string.warning_driver_document_updated_message),
                                appContext.getString(R.string.ok),
                                null
                            ).show(parentFragmentManager, null)
                        } else {
                            return@Observer
                        }
                    }
                    driverDailyDocumentWithMedia = newDriverDocument
                    updateUi()
                }
                displayDocumentImage()
            })
            // A missing id argument loads document id 0.
            loadDocument(arguments?.getLong(ARG_DAILY_DOCUMENT_ID) ?: 0L)
        } else {
            // Create mode requires a media URI argument; a null value throws here.
            media = DriverDailyDocumentMedia(requireArguments().getParcelable(ARG_MEDIA_URI)!!)
        }
    }

    private fun loadDocument(documentId: Long) {
        // Starts the load whose result reaches the docWithMedia observer registered in onAttach.
        driverDocumentViewModel.setDocumentId(documentId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_add_edit_document, container, false)
        dateTimeET = layout.findViewById(R.id.dateTimeET)
        dateTimeLabel = layout.findViewById(R.id.dateTimeLabel)
        val documentTypeViewGroup: ViewGroup = layout.findViewById(R.id.documentTypeViewGroup)
        documentIV = layout.findViewById(R.id.documentIV)
        documentTypeSpinner = layout.findViewById(R.id.documentTypeSpinner)
        noteET = layout.findViewById(R.id.noteET)
        referenceNoET = layout.findViewById(R.id.referenceNoET)

        addressET = layout.findViewById(R.id.streetAddressET)
        addressLabel = layout.findViewById(R.id.streetAddressLabel)
        addressET.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // User edits stop the pending reverse-geocode so it cannot replace typed text.
                eldPosReverseGeocodeSubscriber?.dispose()
            }
        })
        cityET = layout.findViewById<EditText>(R.id.cityET).also {
            cityLabel = layout.findViewById(R.id.cityLabel)
            it.addTextChangedListener(object : VtTextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    eldPosReverseGeocodeSubscriber?.dispose()
                }
            })
        }

        costET = layout.findViewById(R.id.costET)
        fuelSpinner = layout.findViewById(R.id.fuelSpinner)
        fuelReceiptDropdownWrapper = layout.findViewById(R.id.fuelReceiptDropdownWrapper)
        fuelReceiptNumbersWrapper = layout.findViewById(R.id.fuelReceiptNumbersWrapper)
        volumeET = layout.findViewById(R.id.volumeET)
        volumeLabel = layout.findViewById(R.id.volumeLabel)
        odometerET = layout.findViewById(R.id.odometerET)
        odometerLabel = layout.findViewById(R.id.odometerLabel)
        stateSpinner = layout.findViewById(R.id.stateSpinner)

        vehicleNameACT = layout.findViewById(R.id.vehicleNameACT)
        // Exactly one of the two vehicle inputs is visible, chosen by onSpinnerMode.
        vehicleNameACT.visibility = if (onSpinnerMode) View.GONE else View.VISIBLE

        vehicleNameSpinner = layout.findViewById(R.id.vehicleNameSpinner)
        vehicleNameSpinner.visibility = if (onSpinnerMode) View.VISIBLE else View.GONE

        layout.findViewById<View>(R.id.documentCancelBtn).setOnClickListener(this)
        layout.findViewById<View>(R.id.saveDocumentBtn).setOnClickListener(this)

        documentDeleteBtn = layout.findViewById(R.id.documentDeleteBtn)
        documentDeleteBtn.setOnClickListener(this)

        // Without storage permission the image cannot be displayed yet, so it is redrawn once the
        // permission is granted.
        if (!PermissionHelper.checkPermission(appContext, VtPermission.Storage)) {
            PermissionHelper(requireActivity()).requestPermissions(arrayOf(VtPermission.Storage), REQUEST_PERMISSION_STORAGE, object : PermissionListener {
                override fun permissionAllowed(requestCode: Int, grantedPermissions: List<VtPermission>) {
                    displayDocumentImage()
                }

                override fun permissionDenied(requestCode: Int, denyingPermissions: List<VtPermission>) {}
            })
        }

        if (!PermissionHelper.checkPermission(appContext, VtPermission.Storage)) {
            PermissionHelper(requireActivity()).requestPermissions(arrayOf(VtPermission.Storage), REQUEST_PERMISSION_STORAGE, object : PermissionListener {
                override fun permissionAllowed(requestCode: Int, grantedPermissions: List<VtPermission>) {
                    displayDocumentImage()
                }

                override fun permissionDenied(requestCode: Int, denyingPermissions: List<VtPermission>) {}
            })
        }

        // The adapter and its backing list survive view recreation in a retained instance, so they
        // are built only once; the async task fills the same list later.
        if (!this::vehiclesAdapter.isInitialized) {
            vehiclesList = ArrayList()
            vehiclesAdapter = EquipmentSpinnerAdapter(requireActivity(), R.layout.switchtruck_spinner_item, vehiclesList).also {
                it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }

        if (onSpinnerMode) {
            vehicleNameSpinner.adapter = vehiclesAdapter
            vehicleNameSpinner.onItemSelectedListener = vehicleSpinnerListener
        } else {
            vehicleNameACT.setAdapter(vehiclesAdapter)
            // Suggestions appear after a single typed character.
            vehicleNameACT.threshold = 1
            setAutoCompleteSelectedAssets()
        }

        if (!this::equipmentAsyncTask.isInitialized) {
            equipmentAsyncTask = EquipmentAsyncTask()
            equipmentAsyncTask.execute()
        }

        if (isFuelReceipt) {
            documentTypeViewGroup.visibility = View.GONE
        }

        setupSpinnersEntries()

        // Edit mode waits for the observer in onAttach to call updateUi once the document has
        // loaded.
        if (actionType == ActionType.CREATE_NEW) {
            updateUi()
        }

        return layout
    }

    /**
     * Wires the date, state, fuel type and document type inputs; it runs on every onCreateView, so
     * the state list is cleared before it is refilled.
     */
    private fun setupSpinnersEntries() {
        dateTimeET.setOnClickListener { setDateTimePicker() }
        updateSelectedDateTimeUi()

        states.clear()
        states.add(0, null)
        states.addAll(RStateCountry.values())

        val stateAdapter = StateArrayAdapter(requireActivity(), R.layout.switchtruck_spinner_item, states)
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        stateSpinner.adapter = stateAdapter
        stateSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Picking the null placeholder at position 0 leaves selectedState unchanged and
                // shows an error dialog; a real state also stops the reverse geocode, because the
                // user has chosen the location.
                if (parent.selectedItem != null) {
                    eldPosReverseGeocodeSubscriber?.dispose()
                    selectedState = parent.selectedItem as RStateCountry
                    updateUnitsByStateSelected()
                } else {
                    val errorDialog = ErrorDialog.newInstance("Please select a valid state")
                    errorDialog.show(parentFragmentManager, null)
                }
            }
        }
        // Starts on the placeholder; edit mode later selects the stored state in
        // loadFuelReceiptFieldsValues.
        stateSpinner.setSelection(0)

        val fuelAdapter = FuelTypeArrayAdapter(requireActivity(), R.layout.switchtruck_spinner_item, FuelType.values())
        fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        fuelSpinner.adapter = fuelAdapter
        fuelSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedFuelType = parent.selectedItem as FuelType
            }
        }
        // In edit mode the stored fuel type is selected by loadFuelReceiptFieldsValues instead.
        if (actionType == ActionType.CREATE_NEW) {
            fuelSpinner.setSelection(FuelType.values().indexOf(selectedFuelType))
        }

        val documentTypeAdapter = DocumentTypeBaseAdapter(requireActivity(), android.R.layout.simple_spinner_item, driverDailyDocumentTypes)
        documentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Visibility is applied before the adapter is set, so the fuel-receipt fields are hidden
        // or shown from the first layout.
        updateUiByDocumentType()
        documentTypeSpinner.adapter = documentTypeAdapter
        documentTypeSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Maps the position back through the same list the adapter was built from.
                selectedDocumentType = driverDailyDocumentTypes[position]
                updateUiByDocumentType()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling with interruption stops the batch loop, which also checks isCancelled after
        // each batch.
        equipmentAsyncTask.cancel(true)
    }

    private fun setAutoCompleteSelectedAssets() {
        vehicleNameACT.setText(selectedVehicle?.name ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_DELETE_DOCUMENT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                driverDocumentViewModel.viewModelScope.launch {
                    // Marks the document as deleting before the closure runs, and that closure
                    // waits until the fragment is resumed.
                    driverDocumentViewModel.updateRestStateToDeleting(driverDailyDocument)
                    this@AddOrEditDocumentFragment.whenResumed(AddOrEditDocumentFragmentOnActivityResultClosure1x1(this@AddOrEditDocumentFragment))
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Create mode sets the title, hides delete and, for fuel receipts, pre-fills the odometer and
     * location from live data. Edit mode copies the loaded document into the common fields and
     * then the fuel-receipt fields. Both modes end by redrawing the image.
     */
    private fun updateUi() {
        if (actionType == ActionType.CREATE_NEW) {
            activity?.title = appContext.getString(if (isFuelReceipt) R.string.add_new_fuel_receipt else R.string.add_new_document)
            documentDeleteBtn.visibility = View.GONE

            if (isFuelReceipt) {
                // The vehicle bus odometer is in kilometers; it is multiplied by KM_TO_MILES only
                // when the user prefers miles, for example 100 km becomes about 62.14.
                val odometer = vbusChangedEvents.value.vbusData.odometerKm.let {
                    it * if (userPrefs.odometerUnits == OdometerUnits.MILES) HosGlobals.KM_TO_MILES else 1.0
                }
                odometerET.setText(String.format(Locale.US, "%.2f", odometer))
                // Starts the reverse geocode from the current ELD position only if none was
                // started before, so a recreated view does not start a second one.
                if (eldPosReverseGeocodeSubscriber == null) {
                    // runBlocking makes the caller wait until this block finishes before
                    // continuing.
                    runBlocking(block = AddOrEditDocumentFragmentUpdateUiClosure(appState.eldPos, this))
                }
            }
        } else {
            activity?.title = appContext.getString(if (isFuelReceipt) R.string.edit_fuel_receipt else R.string.edit_document)
            documentDeleteBtn.visibility = View.VISIBLE

            referenceNoET.setText(driverDailyDocument.referenceNumber)
            noteET.setText(driverDailyDocument.note)

            selectedDocumentType = driverDailyDocument.documentType
            // A fuel receipt's type spinner is hidden, and its FUEL_RECEIPT type is not in the
            // spinner list, so no selection is made.
            if (!isFuelReceipt) {
                documentTypeSpinner.setSelection(driverDailyDocumentTypes.indexOf(selectedDocumentType))
            }

            // Keeps the existing media when the loaded document has none.
            media = if (driverDailyDocumentWithMedia.media.isNotEmpty()) driverDailyDocumentWithMedia.media[0] else media
            updateUiByDocumentType()
            loadFuelReceiptFieldsValues()
        }
        displayDocumentImage()
    }

    override fun onDateTimeSet(dialog: DialogFragment, newDateTime: RDateTime) {
        selectedDateTime = newDateTime
        updateSelectedDateTimeUi()
    }

    private fun setDateTimePicker() {
        // Opens the picker at the current selection; the result returns through onDateTimeSet.
        val dateTimePickerDialog = DateTimePickerDialog.newInstance(selectedDateTime.millis)
        dateTimePickerDialog.setDateTimePickerDialogListener(this)

        dateTimePickerDialog.show(parentFragmentManager, "DateTimePickerSelected")
    }

    private fun updateSelectedDateTimeUi() {
        // A non-positive timestamp is shown as an empty field instead of a date.
        if (selectedDateTime.millis > 0) {
            dateTimeET.setText(
                DateTimeUtil.format(
                    "MM/dd/yyyy hh:mm a",
                    selectedDateTime,
                    appComponent.devicePrefs.appVtLanguage.locale
                )
            )
        } else {
            dateTimeET.setText("")
        }
    }

    private fun displayDocumentImage() {
        // Does nothing while no media is known.
        media?.renderInImageView(imageLoader, documentIV)
    }

    private fun updateUnitsByStateSelected() {
        // The volume hint follows the state: liters for Canada, gallons for any other state or
        // none; the odometer hint always shows the user's unit.
        val selectedCountry = selectedState?.country
        odometerLabel.hint = getString(R.string.dd_odometer_hint, userPrefs.odometerUnits.label)
        volumeLabel.hint = getString(when (selectedCountry) {
            RCountry.Canada -> R.string.dd_liter_hint
            else -> R.string.dd_gallons_hint
        })
    }

    private fun updateUiByDocumentType() {
        // Visibility depends only on isFuelReceipt, not on the selected document type.
        val visibility = if (isFuelReceipt) View.VISIBLE else View.GONE
        addressLabel.visibility = visibility
        cityLabel.visibility = visibility
        dateTimeLabel.visibility = visibility
        fuelReceiptDropdownWrapper.visibility = visibility
        fuelReceiptNumbersWrapper.visibility = visibility
    }

    /**
     * Copies the stored fuel-receipt values into the inputs, converting stored liters and
     * kilometers to the units the fields show. It only runs for an existing fuel receipt.
     */
    private fun loadFuelReceiptFieldsValues() {
        if (!isFuelReceipt || actionType != ActionType.MODIFY_EXITING) {
            return
        }

        addressET.setText(driverDailyDocument.address)
        cityET.setText(driverDailyDocument.city)

        selectedDateTime = driverDailyDocument.dateTime
        updateSelectedDateTimeUi()
        driverDailyDocument.state?.let {
            selectedState = it
            // Adds one to skip the null placeholder at position 0.
            stateSpinner.setSelection(RStateCountry.values().indexOf(selectedState) + 1)
        } ?: stateSpinner.setSelection(0)
        updateUnitsByStateSelected()

        equipmentUtil.getEquipmentById(driverDailyDocument.vehicleAssetId)?.let { selectedVehicle = it }
        if (onSpinnerMode) {
            // If the vehicle list is still loading, onPostExecute selects the vehicle when it
            // finishes, so the selection is not lost.
            if (equipmentAsyncTask.status == AsyncTask.Status.FINISHED) {
                updateVehicleSpinnerSelectedItem()
            }
        } else {
            vehicleNameACT.setText(selectedVehicle?.name ?: "")
        }

        driverDailyDocument.fuelType?.let {
            selectedFuelType = it
            fuelSpinner.setSelection(FuelType.values().indexOf(selectedFuelType))
        }
        (driverDailyDocument.liters ?: 0.0).let { liters ->
            val fuelVolume = when (selectedState?.country == RCountry.USA) {
                true -> liters / HosGlobals.GALLON_TO_LITER
                false -> liters
            }
            volumeET.setText(String.format(Locale.US, "%.2f", fuelVolume))
        }

        (driverDailyDocument.odometerKm ?: 0.0).let { km ->
            val odometer = km * if (userPrefs.odometerUnits == OdometerUnits.MILES) HosGlobals.KM_TO_MILES else 1.0
            odometerET.setText(String.format(Locale.US, "%.2f", odometer))
        }
        costET.setText((driverDailyDocument.cost ?: 0.0).toString())
    }

    /**
     * Locates the selected vehicle by building an equal AssetDisplayWrapper from its name, id,
     * type and active flag, so the match depends on that class's equality; with no selected
     * vehicle it picks position 0.
     */
    private fun updateVehicleSpinnerSelectedItem() {
        var selectedIndex = 0
        selectedVehicle?.let {
            selectedIndex = vehiclesList.indexOf(AssetDisplayWrapper(it.name, it.id, it.assetType, it.isActive))
        }
        vehicleNameSpinner.setSelection(selectedIndex, true)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.documentDeleteBtn -> {
                val deleteDialog = ConfirmationDialog.newInstance(
                    appContext.getString(if (isFuelReceipt) R.string.confirm_delete_fuel_receipt else R.string.confirm_delete_document),
                    null,
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no)
                )
                // The confirmation result comes back through onActivityResult with
                // REQUEST_DELETE_DOCUMENT_CODE.
                deleteDialog.setTargetFragment(this, REQUEST_DELETE_DOCUMENT_CODE)
                deleteDialog.show(parentFragmentManager, "ConfirmDeleteDocumentDialog")
            }
            R.id.saveDocumentBtn -> saveDriverDailyDocument()
            R.id.documentCancelBtn -> activity?.finish()
            else -> {}
        }
    }

    /**
     * Builds or updates the document from the inputs, adds the create-mode media once, validates
     * fuel receipts, and saves asynchronously. The new wrapper is assigned before validation, so a
     * save retried after a failed validation takes the existing-document branch and reuses that
     * document and its media list.
     */
    private fun saveDriverDailyDocument() {
        val driverDailyDocument: DriverDailyDocument
        val media = ArrayList<DriverDailyDocumentMedia>()
        if (!this::driverDailyDocumentWithMedia.isInitialized) {
            driverDailyDocument = DriverDailyDocument().also {
                it.userServerId = userPrefs.userServerId
                // A new document is tied to the user and to the daily record for the current time,
                // not for selectedDateTime.
                it.driverDailyId = userSession.driverDailyCache.getDaily(RDateTime.now()).id
            }
        } else {
            media.addAll(driverDailyDocumentWithMedia.media)
            driverDailyDocument = this.driverDailyDocument
        }
        driverDailyDocument.dateTime = selectedDateTime
        driverDailyDocument.documentType = selectedDocumentType
        driverDailyDocument.referenceNumber = referenceNoET.text.toString()
        driverDailyDocument.note = noteET.text.toString()

        // The contains check keeps a retried save from adding the same media a second time.
        if (this.media != null && actionType == ActionType.CREATE_NEW && !media.contains(this.media!!)) {
            media.add(this.media!!)
        }

        driverDailyDocumentWithMedia = DriverDailyDocumentWithMedia(driverDailyDocument, media)
        if (isFuelReceipt) {
            // A failed check here shows the generic field error dialog, and this can be in
            // addition to the dialog or field error that validateFuelReceipt shows.
            if (!validateFuelReceipt()) {
                ErrorDialog.newInstance(getString(R.string.document_field_error_msg)).show(parentFragmentManager, null)
                return
            }
            with(driverDailyDocument) {
                city = cityET.text.toString()
                address = addressET.text.toString()
                state = selectedState
                // Non-null because validation passed only when getSelectedVehicle returned a
                // vehicle.
                vehicleAssetId = getSelectedVehicle()!!.id
                fuelType = selectedFuelType
                // Stores the converted volume, which is liters except for a Canadian state, where
                // the typed value is stored as entered.
                liters = fuelVolumeGallon
                cost = totalCost
                odometerKm = this@AddOrEditDocumentFragment.odometerKm
            }
        }
        driverDocumentViewModel.viewModelScope.launch {
            driverDocumentViewModel.updateOrInsertWithMedia(driverDailyDocumentWithMedia)
            if (isFuelReceipt) {
                // A remark event is added only for newly created fuel receipts, and only when the
                // account property enables it.
                if (actionType == ActionType.CREATE_NEW && acctPropUtils.createFuelReceiptRemark) {
                    addFuelReceiptRemarkEvent()
                }
            }
            this@AddOrEditDocumentFragment.whenResumed(AddOrEditDocumentFragmentSaveDriverDailyDocumentClosure2x1(this@AddOrEditDocumentFragment))
        }
    }

    /**
     * Builds a remark from the typed volume text with a unit word (gallons for a USA state, liters
     * otherwise) and the cost. The date and time are appended only when the receipt's date differs
     * from today's, then the remark event is created at the current time.
     */
    private suspend fun addFuelReceiptRemarkEvent() {
        var remark = appContext.getString(R.string.dd_fuel_receipt_remark_note).format(
            "${volumeET.text} ${if (selectedState?.country == RCountry.USA) "gallons" else "liters"}",
            "$${totalCost}"
        )
        val selectedDate = rHosAlg.toRLocalDate(selectedDateTime)
        // Both dates go through rHosAlg.toRLocalDate, so the comparison uses the same day
        // boundaries.
        if (selectedDate != rHosAlg.toRLocalDate(RDateTime.now())) {
            remark += " on ${
                DateTimeUtil.format(
                    "MM/dd/yyyy hh:mm a",
                    selectedDateTime,
                    appComponent.devicePrefs.appVtLanguage.locale
                )
            }"
        }
        eventFactory.createRemarkEvent(
            userSession,
            vbusChangedEvents.value.vbusData, remark,
            "", RDateTime.now()
        )
    }

    /**
     * Checks the fields in order: vehicle, then state, then volume, then cost. It stops at the
     * first failure, so at most one field error is set per attempt. A missing state fails without
     * its own message.
     */
    private fun validateFuelReceipt(): Boolean {
        return when {
            getSelectedVehicle() == null -> {
                val errorDialog = ErrorDialog.newInstance(appContext.getString(R.string.error_no_vehicle_selected))
                errorDialog.show(parentFragmentManager, "NoSelectedVehicle")
                false
            }
            selectedState == null -> false
            volumeET.text.toString().isEmpty() -> {
                // Formats the required-field message with the field's hint as its label and puts
                // focus on the field.
                val errorMsg = appContext.getString(R.string.error_required_fields).format(volumeET.hint)
                volumeET.error = errorMsg
                volumeET.requestFocus()
                false
            }
            costET.text.toString().isEmpty() -> {
                val errorMsg = appContext.getString(R.string.error_required_fields).format(costET.hint)
                costET.error = errorMsg
                costET.requestFocus()
                false
            }
            else -> true
        }
    }

    /**
     * Loads equipment in batches in the background and keeps only vehicles for the vehicle
     * adapter.
     */
    private inner class EquipmentAsyncTask : AsyncTask<Void, Int, List<AssetDisplayWrapper>>() {
        override fun doInBackground(vararg params: Void): List<AssetDisplayWrapper> {
            val vehiclesList = ArrayList<AssetDisplayWrapper>()
            val equipmentList = ArrayList<AssetDisplayWrapper>()
            var lastCount: Long = 0
            publishProgress(0)
            // Fetches 250 records at a time, using the current size as the offset. For 600 items
            // the offsets are 0, 250 and 500, with sizes 250, 500 and 600. The loop also stops
            // when cancelled or when a batch adds nothing, so a total larger than what the query
            // returns cannot loop forever.
            while (equipmentList.size < totalEquipmentCount) {
                equipmentList.addAll(equipmentUtil.getBatchAssetDisplayWrapperWithVisibilitySets(250, equipmentList.size, userSession.visibilitySetIds))
                publishProgress(equipmentList.size)
                if (isCancelled || equipmentList.size.toLong() == lastCount) {
                    break
                }
                lastCount = equipmentList.size.toLong()
            }
            equipmentList.forEach {
                if (it.assetType == AssetType.Vehicle) {
                    vehiclesList.add(it)
                }
            }
            return vehiclesList
        }

        override
        fun onPostExecute(assetList: List<AssetDisplayWrapper>) {
            super.onPostExecute(assetList)
            // Runs on the main thread and refills the list the adapter already holds, so
            // notifyDataSetChanged is enough to show the vehicles.
            vehiclesList.clear()
            vehiclesList.addAll(assetList)

            vehiclesAdapter.notifyDataSetChanged()
            // Spinner mode restores the selected vehicle now that the list exists; auto-complete
            // mode resets the adapter's temporary data instead.
            when (onSpinnerMode) {
                true -> updateVehicleSpinnerSelectedItem()
                false -> vehiclesAdapter.resetTempData()
            }
        }
    }

    /**
     * Only valid once driverDailyDocumentWithMedia is set, which means after loading in edit mode
     * or after the first save.
     */
    private val driverDailyDocument: DriverDailyDocument
        get() = driverDailyDocumentWithMedia.driverDailyDocument

    private val vehicleSpinnerListener = object : VtOnItemSelectedListener {
        override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
            // Resolves the full asset by id, because the spinner only holds display wrappers; an
            // id that is not found leaves selectedVehicle null.
            val wrapper = parentView.getItemAtPosition(position) as AssetDisplayWrapper
            selectedVehicle = equipmentUtil.getEquipmentById(wrapper.id)
        }
    }

    enum class ActionType {
        CREATE_NEW,
        MODIFY_EXITING
    }

    companion object {
        private const val ARG_MEDIA_URI = "ARG_MEDIA_URI"
        private const val ARG_DAILY_DOCUMENT_ID = "ARG_DAILY_DOCUMENT_ID"
        private const val ARG_ACTION_TYPE = "ARG_ACTION_TYPE"
        private const val ARG_IS_FUEL_RECEIPT = "ARG_IS_FUEL_RECEIPT"
        private const val REQUEST_DELETE_DOCUMENT_CODE = 1
        private const val REQUEST_PERMISSION_STORAGE = 2

        /**
         * A document id of -1 means create mode, which requires a media URI; any other id means
         * edit mode and ignores the URI. retainInstance keeps the fragment's fields, adapter and
         * task through configuration changes.
         */
        fun newInstance(mediaUri: Uri?, dailyDocumentId: Long, isFuelReceipt: Boolean) = AddOrEditDocumentFragment().apply {
            retainInstance = true
            val args = Bundle()
            if (dailyDocumentId == -1L) {
                args.putSerializable(ARG_ACTION_TYPE, ActionType.CREATE_NEW)
                args.putParcelable(ARG_MEDIA_URI, mediaUri)
            } else {
                args.putSerializable(ARG_ACTION_TYPE, ActionType.MODIFY_EXITING)
                args.putLong(ARG_DAILY_DOCUMENT_ID, dailyDocumentId)
            }
            args.putBoolean(ARG_IS_FUEL_RECEIPT, isFuelReceipt)
            arguments = args
        }
    }
}
