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
        // No dedicated "update complete" text exists in the resources yet, so the generic firmware
        // prompt is reused with OK as its argument.
        setMessage(appContext.getString(R.string.vbus_firmware_prompt, appContext.getString(R.string.ok)))
        setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)
        setNegativeButton("", View.GONE)
        setNeutralButton("", View.GONE)
    }
}
