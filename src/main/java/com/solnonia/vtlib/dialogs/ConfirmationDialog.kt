/*
 * Builds a non-cancelable confirmation AlertDialog with a title, a message, a positive button and
 * optional negative and neutral buttons, all read from arguments that newInstance writes through
 * getBundle. Each click goes to one receiver, chosen in order: a parent fragment implementing
 * ConfirmationDialogListener, then a target fragment through onActivityResult, then a listener set
 * on the dialog, then an activity implementing the interface. The argument extras are copied into
 * the Intent handed to a target fragment, and the dialog closes after every click.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R

class ConfirmationDialog : AppCompatDialogFragment(), DialogInterface.OnClickListener {

    private var listener: ConfirmationDialogListener? = null

    fun setConfirmationDialogListener(mListener: ConfirmationDialogListener) {
        listener = mListener
    }

    /** Property form of [setConfirmationDialogListener] for callers that assign it. */
    var confirmationDialogListener: ConfirmationDialogListener?
        get() = listener
        /**
         * Renamed on the JVM because this setter would otherwise have the same signature as
         * setConfirmationDialogListener.
         */
        @JvmName("assignConfirmationDialogListener") set(value) {
            listener = value
        }

    interface ConfirmationDialogListener {
        /**
         * Empty defaults let implementers override only the buttons they use.
         */
        fun onPositiveClick(dialog: DialogFragment) {}
        fun onNegativeClick(dialog: DialogFragment) {}
        fun onNeutralClick(dialog: DialogFragment) {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()

        val title = args.getString("title")
        val message = args.getString("message")
        // getString falls back to the yes string when the key is absent or holds null, which
        // getBundle writes for a null positiveButtonText.
        val positive = args.getString("positiveButtonText", resources.getString(R.string.yes))
        val negative = args.getString("negativeButtonText")
        val neutral = args.getString("neutralButtonText")

        val builder = AlertDialog.Builder(requireActivity())
            .setPositiveButton(positive, this)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)

        // A null or blank label leaves that button out, so its branch in onClick cannot be
        // triggered.
        if (!negative.isNullOrBlank()) builder.setNegativeButton(negative, this)
        if (!neutral.isNullOrBlank()) builder.setNeutralButton(neutral, this)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Also set on the fragment, since DialogFragment applies its own flag to the dialog.
        // Together with the builder settings, this stops back presses and outside touches from
        // closing the dialog.
        isCancelable = false
        return dialog
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent()
        // The extras bundle stored by newInstance is copied so that a target fragment can read it
        // from the result Intent.
        val intentExtras = arguments?.getBundle("extras")
        intentExtras?.let {
            intent.putExtras(it)
        }

        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                val parent = parentFragment
                val target = targetFragment
                val act = activity
                val mListener = listener

                // Only the first matching branch runs. If none matches, the click has no receiver,
                // but the dialog still closes.
                when {
                    parent is ConfirmationDialogListener -> parent.onPositiveClick(this)
                    target != null -> target.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                    mListener != null -> mListener.onPositiveClick(this)
                    act is ConfirmationDialogListener -> act.onPositiveClick(this)
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                val parent = parentFragment
                val target = targetFragment
                val act = activity
                val mListener = listener

                when {
                    parent is ConfirmationDialogListener -> parent.onNegativeClick(this)
                    // The result code is the button constant itself, so a target tells a negative
                    // click from a neutral one by comparing resultCode with
                    // DialogInterface.BUTTON_NEGATIVE or BUTTON_NEUTRAL.
                    target != null -> target.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEGATIVE, intent)
                    mListener != null -> mListener.onNegativeClick(this)
                    act is ConfirmationDialogListener -> act.onNegativeClick(this)
                }
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                val parent = parentFragment
                val target = targetFragment
                val act = activity
                val mListener = listener

                when {
                    parent is ConfirmationDialogListener -> parent.onNeutralClick(this)
                    target != null -> target.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEUTRAL, intent)
                    mListener != null -> mListener.onNeutralClick(this)
                    act is ConfirmationDialogListener -> act.onNeutralClick(this)
                }
            }
        }

        // A call in code still closes the dialog; setCancelable(false) only blocks cancels by the
        // user, such as the back key.
        dialog.cancel()
    }

    override fun onDestroyView() {
        // A retained dialog must not send its dismiss message when its view is torn down
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    companion object {

        /**
         * Resolves to the six-argument overload with no button labels, which gives a single
         * positive button labelled with the yes string.
         */
        fun newInstance(title: String, message: String?, extras: Bundle?): ConfirmationDialog {
            return ConfirmationDialog.newInstance(
                title,
                message,
                null,
                null,
                null,
                extras
            )
        }

        fun newInstance(
            title: String,
            message: String? = null,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null,
            extras: Bundle? = null
        ): ConfirmationDialog {
            // Passes null as the neutral label, so this form shows at most a positive and a
            // negative button.
            return ConfirmationDialog.newInstance(
                title,
                message,
                positiveButtonText,
                null,
                negativeButtonText,
                extras
            )
        }

        fun newInstance(
            title: String,
            message: String? = null,
            positiveButtonText: String? = null,
            neutralButtonText: String? = null,
            negativeButtonText: String? = null,
            extras: Bundle? = null
        ): ConfirmationDialog {
            val args: Bundle = getBundle(
                title,
                message,
                positiveButtonText,
                neutralButtonText,
                negativeButtonText,
                extras
            )

            return ConfirmationDialog().apply {
                arguments = args
                // Keeps the instance, and any listener set on it, across configuration changes.
                retainInstance = true
            }
        }

        private fun getBundle(
            title: String?,
            message: String?,
            positiveButtonText: String?,
            neutralButtonText: String?,
            negativeButtonText: String?,
            extras: Bundle?
        ): Bundle {
            // These keys must match the ones read in onCreateDialog and onClick. Null extras
            // become an empty bundle.
            return Bundle().apply {
                putString("title", title)
                putString("message", message)
                putString("positiveButtonText", positiveButtonText)
                putString("negativeButtonText", negativeButtonText)
                putString("neutralButtonText", neutralButtonText)
                putBundle("extras", extras ?: Bundle())
            }
        }
    }
}
