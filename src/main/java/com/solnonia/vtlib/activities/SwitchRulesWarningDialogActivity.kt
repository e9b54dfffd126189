/*
 * Shows a one-button notice, titled as an interstate commerce warning, saying that the driving
 * rules have been switched; touching outside the dialog does not dismiss it.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class SwitchRulesWarningDialogActivity : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setDialogTitle(appContext.getString(R.string.interstate_commerce_warning_title))
        setFinishOnTouchOutside(false)
        setMessage(appContext.getString(R.string.driving_rules_has_been_switched))
        setPositiveButton(appContext.getString(android.R.string.ok), 0)
    }
}
