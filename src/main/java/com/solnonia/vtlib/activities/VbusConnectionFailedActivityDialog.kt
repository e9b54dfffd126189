/*
 * Shows a warning that the vehicle bus connection failed, unless the user earlier ticked "don't
 * show again", which is saved as a boolean in a private SharedPreferences file. onCreate checks
 * that flag first and finishes at once if it is set. Otherwise it builds the dialog, shows the
 * message from the intent, and watches bus connection events so the dialog closes by itself on
 * reconnect. Pressing the positive button saves the checkbox state and closes the dialog.
 */
package com.solnonia.vtlib.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VbusConnectionFailedActivityDialog : VtDialogActivity() {

    private lateinit var dontShowAgainCb: CheckBox
    private lateinit var vbusConFailedPref: SharedPreferences

    companion object {
        internal const val PREF_DONT_SHOW_AGAIN_KEY = "PREF_DONT_SHOW_AGAIN_KEY"
        public const val ERROR_MESSAGE_EXTRA = "ERROR_MESSAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vbusConFailedPref = getSharedPreferences("PREF_VBUS_CONNECTION_FAILED_DIALOG", Context.MODE_PRIVATE)
        // Once the flag is true, every later launch ends here before any view is built, so the
        // dialog is never shown again while the saved value stays true.
        if (vbusConFailedPref.getBoolean(PREF_DONT_SHOW_AGAIN_KEY, false)) {
            finish()
            return
        }
        // Inflate the dialog layout
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_hos_warning, null)
        setCustomView(view)
        setCancelable(false)
        setDialogTitle(appContext.getString(R.string.warning))
        setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)

        dontShowAgainCb = view.findViewById(R.id.dontShowAgainCb)
        dontShowAgainCb.visibility = View.VISIBLE

        val messageTv = view.findViewById<TextView>(R.id.message)
        messageTv.text = errorMessage

        // Close the dialog once the vehicle bus reconnects
        vbusConnectionChangedEvents.onEach {
            if (it.connectionStatus.isConnected) finish()
        }.launchIn(lifecycleScope)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            val editor = vbusConFailedPref.edit()
            // The checkbox state is written whether or not it is ticked, so confirming with the
            // box cleared stores false.
            editor.putBoolean(PREF_DONT_SHOW_AGAIN_KEY, dontShowAgainCb.isChecked)
            editor.apply()
            finish()
        }
        // The base class still gets every button click after this handling.
        super.onButtonClick(v, which)
    }

    /**
     * With an ERROR_MESSAGE extra, the text is put into the placeholder of the formatted resource
     * string; without it, a fixed resource message is used.
     */
    private val errorMessage: String
        get() {
            val msg = intent.getStringExtra(ERROR_MESSAGE_EXTRA)

            return msg?.let {
                val messageFormat = appContext.getString(R.string.vbus_connection_failed_message)
                String.format(messageFormat, msg)
            } ?: appContext.getString(R.string.vbus_connection_failed_dialog_msg)
        }
}
