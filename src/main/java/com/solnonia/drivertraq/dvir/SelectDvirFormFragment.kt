/*
 * Lists the selected vehicle and its attached trailers so the driver can pick a DVIR form per
 * asset and start an inspection. onCreate reads the date, force-close and post-trip arguments.
 * onCreateView builds the inspection type spinner. Every onResume rebuilds the asset list. Tapping
 * a row's spinner opens a FormSelectionDialog, whose pick is set on that spinner; the adapter then
 * reports the choice, which is kept per asset id across rebuilds. Inspect builds and stores a DVIR
 * in a coroutine and opens PerformDvirActivity, whose OK result can finish the host activity.
 */
package com.solnonia.drivertraq.dvir

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import com.solnonia.drivertraq.dialogs.FormSelectionDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The inspection screen: lists the selected vehicle and its attached trailers, each with a DVIR
 * form to pick, and starts the inspection of one asset with the chosen form and inspection type.
 */
class SelectDvirFormFragment : VtFragment(), AssetDvirSelectionAdapter.AssetDvirSelectionListener,
    FormSelectionDialog.FormSelectionDialogListener {

    @Inject
    lateinit var dvirFormDbHelper: DvirFormDbHelper

    @Inject
    lateinit var contentResolver: ContentResolver

    @Inject
    lateinit var eventFactory: EventFactory

    @Inject
    lateinit var syncHelper: SyncHelper

    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var dvirUtil: DvirUtil

    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * The view references are set in onCreateView. loadAssets runs from onResume, which always
     * follows view creation, so they are ready by then.
     */
    private lateinit var inspectionTypeSpinner: Spinner
    private lateinit var assetListView: ListView
    private lateinit var dvirFormsLoadingTv: TextView

    /**
     * Both adapters are rebuilt on every loadAssets over the same form list. onSpinnerTouch picks
     * one by asset type for the dialog.
     */
    private lateinit var vehicleFormAdapter: DvirFormArrayAdapter
    private lateinit var trailerFormAdapter: DvirFormArrayAdapter

    /**
     * The last form chosen per asset id, so a redrawn row keeps its choice.
     */
    private val lastSelectedDvirFormIds = HashMap<Long, Long>()

    /**
     * Set once in onCreate. onInspectClicked turns it into the timestamp for a new inspection.
     */
    private lateinit var inspectionDate: RLocalDate
    /**
     * When true, a RESULT_OK from PerformDvirActivity finishes the host activity in
     * onActivityResult.
     */
    private var forceCloseAfterDvirFormCertified = false
    /**
     * When true, the inspection type spinner starts on POST_TRIP instead of the first enum value.
     */
    private var switchToPosttripInspection = false

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened from the drawer the fragment has no date argument and inspects today.
        inspectionDate = arguments?.getString(ARG_EDIT_DATE)?.let { RLocalDate(it) }
            ?: rHosAlg.toRLocalDate(RDateTime.now())
        // A missing bundle or missing key both give false.
        forceCloseAfterDvirFormCertified = arguments?.getBoolean(ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED, false) ?: false
        switchToPosttripInspection = arguments?.getBoolean(ARG_SWITCH_TO_POSTTRIP_INSPECTION, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select_inspection_type, container, false)
        inspectionTypeSpinner = view.findViewById(R.id.inspectionTypeSpinner)
        assetListView = view.findViewById(R.id.assetDvirSelectionListView)
        dvirFormsLoadingTv = view.findViewById(R.id.dvirFormsLoadingTv)

        // Every InspectionType, in declaration order. The same list backs the adapter and the
        // setSelection lookup below, so list indexes and spinner positions match.
        val inspectionTypes = InspectionType.values().toList()
        // The plain ArrayAdapter would show each constant's toString. Both overrides replace that
        // text with getLabel, in the closed spinner and in its drop-down.
        inspectionTypeSpinner.adapter = object : ArrayAdapter<InspectionType>(
            requireContext(), R.layout.lesspadding_spinner_item, android.R.id.text1, inspectionTypes
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                super.getView(position, convertView, parent).also {
                    it.findViewById<TextView>(android.R.id.text1).text = inspectionTypes[position].getLabel(context)
                }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
                super.getDropDownView(position, convertView, parent).also {
                    it.findViewById<TextView>(android.R.id.text1).text = inspectionTypes[position].getLabel(context)
                }
        }
        if (switchToPosttripInspection) {
            // The selection is applied when the view is created. Without the flag the spinner
            // shows index 0.
            inspectionTypeSpinner.setSelection(inspectionTypes.indexOf(InspectionType.POST_TRIP))
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume rebuilds forms and assets after returning from
        // PerformDvirActivity or settings. The per-asset choices survive because
        // lastSelectedDvirFormIds belongs to the fragment, not to the adapter.
        loadAssets()
    }

    private fun loadAssets() {
        dvirFormsLoadingTv.visibility = View.VISIBLE

        // Position 0 of each form list stands for "no form chosen" (id -1).
        val noForm = DvirForm().apply {
            id = -1L
            name = getString(R.string.none)
        }
        // The "none" entry comes first and the stored templates follow. With no templates, both
        // lists hold only "none".
        val forms = listOf(noForm) + dvirUtil.getAllDvirFormTemplates()
        vehicleFormAdapter = DvirFormArrayAdapter(requireContext(), imageLoader, forms)
        trailerFormAdapter = DvirFormArrayAdapter(requireContext(), imageLoader, forms)

        val assets = mutableListOf<IAsset>()
        // With no selected vehicle the list holds only trailers. With no trailers either, it is
        // empty and no rows are shown.
        equipmentUtil.getSelectedVehicle(userSession)?.let { assets.add(it) }
        assets.addAll(equipmentUtil.getEquipmentByAssetIds(userPrefs.attachedTrailerIds))

        // The adapter receives the fragment's own map instance, so choices recorded in
        // onDvirFormSelected are seen on the next rebuild.
        val adapter = AssetDvirSelectionAdapter(
            requireContext(), R.layout.layout_inspection_asset_row, assets, lastSelectedDvirFormIds,
            trailerFormAdapter, vehicleFormAdapter, userPrefs
        )
        // Registering the fragment routes the row events (inspect, spinner touch, form chosen) to
        // the overrides below.
        adapter.setAsstDvirSelectionListener(this)
        assetListView.adapter = adapter

        dvirFormsLoadingTv.visibility = View.GONE
    }

    override fun onInspectClicked(equipment: IAsset, form: DvirForm) {
        // The cast holds because the spinner's adapter holds only InspectionType values and is
        // never empty.
        val inspectionType = inspectionTypeSpinner.selectedItem as InspectionType
        // Computed at the tap, before the coroutine starts, so any delay in building the DVIR does
        // not move the inspection time.
        val timestamp = inspectionDate.toRDateTimeAtCurrentTime()

        // The steps run in order on the fragment's lifecycle scope and are cancelled with it.
        // PerformDvirActivity opens only after the DVIR has been stored.
        lifecycleScope.launch {
            // One record for the tapped asset, so each DVIR built here covers exactly one asset
            // and one form.
            val formRecord = dvirUtil.buildDvirRecordFromDvirForm(form, equipment.id, timestamp)
            val dvir = dvirUtil.buildDvirFromDvirForms(userSession, listOf(formRecord), inspectionType, userPrefs.inspectorType)
            // A new inspection starts at the chosen time; one taken up again for review keeps its own.
            if (dvir.status == DvirStatus.NOT_STARTED) {
                dvir.startTime = timestamp
                dvir.status = DvirStatus.IN_PROGRESS
                dvir.restState = RestState.DIRTY
            }
            // Stored before the activity starts, so PerformDvirActivity can look it up by the id
            // passed below.
            dvirUtil.updateOrInsertDvir(dvir)

            val intent = Intent(requireContext(), PerformDvirActivity::class.java)
            // The "dvirId" key must match the extra that PerformDvirActivity reads.
            intent.putExtra("dvirId", dvir.id)
            startActivityForResult(intent, REQUEST_CODE_PERFORM_DVIR)
        }
    }

    /**
     * The spinner does not open itself: a tap opens the form list for the asset type instead.
     */
    override fun onSpinnerTouch(spinner: Spinner, event: MotionEvent, assetType: AssetType?) {
        // Only the finger-up of a touch opens the dialog, so one tap opens it once. Touches on a
        // disabled spinner do nothing.
        if (event.action != MotionEvent.ACTION_UP || !spinner.isEnabled) return

        // Only AssetType.Trailer gets the trailer adapter. A vehicle, an UnlistedTrailer or a null
        // type all get the vehicle adapter.
        val formAdapter = if (assetType == AssetType.Trailer) trailerFormAdapter else vehicleFormAdapter
        // The spinner passed to setClickedView comes back as clickedView in onFormSelected, which
        // is how the pick reaches the right row.
        FormSelectionDialog.newInstance(formAdapter, getString(R.string.activity_select_dvir))
            .setListener(this)
            .setClickedView(spinner)
            .show(parentFragmentManager, "FormSelectionDialog")
    }

    override fun onDvirFormSelected(form: DvirForm, equipment: IAsset) {
        // Keyed by asset id, so a later choice for the same asset replaces the earlier one.
        // Picking "none" stores -1.
        lastSelectedDvirFormIds[equipment.id] = form.id
    }

    /**
     * The cast holds because onSpinnerTouch only ever registers a Spinner as the clicked view.
     */
    override fun onFormSelected(form: DvirForm, position: Int, clickedView: View) {
        (clickedView as Spinner).setSelection(position)
    }

    /**
     * Closing the dialog without a pick leaves the spinner as it was.
     */
    override fun onDismiss(dialog: DialogInterface, clickedView: View) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A certified form closes the screen when the caller asked for it.
        if (requestCode == REQUEST_CODE_PERFORM_DVIR && resultCode == Activity.RESULT_OK && forceCloseAfterDvirFormCertified) {
            requireActivity().finish()
        }
    }

    companion object {
        private const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        private const val ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED = "ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED"
        private const val ARG_SWITCH_TO_POSTTRIP_INSPECTION = "ARG_SWITCH_TO_POSTTRIP_INSPECTION"
        /**
         * Used only to match the PerformDvirActivity result in onActivityResult.
         */
        private const val REQUEST_CODE_PERFORM_DVIR = 1

        /**
         * The date travels as its string and onCreate parses it back with RLocalDate(String), so
         * the two must round-trip. Fragments created without arguments fall back to today.
         */
        fun newInstance(
            date: RLocalDate,
            forceCloseAfterDvirFormCertified: Boolean,
            switchToPosttripInspection: Boolean
        ): SelectDvirFormFragment {
            return SelectDvirFormFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EDIT_DATE, date.toString())
                    putBoolean(ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED, forceCloseAfterDvirFormCertified)
                    putBoolean(ARG_SWITCH_TO_POSTTRIP_INSPECTION, switchToPosttripInspection)
                }
            }
        }
    }
}
