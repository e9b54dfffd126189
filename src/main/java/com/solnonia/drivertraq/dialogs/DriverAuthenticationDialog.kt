/*
 * Shows a dialog that asks for the password or PIN of one named account, checks it through
 * CredentialValidator and reports the result to an OnAccountAuthenticatedListener. newInstance
 * packs the account name, title, button text and driver flag into arguments. injectComponent
 * injects the dependencies, reads those arguments back and dismisses at once if the account no
 * longer exists. onCreateDialog builds the view, and the OK button launches one validation
 * coroutine at a time. That coroutine is held in serverLoginJob, which the click handler and
 * onResume also read so that repeat taps are ignored and the progress bar is restored.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hosrules.model.Driving
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DriverAuthenticationDialog : VtDialogFragment(), CompoundButton.OnCheckedChangeListener {
    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var serverAuthenticator: SolnoNiaServerAuthenticator

    @Inject
    lateinit var userPrefsDbHelper: UserPreferenceDbHelper

    @Inject
    internal lateinit var accountGeneral: AccountGeneral

    @Inject
    internal lateinit var accountPropertyUtil: AccountPropertyUtil

    @Inject
    internal lateinit var credentialValidator: CredentialValidator

    var listener: OnAccountAuthenticatedListener? = null
    /**
     * Holds the running validation coroutine; while it is active, further OK taps are ignored and
     * onResume shows the progress bar again.
     */
    private var serverLoginJob: Job? = null

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    var accountName = ""
    var makeDriver = false
    /**
     * Assigned only from the arguments in injectComponent, so the dialog must be created through
     * newInstance before onCreateDialog reads this or buttonText.
     */
    private lateinit var dialogtitle: String
    private lateinit var buttonText: String
    private var passwordFieldLabel = ""
    private var passwordHint = ""
    private var showPasswordLabel = ""
    private var errorMessage = ""

    /**
     * Taken from the SSO flag; it chooses both the PIN or password wording and which validator
     * method checks the input.
     */
    var isPinValidation = false

    /**
     * Assigned in onCreateDialog; onResume, onCheckedChanged and the OK coroutine all rely on that
     * having run first.
     */
    lateinit var progressBar: LinearLayout
    lateinit var passwordField: EditText

    /**
     * Returns this so it can be chained onto newInstance(...).
     */
    fun setOnAccountAuthenticatedListener(listener: OnAccountAuthenticatedListener): DriverAuthenticationDialog {
        this.listener = listener
        return this
    }

    /**
     * Injection must happen first, because accountPropertyUtil and accountGeneral are used in the
     * lines right after it.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.driverAuthenticationDialogComponent()
            .fragment(this)
            .build()
            .inject(this)

        isPinValidation = accountPropertyUtil.getSsoEnabled()

        val args = arguments
        if (null != args) {
            accountName = args.getString(ACCOUNT_NAME, "")
            makeDriver = args.getBoolean(MAKE_DRIVER, false)
            dialogtitle = args.getString(ARG_DIALOG_TITLE, "")
            buttonText = args.getString(ARG_DIALOG_BUTTON, "")
        }

        // If the account name passed in doesn't match any of the accounts we have, remove it and tell the user.
        if (accountGeneral.getAccountByName(accountName) == null) {
            removeDeletedAccount()
            notifyRemovedAccount()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewInflater = dialogActivityLayoutInflater
        val dialogContentView =
            viewInflater.inflate(R.layout.dialog_switch_driver_authentication, null)

        // Set title
        val title = dialogContentView.findViewById<TextView>(R.id.driverAuthTitle)
        // Falls back to the default title when no title argument was given or it was empty.
        var dialogTitle = dialogtitle
        if (dialogTitle.isEmpty()) {
            dialogTitle = getString(R.string.sda_title)
        }
        title.text = dialogTitle
        passwordField = dialogContentView.findViewById(R.id.passwordField)
        progressBar = dialogContentView.findViewById(R.id.progressBar)

        // Both branches fill the same four strings, and the field label embeds accountName through
        // its format string.
        if (isPinValidation) {
            errorMessage = appContext.getString(R.string.sda_incorrect_pin)
            passwordFieldLabel = String.format(appContext.getString(R.string.sda_enter_pin_label), accountName)
            passwordHint = appContext.getString(R.string.pin)
            showPasswordLabel = appContext.getString(R.string.show_pin)
        } else {
            errorMessage = appContext.getString(R.string.sda_incorrect_password)
            passwordFieldLabel = String.format(appContext.getString(R.string.sda_enter_password_label), accountName)
            passwordHint = appContext.getString(R.string.password)
            showPasswordLabel = appContext.getString(R.string.show_password)
        }

        // If the current duty status is driving, don't allow making this account the driver.
        val isDriving = appState.backgroundSession.rHosAlg.currentDutyStatusEvent.eventType == Driving
        // The error is shown on the parent fragment manager, so it stays on screen after this
        // dialog is dismissed.
        if (isDriving && makeDriver) {
            ErrorDialog.newInstance(getString(R.string.st_dialog_currently_driving_msg_coDriver))
                .show(parentFragmentManager, null)
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

        val showPassword = dialogContentView.findViewById<CheckBox>(R.id.showPassword)
        showPassword.setOnCheckedChangeListener(this)
        showPassword.text = showPasswordLabel

        val passwordFieldLabelTv = dialogContentView.findViewById<TextView>(R.id.passwordFieldLabel)
        passwordFieldLabelTv.text = passwordFieldLabel

        val passwordFieldLayout = dialogContentView.findViewById<TextInputLayout>(R.id.passwordFieldInputLayout)
        passwordFieldLayout.hint = passwordHint

        val okBtn = dialogContentView.findViewById<MaterialButton>(R.id.driverAuthOkBtn)
        okBtn.text = buttonText
        okBtn.setOnClickListener {
            // Ignore taps while an authentication attempt is already running
            if (serverLoginJob != null && serverLoginJob!!.isActive) return@setOnClickListener

            // The field text is read when the coroutine runs, and the progress bar is shown only
            // while the validator call is in progress.
            serverLoginJob = lifecycleScope.launch {
                progressBar.visibility = View.VISIBLE

                val authenticated: Boolean = if (!isPinValidation) {
                    credentialValidator.validatePassword(accountName, passwordField.text.toString())
                } else {
                    credentialValidator.validatePin(accountName, passwordField.text.toString())
                }

                progressBar.visibility = View.INVISIBLE
                // Success hands control to the listener and leaves dismissal to it; failure marks
                // the field with the error text and keeps the dialog open for another try.
                if (authenticated) {
                    listener?.onAccountAuthenticated(accountName, this@DriverAuthenticationDialog, makeDriver)
                } else {
                    passwordField.error = errorMessage
                }
            }
        }

        val cancelBtn = dialogContentView.findViewById<View>(R.id.driverAuthCancelBtn)
        // The listener hears about the cancellation before the closed callback runs and the dialog
        // is dismissed.
        cancelBtn.setOnClickListener {
            listener?.onAuthenticationCancelled(accountName, this)
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

        val dialog = AlertDialog.Builder(requireContext()).setView(dialogContentView).create()

        // Once set, this listener raises the soft keyboard every time the password field gains
        // focus.
        if (dialog.window != null) {
            passwordField.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }
        }
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If no listener has been set via setOnAccountAuthenticatedListener and this context implements our listener, use it
        if (listener == null && context is OnAccountAuthenticatedListener) {
            listener = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Make progress bar visible if necessary to indicate an in-progress authentication attempt
        if (serverLoginJob?.isActive == true) {
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val id = buttonView.id
        // Only the show-password checkbox is handled here; it switches the field between masked
        // and plain text.
        if (id == R.id.showPassword) {
            passwordField.inputType = if (isChecked) {
                // TYPE_CLASS_TEXT gives the visible variation the same class bits as the hidden
                // branch.
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

            // Make sure cursor is at end
            passwordField.setSelection(passwordField.text.length)
        }
    }

    override fun onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog's teardown
        // during view destruction from dismissing the fragment, so it can be shown again after
        // recreation.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    private fun removeDeletedAccount() {
        appState.removeDeletedAccount(accountName)
    }

    private fun notifyRemovedAccount() {
        // Both the explicit listener and a listening target fragment are told, so an object that
        // is both gets notified twice.
        listener?.onAccountNotFound(accountName)
        val target = targetFragment
        if (target is OnAccountAuthenticatedListener) target.onAccountNotFound(accountName)
        dialogClosedListener?.onFinish(this)
        dismiss()
        // The toast uses the account name, which is still held after the dialog is dismissed.
        val messageFormat =
            getString(R.string.sda_account_not_found)
        val message = String.format(messageFormat, accountName)
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Only onAccountAuthenticated must be implemented; the other two callbacks do nothing by
     * default.
     */
    interface OnAccountAuthenticatedListener {
        fun onAccountAuthenticated(accountName: String, dialog: DriverAuthenticationDialog, makeDriver: Boolean)
        fun onAccountNotFound(accountName: String) {}
        fun onAuthenticationCancelled(accountName: String, dialog: DriverAuthenticationDialog) {}
    }

    companion object {
        private const val ACCOUNT_NAME = "ACCOUNT_NAME"
        private const val ARG_DIALOG_TITLE = "ARG_DIALOG_TITLE"
        private const val ARG_DIALOG_BUTTON = "ARG_DIALOG_BUTTON"
        private const val MAKE_DRIVER = "MAKE_DRIVER"
        fun newInstance(
            buttonText: String,
            dialogTitle: String,
            accountName: String,
            makeDriver: Boolean
        ): DriverAuthenticationDialog {
            // These keys are read back in injectComponent; a missing key there falls back to an
            // empty string or false.
            val args = Bundle()
            args.putString(ACCOUNT_NAME, accountName)
            args.putString(ARG_DIALOG_TITLE, dialogTitle)
            args.putString(ARG_DIALOG_BUTTON, buttonText)
            args.putBoolean(MAKE_DRIVER, makeDriver)
            val fragment = DriverAuthenticationDialog()
            fragment.arguments = args
            // Retaining the instance keeps the arguments, listener and serverLoginJob across
            // configuration changes.
            fragment.retainInstance = true
            return fragment
        }
    }
}
