/*
 * Backs the start-break dialog by setting up the view from stored user preferences. When the
 * driver confirms, it turns the chosen spinner position into a break duration and event type,
 * saves those settings and records a break event. setView must be called first, because every
 * other method goes through the lateinit startBreakView. Preferences and the HOS algorithm are
 * taken from the user session once, when the presenter is constructed.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.content.Context
import android.widget.Toast
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.StartBreakUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartBreakPresenter(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : StartBreakContract.Presenter {

    private val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    private val rHosAlg: RHosAlg<IDriverHistory> = userSession.hosAlgUpdateManager.rHosAlg
    lateinit var startBreakView: StartBreakContract.View

    override fun cancel() {
        startBreakView.cancel()
    }

    override fun setView(view: StartBreakContract.View) {
        startBreakView = view

        if (userPrefs.shouldSetBreakAlarm) {
            startBreakView.setAlarmSwitchOn()
        } else {
            startBreakView.setAlarmSwitchOff()
        }

        startBreakView.populateSpinners(userPrefs.country)
    }

    override fun startBreak(spinnerId: Long, breakNote: String, setAlarm: Boolean) {
        // Both lookups key on userPrefs.country, the same value setView used to choose the spinner
        // array, together with the spinner position.
        val breakDuration = StartBreakUtil.getBreakDurationFromSpinnerId(userPrefs.country, spinnerId)
        val eventType = StartBreakUtil.getEventTypeFromSpinnerId(userPrefs.country, spinnerId)

        // Saving the alarm choice lets setView restore the switch to the same state the next time
        // the dialog opens.
        userPrefs.shouldSetBreakAlarm = setAlarm
        userPrefs.breakDuration = breakDuration

        startBreakView.dismissDialog()
        Toast.makeText(appContext, appContext.getString(R.string.alert_break_time_started), Toast.LENGTH_SHORT).show()
        // The note embeds the spinner label, so a label X yields "Starting X Break".
        StartBreakUtil.createBreakEvent(appState, applicationScope, userSession, rHosAlg, eventType, "Starting $breakNote Break", eventFactory, vbusConnectionChangedEvents, vbusChangedEvents)

    }
}
