/*
 * Shows an admin account warning with an OK button and a "don't show again" checkbox, and closes
 * itself as soon as it is created if a stored flag says to. The flag is kept in its own private
 * shared preferences file and is written only when OK is pressed.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class AdminAccountWarningActivityDialog : VtDialogActivity() {

    private lateinit var checkBox: CheckBox
    private lateinit var adminUserDialogPref: SharedPreferences

    companion object {
        private const val PREF_DONT_SHOW_ADMIN_DIALOG_KEY = "PREF_DONT_SHOW_ADMIN_DIALOG_KEY"
        private const val PREF_ADMIN_USER_WARNING_DIALOG = "PREF_ADMIN_USER_WARNING_DIALOG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val layout = dialogActivityLayoutInflater.inflate(R.layout.dialog_admin_account_warning, null)

        setCustomView(layout)
        setPositiveButton(appContext.getString(R.string.ok), 0)
        checkBox = layout.findViewById(R.id.dontShowAgainCb)
        adminUserDialogPref = applicationContext.getSharedPreferences(PREF_ADMIN_USER_WARNING_DIALOG, Context.MODE_PRIVATE)

        // The layout and button are set up before this check, so a suppressed dialog is still
        // built and then finishes at once.
        if (adminUserDialogPref.getBoolean(PREF_DONT_SHOW_ADMIN_DIALOG_KEY, false))
            finish()
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            val editor = adminUserDialogPref.edit()
            // Saves the checkbox state as it is, so pressing OK with the box unchecked clears an
            // earlier suppression; apply writes in the background.
            editor.putBoolean(PREF_DONT_SHOW_ADMIN_DIALOG_KEY, checkBox.isChecked)
            editor.apply()
            finish()
        }
        super.onButtonClick(v, which)
    }
}
