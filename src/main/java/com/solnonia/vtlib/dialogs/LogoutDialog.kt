/*
 * Builds a non-cancelable logout confirmation for the account in its arguments, with two optional
 * checkboxes: go off duty and disconnect from the vbus. Visibility of each box is decided once in
 * onCreateDialog from user preferences, the account's session and the current vbus connection
 * status. OK reports the account and both choices to the set listener, or else to the host
 * activity if it implements LogoutDialogListener, publishes the vbus choice to a state flow, and
 * dismisses. Cancel either dismisses or, in intent mode, returns a canceled result to the calling
 * activity and finishes it.
 */
package com.solnonia.vtlib.dialogs

import android.accounts.Account
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

open class LogoutDialog : VtDialogFragment() {

    fun interface LogoutDialogListener {
        /**
         * Whenever the user clicks the "Ok" button the `onLogoutConfirm` callback is called.
         *
         * @param dialog The dialog the user clicked the "Ok" button on.
         * @param account The account to logout.
         * @param createOffDuty Whether to log this account into OFF duty upon logging out. True if the
         * check box is checked, false if it is not checked.
         * @param disconnectFromVbus Whether to disconnect from the vbus upon logging out.
         */
        fun onLogoutConfirm(
            dialog: DialogFragment,
            account: Account,
            createOffDuty: Boolean,
            disconnectFromVbus: Boolean,
        )
    }

    /**
     * Takes priority over the host activity when both could receive the confirmation.
     */
    private var logoutDialogListener: LogoutDialogListener? = null

    /**
     * Holds false until OK is pressed, then the vbus choice actually sent to the listener.
     */
    private val _disconnectFromVbusOnLogoutState = MutableStateFlow(false)
    val disconnectFromVbusOnLogoutState = _disconnectFromVbusOnLogoutState.asStateFlow()

    fun setLogoutDialogListener(logoutDialogListener: LogoutDialogListener) {
        this.logoutDialogListener = logoutDialogListener
    }

    override fun onResume() {
        super.onResume()

        // newInstance stores false, so the dialog is hidden only when the arguments bundle holds
        // true for this flag.
        if (arguments?.getBoolean(ARG_IS_HIDDEN) == true) {
            dialog?.hide()
        }
    }

    private lateinit var createOffDutyOnLogout: CheckBox
    private lateinit var disconnectFromVbusOnLogoutCb: CheckBox

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_logout, null)
        this.createOffDutyOnLogout = view.findViewById(R.id.cb_logout_go_off_duty)
        this.disconnectFromVbusOnLogoutCb = view.findViewById(R.id.cb_disconnect_from_vbus)
        // Visible only for a stop-go driver whose vbus status is anything other than DISCONNECTED;
        // value!! throws if no connection event exists yet.
        disconnectFromVbusOnLogoutCb.visibility = if ((acctPropUtils.stopGoDriver && vbusConnectionChangedEvents.value!!.connectionStatus != ConnectionStatus.DISCONNECTED)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Throws if the arguments lack the account.
        val account = requireArguments().getParcelable<Account>(ARG_ACCOUNT)!!

        val session = appComponent.applicationState.getUserSessionByAccountName(account.name)

        if (userPrefs.showDriverLogs) {
            // With no session, algorithm or current event, OffDuty is used as the event type.
            val eventType = session?.rHosAlg?.currentDutyStatusEvent?.eventType ?: OffDuty

            // Example: a PC or YM event in a Canadian cycle while the vbus is not connected makes
            // the first clause true, so the box is left as the layout defines it; an off-duty type
            // event also leaves it untouched.
            if (!(eventType.isPcOrYmType && userPrefs.cycle.isCanada && !vbusConnectionChangedEvents.value!!.connectionStatus.isConnected) && !eventType.isOffDutyType) {
                createOffDutyOnLogout.isChecked = true
                createOffDutyOnLogout.visibility = View.VISIBLE
            }
        }

        view.findViewById<Button>(R.id.cancelBtn).apply {
            setOnClickListener {
                // Intent mode returns a result to the activity that started this screen instead of
                // just closing the dialog.
                if (arguments?.getBoolean(ARG_IS_INTENT) == true) {
                    val resultCode = ResultCode.HOS_CANCELED
                    // The caller's request code is echoed back, or 0 when the launching intent has
                    // none.
                    val intentRequestCode = requireActivity().intent.getIntExtra("REQUEST_CODE", 0)
                    val returnIntentToCaller = Intent("com.solnonia.intent.action.HOS_LOGOUT_RESULT").apply {
                        putExtra("RESULT_CODE", resultCode.code)
                        putExtra("RESULT_DESC", "Logout Canceled for ${account.name}")
                        putExtra("REQUEST_CODE", intentRequestCode)
                        putExtra("HOS_USER_ID", account.name)
                    }

                    activity?.setResult(resultCode.code, returnIntentToCaller)
                    activity?.finish()
                } else {
                    dismiss()
                }
            }
        }

        view.findViewById<Button>(R.id.okBtn).apply {
            setOnClickListener {
                // A hidden box's checked state is ignored, so the vbus choice can only be true
                // when the box was shown.
                val disconnectFromVbus = disconnectFromVbusOnLogoutCb.isVisible &&
                    disconnectFromVbusOnLogoutCb.isChecked
                _disconnectFromVbusOnLogoutState.value = disconnectFromVbus

                if (logoutDialogListener != null) {
                    logoutDialogListener?.onLogoutConfirm(
                        this@LogoutDialog,
                        account,
                        createOffDutyOnLogout.isChecked,
                        disconnectFromVbus
                    )
                } else if (activity != null && activity is LogoutDialogListener) {
                    (activity as LogoutDialogListener).onLogoutConfirm(
                        this@LogoutDialog,
                        account,
                        createOffDutyOnLogout.isChecked,
                        disconnectFromVbus
                    )
                }

                // Dismisses even when the fragment state has already been saved, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss()
            }
        }

        // Both the fragment flag and the AlertDialog flag are cleared, so back presses and outside
        // touches do not close it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setCancelable(false)
            .create()
    }

    companion object {

        private const val ARG_IS_HIDDEN = "isHidden"
        private const val ARG_ACCOUNT = "account"
        const val ARG_IS_INTENT = "isIntent"

        /**
         * isIntent defaults to false, and the hidden flag always starts as false.
         */
        fun newInstance(account: Account, isIntent: Boolean = false): LogoutDialog {
            val args = Bundle().apply {
                putBoolean(ARG_IS_HIDDEN, false)
                putParcelable(ARG_ACCOUNT, account)
                putBoolean(ARG_IS_INTENT, isIntent)
            }
            val dialog = LogoutDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
