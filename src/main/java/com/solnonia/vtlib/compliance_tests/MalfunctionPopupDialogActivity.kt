/*
 * Shows a modal alert describing a single malfunction or diagnostic event type passed in the
 * launching intent's extras. The only way to close it is the OK button.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Bundle

import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class MalfunctionPopupDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setDialogTitle(appContext.getString(R.string.alert))

        // A missing extra, or one that does not convert to an event type, gives null. In that case
        // the alert shows only its title and OK button.
        val eventLabel = intent.extras?.getString(MF_EVENT_TYPE_KEY).toREventType()
        eventLabel?.let {
            setMessage(getString(it.getDescription()))
        }
        setPositiveButton(appContext.getString(R.string.ok), 0)
        // Touches outside the window are ignored, so the alert cannot be closed by accident.
        setFinishOnTouchOutside(false)
    }

    companion object {
        private const val MF_EVENT_TYPE_KEY = "MF_EVENT_TYPE"
    }
}
