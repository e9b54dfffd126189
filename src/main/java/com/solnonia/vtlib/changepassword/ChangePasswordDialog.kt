/*
 * Shows a dialog that takes the current password and a new one typed twice, checks them on the
 * device, then sends both to the server. Dependencies come from the app component in onAttach, the
 * fields are bound in onCreateDialog, and the button handlers are set in onStart. While the
 * request runs in the application scope, a separate progress fragment is shown. onRequestFinished
 * removes that fragment, then either stores the new password or reports failure.
 */
package com.solnonia.vtlib.changepassword

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.nio.charset.Charset
import kotlinx.coroutines.launch

class ChangePasswordDialog : VtDialogFragment() {

    private lateinit var accountGeneral: AccountGeneral

    private lateinit var okHttpHelper: OkHttpHelper

    private lateinit var currentPasswordET: EditText

    private lateinit var newPasswordET: EditText

    private lateinit var confirmPasswordET: EditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The instance survives configuration changes, and onDestroyView depends on this flag.
        retainInstance = true
        accountGeneral = appComponent.accountGeneral
        okHttpHelper = appComponent.okHttpHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.change_password)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, null)

        val contentView = dialogActivityLayoutInflater.inflate(R.layout.change_password_dialog, null)
        currentPasswordET = contentView.findViewById(R.id.currentPasswordET)
        newPasswordET = contentView.findViewById(R.id.newPasswordET)
        confirmPasswordET = contentView.findViewById(R.id.confirmPasswordET)
        builder.setView(contentView)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        val dlg = dialog as AlertDialog? ?: return

        // The listener is set on the button itself rather than through the builder, so a click
        // runs these checks without the dialog closing by itself. It closes only through dismiss()
        // after a success.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val currentPass = currentPasswordET.text.toString()
            val newPass = newPasswordET.text.toString()
            val confirmPass = confirmPasswordET.text.toString()

            // The typed current password must equal the one stored on the Android account before
            // anything is sent.
            if (currentPass != accountGeneral.getPasswordFromAccount(userSession.androidAccount)) {
                Toast.makeText(
                    appContext,
                    getString(R.string.error_invalid_current_password),
                    Toast.LENGTH_LONG
                ).show()
            } else if (newPass != "" && confirmPass != "" && newPass == confirmPass) {
                // Reached only when both new fields are non-empty and equal. Any other input falls
                // through to the mismatch message.
                showProgressDialog()
                changePassword(newPass, currentPass)
            } else {
                Toast.makeText(
                    appContext,
                    getString(R.string.error_new_password_mismatch),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            dlg.dismiss()
        }
    }

    private fun changePassword(newPassword: String, oldPassword: String) {
        val apiPath = appContext.getString(R.string.api_change_password)

        // Each password is encoded as UTF-8 bytes, then Base64. With the DEFAULT flag, the output
        // ends with a newline.
        val base64NewPass = Base64.encodeToString(newPassword.toByteArray(UTF_8), Base64.DEFAULT)
        val base64OldPass = Base64.encodeToString(oldPassword.toByteArray(UTF_8), Base64.DEFAULT)

        val requestParams = mapOf("new" to base64NewPass, "old" to base64OldPass)

        applicationScope.launch(dispatcherProvider.main) {

            try {
                // The request is built for the session's account and carries the two encoded
                // values under the keys "new" and "old".
                val request = okHttpHelper.buildGetRequest(userSession.androidAccount,
                    apiPath, requestParams)
                val response = okHttpHelper.executeCall(request)
                // A call that returns without SolnoNiaException counts as success; its body is
                // closed unread.
                response.close()

                onRequestFinished(newPassword)
            } catch (e: SolnoNiaException) {
                Log.e(PROGRESS_TAG, "Error changing password", e)

                // Do not update password or user prefs
                onRequestFinished(null)
            }
        }
    }

    /**
     * A null argument means the change failed, so the stored password and the preference flag are
     * left untouched.
     */
    private fun onRequestFinished(newPassword: String?) {
        dismissProgressDialog()

        if (newPassword != null) {
            accountGeneral.setPassword(userSession.androidAccount, newPassword)
            userPrefs.setServerPasswordChange(true)
            Toast.makeText(appContext,
                getString(R.string.change_password_success_message),
                Toast.LENGTH_LONG).show()
            // The dialog is dismissed only on success, so after a failure the fields stay
            // available for another try.
            dismiss()
        } else {
            Toast.makeText(appContext,
                getString(R.string.change_password_failed_message),
                Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroyView() {
        if (retainInstance) {
            // Clears the dismiss message so that destroying the view of a retained instance does
            // not set off the fragment's dismiss handling.
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    private fun showProgressDialog() {
        val message = getString(R.string.saving_new_password_ellipsis)
        ProgressDialogFragment.newInstance(null, message)
            .show(parentFragmentManager, PROGRESS_TAG)
    }

    private fun dismissProgressDialog() {
        // The progress fragment is found by its tag, so nothing happens if it was never shown or
        // is already removed.
        val fragment = parentFragmentManager.findFragmentByTag(PROGRESS_TAG)
        if (fragment != null) {
            parentFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    companion object {
        private const val PROGRESS_TAG = "progress_dialog"
        private val UTF_8 = Charset.forName("UTF-8")

        fun newInstance(): ChangePasswordDialog {
            return ChangePasswordDialog()
        }
    }
}
