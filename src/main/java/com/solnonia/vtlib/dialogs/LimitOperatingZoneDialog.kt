/*
 * Shows a confirmation dialog whose title names the foreground user and whose body is filled from
 * the country and cycle passed through newInstance. loadData wires both buttons to onClick and
 * hands the inflated view, with drive limits looked up from the cargo preference and cycle, to
 * ZoneLimitDialogUtil. When the dialog starts while the vbus is not connected, the operating zone
 * is Canadian and isRestarted() is false, a missing-connection dialog is sent on top. Each button
 * click calls the listener and then cancels the dialog.
 */
package com.solnonia.vtlib.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ZoneLimitDialogUtil
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R

class LimitOperatingZoneDialog : VtDialogFragment(), View.OnClickListener {

    /**
     * onNegativeClick has an empty default body, so an implementer only has to supply
     * onPositiveClick.
     */
    interface LimitOperatingZoneListener {
        fun onPositiveClick(dialog: DialogFragment)
        fun onNegativeClick(dialog: DialogFragment) {
            // not using this here
        }
    }

    /**
     * Stays null until setConfirmationDialogListener is called; a click then only cancels the
     * dialog.
     */
    private var listener: LimitOperatingZoneListener? = null

    fun setConfirmationDialogListener(mListener: LimitOperatingZoneListener) {
        this.listener = mListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val userName = appState.foregroundSession.username
        val builder = AlertDialog.Builder(requireContext())
        @SuppressLint("InflateParams")
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_limit_operating_zone, null)
        val header = view.findViewById<TextView>(R.id.dialogTitle)
        // The title string is a format pattern whose first argument is the foreground session's
        // username.
        header.text = String.format(appContext.getString(R.string.operating_zone_dialog_title), userName)
        loadData(view)
        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The value!! throws if the connection event flow has no value yet; the warning needs all
        // three conditions to hold.
        if (!vbusConnectionChangedEvents.value!!.connectionStatus.isConnected &&
            userPrefs.operatingZone.isCanada() && !isRestarted()
        ) {
            // We are not connected, sending a dialog to inform the driver.
            val activityInitializer = appComponent.activityInitializerFactory.create(userSession)
            activityInitializer.sendMissingVbusConnectionDialog(
                appContext.getString(R.string.eld_unable_to_establish_link_warning_message),
                parentFragmentManager,
                false
            )
        }
    }


    private fun loadData(view: View?) {
        view!!.findViewById<View>(R.id.cancelBtn).setOnClickListener(this)
        view.findViewById<View>(R.id.saveBtn).setOnClickListener(this)
        // Both keys are written by newInstance; the !! on arguments throws when no arguments were
        // set, and the cast throws when a key is missing.
        val country = arguments!!.getSerializable("COUNTRY") as RCountry
        val cycle = arguments!!.getSerializable("CYCLE") as RCycle
        // The limits depend on both the user's cargo preference and the cycle argument.
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, cycle)
        // The instance is not kept, so any work it does happens as it is built with this view.
        ZoneLimitDialogUtil(
            requireActivity(),
            country,
            driveLimits,
            view
        )
    }

    override fun onDestroyView() {
        val d = dialog
        // Keep a retained dialog from sending its dismiss message when the view is torn down
        if (d != null && retainInstance) {
            d.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.cancelBtn) {
            listener?.onNegativeClick(this)
        } else if (id == R.id.saveBtn) {
            listener?.onPositiveClick(this)
        }
        (dialog)?.cancel()
    }

    companion object {
        /**
         * The bundle keys must match the strings read back in loadData.
         */
        fun newInstance(country: RCountry, cycle: RCycle): LimitOperatingZoneDialog {
            val args = Bundle()
            args.putSerializable("COUNTRY", country)
            args.putSerializable("CYCLE", cycle)
            val dialog = LimitOperatingZoneDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
