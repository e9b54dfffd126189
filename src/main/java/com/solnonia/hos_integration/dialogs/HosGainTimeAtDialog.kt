/*
 * Thin GainTimeAtDialog subclass with a tag constant and a factory that sets no arguments.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.GainTimeAtDialog

class HosGainTimeAtDialog : GainTimeAtDialog() {
    companion object {
        const val HOS_GAIN_TIME_AT_DIALOG_TAG = "GainTimeAtDialog"

        fun newInstance(): HosGainTimeAtDialog {
            return HosGainTimeAtDialog()
        }
    }
}
