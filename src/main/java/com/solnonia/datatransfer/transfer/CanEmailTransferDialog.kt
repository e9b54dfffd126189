/*
 * Shows a dialog that takes a recipient address and a comment, asks CanEmailTransferViewModel to
 * send the transfer data by email, and reports the outcome. The OK button validates the address
 * and calls beginTransfer, which shows a progress dialog and passes the inputs and the
 * HAS_VBUS_CONNECTION argument to the view model. A coroutine started in onCreate collects
 * dataTransferResultState, shows a toast or dialog for each result, and then closes the progress
 * dialog and this dialog.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogSendEmailBinding
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.NetworkUtils

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.flow.collect

class CanEmailTransferDialog : VtDialogFragment() {

    @Inject internal lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var networkUtils: NetworkUtils

    private val viewModel : CanEmailTransferViewModel by viewModels { viewModelFactory }

    private var _binding: DialogSendEmailBinding? = null
    /**
     * Throws IllegalStateException when read before onCreateDialog inflates the binding or after
     * onDestroyView clears it.
     */
    private val binding get() = checkNotNull(_binding)

    private lateinit var toAddressEt: EditText
    private lateinit var commentEt: EditText

    /**
     * Shared between beginTransfer, which creates it, and the result collector, which dismisses
     * it; null means no progress dialog is showing.
     */
    private var progressDialog: ProgressDialogFragment? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // After recreation the progress dialog survives in the parent fragment manager, and
            // reattaching it here lets the collector dismiss it and stops beginTransfer from
            // showing a second one.
            progressDialog = parentFragmentManager.fragments.filterIsInstance<ProgressDialogFragment>().firstOrNull()
        }

        // Collection pauses while the fragment is below STARTED; because the flow is a StateFlow,
        // the latest result is delivered on resume, including one already set before a recreation.
        lifecycleScope.launchWhenStarted {
            viewModel.dataTransferResultState.collect {  result ->
                when (result){
                    DataTransferResult.Success -> {
                        Toast.makeText(appContext, appContext.getString(R.string.data_transfer_success_message), Toast.LENGTH_LONG).show()
                    }
                    DataTransferResult.NoNetworkFailure -> showNoNetworkWarning()

                    DataTransferResult.EmailFailure -> {
                        Toast.makeText(appContext, appContext.getString(R.string.data_transfer_failure_message), Toast.LENGTH_LONG).show()
                    }
                    DataTransferResult.DataGenerationFailure -> {
                        AlertDialog.Builder(requireContext())
                                .setTitle(R.string.error)
                                .setMessage(R.string.data_transfer_generation_failure)
                                .setPositiveButton(R.string.accept) { dialog, _ -> dialog.dismiss() }
                                .create()
                                .show()
                    }
                    DataTransferResult.NotStarted -> {
                        //NO-OP
                    }
                }

                // Every result except NotStarted ends the transfer: the progress dialog is
                // dismissed allowing state loss, so this still works after state is saved, and
                // this dialog closes.
                if (result != DataTransferResult.NotStarted) {
                    progressDialog?.dismissAllowingStateLoss()
                    progressDialog = null
                    dismiss()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        _binding = DialogSendEmailBinding.inflate(dialogActivityLayoutInflater)

        // requireArguments throws if the dialog was built without newInstance.
        val hasVbusConnection = requireArguments().getBoolean(HAS_VBUS_CONNECTION)

        commentEt = binding.commentEt
        toAddressEt = binding.toAddressEt

        binding.fromAddressWrapper.visibility = View.GONE
        binding.commentWrapper.visibility = View.VISIBLE
        binding.commaHintTv.visibility = View.GONE

        binding.cancelBtn.setOnClickListener { dismiss() }

        // An empty address, or one that EmailUtil rejects, gets an error and focus, and the
        // handler returns without starting; the dialog stays open for correction.
        binding.okBtn.setOnClickListener {
            val emailUtil = EmailUtil(appContext)
            val toAddressValid = emailUtil.isEmailValid(toAddressEt.text.toString())

            if (toAddressEt.text.isEmpty() || !toAddressValid) {
                toAddressEt.error = getString(R.string.error_invalid_recipient)
                toAddressEt.requestFocus()
                return@setOnClickListener
            }
            beginTransfer(hasVbusConnection)
        }

        val dialog = AlertDialog.Builder(requireContext())
                .setTitle(R.string.ri_data_transfer_description)
                .setView(binding.root)
                .create()

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun beginTransfer(hasVbusConnection: Boolean) {
        // A progress dialog is created only once, so a second OK tap reuses it; the view model
        // also ignores the call while a transfer job is still active.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance(
                    null,
                    appContext.getString(R.string.data_transfer_progress_message)
            )
            progressDialog?.showDialog(parentFragmentManager)
        }

        viewModel.performTransfer(commentEt.text.toString(), hasVbusConnection, toAddressEt.text.toString())
    }

    /**
     * Shown in the parent fragment manager, so the warning outlives this dialog, which dismisses
     * itself right after.
     */
    private fun showNoNetworkWarning() {
        val message = appContext.getString(R.string.error_connectivity)
        MessageDialog
                .newInstance(appContext.getString(R.string.error_connectivity_title), message, null, null)
                .show(parentFragmentManager, null)
    }

    companion object {
        private const val HAS_VBUS_CONNECTION = "HAS_VBUS_CONNECTION"

        fun newInstance(
                hasVbusConnection: Boolean
        ): CanEmailTransferDialog {
            val args = Bundle().apply {
                putBoolean(HAS_VBUS_CONNECTION, hasVbusConnection)
            }
            return CanEmailTransferDialog().apply { arguments = args }
        }

    }
}
