/*
 * Shows the equipment list with a search box, an add button and per-row edit and delete actions,
 * and leaves every decision to the injected presenter, which calls back into the show methods
 * here. Lifecycle hooks drive the presenter: onStart begins loading, onResume registers the change
 * observer, onPause unregisters it and requests a sync, and onDestroy stops loading. Deleting
 * takes a round trip: a row's delete action reaches the presenter, which calls
 * showDeleteEquipmentUi to open a confirmation dialog that carries the asset and targets this
 * fragment. A confirmed result comes back through onActivityResult, which hands the asset to
 * presenter.deleteEquipment.
 */
package com.solnonia.drivertraq.equipment.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.util.VtListFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher

import javax.inject.Inject

class EquipmentFragment : VtListFragment(), EquipmentContract.View, VtOnClickListener, EquipmentBaseAdapter.EquipmentActionListener, VtTextWatcher {

    companion object {
        fun newInstance(): EquipmentFragment {
            return EquipmentFragment()
        }
    }

    /**
     * Set in injectComponent; every lifecycle hook and listener below dereferences it, so
     * injection has to happen before any of them runs.
     */
    @Inject lateinit var equipmentPresenter: EquipmentContract.Presenter

    /**
     * onActivityResult matches this code to tell the delete confirmation's result apart from other
     * results.
     */
    private var REQUEST_CODE_EQUIPMENT_DELETE: Int = 0
    private lateinit var emptyView: TextView
    private lateinit var loadingEquipment: LinearLayout
    /**
     * Nullable so that onCreateView can tell whether a retained instance already built the
     * adapter.
     */
    private var equipmentBaseAdapter: EquipmentBaseAdapter? = null
    private val REQUEST_CODE_NEW_EQUIPMENT = 1
    private val ARG_EQUIPMENT = "equipment"

    override fun injectComponent(appComponent: ApplicationComponent) {
        appComponent.equipmentFragmentComponent().fragment(this).build().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The fragment object survives configuration changes, so the adapter check below reuses
        // the existing adapter and its rows instead of starting again from an empty list.
        retainInstance = true

        val fragmentView = inflater.inflate(R.layout.fragment_equipment, container, false)!!

        emptyView = fragmentView.findViewById(android.R.id.empty)
        loadingEquipment = fragmentView.findViewById(R.id.loadingEquipment)

        if (equipmentBaseAdapter == null) {
            equipmentBaseAdapter = EquipmentBaseAdapter(requireContext(), userServerId, appComponent.userUtils, ArrayList())
        }

        listAdapter = equipmentBaseAdapter
        equipmentBaseAdapter?.listener = this

        val addNewEquipmentBtn = fragmentView.findViewById<Button>(R.id.addNewEquipmentBtn)
        // Adding is enabled if the user has either the vehicle or the trailer add permission;
        // INVISIBLE hides the button but keeps its space in the layout.
        if (appComponent.userUtils.hasAnyPermission(userServerId, UserPermission.PERM_ADD_VEHICLE, UserPermission.PERM_ADD_TRAILER)) {
            addNewEquipmentBtn.setOnClickListener(this)
        } else {
            addNewEquipmentBtn.visibility = View.INVISIBLE
        }

        val searchET = fragmentView.findViewById<EditText>(R.id.searchEquipmentET)
        searchET.addTextChangedListener(this)

        return fragmentView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_EQUIPMENT_DELETE && resultCode == Activity.RESULT_OK) {
            // The cast relies on the confirmation dialog returning the extras bundle built in
            // showDeleteEquipmentUi under the same ARG_EQUIPMENT key.
            val equipment = data?.getSerializableExtra(ARG_EQUIPMENT) as IAsset
            equipmentPresenter.deleteEquipment(equipment)
        }
    }

    override fun onResume() {
        super.onResume()
        equipmentPresenter.registerContentObserver()
    }

    override fun onStart() {
        super.onStart()
        equipmentPresenter.startRetrievingEquipments()
    }

    override fun onPause() {
        super.onPause()
        equipmentPresenter.unregisterContentObserver()
        // Leaving the screen requests an incremental asset sync for the current session.
        equipmentPresenter.performSync(userSession)
    }

    override fun onDestroy() {
        super.onDestroy()
        equipmentPresenter.stopRetrievingEquipments()
    }

    override fun showEquipments(equipments: List<IAsset>) {
        // The list passed in is already filtered by the search key, so with no matches the empty
        // view is shown below.
        equipmentBaseAdapter?.replaceDataSet(equipments)
        loadingEquipment.visibility = View.GONE
        emptyView.visibility = if (equipments.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showAddEquipmentUi() {
        val newEquipmentDialog = AddOrEditEquipmentDialog.newCreateInstance()
        newEquipmentDialog.setTargetFragment(this, REQUEST_CODE_NEW_EQUIPMENT)
        newEquipmentDialog.show(parentFragmentManager, "CreateEquipmentDialog")
    }

    override fun showDeleteEquipmentUi(equipment: IAsset) {
        val extras = Bundle()
        extras.putSerializable(ARG_EQUIPMENT, equipment)
        // The confirmation message is built by inserting the equipment name into a localized
        // format string.
        val message = String.format(getString(R.string.confirm_delete_equipment_message_format), equipment.name)
        val title = getString(R.string.confirm_delete_equipment_title)
        val newEquipmentDialog = ConfirmationDialog.newInstance(title, message, resources.getString(R.string.delete), resources.getString(android.R.string.cancel), extras)
        newEquipmentDialog.setTargetFragment(this, REQUEST_CODE_EQUIPMENT_DELETE)
        newEquipmentDialog.show(parentFragmentManager, "ConfirmDeleteEquipmentDialog")
    }

    override fun showEditEquipmentUi(equipment: IAsset) {
        // Only the equipment id is passed, so the dialog works from that id rather than from this
        // object.
        val newEquipmentDialog = AddOrEditEquipmentDialog.newEditInstance(equipment.id)
        newEquipmentDialog.show(parentFragmentManager, "EditEquipmentDialog")
    }

    override fun showLoadingEquipment() {
        loadingEquipment.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    /**
     * The add button is the only view registered with this listener, so any click here means add.
     */
    override fun onVtButtonClick(v: View) {
        equipmentPresenter.addEquipment()
    }

    /**
     * Each edit stores the key and re-filters the presenter's cached list; no reload from storage
     * happens.
     */
    override fun afterTextChanged(s: Editable) {
        equipmentPresenter.setSearchKey(s.toString())
        equipmentPresenter.applySearchKeyFilter()
    }

    override fun onClickEditEquipment(equipment: IAsset) {
        equipmentPresenter.editEquipment(equipment)
    }

    override fun onClickDeleteEquipment(equipment: IAsset) {
        equipmentPresenter.confirmDeleteEquipment(equipment)
    }

}
