/*
 * Asks the driver a yes/no question about personal conveyance in an activity styled as a dialog.
 * The driver answering No, or a finish event flagged finishPc, clears personal conveyance.
 * Clearing raises a high-priority warning, launches creation of the clear event, and closes the
 * activity. Opening the dialog also turns off the preference that asks for it to be shown.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.util.VtDialogActivity

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PersonalConveyanceWarningActivityDialog : VtDialogActivity() {

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first because eventFactory and vtLocalBroadcastEvents are used later
        // in onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Events are collected in lifecycleScope. whenStarted holds each one until the activity is
        // started. The isFinishing check stops a second clear after a button press has already
        // finished the activity.
        vtLocalBroadcastEvents.finishPcYmWarningDialogEvents
            .onEach { dialogFinishedEvent ->
                whenStarted {
                    if (dialogFinishedEvent.finishPc && !isFinishing) {
                        clearPersonalConveyanceEvent()
                    }
                }
            }.launchIn(lifecycleScope)

        // The flag is cleared as soon as the dialog opens, whatever the answer.
        devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, false)

        setDialogTitle(appContext.getString(R.string.pc_warning_dialog_title))
        setMessage(appContext.getString(R.string.pc_warning_dialog_message))

        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)

        // Touching outside the dialog does not dismiss it, so the driver must pick Yes or No.
        setFinishOnTouchOutside(false)

        // Set now, as the result goes back when the dialog finishes (a button or the finish
        // event), not when it is destroyed: the REQUEST_CODE extra, or -1 when absent.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Only No clears personal conveyance; Yes passes straight to the default handling.
        if (which == DialogActivityButton.NEGATIVE) {
            clearPersonalConveyanceEvent()
        }

        super.onButtonClick(v, which)
    }

    private fun clearPersonalConveyanceEvent() {
        // The vehicle data is read now, when the decision is made, and passed into the event.
        val vbusData = vbusChangedEvents.value.vbusData

        val activityInitializer = appComponent.activityInitializerFactory.create(userSession)
        val title = appContext.getString(R.string.warning)
        val pcClearedFromVehicleMessage = getString(R.string.hos3_removed_pc_notification)
        activityInitializer.sendBasicWarningDialog(title, pcClearedFromVehicleMessage, Priority.HIGH)

        // This is launched on applicationScope rather than this activity's lifecycleScope, so the
        // finish() below does not cancel event creation.
        applicationScope.launch {
            eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, RDateTime.now())
        }

        finish()
    }
}
