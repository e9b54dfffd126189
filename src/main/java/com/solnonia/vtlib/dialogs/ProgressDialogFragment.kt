/*
 * Shows a progress message dialog that cannot be cancelled and may offer an optional Cancel button
 * reported to ProgressDialogListener. showDialog adds the fragment once, and dismissDialog removes
 * it. isCommitted blocks a second add while the first is pending. isDismissing holds a dismiss
 * request until onResume can carry it out.
 */
package com.solnonia.vtlib.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solnonia.vtlib.R

class ProgressDialogFragment : AppCompatDialogFragment() {
    private var listener: ProgressDialogListener? = null
    private var isCommitted = false
    private var isDismissing = false
    /**
     * False before onCreateDialog has created a dialog.
     */
    private val isShowing: Boolean
        get() = dialog != null && requireDialog().isShowing

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the context; if neither implements the interface,
        // clicks only dismiss.
        listener = parentFragment as? ProgressDialogListener ?: context as? ProgressDialogListener
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments there is no cancel button, and the title and message are empty.
        val hasCancelButton = arguments?.getBoolean(ARG_HAS_CANCEL_BUTTON) ?: false
        val view = layoutInflater.inflate(R.layout.dialog_progress, null)
        val message = view.findViewById<TextView>(R.id.messageTv)
        message.text = arguments?.getString(ARG_MESSAGE) ?: ""
        val builder = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(arguments?.getString(ARG_TITLE) ?: "")
            .setView(view)
        if (hasCancelButton) {
            // Dismisses first, then passes BUTTON_NEGATIVE as which to the listener.
            builder.setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                if (listener != null) {
                    listener!!.onButtonClick(this, which)
                }
            }
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    interface ProgressDialogListener {
        fun onButtonClick(fragment: DialogFragment, which: Int)
    }

    /**
     * Adds this dialog with state loss allowed, unless it is already added, showing or committed
     * or another fragment holds the tag.
     *
     * @param fragmentManager
     * @param dialogTag
     */
    fun showDialog(fragmentManager: FragmentManager, dialogTag: String = "ProgressDialog") {
        val existingDialog = fragmentManager.findFragmentByTag(dialogTag)
        if (!isAdded && existingDialog == null && !isShowing && !isCommitted) {
            fragmentManager.beginTransaction().add(this, dialogTag).commitAllowingStateLoss()
            // The transaction runs later, so isAdded stays false for a while; this flag stops a
            // second call from adding it again in that window.
            isCommitted = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Completes a dismissDialog call made while the fragment was not yet added or resumed.
        if (isDismissing) {
            dismissDialog()
        }
    }

    fun dismissDialog() {
        // Set first so that a call made before the add transaction runs is still carried out by
        // onResume.
        isDismissing = true
        if (isAdded && isResumed) {
            dismissAllowingStateLoss()
            // Cleared so the same instance can be shown again.
            isCommitted = false
            isDismissing = false
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_HAS_CANCEL_BUTTON = "ARG_HAS_CANCEL_BUTTON"

        fun newInstance(
            title: String?,
            message: String,
            hasCancelButton: Boolean = false
        ): ProgressDialogFragment {
            val args = Bundle()
            val fragment = ProgressDialogFragment()
            // Set on the fragment so DialogFragment keeps its dialog from being cancelled by back
            // or touch.
            fragment.isCancelable = false
            args.putBoolean(ARG_HAS_CANCEL_BUTTON, hasCancelButton)
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}
