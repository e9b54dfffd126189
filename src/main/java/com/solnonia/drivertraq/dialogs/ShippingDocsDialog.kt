/*
 * A dialog where the driver enters shipping document numbers, each paired with a shipper or
 * commodity text, in two parallel columns of edit fields that grow together. onAttach loads the
 * current daily and builds a change watcher, which is registered only between onResume and
 * onPause. On OK, blank document rows are dropped along with their paired commodity fields. If the
 * joined texts differ from the daily, a list of ShippingDoc pairs is handed to a coroutine. OK and
 * Cancel both pass the comma-split values to the closed listener before dismissing.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.launch

class ShippingDocsDialog : VtDialogFragment(), DataChangeHelper.DataChangedListener {

    private lateinit var manifestNumberET: EditText
    private lateinit var shipperCommodityET: EditText
    private lateinit var manifestEditTextList: MutableList<EditText>
    private lateinit var shipperCommodityEditTextList: MutableList<EditText>
    private lateinit var optionalTitle: TextView
    private lateinit var driverDailyDbHelper: AbstractDbHelper<IDriverDaily>
    private lateinit var driverDailyDataChangeHelper: DataChangeHelper<IDriverDaily>
    internal lateinit var daily: IDriverDaily
    lateinit var eventFactory: EventFactory
    internal lateinit var driverDailyUtil: DriverDailyUtil

    /**
     * The shipper name extra comes from daily.carrier, not from the shipperName parameter, which
     * fills the commodity array. Each string is split on commas and trimmed, and trailing empty
     * entries are dropped: "A1, B2,," gives ["A1","B2"], and "" gives an empty array. Empty
     * entries in the middle are kept.
     */
    private fun getIntentExtras(manifestNumText: String, shipperName: String): Bundle {
        val extras = Bundle()
        extras.putString("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)
        extras.putStringArray("HOS_EXTRA_SM_DOCUMENT_NUMBERS", manifestNumText.split(",".toRegex()).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray())
        extras.putStringArray("HOS_EXTRA_SM_COMMODITY", shipperName.split(",".toRegex()).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray())
        return extras
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected members are set by the time the
        // rest of this method reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        driverDailyUtil = appComponent.driverDailyUtil
        appComponent.syncHelper
        driverDailyDbHelper = appComponent.driverDailyDbHelper

        // The watcher is bound to the daily fetched just above. Later reloads in onDataChanged
        // assign a new daily but do not rebind this helper.
        driverDailyDataChangeHelper = DataChangeHelper(appContext.contentResolver, driverDailyDbHelper, daily, this)
    }


    override fun onResume() {
        super.onResume()
        // The observer is registered only while the dialog is resumed, so onDataChanged can fire
        // only in that window.
        driverDailyDataChangeHelper.registerObserver()
    }

    override fun onPause() {
        super.onPause()
        driverDailyDataChangeHelper.unregisterObserver()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val view = inflater.inflate(R.layout.dialog_driver_option_shipping_docs, null)

        view.findViewById<View>(R.id.shippingDocsOkBtn).setOnClickListener {
            // This is computed before the manifest list is trimmed, so the indices still line up.
            // A commodity is kept if it has no manifest at its index or that manifest is
            // non-empty. Example: manifests ["A","","C"] with commodities ["x","y","z"] keep x and
            // z.
            val keptCommodity = shipperCommodityEditTextList.filterIndexed { index, _ -> index >= manifestEditTextList.size || manifestEditTextList[index].text.isNotEmpty() }
            // Both branches remove empty manifests and keep the same commodities. removeIf is used
            // only on API 24 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manifestEditTextList.removeIf { editText -> editText.text.isEmpty() }
                shipperCommodityEditTextList.retainAll(keptCommodity)
            } else {
                val failedManifest = manifestEditTextList.filter { it.text.isEmpty() }
                manifestEditTextList.removeAll(failedManifest)
                shipperCommodityEditTextList.retainAll(keptCommodity)
            }

            val vbusData = vbusChangedEvents.value.vbusData
            val manifestNumText = manifestEditTextList.joinToString(",", transform = ShippingDocsDialogOnCreateDialogManifestNoClosure1x1)
            val shippingCommodity = shipperCommodityEditTextList.joinToString(",", transform = ShippingDocsDialogOnCreateDialogShipperCommodityClosure1x1)

            // Nothing is launched when the joined texts match the daily, but the listener and
            // target are still notified below.
            if(daily.shippingDocsManifest != manifestNumText || daily.shippingDocsShipperCommodity != shippingCommodity)
            {
                var newList = mutableListOf<ShippingDoc>()


                // Pairs each remaining manifest with the commodity at the same index. An empty or
                // absent commodity becomes "N/A".
                manifestEditTextList.forEachIndexed { index, editText ->
                    val commodityValue =  if(index <= shipperCommodityEditTextList.size-1) {
                        if(shipperCommodityEditTextList[index].text.toString().length == 0) "N/A" else shipperCommodityEditTextList[index].text.toString()
                    }else{
                        "N/A"
                    }
                    newList.add(ShippingDoc(editText.text.toString(), commodityValue))

                }

                // vbusData is read at click time and passed along with the built list.
                applicationScope.launch(block = ShippingDocsDialogOnCreateDialogClosure1x5(this@ShippingDocsDialog, vbusData, newList))
            }

            // The target fragment gets RESULT_OK with no data intent.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            dialogClosedListener?.onFinish(this, getIntentExtras(manifestNumText, shippingCommodity))
            dismiss()
        }

        // Cancel reports the fields as they stand, blank rows included, and launches no save.
        view.findViewById<View>(R.id.shippingDocsCancelBtn).setOnClickListener {
            val manifestNumText = manifestEditTextList.joinToString(",", transform = ShippingDocsDialogOnCreateDialogManifestNoClosure2x1)
            val shippingCommodity = shipperCommodityEditTextList.joinToString(",", transform = ShippingDocsDialogOnCreateDialogShipperCommodityClosure2x1)

            dialogClosedListener?.onFinish(this, getIntentExtras(manifestNumText, shippingCommodity))
            dismiss()
        }
        // The lists are rebuilt on each onCreateDialog. Index 0 in both holds the layout's own
        // field pair.
        shipperCommodityEditTextList = arrayListOf()
        manifestEditTextList = arrayListOf()
        val manifestNumberLL = view.findViewById<LinearLayout>(R.id.manifestNumberLL)
        val shippingNumberLL = view.findViewById<LinearLayout>(R.id.ShippingNumberLL)
        val addMore = view.findViewById<MaterialButton>(R.id.addShipperNum)
        manifestNumberET = view.findViewById(R.id.manifestNumberET)
        shipperCommodityET = view.findViewById(R.id.shipperCommodityET)
        shipperCommodityEditTextList.add(shipperCommodityET)
        manifestEditTextList.add(manifestNumberET)
        // Each tap appends one field to each column, so both lists keep equal length until OK
        // trims them.
        addMore.setOnClickListener {
            val shippingET = EditText(this.context)
            shippingET.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            shippingET.gravity = Gravity.CENTER_VERTICAL
            manifestEditTextList.add(shippingET)
            manifestNumberLL.addView(shippingET)

            val shipperCommodityET = EditText(this.context)
            shipperCommodityET.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            shipperCommodityET.gravity = Gravity.CENTER_VERTICAL
            shipperCommodityEditTextList.add(shipperCommodityET)
            shippingNumberLL.addView(shipperCommodityET)
        }

        optionalTitle = view.findViewById(R.id.shipdocsOptionalTitle)
        optionalTitle.text = arguments?.getString("ARG_OPTION_TITLE")
        displayCurrentInfo()

        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    override fun onDataChanged(modelId: Long, versionNum: Long) {
        // Reloads the daily by the changed id. A missing row throws instead of leaving a stale
        // daily.
        daily = driverDailyDbHelper[modelId] ?: throw RuntimeException(TAG + " daily")
        MessageDialog.newInstance(
            "Driver Daily Updated",
            "A more recent version of this driver daily has been downloaded. The display will now update.",
            "OK",
            null
        ).show(parentFragmentManager, null)
        displayCurrentInfo()
    }

    /**
     * Fills only the first field pair, from user preferences rather than from the daily. Added
     * rows keep their text.
     */
    private fun displayCurrentInfo() {
        manifestNumberET.setText(userPrefs.shipmentDocsManifest)
        shipperCommodityET.setText(userPrefs.shippingDocsShipperCommodity)
    }


    companion object {

        /**
         * The title goes into the arguments bundle and is read back into optionalTitle in
         * onCreateDialog.
         */
        fun newInstance(title: String): ShippingDocsDialog {
            val args = Bundle()
            val dialog = ShippingDocsDialog()
            args.putString("ARG_OPTION_TITLE", title)
            dialog.arguments = args
            return dialog
        }
    }

}
