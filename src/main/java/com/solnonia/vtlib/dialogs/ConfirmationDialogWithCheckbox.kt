/*
 * Shows a modal confirmation dialog with positive and negative buttons, an optional neutral button
 * and an optional checkbox, and reports the pressed button and the checkbox state to a listener.
 * newInstance packs every setting into the arguments Bundle, and onCreateDialog reads them back.
 * onAttach must run before onCreateDialog, because it builds the locale-adjusted context and the
 * themed inflater that the layout is inflated with. onClick passes the choice to the parent
 * fragment if it implements the listener, otherwise to the activity, and then dismisses the
 * dialog.
 */
package com.solnonia.vtlib.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.getTAG

/**
 * Confirmation dialog with a checkbox, positive and negative buttons and an optional neutral button.
 */
class ConfirmationDialogWithCheckbox : AppCompatDialogFragment(), View.OnClickListener {

    /**
     * Callback contract for the host. onNeutralClick has an empty default body, so hosts that
     * never show a neutral button need not override it.
     */
    interface ConfirmationDialogWithCheckboxListener {
        fun onPositiveClick(dialog: ConfirmationDialogWithCheckbox, checkBoxChecked: Boolean, resultCode: Int?)
        fun onNegativeClick(dialog: ConfirmationDialogWithCheckbox, checkBoxChecked: Boolean, resultCode: Int?)
        fun onNeutralClick(dialog: ConfirmationDialogWithCheckbox, checkBoxChecked: Boolean, resultCode: Int?){}
    }

    private lateinit var positiveButton: Button

    private lateinit var negativeButton: Button

    private lateinit var neutralButton: Button

    /**
     * Filled from the arguments in onCreateDialog and passed unchanged to every callback.
     * newInstance always stores it, with a default of -1.
     */
    private var resultCode: Int? = null

    private lateinit var checkbox: CheckBox

    private lateinit var appContext: Context

    /**
     * Assigned in applyTheme during onAttach; onCreateDialog inflates the layout with it, so
     * onAttach must come first.
     */
    private lateinit var dialogActivityLayoutInflater: LayoutInflater

    private lateinit var appComponent: ApplicationComponent

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent = VtApplication.getInstance().appComponent

        // requireContext throws rather than returning null, so the elvis branch is reached only if
        // LocaleHelper.setLocale yields null.
        val ctx = requireContext().let { LocaleHelper.setLocale(it, null, appComponent.devicePrefs) }
                ?: throw RuntimeException("${getTAG()} requireContext() is null")

        appContext = ctx
        // Must follow the appContext assignment, because applyTheme wraps appContext for the
        // inflater.
        applyTheme()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = requireArguments().getString("title")
        // Defaults to an empty string when the key is absent, so the blank check below hides the
        // message view.
        val message = requireArguments().getString("message", "")
        // newInstance stores null when no button text is given, so the button falls back to the
        // yes or no string resource.
        val positiveText = requireArguments().getString("positiveButtonText") ?: resources.getString(R.string.yes)
        val negativeText = requireArguments().getString("negativeButtonText") ?: resources.getString(R.string.no)
        val neutralText = requireArguments().getString("neutralButtonText")

        // A null root is used because the AlertDialog supplies the parent through setView.
        @SuppressLint("InflateParams")
        val view = dialogActivityLayoutInflater.inflate(R.layout.confirmation_dialog_checkbox, null)

        resultCode = requireArguments().getInt("resultCode")
        val checkboxLabel = requireArguments().getString("checkboxLabel") ?: ""

        checkbox = view.findViewById<CheckBox>(R.id.confirmationDialogCheckbox).apply {
            text = checkboxLabel
            isChecked = requireArguments().getBoolean("checkboxDefault")
            // An empty label hides the checkbox, but onClick still reads isChecked, so a hidden
            // checkbox reports checkboxDefault.
            visibility = if (checkboxLabel.isEmpty()) View.GONE else View.VISIBLE
        }

        view.findViewById<TextView>(R.id.message).apply {
            text = message
            // isBlank also hides whitespace-only text, for example "  ".
            visibility = if (message.isBlank()) View.GONE else View.VISIBLE
        }

        positiveButton = view.findViewById<Button>(R.id.okBtn).apply {
            text = positiveText
            setOnClickListener(this@ConfirmationDialogWithCheckbox)
        }

        negativeButton = view.findViewById<Button>(R.id.negativeBtn).apply {
            text = negativeText
            setOnClickListener(this@ConfirmationDialogWithCheckbox)
        }

        neutralButton = view.findViewById<Button>(R.id.neutralBtn).apply {
            // The listener is attached only when text is given. Otherwise the button is GONE, so
            // onNeutralClick can fire only for a dialog that has neutral text.
            if (!neutralText.isNullOrEmpty()) {
                text = neutralText
                setOnClickListener(this@ConfirmationDialogWithCheckbox)
            } else {
                visibility = View.GONE
            }
        }

        // Together with setCancelable and setCanceledOnTouchOutside, this stops the back key and
        // outside taps from closing the dialog, so only the buttons dismiss it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(title)
                .setView(view)
                .create().apply {
                    setCanceledOnTouchOutside(false)
                }
    }

    override fun onClick(v: View) {
        val resultIntent = Intent()
        arguments?.getBundle("extras")?.let{ resultIntent.putExtras(it) }
        val checkBoxChecked = checkbox.isChecked

        // Matches the clicked view by reference against the buttons stored in onCreateDialog.
        if (v == positiveButton) {
            // The parent fragment wins over the activity. If neither implements the listener, the
            // click still dismisses the dialog without any callback.
            if (parentFragment is ConfirmationDialogWithCheckboxListener)
                (parentFragment as ConfirmationDialogWithCheckboxListener).onPositiveClick(this, checkBoxChecked, resultCode)
            else if (activity is ConfirmationDialogWithCheckboxListener)
                (activity as ConfirmationDialogWithCheckboxListener).onPositiveClick(this, checkBoxChecked, resultCode)
        }
        else if (v == negativeButton) {
            if (parentFragment is ConfirmationDialogWithCheckboxListener)
                (parentFragment as ConfirmationDialogWithCheckboxListener).onNegativeClick(this, checkBoxChecked, resultCode)
            else if (activity is ConfirmationDialogWithCheckboxListener)
                (activity as ConfirmationDialogWithCheckboxListener).onNegativeClick(this, checkBoxChecked, resultCode)
        }
        else if (v == neutralButton) {
            if (parentFragment is ConfirmationDialogWithCheckboxListener)
                (parentFragment as ConfirmationDialogWithCheckboxListener).onNeutralClick(this, checkBoxChecked, resultCode)
            else if (activity is ConfirmationDialogWithCheckboxListener)
                (activity as ConfirmationDialogWithCheckboxListener).onNeutralClick(this, checkBoxChecked, resultCode)
        }
        // Runs after the callback, so the listener receives the dialog while it is still showing.
        dismiss()
    }

    private fun applyTheme() {
        val themeResId = appComponent.devicePrefs.themeResId
        val fontStyleResId = appComponent.devicePrefs.fontStyleResId
        // Passing true forces the font style's attributes over those already in the fragment's
        // context theme. The main theme reaches only the inflater, through the
        // ContextThemeWrapper.
        context?.theme?.applyStyle(fontStyleResId, true)
        dialogActivityLayoutInflater = LayoutInflater.from(ContextThemeWrapper(appContext, themeResId))
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the view teardown on a
        // configuration change from sending a dismiss message.
        if (retainInstance)
            dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    companion object {

        /**
         * A null extras is stored as an empty Bundle. An omitted resultCode becomes -1, and an
         * omitted checkboxLabel of "" leaves the checkbox hidden.
         */
        fun newInstance(
            title: String,
            message: String,
            checkboxLabel: String = "",
            checkboxDefault: Boolean = false,
            positiveButtonText: String? = null,
            neutralButtonText: String? = null,
            negativeButtonText: String? = null,
            extras: Bundle? = null,
            resultCode: Int = -1
        ): ConfirmationDialogWithCheckbox {
            return ConfirmationDialogWithCheckbox().apply {
                // Keeps the fragment across configuration changes, which the retainInstance branch
                // in onDestroyView depends on.
                retainInstance = true
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("message", message)
                    putString("positiveButtonText", positiveButtonText)
                    putString("negativeButtonText", negativeButtonText)
                    putString("neutralButtonText", neutralButtonText)
                    putBundle("extras", extras ?: Bundle())
                    putInt("resultCode", resultCode)
                    putString("checkboxLabel", checkboxLabel)
                    putBoolean("checkboxDefault", checkboxDefault)
                }
            }
        }
    }
}
