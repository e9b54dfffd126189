/*
 * Sets up a single-button dialog in onCreate, using the update title and the completion message
 * from resources.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import com.solnonia.vtlib.R

/**
 * Tells the driver the VBUS firmware update finished; OK closes it. Started by the firmware
 * updater from a non-activity context.
 */
class VbusFirmwareUpdateCompleteDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.update))
        setMessage(appContext.getString(R.string.vbus_firmware_update_complete))
        setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)
        // The negative and neutral buttons are hidden, so OK is the only choice.
        setNegativeButton("", View.GONE)
        setNeutralButton("", View.GONE)
    }
}
