/*
 * Thin CycleRecapDialog subclass with a tag constant and a factory that sets no arguments.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.CycleRecapDialog

class HosCycleRecapDialog : CycleRecapDialog() {
    companion object {
        const val HOS_CYCLE_RECAP_DIALOG_TAG = "HOS_CYCLE_RECAP_DIALOG_TAG"

        fun newInstance(): HosCycleRecapDialog {
            return HosCycleRecapDialog()
        }
    }
}
