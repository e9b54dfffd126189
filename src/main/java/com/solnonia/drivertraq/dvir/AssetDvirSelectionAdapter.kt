/*
 * Array adapter that renders one row per asset, showing its type and name, a DVIR form spinner and
 * an inspect button. getView reuses or inflates the row and keeps its views in a Holder stored as
 * the view tag. It then fills the spinner from the trailer or vehicle form adapter, choosing by
 * asset type. Spinner touches, form selections and inspect clicks go to a single listener set
 * through setAsstDvirSelectionListener; until it is set, those events are dropped.
 * lastSelectedDvirFormIds maps an asset id to a form id and is only read here, to restore an
 * earlier choice.
 */
package com.solnonia.drivertraq.dvir

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

class AssetDvirSelectionAdapter(
    context: Context,
    resource: Int,
    equipments: List<IAsset>,
    private val lastSelectedDvirFormIds: HashMap<Long, Long>,
    private val trailerFormAdapter: DvirFormArrayAdapter,
    private val vehicleFormAdapter: DvirFormArrayAdapter,
    private val userPref: IUserPreferenceUtil
) : ArrayAdapter<IAsset>(context, resource, equipments) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setAsstDvirSelectionListener is called; while null, touches, selections and
     * clicks are ignored.
     */
    private var listener: AssetDvirSelectionListener? = null

    interface AssetDvirSelectionListener {
        fun onInspectClicked(equipment: IAsset, form: DvirForm)

        /**
         * Receives every touch on the spinner, because the adapter consumes the touch itself and
         * leaves any reaction to this callback.
         */
        fun onSpinnerTouch(spinner: Spinner, event: MotionEvent, assetType: AssetType?)

        fun onDvirFormSelected(form: DvirForm, equipment: IAsset)
    }

    fun setAsstDvirSelectionListener(listener: AssetDvirSelectionListener) {
        this.listener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.layout_inspection_asset_row, parent, false)

        // A freshly inflated row has no tag, so a Holder is built once and stored; recycled rows
        // reuse it and skip the findViewById lookups.
        val tagObj = view.tag ?: Holder(view)

        val holder = tagObj as Holder
        view.tag = holder

        // The !! throws if the item at this position is null.
        val asset = getItem(position)!!

        // Any asset type other than Vehicle, including null, gets the trailer label.
        val typeText = if (asset.assetType == AssetType.Vehicle) {
            context.resources.getString(R.string.dd_vehicle_colon)
        } else {
            context.resources.getString(R.string.dd_trailer_colon)
        }

        holder.equipmentTypeTv.text = typeText
        holder.equipmentNameTv.text = asset.name

        // Only trailers and vehicles get their spinner set up here; a row for any other type keeps
        // the spinner adapter, selection and listeners from its previous use.
        when(asset.assetType) {
            AssetType.Trailer -> {
                populateDvirFormSpinner(holder, trailerFormAdapter, asset)
            }
            AssetType.Vehicle -> {
                populateDvirFormSpinner(holder, vehicleFormAdapter, asset)
            }
            else -> { }
        }

        // Mechanics see a Review label; every other inspector type sees Inspect.
        holder.inspectAssetBtn.text = if (userPref.inspectorType == InspectorType.MECHANIC) {
            context.getText(R.string.review)
        } else {
            context.getText(R.string.inspect)
        }

        // Position 0 counts as no form chosen. For example, with no preassigned or remembered form
        // the selection is 0 and the button starts disabled.
        holder.inspectAssetBtn.isEnabled = holder.dvirFormSpinner.selectedItemPosition > 0
        // Reads the spinner's selection when the click happens, not when the row is bound, and
        // casts it to DvirForm.
        holder.inspectAssetBtn.setOnClickListener {
            listener?.onInspectClicked(asset, holder.dvirFormSpinner.selectedItem as DvirForm)
        }

        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun populateDvirFormSpinner(
        holder: Holder,
        adapter: DvirFormArrayAdapter,
        equipment: IAsset
    ) {
        // All rows of the same asset type share one form adapter instance, so each such row lists
        // the same forms.
        holder.dvirFormSpinner.adapter = adapter
        val forms = adapter.dvirForms
        // A form already assigned to the asset wins over the last selected one and locks the spinner
        var preOpenForm = forms.firstOrNull { equipment.formIds.contains(it.id) }
        // Null when nothing was recorded for this asset id; it is only consulted when no form is
        // preassigned.
        val lastSelectedFormId = lastSelectedDvirFormIds[equipment.id]
        // A remembered id that is no longer in the form list yields null, so the selection falls
        // back to position 0.
        val lastSelectedForm =
            lastSelectedFormId?.let { id -> forms.firstOrNull { dvirForm -> dvirForm.id == id } }

        // Example: with forms [A, B, C], an asset whose formIds contain C and a remembered B gets
        // position 2. Without C it gets 1, and with neither it gets 0.
        val selectedItemPosition = when {
            preOpenForm != null -> forms.indexOf(preOpenForm)
            lastSelectedForm != null -> forms.indexOf(lastSelectedForm)
            else -> 0
        }

        // Disabled when the list is empty or a form is preassigned, so the user cannot change a
        // preassigned choice.
        holder.dvirFormSpinner.isEnabled = !(adapter.dvirForms.isEmpty() || preOpenForm != null)
        holder.dvirFormSpinner.setSelection(selectedItemPosition)
        // Returning true consumes the touch, so the spinner does not open by itself; what happens
        // next is left to the listener.
        holder.dvirFormSpinner.setOnTouchListener { v, event ->
            listener?.onSpinnerTouch(holder.dvirFormSpinner, event, equipment.assetType)
            return@setOnTouchListener true
        }

        // Replaced on every bind so that it refers to this row's holder and the asset currently
        // shown.
        holder.dvirFormSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>, view: View?, position: Int, id: Long
            ) {
                // Does nothing when no listener is set or the chosen item is not a DvirForm.
                if (listener != null && holder.dvirFormSpinner.getItemAtPosition(
                        position
                    ) is DvirForm
                ) {
                    val form = holder.dvirFormSpinner.getItemAtPosition(position) as DvirForm
                    listener?.onDvirFormSelected(form, equipment)
                    // Enabled for any form whose id is not -1; for example, choosing a form with
                    // id 5 enables the button.
                    holder.inspectAssetBtn.isEnabled = form.id != -1L
                }
            }
        }
    }

    /**
     * Holds the row's four child views; each row keeps one instance in its tag.
     */
    inner class Holder(view: View) {
        val equipmentNameTv: TextView = view.findViewById(R.id.equipmentNameTv)
        val equipmentTypeTv: TextView = view.findViewById(R.id.equipmentTypeTv)
        val dvirFormSpinner: Spinner = view.findViewById(R.id.dvirFormSpinner)
        val inspectAssetBtn: Button = view.findViewById(R.id.inspectAssetBtn)
    }
}
