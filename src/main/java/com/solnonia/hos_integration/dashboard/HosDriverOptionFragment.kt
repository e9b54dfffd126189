/*
 * Routes the driver options screen's button clicks in the same way as the dashboard, but against
 * the driverOptionButtons set. Views without a tag go straight to the base class before any
 * lookup. Tags that match a configured button open the co-driver dialog, the additional hours
 * dialog, the driver logs activity or the options activity. Anything else falls back to the base
 * class. The button set is read in onCreateView, so it must run before any click is handled.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

class HosDriverOptionFragment : DriverOptionFragment() {
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    companion object {
        /**
         * With retainInstance set to true, the same fragment object survives activity recreation,
         * such as a rotation, instead of being rebuilt.
         */
        fun newInstance(): HosDriverOptionFragment = HosDriverOptionFragment().apply { retainInstance = true }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState)
        // This is assigned after super.onCreateView, so onVtButtonClick can read
        // driverOptionButtons only once a view exists.
        hosConfiguredButtons = acctPropUtils.hosButtons

        return view
    }

    override fun onVtButtonClick(view: View) {
        // Untagged buttons belong to the base screen, so they skip the lookup and the cast below.
        if (view.tag == null) {
            super.onVtButtonClick(view)
            return
        }

        // The tag is cast to String for the lookup. When getButton finds no match, the when gets
        // null and runs the else branch.
        when (hosConfiguredButtons.driverOptionButtons.getButton(view.tag as String)?.hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> {
                val dialog = ManageCoDriversDialog.newInstance()
                dialog.show(parentFragmentManager, dialog::class.java.simpleName)
            }

            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                CanAdlHoursListDialog.newInstance().show(parentFragmentManager, null)
            }

            HosConfiguredButtons.HosButton.LOGS -> {
                startActivity(Intent(activity, DriverLogsCardActivity::class.java))
            }

            HosConfiguredButtons.HosButton.OPTIONS -> {
                // OPTIONS starts a new HosDriverOptionActivity even from the options screen
                // itself.
                startActivity(Intent(activity, HosDriverOptionActivity::class.java))
            }

            else -> super.onVtButtonClick(view)
        }
    }
}
