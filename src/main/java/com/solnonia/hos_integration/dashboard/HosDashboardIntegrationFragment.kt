/*
 * Routes the HOS dashboard's button clicks to dialogs and screens. The click handler reads the
 * clicked view's tag, looks it up in the main dashboard button set and opens the co-driver dialog,
 * the additional hours dialog, the driver logs activity or the driver options activity. Any other
 * button goes to the base class. The button set is read in onCreateView, so clicks only work after
 * the view has been created. Vehicle selection is turned off here.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

class HosDashboardIntegrationFragment : HosDashboardFragment() {
    /**
     * This is lateinit and is set in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    companion object {
        fun newInstance(): HosDashboardIntegrationFragment = HosDashboardIntegrationFragment()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState)
        // This is read after the base view is built, so each recreated view gets the current
        // account button configuration.
        hosConfiguredButtons = acctPropUtils.hosButtons

        return view
    }

    override fun onVtButtonClick(view: View) {
        // A null tag is looked up as an empty string. If getButton finds no match, hosButton is
        // null and the when falls through to the base handler.
        val hosButton = hosConfiguredButtons.mainDashboardButtons.getButton(view.tag?.toString() ?: "")?.hosButton

        when (hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> {
                val dialog = ManageCoDriversDialog.newInstance()
                // The dialog's class simple name is used as its fragment tag.
                dialog.show(parentFragmentManager, dialog::class.java.simpleName)
            }

            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                val dialog = CanAdlHoursListDialog.newInstance()
                dialog.show(parentFragmentManager, null)
            }

            HosConfiguredButtons.HosButton.LOGS -> {
                startActivity(Intent(Intent(activity, DriverLogsCardActivity::class.java)))
            }

            HosConfiguredButtons.HosButton.OPTIONS -> {
                startActivity(Intent(activity, HosDriverOptionActivity::class.java))
            }

            else -> super.onVtButtonClick(view)
        }
    }

    /**
     * The empty override stops the base class from asking the user to pick a vehicle on this
     * dashboard.
     */
    override fun showSelectVehicle() {
        //Do nothing.
    }
}
