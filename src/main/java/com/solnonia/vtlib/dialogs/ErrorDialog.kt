/*
 * Shows a themed alert with a fixed error title, the message that was passed to newInstance, and
 * an OK button that cancels the dialog.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R

class ErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val errorMessage = arguments?.getString(ARG_ERROR_MESSAGE)

        return AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap))
            .setTitle(R.string.error)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.cancel() }
            .setMessage(errorMessage)
            .create()
    }

    companion object {
        private const val ARG_ERROR_MESSAGE = "errorMessage"

        /**
         * The message is kept in the fragment arguments rather than a field, so onCreateDialog can
         * read it again when the fragment is recreated.
         */
        fun newInstance(message: String): ErrorDialog {
            val arguments = Bundle()
            arguments.putString(ARG_ERROR_MESSAGE, message)
            val errorDialog = ErrorDialog()
            errorDialog.arguments = arguments
            return errorDialog
        }
    }
}
