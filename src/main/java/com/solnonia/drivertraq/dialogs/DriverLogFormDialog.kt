/*
 * Shows a dialog form for a driver's daily log and saves the edited carrier, driver and
 * shipping-document values through DriverLogFormViewModel. onAttach injects the factory and
 * observes dailyEvent, which fills the fields through displayCurrentInfo. onCreateDialog builds
 * the view, binds every field, wires the buttons and sets the view model's editDate from the
 * "editDate" argument. Manifest and shipper fields are kept in two parallel lists, where index i
 * in each list refers to the same row. On save, rows with an empty manifest are dropped from both
 * lists and the rest are comma-joined for updateDaily.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class DriverLogFormDialog : VtDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val driverLogFormViewModel: DriverLogFormViewModel by viewModels { viewModelFactory }
    private lateinit var etCarrier: EditText
    private lateinit var etCarrierDotNumber: EditText
    private lateinit var etDriver: EditText
    private lateinit var etShippingDocsManifest: EditText
    private lateinit var etShippingDocsShipperCommodity: EditText
    private lateinit var etVehicleName: EditText
    private lateinit var etTrailerName: EditText
    private lateinit var saveBtn: Button
    private lateinit var cancelBtn: Button
    private lateinit var switchEquipmentBtn: Button
    private lateinit var shipperCommodityEditTextList: MutableList<EditText>
    private lateinit var manifestEditTextList: MutableList<EditText>

    override fun onAttach(context: Context) {
        // Injection must come before the first read of driverLogFormViewModel below, because the
        // viewModels factory lambda reads viewModelFactory. Reading it before injection throws
        // UninitializedPropertyAccessException.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // LiveData calls this observer only while the fragment is at least started, which is after
        // onCreateDialog has bound the lateinit fields. A null event or already-handled content is
        // skipped.
        driverLogFormViewModel.dailyEvent.observe(this) { dailyEvent ->
            dailyEvent?.contentIfNotHandled?.also {
                displayCurrentInfo(it)
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_drivertraq_log_form, null)

        // The lists are rebuilt on every dialog creation, so each starts with only the layout's
        // own field at index 0.
        shipperCommodityEditTextList = mutableListOf()
        manifestEditTextList = mutableListOf()
        etCarrier = dialogView.findViewById(R.id.etCarrier)
        etCarrierDotNumber = dialogView.findViewById(R.id.etCarrierDotNumber)
        etDriver = dialogView.findViewById(R.id.etDriver)
        etShippingDocsManifest = dialogView.findViewById(R.id.etShippingDocsManifest)
        etShippingDocsShipperCommodity = dialogView.findViewById(R.id.etShippingDocsShipperCommodity)
        etVehicleName = dialogView.findViewById(R.id.etVehicleName)
        etTrailerName = dialogView.findViewById(R.id.etTrailerName)
        saveBtn = dialogView.findViewById(R.id.logFormSaveBtn)
        val manifestNumberLL: LinearLayout = dialogView.findViewById(R.id.manifestNumberLL)
        val shippingAiiNumberLL: LinearLayout = dialogView.findViewById(R.id.ShippingNumberLL)
        val shipperAddManifestBtn: MaterialButton = dialogView.findViewById(R.id.addShipperNum)

        shipperCommodityEditTextList.add(etShippingDocsShipperCommodity)
        manifestEditTextList.add(etShippingDocsManifest)
        // Each click adds exactly one manifest field and one shipper field, which keeps both lists
        // the same length and index-aligned.
        shipperAddManifestBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                createManifestEditText(manifestNumberLL)
                createShippingEditText(shippingAiiNumberLL)
            }
        })

        // For example, manifests ["A", "", "C"] and shippers ["x", "y", "z"] give keptCommodity
        // ["x", "z"], so the save sends "A,C" and "x,z". A shipper beside an empty manifest is
        // dropped even if it has text.
        saveBtn.setOnClickListener {
            // Drop empty fields before joining their values; a shipper goes with its manifest's row
            val keptCommodity = shipperCommodityEditTextList.filterIndexed { index, _ -> index >= manifestEditTextList.size || manifestEditTextList[index].text.isNotEmpty() }
            // keptCommodity must be computed before the removal below, because removing manifest
            // fields shifts the indices it filters by. removeIf needs API 24, so older versions
            // use Kotlin's removeAll; both branches have the same effect.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                manifestEditTextList.removeAll { item -> item.text.isEmpty() }
                // retainAll compares EditText views by identity, so it keeps exactly the views
                // chosen in keptCommodity.
                shipperCommodityEditTextList.retainAll(keptCommodity)
            } else {
                manifestEditTextList.removeIf { item -> item.text.isEmpty() }
                shipperCommodityEditTextList.retainAll(keptCommodity)
            }

            // An empty list joins to an empty string.
            val manifestValues = manifestEditTextList.joinToString(separator = ",") { it.text }
            val shipperCommodityValues = shipperCommodityEditTextList.joinToString(separator = ",") { it.text }

            // The vehicle and trailer fields are not read here. They are only filled for display
            // by loadVehicleEditTextData.
            driverLogFormViewModel.updateDaily(
                etCarrier.text.toString(),
                etCarrierDotNumber.text.toString(),
                etDriver.text.toString(),
                manifestValues,
                shipperCommodityValues,
            )
            dialog?.dismiss()
        }

        cancelBtn = dialogView.findViewById(R.id.logFormCancelBtn)
        cancelBtn.setOnClickListener {
            dialog?.dismiss()
        }

        switchEquipmentBtn = dialogView.findViewById(R.id.btnSwitchEquipment)
        switchEquipmentBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // Opens the equipment switch dialog for the same editDate this form is editing.
                val dialog = SwitchEquipmentDialog.newInstance(
                    false,
                    driverLogFormViewModel.editDate,
                    false,
                    SwitchEquipmentDialog.ActionType.SWITCH
                )
                dialog.show(parentFragmentManager, "switchTruckDialogFragment")
            }
        })

        // A missing or empty argument means today, taken from RDateTime.now() through rHosAlg. Any
        // other value is the string that newInstance stored from an RLocalDate.
        val dateArg = arguments?.getString("editDate") ?: ""
        val date = if (TextUtils.isEmpty(dateArg)) {
            rHosAlg.toRLocalDate(RDateTime.now())
        } else {
            RLocalDate.parse(dateArg)
        }
        driverLogFormViewModel.editDate = date

        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
    }

    /**
     * Only the first manifest and first shipper fields receive the stored strings, each as a whole
     * string even if it holds comma-joined values.
     */
    private fun displayCurrentInfo(daily: IDriverDaily) {
        etCarrier.setText(daily.carrier)
        etCarrierDotNumber.setText(daily.carrierDotNumber)
        etDriver.setText(daily.driverFullName)
        etShippingDocsManifest.setText(daily.shippingDocsManifest)
        etShippingDocsShipperCommodity.setText(daily.shippingDocsShipperCommodity)
        loadVehicleEditTextData(daily)
    }

    /**
     * A null vehicle shows an empty name. No trailers shows the localized "none" string, and
     * otherwise names are joined, e.g. "T1,T2".
     */
    private fun loadVehicleEditTextData(daily: IDriverDaily) {
        val vehicleData = daily.vehicle
        val vehicleName = vehicleData?.name ?: ""
        etVehicleName.setText(vehicleName)

        val trailersList = daily.trailersAttached
        val trailersName = if (trailersList.isEmpty()) {
            appContext.resources.getString(R.string.none)
        } else {
            trailersList.joinToString(",") { it.name }
        }

        etTrailerName.setText(trailersName)
    }

    /**
     * Adding the field to manifestEditTextList as well as the layout is what lets the save handler
     * see and filter it.
     */
    private fun createManifestEditText(manifestNumberLL: LinearLayout) {
        val item = EditText(context)
        item.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        item.gravity = Gravity.CENTER_VERTICAL
        manifestEditTextList.add(item)
        manifestNumberLL.addView(item)
    }

    /**
     * Mirrors createManifestEditText for the shipper column, so the new field lands at the same
     * index as its manifest.
     */
    private fun createShippingEditText(shippingAiiNumberLL: LinearLayout) {
        val item = EditText(context)
        item.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        item.gravity = Gravity.CENTER_VERTICAL
        shipperCommodityEditTextList.add(item)
        shippingAiiNumberLL.addView(item)
    }

    companion object {
        /**
         * A null date is stored as an empty string, which onCreateDialog turns into today's date.
         */
        fun newInstance(date: RLocalDate?): DriverLogFormDialog {
            val args = Bundle()
            val frag = DriverLogFormDialog()
            args.putString("editDate", date?.toString() ?: "")
            frag.arguments = args

            return frag
        }
    }
}
