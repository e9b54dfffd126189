/*
 * Shows a one-button warning dialog. Its title and message come from the TITLE and MESSAGE intent
 * extras, with the localized warning title and an empty message used when extras are absent.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class DvirInspectionWarningDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras

        var title: String = appContext.getString(R.string.warning)
        var message = ""
        if (extras != null) {
            // The elvis operator also covers a key that is present but holds null.
            title = extras.getString("TITLE", title) ?: title
            message = extras.getString("MESSAGE", "") ?: ""
        }

        setDialogTitle(title)
        setMessage(message)

        val confirmTxt = appContext.getString(R.string.ok)
        setPositiveButton(confirmTxt, 0)
    }

}
