/*
 * On confirmation, launches on the application scope either the clear-personal-conveyance or the
 * clear-yard-moves event, chosen by the flag given at construction, passing the session, the
 * current vbus data and the click time.
 */
package com.solnonia.vtlib.util

import androidx.fragment.app.DialogFragment
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.launch

class AppUtilsShowDisableYmPcDialogClosure internal constructor(
    private val isPersonalConveyance: Boolean,
    private val appUtils: AppUtils,
    private val userSession: UserSession
) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        // Taken before launching so the event carries the moment of the click; the vbus data, by
        // contrast, is read only when the coroutine runs.
        val time = RDateTime.now()

        if (isPersonalConveyance) {
            appUtils.applicationScope.launch {
                appUtils.eventFactory.createDriverClearPersonalConveyanceEvent(
                    userSession,
                    appUtils.vbusChangedEvents.value.vbusData,
                    time
                )
            }
        } else {
            appUtils.applicationScope.launch {
                appUtils.eventFactory.createDriverClearYardMovesEvent(
                    userSession,
                    appUtils.vbusChangedEvents.value.vbusData,
                    time,
                )
            }
        }
    }
}
