/*
 * Lets the driver choose which vehicles' data to transfer, then hands that choice to
 * UsaDataTransferDialog. On resume it either loads the vehicle list or reopens the picker.
 * retrieveVehicleList gathers vehicles from the driver's history on a computation thread, then on
 * the main thread either reports that there are none or opens the picker. The picker is an
 * AlertDialog over a SelectVehicleTransferAdapter, and its positive button copies the adapter's
 * flags into checkedItems, which lines up index for index with vehicleOptionList. The fragment is
 * retained, so a loaded list survives recreation and only the picker is rebuilt.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.os.Bundle
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class SelectVehicleToTransferDialog : VtDialogFragment() {
    /**
     * Placeholder row put at index 0 when more than one vehicle is found;
     * transferSelectedVehicleData skips it, so only real assets are sent.
     */
    private val DUMMY_ALL_VEHICLES_OPTION = Asset().apply {
        name = "All Vehicles"
    }

    private lateinit var progressDialog: ProgressDialogFragment
    private lateinit var assetDbHelper: AssetDbHelper
    private var retrieveVehicleSubscription: Disposable? = null
    /**
     * Index-aligned with checkedItems and with the adapter rows, including the placeholder at
     * index 0 when present.
     */
    private var vehicleOptionList = mutableListOf<IAsset>()
    private lateinit var selectVehiclePositive: MaterialButton
    private lateinit var selectVehicleNegative: MaterialButton
    private var checkedItems = booleanArrayOf()
    private var listener: DataTransferResultListener? = null
    private var pickerDialog: AlertDialog? = null

    companion object {
        fun newInstance() = SelectVehicleToTransferDialog().apply {
            // Retained so vehicleOptionList survives activity recreation and onResume can reopen
            // the picker instead of loading again.
            retainInstance = true
        }
    }

    private fun chooseVehiclesToTransferDialog() {
        val inflater = dialogActivityLayoutInflater
        val view = inflater.inflate(R.layout.dialog_select_vehicle_to_transfer, null)
        // Row labels follow vehicleOptionList order, so adapter position i maps to
        // vehicleOptionList[i].
        val vehicles = vehicleOptionList.map { vehicle -> vehicle.name }.toTypedArray()
        val vehicleListView: ListView = view.findViewById(R.id.vehicleList)
        val adapter = SelectVehicleTransferAdapter(requireContext(), vehicles)
        adapter.listner = object: SelectVehicleTransferAdapter.SelectVehicleTransferAdapterListener {
            override fun onItemChecked() {
                // Keeps the transfer button enabled only while at least one row is checked.
                selectVehiclePositive.isEnabled = adapter.hasItemSelected()
            }
        }
        vehicleListView.adapter = adapter
        val dialog = AlertDialog.Builder(requireContext())
            .setView(view)
            .setCancelable(false)
            .create()
        pickerDialog = dialog
        dialog.show()
        selectVehicleNegative = view.findViewById(R.id.selectVehicleNegative)
        selectVehicleNegative.setOnClickListener {
            dialog.dismiss()
            // Cancel closes both the picker and this fragment.
            this@SelectVehicleToTransferDialog.dismiss()
        }
        // selectVehiclePositive is lateinit and read by the adapter listener, so it is assigned
        // here, before any row can be clicked.
        selectVehiclePositive = view.findViewById(R.id.selectVehiclePositive)
        selectVehiclePositive.isEnabled = adapter.hasItemSelected()
        selectVehiclePositive.setOnClickListener {
            // Snapshot of the adapter's flags, index-aligned with vehicleOptionList.
            checkedItems = adapter.selected().toBooleanArray()
            dialog.dismiss()
            transferSelectedVehicleData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        assetDbHelper = appComponent.assetDbHelper
    }

    override fun onResume() {
        super.onResume()
        // Reuses a progress dialog already registered under the "ProgressDialog" tag, otherwise
        // creates a new one.
        progressDialog = parentFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment? ?:
        ProgressDialogFragment.newInstance(null, getString(R.string.loading_retrieving_data))
        // An empty list means nothing has been loaded yet; otherwise the list survived recreation,
        // and only the picker, torn down in onDestroyView, is shown again unless it is still open.
        if (vehicleOptionList.isEmpty()) {
            retrieveVehicleList()
        } else if (pickerDialog?.isShowing != true) {
            chooseVehiclesToTransferDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes a pending load so its main-thread callbacks do not run after destruction.
        retrieveVehicleSubscription?.dispose()
    }

    override fun onDestroyView() {
        pickerDialog?.dismiss()
        pickerDialog = null
        if (retainInstance) {
            // Clears the dismiss message of the retained fragment's dialog so that destroying the
            // view on recreation does not dismiss this fragment.
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    fun setDataTransferResultListener(listener: DataTransferResultListener) {
        this.listener = listener
    }

    private fun retrieveVehicleList() {
        // Returns early while an earlier load is still active, so repeated onResume calls start at
        // most one load.
        retrieveVehicleSubscription?.let { disposable ->
            if (!disposable.isDisposed) return@retrieveVehicleList
        }
        retrieveVehicleSubscription =
            Observable.fromCallable {
                val now = RDateTime.now()
                val homeZone = rHosAlg.operatingZone.toRCountry()
                val limits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
                // The window starts at midnight cycleDays days back; for example, a 7-day cycle at
                // 15:00 on the 10th covers from 00:00 on the 3rd until now.
                val startDate = now.withTimeAtStartOfDay().minusDays(limits.cycleDays.days)
                val historyList = rHosAlg.hosList.getFilteredHistoryForDriver(startDate, now)
                vehicleOptionList = getAssociatedVehicles(historyList).toMutableList()
                // The "All Vehicles" row is added only when there is more than one vehicle to
                // select.
                if (vehicleOptionList.size > 1) {
                    vehicleOptionList.add(0, DUMMY_ALL_VEHICLES_OPTION)
                }
                // Resized to match the list; both are written here on the computation thread and
                // read later on the main thread.
                checkedItems = BooleanArray(vehicleOptionList.size)
                true
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                progressDialog.showDialog(parentFragmentManager)
            }
            .doOnNext {
                if (vehicleOptionList.isEmpty()) {
                    // No vehicles found: report the error and close this dialog
                    val errorMessage = appContext.getString(R.string.error_select_vehicle_first)
                    // Falls back to a toast when there is no activity or the fragment is not
                    // resumed, since an ErrorDialog needs a fragment transaction.
                    if (activity == null || !isResumed) {
                        Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
                    } else {
                        ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, null)
                    }
                    // Allows state loss because this callback can arrive after the host's state is
                    // saved.
                    dismissAllowingStateLoss()
                }else {
                    chooseVehiclesToTransferDialog()
                }
            }
            .doFinally {
                // Runs on completion, error or disposal, so the progress dialog never stays up.
                progressDialog.dismissAllowingStateLoss()
            }
            .subscribe()
    }

    private fun getAssociatedVehicles(historyList: List<IDriverHistory>): Set<IAsset> {
        // Maps history in reverse order and drops entries whose vehicle id has no database record.
        // toSet keeps first-occurrence order, so each asset appears once, at its earliest position
        // in the reversed list.
        val reversedHistoryList = historyList.asReversed()
        val vehicleList = reversedHistoryList
            .mapNotNull { history ->
                assetDbHelper.get(history.vehicleAssetId)
            }
        return vehicleList.toSet()
    }

    private fun transferSelectedVehicleData() {
        var vehiclesToTransfer = setOf<IAsset>()
        // Collects every checked row except the placeholder; for example, rows [All, A, B] with
        // flags [true, true, true] yield {A, B}.
        checkedItems.indices.forEach { i ->
            if (checkedItems[i] && vehicleOptionList[i] != DUMMY_ALL_VEHICLES_OPTION) {
                vehiclesToTransfer = vehiclesToTransfer.plus(vehicleOptionList[i])
            }
        }
        // Passes the selection and any registered result listener to the transfer dialog, then
        // closes this one.
        UsaDataTransferDialog.newInstance().also { dataTransferDialog ->
            dataTransferDialog.setSelectedVehicleList(vehiclesToTransfer)
            listener?.let {
                dataTransferDialog.setListener(it)
            }
            dataTransferDialog.show(
                parentFragmentManager,
                SelectVehicleToTransferDialog::class.java.simpleName
            )
        }
        dismiss()
    }

    interface DataTransferResultListener {
        fun onSuccess(message: String?, dialog: Dialog)
        fun onFail(message: String?, dialog: Dialog)
    }
}
