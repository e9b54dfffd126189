/*
 * Lets the driver choose a vehicle and a set of trailers for one log day and writes that choice
 * into the day's driver daily. onCreateDialog reads the arguments, loads the daily and sets up the
 * autocomplete fields. retrieveEquipments then pages in active assets on a background thread and
 * fills the vehicle and trailer lists. A content observer repeats that load, or reloads the daily,
 * when those tables change. The save button runs handleOkBtnClick, which leads to
 * doAutoCompleteModeVehicleSwitching, then forwardToSaveChanges, then saveChanges, with
 * confirmation dialogs possibly placed in between. The working lists attachedTrailers and
 * unlistedAttachedTrailers are shared by the row adapters, the add and delete buttons and the save
 * path.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentSpinnerAdapter
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_TRAILER_NONE
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_TRAILER_UNLISTED
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_VEHICLE_NONE
import com.solnonia.vtlib.util.EquipmentUtil.Companion.DUMMY_VEHICLE_NOT_SELECTED
import com.solnonia.vtlib.util.NestedListView
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.closeKeyboard
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

class SwitchEquipmentDialog : VtDialogFragment() {

    companion object {
        /**
         * Builds the dialog and packs every option into its argument bundle so onCreateDialog can
         * read them back after recreation. A null type becomes SWITCH. A null date is stored as a
         * null string, which onCreateDialog replaces with today. A spinnerStartingVehicle of -1
         * means no vehicle is preset.
         */
        fun newInstance(
            showManageButton: Boolean,
            date: RLocalDate?,
            promptInspectVehicle: Boolean,
            type: ActionType?,
            message: String? = null,
            spinnerStartingVehicle: Long = -1,
            requestCode: Int = -1
        ) = SwitchEquipmentDialog().apply {
            val args = Bundle()
            // Only the enum name is stored; onCreateDialog turns it back into an ActionType and
            // falls back to SWITCH for an unknown name.
            val actionType = type?.name ?: ActionType.SWITCH.name
            args.putString("ARG_ACTION_TYPE", actionType)
            args.putString("ARG_EDIT_DATE", date?.toString())
            args.putString("ARG_MSG", message)
            // The key says NAME but the stored value is a vehicle id, which
            // setAutoCompleteSelectedAssets matches against AssetDisplayWrapper.id.
            args.putLong("ARG_SPINNER_STARTING_VEHICLE_NAME", spinnerStartingVehicle)
            args.putBoolean("ARG_PROMPT_INSPECT_VEHICLE", promptInspectVehicle)
            args.putBoolean("ARG_SHOW_MANAGE_BUTTON", showManageButton)
            args.putInt("REQUEST_CODE", requestCode)
            arguments = args
        }
    }

    // VBUS events
    @Inject
    internal lateinit var vbusEvents: VbusEvents
    @Inject
    internal lateinit var appUtils: AppUtils
    @Inject
    lateinit var assetStatusUtil: AssetStatusUtil

    @Inject
    internal lateinit var contentResolver: ContentResolver
    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences
    @Inject
    internal lateinit var syncHelper: SyncHelper
    @Inject
    internal lateinit var eventFactory: EventFactory
    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil
    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil
    @Inject
    internal lateinit var userUtils: UserUtils

    /**
     * Working list of listed trailers shown in the dialog. It is seeded from the daily when
     * loading finishes, edited by the add and delete buttons, and compared against the daily's
     * list in saveTrailerSwitch.
     */
    private val attachedTrailers: MutableList<IAsset> = mutableListOf()
    var onDismissListener: ((DialogFragment) -> Unit)? = null
    /**
     * Handle of the equipment load. While it is not disposed, retrieveEquipments returns at once,
     * so at most one load runs at a time.
     */
    private var disposableEquipmentSubscriber: Disposable? = null
    /**
     * The adapters are created only when null, so a retained instance reuses them and keeps its
     * loaded items across recreation.
     */
    private var trailerSpinnerAdapter: EquipmentSpinnerAdapter? = null
    private var vehicleSpinnerAdapter: EquipmentSpinnerAdapter? = null
    private lateinit var loadingLegend: TextView
    private lateinit var emptyTextView: TextView
    private lateinit var cancelBtn: Button
    private lateinit var manageBtn: Button
    private lateinit var daily: IDriverDaily
    private lateinit var editDate: RLocalDate
    private lateinit var attachedTrailersAdapter: TrailerListAdapter
    private lateinit var  unlistedAttachedTrailersAdapter: UnlistedTrailerListAdapter
    /**
     * The vehicle and trailer item lists back the two spinner adapters, which hold these same list
     * objects. They are cleared and refilled in place rather than replaced, so the adapters keep
     * seeing the current items.
     */
    private var trailerSpinnerItems: MutableList<AssetDisplayWrapper> = arrayListOf()
    private var vehicleSpinnerItems: MutableList<AssetDisplayWrapper> = arrayListOf()
    /**
     * Number of assets visible to the session, read in onCreateDialog. It bounds the paging loop
     * in retrieveEquipments and is the denominator of the progress text.
     */
    private var totalEquipmentCount: Int = 0
    /**
     * Choices resolved from the text fields. selectedVehicle starts as the daily's vehicle, and
     * both are shown again by setAutoCompleteSelectedAssets.
     */
    private var selectedVehicle: IAsset? = null
    private var selectedTrailer: IAsset? = null

    /**
     * Set by a click on the trailer dropdown. When true, the trailer field holds a free-text
     * unlisted trailer name and the license plate field is shown.
     */
    private var isUnlistedTrailerSelected = false
    private lateinit var trailerNameACT: AutoCompleteTextView
    private lateinit var licensePlateACT: AutoCompleteTextView
    private lateinit var vehicleNameACT: AutoCompleteTextView

    private lateinit var licensePlateTIL: TextInputLayout

    /**
     * A value of -1 means no preset vehicle, so the vehicle field falls back to selectedVehicle.
     */
    private var spinnerStartingVehicleId: Long = -1

    /**
     * Working list of unlisted trailers, seeded from the daily and compared against it in
     * saveUnlistedTrailerSwitch.
     */
    private val unlistedAttachedTrailers = mutableListOf<UnlistedTrailer>()
    private lateinit var enabledVtFeatures: Set<VtFeature>

    // Reloads equipment on asset changes and the daily on driver daily changes
    private val observer = object : ContentObserver(Handler()) {
        // Handles both registered URIs. An asset change reloads the spinner lists (skipped while a
        // load is in flight), and a daily change refetches the daily for editDate so saving works
        // on current data.
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (VtContract.DbAsset.ASSET_CONTENT_URI == uri) {
                retrieveEquipments()
            } else if (VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI == uri) {
                daily = userSession.driverDailyCache.getDaily(editDate)
            }
        }

        // Callbacks that carry no URI are treated as asset changes, so they reload the equipment.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, VtContract.DbAsset.ASSET_CONTENT_URI)
        }
    }

    /**
     * Checks the typed vehicle and trailer before saving. The vehicle must name an active asset,
     * or read "None" in any letter case, which maps to DUMMY_VEHICLE_NONE; otherwise an error is
     * shown and the method stops. The trailer, if typed, is added to attachedTrailers, or an
     * unlisted trailer is validated and added. Only when nothing fails does it call
     * forwardToSaveChanges.
     */
    private fun doAutoCompleteModeVehicleSwitching() {
        val vehicleName = vehicleNameACT.text.toString().trim { it <= ' ' }
        val trailerName = trailerNameACT.text.toString().trim { it <= ' ' }

        if (!TextUtils.isEmpty(vehicleName)) {
            // check if vehicle name exist in db, if not show error
            selectedVehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)

            if (selectedVehicle == null) {
                // An unknown name that matches the dummy's name, ignoring case, selects the dummy.
                // For example, "none" typed by the driver becomes DUMMY_VEHICLE_NONE.
                if(vehicleName.equals(DUMMY_VEHICLE_NONE.name, true))
                    selectedVehicle = DUMMY_VEHICLE_NONE
            }

            if (selectedVehicle == null || !selectedVehicle!!.isActive) {
                vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                ErrorDialog.newInstance(appContext.getString(R.string.error_equipment_name_not_found))
                    .show(parentFragmentManager, "ErrorSelectVehicle")
                return
            }

            if (!isUnlistedTrailerSelected) {
                // First tries an exact match of the untrimmed text against the loaded spinner
                // items. A non-empty trimmed name then overrides this with a lookup by name in the
                // database.
                val trailerWrapper = trailerSpinnerItems.firstOrNull {
                    it.name == trailerNameACT.text.toString()
                }

                selectedTrailer = equipmentUtil.getEquipmentById(trailerWrapper?.id)

                if (!TextUtils.isEmpty(trailerName)) {
                    // check if trailer name exist in db, if not show error
                    selectedTrailer = equipmentUtil.getEquipmentByName(
                        trailerName,
                        AssetType.Trailer
                    )

                    if (selectedTrailer == null) {
                        if(trailerName.equals(DUMMY_TRAILER_NONE.name, true))
                            selectedTrailer = DUMMY_TRAILER_NONE
                    }
                } else {
                    // An empty trailer field means no trailer is being added; the list already
                    // built stays as it is.
                    selectedTrailer = DUMMY_TRAILER_NONE
                }

                if (selectedTrailer == null || !selectedTrailer!!.isActive) {
                    trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                    ErrorDialog.newInstance(appContext.getString(R.string.error_equipment_name_not_found))
                        .show(parentFragmentManager, "ErrorSelectVehicle")
                    return
                }

                // DUMMY_TRAILER_NONE is never added to the list, and a trailer already present is
                // not added twice.
                if (selectedTrailer!!.name != DUMMY_TRAILER_NONE.name) {
                    if (!attachedTrailers.contains(selectedTrailer!!)) {
                        attachedTrailers.add(selectedTrailer!!)
                        attachedTrailersAdapter.notifyDataSetChanged()
                        updateTrailerListEmptyTv()
                    }
                }
            } else {
                val trailerNameStr = trailerNameACT.text.toString().trim()
                val licensePlateStr = licensePlateACT.text.toString().trim().uppercase(Locale.getDefault())
                // If validation fails, the field error is shown and nothing is saved.
                if( !areUnlistedTrailerFieldsCorrect(trailerNameStr,licensePlateStr))
                    return
                switchUnlistedTrailer(trailerNameStr,licensePlateStr)
            }

            forwardToSaveChanges()
        } else {
            vehicleNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
            ErrorDialog.newInstance(appContext.getString(R.string.error_equipment_not_selected))
                .show(parentFragmentManager, "ErrorSelectVehicle")
        }
    }

    /**
     * Blocks saving while this driver's current duty status is Driving, or while appState reports
     * another logged-in user who is driving.
     */
    private fun isSomeoneDriving(): Boolean {
        val currentDuty = rHosAlg.currentDutyStatusEvent

        return if (currentDuty.eventType == Driving)
            true
        else
            appState.getOtherLoggedInUserDriving() != null
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are set before any lifecycle
        // code uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val view = inflater.inflate(R.layout.dialog_switch_equipment, null) as View
        // The instance is retained, so the lists, the selections and the loading subscription
        // outlive configuration changes. This is why several steps below run only when a value is
        // still null.
        retainInstance = true

        // The dialog only works through newInstance; being created without arguments is a hard
        // error.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")

        enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)

        val actionTypeName = args.getString("ARG_ACTION_TYPE")
        // getString returns this default when the date was stored as null, so a missing date means
        // today's log. The empty-string check below covers an empty value as well.
        val editDateStr = args.getString("ARG_EDIT_DATE", rHosAlg.toRLocalDate(RDateTime.now()).toString())
        val msg = args.getString("ARG_MSG", null)
        spinnerStartingVehicleId = args.getLong("ARG_SPINNER_STARTING_VEHICLE_NAME")

        val showManageButton = args.getBoolean("ARG_SHOW_MANAGE_BUTTON")

        val actionType = EnumUtils.getEnum(ActionType::class.java, actionTypeName, ActionType.SWITCH)

        val date: RLocalDate = if(TextUtils.isEmpty(editDateStr))
            rHosAlg.toRLocalDate(RDateTime.now())
        else
            RLocalDate.parse(editDateStr)

        editDate = date


        // editDate is kept so the observer can refetch the same day's daily later.
        daily = userSession.driverDailyCache.getDaily(editDate)
        totalEquipmentCount = equipmentUtil.getEquipmentCountWithVisibilitySet(userSession.getVisibilitySetIds())
        view.findViewById<TextView>(R.id.switchEquipTitle).setText(actionType.dialogTilteResId)
        loadingLegend = view.findViewById<View>(R.id.switchTruckLoading) as TextView

        val msgView = view.findViewById<View>(R.id.msg) as TextView
        view.findViewById<View>(R.id.changeVehicleSaveBtn).setOnClickListener(object : VtOnClickListener {
                override fun onVtButtonClick(v: View) {
                    handleOkBtnClick()
                }
            })
        cancelBtn = view.findViewById<View>(R.id.changeVehicleCancelBtn) as Button
        // Cancel tells the closed listener first, then dismisses.
        cancelBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            dialog?.dismiss()
        }
        manageBtn = view.findViewById<View>(R.id.changeVehicleManageBtn) as Button
        manageBtn.setOnClickListener {
            handleManageBtnClick()
        }

        // Both list adapters wrap the dialog's own working lists, so changes to those lists show
        // up after notifyDataSetChanged.
        attachedTrailersAdapter = TrailerListAdapter(requireContext(), attachedTrailers)
        emptyTextView = view.findViewById<View>(android.R.id.empty) as TextView
        val trailerList = view.findViewById<View>(R.id.trailerList) as NestedListView
        trailerList.showAll(true)
        trailerList.adapter = attachedTrailersAdapter

        unlistedAttachedTrailersAdapter = UnlistedTrailerListAdapter(requireContext(), unlistedAttachedTrailers)
        val unlistedTrailerList = view.findViewById<View>(R.id.unlistedTrailerList) as NestedListView
        unlistedTrailerList.showAll(true)
        unlistedTrailerList.adapter = unlistedAttachedTrailersAdapter

        // Adds the trailer now in the field without saving. A listed trailer must exactly match a
        // loaded spinner item, with no lookup by name. An unlisted one is validated and
        // deduplicated by switchUnlistedTrailer.
        val addTrailerButton = view.findViewById<Button>(R.id.addTrailerButton)
        addTrailerButton.setOnClickListener {
            if (!isUnlistedTrailerSelected) {
                val trailerWrapper = trailerSpinnerItems.firstOrNull {
                    it.name == trailerNameACT.text.toString()
                }

                selectedTrailer = equipmentUtil.getEquipmentById(trailerWrapper?.id)

                if (selectedTrailer == null) {
                    trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                    ErrorDialog.newInstance(appContext.getString(R.string.error_equipment_name_not_found))
                        .show(parentFragmentManager, "ErrorSelectVehicle")
                    return@setOnClickListener
                }

                // Here the None check ignores case, while doAutoCompleteModeVehicleSwitching
                // compares the names exactly.
                if (!selectedTrailer!!.name.equals(DUMMY_TRAILER_NONE.name, true)) {
                    if (!attachedTrailers.contains(selectedTrailer!!)) {
                        attachedTrailers.add(selectedTrailer!!)
                        attachedTrailersAdapter.notifyDataSetChanged()
                        updateTrailerListEmptyTv()
                    }
                }
            } else {
                val trailerNameStr = trailerNameACT.text.toString().trim()
                val licensePlateStr = licensePlateACT.text.toString().trim().uppercase(Locale.getDefault())
                if( !areUnlistedTrailerFieldsCorrect(trailerNameStr,licensePlateStr))
                    return@setOnClickListener

                switchUnlistedTrailer(trailerNameStr,licensePlateStr)
            }
        }

        if (trailerSpinnerAdapter == null) {
            trailerSpinnerAdapter = EquipmentSpinnerAdapter(requireContext(), R.layout.switchtruck_spinner_item, trailerSpinnerItems).also {
                it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }

        if (vehicleSpinnerAdapter  == null) {
            vehicleSpinnerAdapter = EquipmentSpinnerAdapter(requireContext(), R.layout.switchtruck_spinner_item, vehicleSpinnerItems).also {
                it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }

        val builder = AlertDialog.Builder(requireContext()).setView(view)
        // The Manage button needs all three: the argument, the user's permission and the account
        // setting.
        if (showManageButton && userUtils.isAuthorizedManageEquipment(userServerId) && acctPropUtils.allowDriverManageEquipment) {
            manageBtn.visibility = View.VISIBLE
        }

        if (isCancelable) {
            cancelBtn.visibility = View.VISIBLE
        }

        if (msg != null) {
            msgView.text = msg
            msgView.visibility = View.VISIBLE
        }

        // Only the first creation takes the daily's vehicle; a retained instance keeps the
        // driver's current choice.
        if(selectedVehicle == null)
            selectedVehicle = daily.vehicle

        licensePlateTIL = view.findViewById(R.id.licensePlateTIL)
        licensePlateACT = view.findViewById(R.id.licensePlateACT)
        trailerNameACT = view.findViewById(R.id.trailerNameACT)

        trailerNameACT.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                // The dropdown opens on focus only once the dialog is showing.
                if(dialog?.isShowing == true) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }
        }
        trailerNameACT.setAdapter(trailerSpinnerAdapter)

        trailerNameACT.setOnItemClickListener { _, _, position, _ ->
            val unlistedSpinnerIdx = trailerSpinnerItems.indexOfFirst {
                it.name == EquipmentUtil.DUMMY_TRAILER_UNLISTED.name
            }

            if (position == unlistedSpinnerIdx) {
                isUnlistedTrailerSelected = true

                // Choosing the placeholder clears its text so the driver can type a new trailer
                // name, and shows an empty plate field.
                trailerNameACT.text.clear()
                licensePlateTIL.visibility = View.VISIBLE
                licensePlateACT.text.clear()
            } else {
                // Any other item leaves unlisted mode, and hides and clears the plate field.
                isUnlistedTrailerSelected = false

                licensePlateTIL.visibility = View.GONE
                licensePlateACT.text.clear()
                // Hide keyboard
                closeKeyboard()
            }
        }


        // When switching is disabled the vehicle field is hidden but still filled. Saving then
        // validates the daily's current vehicle, so it is left unchanged.
        if(!acctPropUtils.switchVehicleEnabled) {
            val vehicleInputLayout = view.findViewById<TextInputLayout>(R.id.vehicleInputWrapper)
            vehicleInputLayout.visibility = View.GONE
        }
        vehicleNameACT = view.findViewById(R.id.vehicleNameACT)
        vehicleNameACT.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                if(dialog?.isShowing == true) {
                    (v as AutoCompleteTextView).showDropDown()
                }
            }
        }
        vehicleNameACT.setAdapter(vehicleSpinnerAdapter)
        vehicleNameACT.setOnItemClickListener { _, _, _, _ ->
            closeKeyboard()
        }
        // On first creation the vehicle list may still be empty, so a preset vehicle id resolves
        // to an empty field here. The call is repeated once loading completes.
        setAutoCompleteSelectedAssets()

        // Starts the load only on first creation. A retained instance keeps the lists it already
        // loaded.
        if (disposableEquipmentSubscriber == null) {
            retrieveEquipments()
        }

        return builder.create()
    }

    /**
     * Adds an unlisted trailer only when no attached unlisted trailer has the same name or the
     * same plate, ignoring case. For example, with ("T1", "ABC") attached, ("t1", "XYZ") is
     * ignored without any message.
     */
    private fun switchUnlistedTrailer(trailerNameStr: String, licensePlateStr: String) {
        val unlistedTrailerWithSameName = unlistedAttachedTrailers.firstOrNull() {
            it.name.equals(trailerNameStr, true)
        }
        val unlistedTrailerWithSameLicensePlate = unlistedAttachedTrailers.firstOrNull() {
            it.licensePlate.equals(licensePlateStr, true)
        }

        if (unlistedTrailerWithSameName == null && unlistedTrailerWithSameLicensePlate == null) {
            val unlistedTrailer = UnlistedTrailer(trailerNameStr, licensePlateStr)
            unlistedAttachedTrailers.add(unlistedTrailer)
            unlistedAttachedTrailersAdapter.notifyDataSetChanged()
            updateTrailerListEmptyTv()
        }
    }

    /**
     * Checks run in order: a driver currently driving closes the dialog with an error. A certified
     * daily opens the un-certify confirmation and stops here. Only an uncertified daily goes on to
     * validation and saving.
     */
    private fun handleOkBtnClick() {
        if (isSomeoneDriving()) {
            ErrorDialog.newInstance(appContext.getString(R.string.st_dialog_currently_driving_msg)).show(parentFragmentManager, "MessageDialog")
            dialogClosedListener?.onFinish(this@SwitchEquipmentDialog)
            dismiss()
        } else if (daily.certified) {
            val dialog = ConfirmUncertifyDialog.newInstance(editDate)
            dialog.show(parentFragmentManager, "ConfirmUncertifyDialog")
        } else {
            doAutoCompleteModeVehicleSwitching()
        }
    }

    /**
     * The click goes to the target fragment if it implements the listener, or to the hosting
     * activity when there is no target. A target without the listener gets onActivityResult with
     * -3. The dialog is dismissed in every case.
     */
    private fun handleManageBtnClick() {
        if (targetFragment == null) {
            val act = activity
            if (act is ManageClickListener) {
                (act as ManageClickListener).onManageClick(this)
            }
        } else if (targetFragment is ManageClickListener) {
            (targetFragment as ManageClickListener).onManageClick(this)
        } else {
            targetFragment?.onActivityResult(targetRequestCode, -3, null)
        }

        dismiss()
    }

    /**
     * Observing only while resumed means changes made while paused are not reloaded until
     * something triggers a load.
     */
    override fun onResume() {
        super.onResume()
        contentResolver.registerContentObserver(VtContract.DbAsset.ASSET_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onPause() {
        super.onPause()
        // One unregister call removes the observer from both URIs, since the same object was
        // registered twice.
        contentResolver.unregisterContentObserver(observer)
    }

    override fun onDestroyView() {
        // Clearing the dismiss message stops a retained dialog from being dismissed when its view
        // is destroyed during recreation.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a load still in progress; onDestroyView and onPause leave it running.
        if (disposableEquipmentSubscriber != null) disposableEquipmentSubscriber?.dispose()
    }

    /**
     * Loads assets in pages of 250 on an io thread and reports progress on the main thread. On
     * completion it rebuilds the spinner lists with the dummy entries first, followed by active
     * vehicles and active trailers. It also replaces the attached-trailer lists with the daily's.
     * Everything is first gathered in temporary lists, so the shared lists change only on the main
     * thread.
     */
    private fun retrieveEquipments() {
        // A load already running is not restarted, so an observer callback during it is dropped.
        if (disposableEquipmentSubscriber != null && !disposableEquipmentSubscriber!!.isDisposed) return

        startRetrievalProgress()

        val tempEquipments = ArrayList<AssetDisplayWrapper>()
        val tempAttachedTrailers = ArrayList<IAsset>()
        val tempUnlistedAttachedTrailers = ArrayList<UnlistedTrailer>()

        disposableEquipmentSubscriber = Observable.create<Int> { emitter ->
            emitter.onNext(0)
            // The loop ends when the count is reached, or when a batch comes back empty before
            // that.
            while (tempEquipments.size < totalEquipmentCount) {
                val batch = equipmentUtil.getBatchAssetDisplayWrapperWithVisibilitySets(
                    250,
                    tempEquipments.size,
                    userSession.getVisibilitySetIds()
                )
                if (batch.isEmpty()) break
                tempEquipments.addAll(batch)

                emitter.onNext(tempEquipments.size)
            }

            // The daily's trailers are copied in the same background pass so they replace the
            // working lists only when the asset lists are ready.
            tempAttachedTrailers.addAll(daily.trailersAttached)
            tempUnlistedAttachedTrailers.addAll(daily.unlistedTrailersAttached)

            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { e ->
                Log.e(TAG, "Unknown Error Occurred", e)
                totalEquipmentCount
            }
            .doOnNext { n -> updateRetrievalProgress(n) }
            .doOnComplete {
                stopRetrievalProgress()
                // Skipped once the fragment has no activity, since the views and adapters would no
                // longer be shown.
                if (activity != null) {
                    // add dummy items
                    vehicleSpinnerItems.clear()
                    trailerSpinnerItems.clear()

                    DUMMY_VEHICLE_NONE.let {
                        vehicleSpinnerItems.add(AssetDisplayWrapper(it.name, it.id, it.assetType, it.isActive))
                    }

                    DUMMY_TRAILER_NONE.let {
                        trailerSpinnerItems.add(AssetDisplayWrapper(it.name, it.id, it.assetType, it.isActive))
                    }

                    if (devicePrefs.appTypeIntegration.isHos3()) {
                        DUMMY_TRAILER_UNLISTED.let {
                            trailerSpinnerItems.add(AssetDisplayWrapper(it.name, it.id, it.assetType, it.isActive))
                        }
                    }

                    // Inactive assets never reach the lists. Assets that are neither vehicles nor
                    // trailers are dropped.
                    tempEquipments.filter { it.isActive }.forEach { wrapper ->
                        when(wrapper.assetType) {
                            AssetType.Vehicle -> {
                                vehicleSpinnerItems.add(wrapper)
                            }
                            AssetType.Trailer -> {
                                trailerSpinnerItems.add(wrapper)
                            }
                            else -> {}
                        }
                    }
                    if (vehicleSpinnerAdapter != null) {
                        vehicleSpinnerAdapter?.notifyDataSetChanged()
                    }

                    if (trailerSpinnerAdapter != null) {
                        trailerSpinnerAdapter?.notifyDataSetChanged()
                    }

                    // Any trailers the driver added or removed before loading finished are
                    // replaced by the daily's lists.
                    attachedTrailers.clear()
                    attachedTrailers.addAll(tempAttachedTrailers)
                    attachedTrailersAdapter.notifyDataSetChanged()

                    unlistedAttachedTrailers.clear()
                    unlistedAttachedTrailers.addAll(tempUnlistedAttachedTrailers)

                    unlistedAttachedTrailersAdapter.notifyDataSetChanged()

                    updateTrailerListEmptyTv()

                    // Reset temporary dataset
                    trailerSpinnerAdapter?.resetTempData()
                    vehicleSpinnerAdapter?.resetTempData()

                    // Set selected assets in the auto complete text views
                    setAutoCompleteSelectedAssets()

                }
            }
            .subscribe()
    }

    private fun startRetrievalProgress() {
        emptyTextView.visibility = View.GONE
        loadingLegend.text =
            appContext.getString(R.string.loading_vehicle_list_ellipsis)
        loadingLegend.visibility = View.VISIBLE
    }

    /**
     * Appends the count to the loading text. For example, 250 of 600 becomes the resource text
     * followed by " [250/600]".
     */
    private fun updateRetrievalProgress(numerator: Int) {
        loadingLegend.text = String.format(
            appContext.getString(R.string.loading_vehicle_list_ellipsis) + " [%1\$d/%2\$d]",
            numerator,
            totalEquipmentCount
        )
        loadingLegend.visibility = View.VISIBLE
    }

    private fun stopRetrievalProgress() {
        loadingLegend.visibility = View.GONE
    }

    /**
     * The empty message is shown only when both the listed and the unlisted lists are empty.
     */
    private fun updateTrailerListEmptyTv() {
        emptyTextView.visibility = if (attachedTrailers.size <= 0 && unlistedAttachedTrailers.size <= 0) View.VISIBLE else View.GONE
    }

    /**
     * Applies the validated choice. Only the session matching appState.getBackgroundSession may
     * save. The previous vehicle and trailers are captured before any change, because
     * saveTrailerSwitch replaces daily.trailersAttached. The vehicle, trailer and unlisted-trailer
     * changes are applied, and co-drivers are updated for today. The daily is then stored and a
     * preference sync requested. Every path closes the dialog.
     */
    private fun saveChanges() {
        // If the session is not primary, bail.
        if (userSession != appState.getBackgroundSession()) {
            Toast.makeText(appContext, appContext.getString(R.string.error_not_primary_driver), Toast.LENGTH_LONG).show()
            dialogClosedListener?.onFinish(this@SwitchEquipmentDialog)
            dismiss()
            return
        }

        val prevSelectedVehicle = getPrevSelectedVehicle()
        // A copy of the list, so later edits to the daily do not change this baseline.
        val prevTrailersAttached = ArrayList(daily.trailersAttached)
        val prevTrailersSize = daily.trailersAttached.size
        val isDummyVehicle = DUMMY_VEHICLE_NONE.name.equals(selectedVehicle?.name, ignoreCase = true)

        var vehicleSwitched = false
        // DUMMY_VEHICLE_NOT_SELECTED means no vehicle choice was made, so the vehicle switch is
        // skipped.
        if (selectedVehicle == null || DUMMY_VEHICLE_NOT_SELECTED.id != selectedVehicle?.id) {
            vehicleSwitched = saveVehicleSwitch(selectedVehicle!!, prevSelectedVehicle, isDummyVehicle)
        }

        val trailerSwitched = saveTrailerSwitch(attachedTrailers, prevTrailersAttached)

        val unlistedTrailerSwitched = saveUnlistedTrailerSwitch()

        // Update co-driver with updated vehicle
        if (daily.isCurrentDay()) {
            equipmentUtil.updateCoDriverVehiclesAndTrailers(userSession)
        }

        driverDailyUtil.updateDaily(userSession, daily)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (!vehicleSwitched && !trailerSwitched && !unlistedTrailerSwitched) {
            Toast.makeText(
                appContext,
                appContext.resources.getString(R.string.no_changes), Toast.LENGTH_LONG
            ).show()
        } else {
            // The inspection prompt follows only when today's save ends with more listed trailers
            // than before. For example, going from 1 trailer to 2 prompts, while 2 to 1 does not.
            if (daily.isCurrentDay() && attachedTrailers.size > prevTrailersSize) {
                inspectVehicle()
            }

            Toast.makeText(
                appContext,
                appContext.resources.getString(R.string.changes_saved), Toast.LENGTH_LONG
            ).show()
        }

        dialogClosedListener?.onFinish(this@SwitchEquipmentDialog)
        dismiss()
    }

    /**
     * Resolves the vehicle in effect before the switch. The daily's vehicle wins. Otherwise the
     * last SwitchVehicle event decides: no event gives -1, which maps to
     * DUMMY_VEHICLE_NOT_SELECTED. An event with no vehicle id gives 0, which maps to
     * DUMMY_VEHICLE_NONE. An id with no matching asset also falls back to DUMMY_VEHICLE_NONE.
     */
    private fun getPrevSelectedVehicle(): IAsset {
        val switchVehicleEvent = rHosAlg.hosList.lastOrNull { it.eventType == SwitchVehicle }
        val assetId: Long = if (switchVehicleEvent != null) switchVehicleEvent.vehicleAssetId ?: 0 else -1
        // Use the vehicle attached to the daily, otherwise resolve it from the last switch vehicle event
        var prevSelectedVehicle = daily.vehicle

        if (prevSelectedVehicle == null) {
            prevSelectedVehicle = when {
                assetId == 0L -> DUMMY_VEHICLE_NONE
                assetId == -1L -> EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED
                else -> equipmentUtil.getEquipmentById(assetId) ?: DUMMY_VEHICLE_NONE
            }
        }
        return prevSelectedVehicle
    }

    /**
     * Reports a switch whenever the id differs. It publishes a null vbus change and, for today's
     * log only, applies the vehicle to the app state and stores whether "None" was chosen. Past
     * days return true without touching the live vehicle.
     */
    private fun saveVehicleSwitch(selectedVehicle: IAsset, prevSelectedVehicle: IAsset, isDummyVehicle: Boolean): Boolean {
        if (selectedVehicle.id == prevSelectedVehicle.id)
            return false

        vbusEvents.publishVbusChangedEvent(null as VbusData?)
        if (daily.isCurrentDay()) {
            appState.applySelectedVehicle(selectedVehicle.id)
            devicePrefs.setVehicleNoneSelected(userServerId, isDummyVehicle)
        }

        return true
    }

    /**
     * Returns false when the list is unchanged. Otherwise, for today it stores the trailer ids in
     * user prefs. It records history for each attached trailer and replaces the daily's list. It
     * then logs and launches remark events for the trailers that were detached and for those newly
     * attached.
     */
    private fun saveTrailerSwitch(
        trailersAttached: List<IAsset>,
        prevTrailersAttached: List<IAsset>
    ): Boolean {
        // vbusData is read once so both remark events use the same snapshot.
        val vbusData = vbusChangedEvents.value.vbusData

        if (trailersAttached == prevTrailersAttached &&
            (prevTrailersAttached.containsAll(trailersAttached)))
            return false

        if (daily.isCurrentDay()) {
            val trailerAssetIds = trailersAttached.mapTo(ArrayList()) { it.id }
            userPrefs.attachedTrailerIds = trailerAssetIds
        }

        for (trailer in trailersAttached) {
            driverDailyUtil.setEquipmentHistoryForDaily(trailer, daily)
        }

        daily.trailersAttached = trailersAttached

        // Find relevant trailers
        val unattachedTrailers = ArrayList(prevTrailersAttached)
        unattachedTrailers.removeAll(trailersAttached)

        // Find newly attached trailers
        val distinctTrailers = trailersAttached.toMutableList()
        distinctTrailers.removeAll(prevTrailersAttached)
        CrashUtils.logToDebugFile(TAG, "Manually attached trailers: ${distinctTrailers.map { "{${it.name}, ${it.serverId}}" }} | detached trailers: ${unattachedTrailers.map { "{${it.name}, ${it.serverId}}" }} | previously attached trailers: ${prevTrailersAttached.map{ "{${it.name}, ${it.serverId}}" }} for log: ${daily.logDate}")
        if (unattachedTrailers.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(userSession, vbusData, unattachedTrailers, false)
            }
        }
        // The attach remark is launched even when no trailer was newly attached.
        applicationScope.launch {
            eventFactory.createSwitchTrailerRemarkEvent(userSession, vbusData, distinctTrailers, true)
        }

        return true
    }

    /**
     * Works like saveTrailerSwitch for unlisted trailers. The previous list is read before the
     * daily is replaced, so the attach and detach sets are computed against the old state. Both
     * remark events share one timestamp.
     */
    private fun saveUnlistedTrailerSwitch(): Boolean {
        val prevUnlistedTrailersAttached = daily.unlistedTrailersAttached

        if (prevUnlistedTrailersAttached == unlistedAttachedTrailers &&
                (prevUnlistedTrailersAttached.containsAll(unlistedAttachedTrailers))) {
            return false
        }

        for (trailer in unlistedAttachedTrailers) {
            driverDailyUtil.setUnlistedTrailerHistoryForDaily(trailer, daily)
        }

        daily.unlistedTrailersAttached = unlistedAttachedTrailers
        // Find relevant trailers
        val attachTrailersList = ArrayList<UnlistedTrailer>()
        val detachTrailersList = ArrayList<UnlistedTrailer>()
        for (trailer in unlistedAttachedTrailers) {
            if (!prevUnlistedTrailersAttached.contains(trailer)) {
                attachTrailersList.add(trailer)
            }
        }
        for (trailer in prevUnlistedTrailersAttached) {
            if (!unlistedAttachedTrailers.contains(trailer)) {
                detachTrailersList.add(trailer)
            }
        }

        val vbusData = vbusChangedEvents.value.vbusData
        val ts = RDateTime.now()
        if (attachTrailersList.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createSwitchUnlistedTrailerRemarkEvent(userSession, vbusData, ts, attachTrailersList, true)
            }
        }
        if (detachTrailersList.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createSwitchUnlistedTrailerRemarkEvent(userSession, vbusData, ts, detachTrailersList, false)
            }
        }
        return true
    }

    /**
     * The saved DVIR state is reset first on every call. The inspection prompt appears only when
     * an activity is attached, DVIR is enabled, the argument asked for it, and the current
     * activity is not the DVIR form picker. Otherwise it falls through to the success message.
     */
    private fun inspectVehicle() {
        updateDvirSharedPref()
        val listener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val intent = Intent(appContext, SelectDvirFormActivity::class.java)
                // The activity is started from the application context, which needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(intent)
            }
        }

        if (activity != null && enabledVtFeatures.isDvirEnabled(devicePrefs)) {
            val args = arguments
            if (args != null && args.getBoolean("ARG_PROMPT_INSPECT_VEHICLE")) {
                if (activity?.javaClass?.name != SelectDvirFormActivity::class.java.name) {
                    val confirmDialog = ConfirmationDialog.newInstance(
                        appContext.getString(R.string.do_switch_equipment),
                        appContext.getString(R.string.confirm_dvir_after_equipment_switched),
                        appContext.getString(R.string.yes),
                        appContext.getString(R.string.no)
                    )
                    confirmDialog.setConfirmationDialogListener(listener)
                    confirmDialog.show(parentFragmentManager, "ConfirmInspectVehicle")
                    return
                }
            }
        }

        showSwitchVehicleSuccessMessage()
    }

    private fun showSwitchVehicleSuccessMessage() {
        val successMsg = getString(R.string.switch_equip_success_msg)
        // The toast is shown only when no activity is attached.
        if (activity == null) {
            Toast.makeText(appContext, successMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets the last inspection type to PRE_TRIP and stores an empty form map as JSON, so the DVIR
     * flow starts without earlier selections.
     */
    private fun updateDvirSharedPref() {
        // Reset the saved dvir inspection type and selected forms
        val sharedPrefs = appContext.getSharedPreferences("com.solnonia.drivetraq.dvir.pref", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putString("KEY_PREFS_LAST_INSPECTION_TYPE", InspectionType.PRE_TRIP.name)

        val gson = Gson()
        var dvirFormIds: HashMap<Long, Int>? = HashMap()
        val json = gson.toJson(dvirFormIds)
        editor.putString("KEY_PREFS_LAST_SELECTED_DVIR_FORMS", json)
        editor.apply()
    }

    /**
     * The trailer field shows selectedTrailer, or is blank. The vehicle field shows the preset
     * id's name when one was given and is loaded, or else selectedVehicle's name.
     */
    private fun setAutoCompleteSelectedAssets() {
        // set the selected trailer name
        trailerNameACT.setText(selectedTrailer?.name ?: "")

        // Find the started asset Id if assigned or
        //      Get the assigned vehicle in current daily
        var assetName = if(spinnerStartingVehicleId != -1L) {
            vehicleSpinnerItems.firstOrNull {
                it.id == spinnerStartingVehicleId
            }?.name ?: ""
        }
        else{
            selectedVehicle?.name ?: ""
        }
        vehicleNameACT.setText(assetName)
    }

    /**
     * Decides which confirmations come before saving. In Canada with isPersonalConveyance, saving
     * needs a connected vbus, then an end-PC confirmation, then the disconnect confirmation.
     * Otherwise the disconnect confirmation is shown only when the vbus was started before, ELD is
     * enabled, the user is a driver and the vehicle actually changes.
     */
    private fun forwardToSaveChanges() {
        val prevSelectedVehicle = getPrevSelectedVehicle()
        val stateModel = vbusConnectionChangedEvents.value
        val isVbusConnected =stateModel.connectionStatus.isConnected
        val isCanada = userPrefs.country.isCanada()
        if (isCanada && isPersonalConveyance) {
            if (!isVbusConnected) {
                Toast.makeText(activity,  getString(R.string.clear_pc_ym_no_connection_error),Toast.LENGTH_LONG).show()
                return
            }
            showEndPersonalConveyanceConfirmDialog()
        } else {
            if (devicePrefs.isVbusPreviouslyStarted &&
                enabledVtFeatures.isEldEnabled(devicePrefs) && userSession.isDriver &&
                prevSelectedVehicle.id != selectedVehicle?.id)
                showDisconnectConfirmDialog()
            else
                saveChanges()
        }
    }

    /**
     * Checks the name before the plate and marks only the first field that fails.
     */
    private fun areUnlistedTrailerFieldsCorrect(name: String, licensePlate: String): Boolean {
        val isNameValid = UnlistedTrailerUtil.isNameValid(name)

        if (!isNameValid) {
            trailerNameACT.error = resources.getString(R.string.st_equipment_name_trailer_error)
            trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
            return false
        }

        val isPlateValid = UnlistedTrailerUtil.isLicensePlateValid(licensePlate)
        if (!isPlateValid) {
            licensePlateACT.error = resources.getString(R.string.error_license_plate)
            licensePlateACT.setBackgroundResource(R.drawable.edit_text_error_style)
            return false
        }

        return true
    }

    /**
     * Yes stops the vbus service and then saves; No leaves everything unchanged and the dialog
     * open.
     */
    private fun showDisconnectConfirmDialog() {
        val confirmDialog = ConfirmationDialog.newInstance(
            appContext.getString(R.string.disconnect),
            appContext.getString(R.string.confirm_disconnect_previous_vehicle),
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )

        confirmDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    appUtils.stopVbusService(true, userSession)
                    saveChanges()
                }
            })
        confirmDialog.show(parentFragmentManager, "ConfirmInspectVehicle")
    }

    /**
     * Yes launches the closure with the current vbus data and then opens the disconnect
     * confirmation, whose Yes finally saves.
     */
    private fun showEndPersonalConveyanceConfirmDialog() {
        val confirmDialog = ConfirmationDialog.newInstance(
            appContext.getString(R.string.st_dialog_end_pc_title),
            appContext.getString(R.string.st_dialog_end_pc_message),
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )

        confirmDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch(
                    block = SwitchEquipmentDialogShowEndPersonalConveyanceConfirmDialogOnPositiveClickClosure1x1(
                        this@SwitchEquipmentDialog,
                        vbusData
                    )
                )

                showDisconnectConfirmDialog()
            }
        })
        confirmDialog.show(parentFragmentManager, "ConfirmEndPC")
    }

    interface ManageClickListener {
        fun onManageClick(dialog: DialogFragment)
    }

    /**
     * Each action pairs a title string and a button string; onCreateDialog sets the title from
     * dialogTilteResId.
     */
    enum class ActionType(val dialogTilteResId: Int, val dialogPositiveBtnResId: Int) {
        SWITCH(R.string.st_dialog_switch_title, R.string.st_dialog_switch_button),
        SELECT(R.string.st_dialog_select_title, R.string.st_dialog_select_button)
    }

    /**
     * Row adapter over attachedTrailers itself. A row's delete button removes that position from
     * the shared list.
     */
    private inner class TrailerListAdapter(context: Context, trailers: List<IAsset>) : ArrayAdapter<IAsset>(context, R.layout.dialog_switch_equipment_trailer_row, trailers) {

        private val layoutInflater: LayoutInflater

        init {
            layoutInflater = LayoutInflater.from(context)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: layoutInflater.inflate(R.layout.dialog_switch_equipment_trailer_row, parent, false)
            // Recycled rows keep their Holder in the tag, so the views are looked up only once per
            // row.
            val holder = row.tag?.let { it as Holder } ?: run { Holder(row) }
            row.tag = holder

            val trailerName = getItem(position)!!.name
            holder.trailerNameTv.text = trailerName
            holder.deleteBtn.setOnClickListener {
                // The position was captured when the row was bound. The size check skips a removal
                // when the list has already shrunk.
                if (attachedTrailers.size > position) {
                    attachedTrailers.removeAt(position)
                }
                notifyDataSetChanged()
                updateTrailerListEmptyTv()
            }

            if (position % 2 == 0) {
                row.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return row
        }

        private inner class Holder(row: View) {
            val trailerNameTv: TextView
            val deleteBtn: Button

            init {
                trailerNameTv = row.findViewById<View>(R.id.trailerName) as TextView
                deleteBtn = row.findViewById<View>(R.id.deleteTrailerButton) as Button
            }
        }
    }

    /**
     * Row adapter over unlistedAttachedTrailers, labelled with "(unlisted)". It is shown after the
     * listed trailers.
     */
    private inner class UnlistedTrailerListAdapter(context: Context, unlistedTrailers: MutableList<UnlistedTrailer>) :
            ArrayAdapter<UnlistedTrailer>(context, R.layout.dialog_switch_equipment_trailer_row, unlistedTrailers) {

        private val layoutInflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: layoutInflater.inflate(R.layout.dialog_switch_equipment_trailer_row, parent, false)
            val holder = row.tag?.let { it as Holder } ?: run { Holder(row) }

            row.tag = holder

            val getItem = getItem(position)
            val trailerName = String.format("%s (unlisted)", getItem!!.name)
            holder.trailerNameTv.text = trailerName

            holder.deleteBtn.setOnClickListener {
                if (unlistedAttachedTrailers.size > position) {
                    unlistedAttachedTrailers.removeAt(position)
                }
                notifyDataSetChanged()
                updateTrailerListEmptyTv()
            }

            // The stripe count carries on from the listed trailers. For example, with 3 listed
            // trailers, unlisted position 0 counts as 3 and gets the odd background.
            if ((attachedTrailers.size + position) % 2 == 0) {
                row.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return row
        }

        private inner class Holder(row: View) {
            val trailerNameTv: TextView
            val deleteBtn: Button

            init {
                trailerNameTv = row.findViewById<View>(R.id.trailerName) as TextView
                deleteBtn = row.findViewById<View>(R.id.deleteTrailerButton) as Button
            }
        }
    }
}
