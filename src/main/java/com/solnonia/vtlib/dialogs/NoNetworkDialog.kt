/*
 * Shows a connectivity error dialog that cannot be cancelled; its message and buttons depend on
 * whether continuing without a network is allowed. newInstance resolves the title and retry text
 * and stores them with the error code, account name and a requested flag. onCreateDialog
 * recomputes that flag from the account's features and keeps it in a field that onClick reads
 * later. onClick therefore depends on onCreateDialog having run. Each click goes to the target
 * fragment or activity that implements NoNetworkDialogListener, and the dialog is then cancelled.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.isEldEnabled

class NoNetworkDialog : VtDialogFragment(), DialogInterface.OnClickListener {
    /**
     * Its final value from onCreateDialog chooses the message, the buttons, and what the positive
     * button reports.
     */
    private var allowContinueWithoutNetwork = false

    /**
     * Looked up again on each access, with the target fragment ahead of the activity; a parent
     * fragment is never consulted.
     */
    private val dialogListener: NoNetworkDialogListener?
        get() = when {
            targetFragment is NoNetworkDialogListener -> targetFragment as NoNetworkDialogListener
            activity is NoNetworkDialogListener -> activity as NoNetworkDialogListener
            else -> null
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")
        val title = args.getString(TITLE)
        val retryButtonText = args.getString(NEUTRAL_BUTTON_TEXT)
        allowContinueWithoutNetwork = args.getBoolean(ALLOW_CONTINUE_WITHOUT_NETWORK)
        val errorCode = args.getInt(ERROR_CODE)

        val accountGeneral = appComponent.accountGeneral
        val account = accountGeneral.getAccountByName(args.getString(ACCOUNT_NAME))

        // True only if continuing was requested, the account exists, and either isEldEnabled is
        // false or getUnidentifiedAccount is not null. Example: requested true, account found,
        // isEldEnabled true and no unidentified account gives false.
        allowContinueWithoutNetwork = if (account != null && allowContinueWithoutNetwork) {
            val userId = accountGeneral.getUserServerIdFromAccount(account)
            val enabledFeatures = appComponent.userDbHelper
                .getEnabledFeaturesByUserServerId(
                    userId
                )
            val devicePrefs = appComponent.devicePrefs
            (!isEldEnabled(enabledFeatures, devicePrefs)
                    || accountGeneral.getUnidentifiedAccount() != null)
        } else {
            false
        }
        val errorMessage: String
        val positiveText: String
        val negativeText: String
        // When allowed, the dialog shows the no-sync message with Cancel and Continue buttons;
        // otherwise it shows the plain error message with only OK.
        if (allowContinueWithoutNetwork) {
            errorMessage = resources.getString(
                R.string.error_connectivity_no_sync,
                errorCode
            )
            negativeText = resources.getString(R.string.cancel)
            positiveText = resources.getString(R.string.continue_without_syncing)
        } else {
            errorMessage = resources.getString(R.string.error_connectivity, errorCode)
            positiveText = resources.getString(R.string.ok)
            // An empty string means no negative button, as checked below.
            negativeText = ""
        }
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppBaseTheme_Dialog_HosRecap
            )
        )
            .setPositiveButton(positiveText, this)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(errorMessage)
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, this)
        }
        // Retry appears only if supportsRetry produced text and continuing is allowed. So
        // supportsRetry true with continuing disallowed shows no retry button.
        if (!TextUtils.isEmpty(retryButtonText) && allowContinueWithoutNetwork) {
            builder.setNeutralButton(retryButtonText, this)
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * The positive button means continue or acknowledge, depending on the recomputed field.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")
        val acctName = args.getString(ACCOUNT_NAME)
        val listener = dialogListener
        if (listener != null) {
            when (which) {
                DialogInterface.BUTTON_NEUTRAL -> listener.onRetryClick(this)
                DialogInterface.BUTTON_NEGATIVE -> listener.onCancelClick(this)
                DialogInterface.BUTTON_POSITIVE -> if (allowContinueWithoutNetwork) {
                    listener.onContinueWithoutNetworkClick(this, acctName)
                } else {
                    listener.onAcknowledgeNoNetworkClick(this)
                }
            }
        }
        // Runs after every button, even when no listener was found.
        dialog.cancel()
    }

    override fun onDestroyView() {
        if (retainInstance && dialog != null) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    interface NoNetworkDialogListener {
        fun onRetryClick(fragment: DialogFragment)
        fun onCancelClick(fragment: DialogFragment)
        fun onAcknowledgeNoNetworkClick(fragment: DialogFragment)
        fun onContinueWithoutNetworkClick(fragment: DialogFragment, accountName: String?)
    }

    companion object {
        private const val TITLE = "title"
        private const val ERROR_CODE = "error_code"
        private const val NEUTRAL_BUTTON_TEXT = "neutralButtonText"
        private const val ACCOUNT_NAME = "account_name"
        private const val ALLOW_CONTINUE_WITHOUT_NETWORK = "allow_continue_without_network"

        /**
         * isNetworkAvailable only picks the title; allowContinueWithoutNetwork is a request that
         * onCreateDialog may turn down.
         */
        fun newInstance(
            resources: Resources,
            account: String,
            errorCode: Int,
            allowContinueWithoutNetwork: Boolean,
            isNetworkAvailable: Boolean,
            supportsRetry: Boolean
        ): NoNetworkDialog {
            // A null value is stored as is and read back as null, which leaves out the neutral
            // button.
            val retryButtonText: String? = if (supportsRetry) resources.getString(R.string.retry) else null
            val title: String = if (isNetworkAvailable) {
                resources.getString(R.string.error_connectivity_title)
            } else {
                resources.getString(R.string.error_connectivity_no_internet_title)
            }
            val args = Bundle()
            args.putBoolean(ALLOW_CONTINUE_WITHOUT_NETWORK, allowContinueWithoutNetwork)
            args.putString(ACCOUNT_NAME, account)
            args.putInt(ERROR_CODE, errorCode)
            args.putString(NEUTRAL_BUTTON_TEXT, retryButtonText)
            args.putString(TITLE, title)
            val dialog = NoNetworkDialog()
            dialog.arguments = args
            dialog.retainInstance = true
            return dialog
        }
    }
}
