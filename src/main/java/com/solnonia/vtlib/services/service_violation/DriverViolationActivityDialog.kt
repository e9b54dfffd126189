/*
 * Shows a dialog activity whose title and message come from intent extras. When the multi-message
 * flag is set, it inflates a custom warning layout with its own close button; otherwise it puts
 * the text into the base dialog's standard message area.
 */
package com.solnonia.vtlib.services.service_violation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class DriverViolationActivityDialog : VtDialogActivity() {
    companion object {
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_MESSAGE = "ARG_MESSAGE"
        const val ARG_MULTI_MESSAGE = "ARG_MULTI_MESSAGE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras give an empty title or message and a false flag, so the dialog still
        // opens, just with blank text.
        val title = intent.extras?.getString(ARG_TITLE) ?: ""
        val extrasMessage = intent.extras?.getString(ARG_MESSAGE) ?: ""
        val isMultiMessage = intent.extras?.getBoolean(ARG_MULTI_MESSAGE, false) ?: false
        setDialogTitle(title)
        if (isMultiMessage) {
            inflateWarningDialogLayout(extrasMessage)
        } else {
            setMessage(extrasMessage)
        }
    }

    private fun inflateWarningDialogLayout(extrasMessage: String) {
        val view: View = dialogActivityLayoutInflater.inflate(R.layout.dialog_violation_warning, null)
        view.findViewById<TextView>(R.id.message).text = extrasMessage
        setCustomView(view)
        // The custom layout's positive button only finishes this activity and returns no result.
        view.findViewById<Button>(R.id.standardPositiveBtn).setOnClickListener { finish() }
    }
}
