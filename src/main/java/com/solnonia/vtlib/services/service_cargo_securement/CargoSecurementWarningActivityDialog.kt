/*
 * Shows a cargo check warning with a title, a message and a single OK button; tapping outside the
 * dialog does not close it.
 */
package com.solnonia.vtlib.services.service_cargo_securement

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class CargoSecurementWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setDialogTitle(appContext.getString(R.string.cargo_check_warning_title))
        setMessage(appContext.getString(R.string.cargo_check_warning_msg))
        setPositiveButton(appContext.getString(R.string.ok), 0)

        setFinishOnTouchOutside(false)
    }
}
