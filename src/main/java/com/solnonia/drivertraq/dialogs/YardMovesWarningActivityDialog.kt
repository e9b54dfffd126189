/*
 * Shows a yes/no yard-moves warning dialog and, on "No" or on a broadcast finish event, clears
 * yard moves by sending a high-priority warning notification and creating a driver
 * clear-yard-moves event before finishing. The companion helper separately decides whether a speed
 * exceeds the yard-moves limit, using a fixed 32 in Canada and otherwise the account threshold
 * unless the checks are turned off.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class YardMovesWarningActivityDialog : VtDialogActivity() {

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before anything else so eventFactory and vtLocalBroadcastEvents are set
        // before the flow below is collected.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        vtLocalBroadcastEvents.finishPcYmWarningDialogEvents
            .onEach { event ->
                whenStarted {
                    // Events are handled only once the activity is started; the isFinishing check
                    // keeps a finish event from clearing yard moves again after a button has
                    // already closed the dialog.
                    if (event.finishYm && !isFinishing) clearYardMovesEvent()
                }
            }.launchIn(lifecycleScope)

        // The show-warning flag is turned off for this user session as soon as the dialog is
        // created, whatever the driver answers.
        devicePrefs.setShowYardMovesWarningDialog(userSession, false)

        setDialogTitle(appContext.getString(R.string.ym_warning_dialog_title))
        setMessage(appContext.getString(R.string.ym_warning_dialog_message))
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
        // Touching outside does not dismiss the dialog, so the driver must pick a button.
        setFinishOnTouchOutside(false)

        // The result code is taken from the launching intent's "REQUEST_CODE" extra, and is -1
        // when that extra is absent. It is set now, as the result goes back when the dialog
        // finishes (a button or the finish event), not when it is destroyed.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }

    override fun onButtonClick(v: View, which: VtDialogActivity.DialogActivityButton) {
        when (which) {
            // Only "No" clears yard moves; "Yes" and any other button go straight to the base
            // handler.
            VtDialogActivity.DialogActivityButton.NEGATIVE -> clearYardMovesEvent()
            else -> {}
        }

        super.onButtonClick(v, which)
    }

    fun clearYardMovesEvent() {
        // The vehicle bus data is read now, so the event carries the values from the moment of
        // clearing.
        val vbusData = vbusChangedEvents.value.vbusData
        // The work runs on the application scope, so it continues after finish() below closes the
        // activity without waiting.
        applicationScope.launch {
            val now = RDateTime.now()
            appComponent.activityInitializerFactory.create(userSession).sendBasicWarningDialog(
                appContext.getString(R.string.warning),
                appContext.getString(R.string.hos3_removed_ym_notification),
                Priority.HIGH
            )
            eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, now)
        }
        finish()
    }

    companion object {
        fun isSpeedAboveLimit(
            speed: Double,
            country: RCountry,
            devicePrefs: VtDevicePreferences,
            userPrefs: IUserPreferenceUtil,
            acctPropUtil: AccountPropertyUtil
        ): Boolean {
            //Canada uses a fixed 32 km/h limit
            return if (country == RCountry.Canada) {
                // The comparison is strict: 33.0 gives true, 32.0 gives false.
                speed > 32
            } else {
                val isHos3 = devicePrefs.appTypeIntegration.isHos3()

                var shouldCheckTerminalSpeedThreshold = true

                if (isHos3) {
                    // On HOS3 with power-cycle termination, speed never ends yard moves here.
                    if (userPrefs.yardMovesTerminationType == YardMovesTerminationType.POWER_CYCLE) {
                        shouldCheckTerminalSpeedThreshold = false
                    }
                }

                //No speed check when ym transition is disabled for the terminal
                if (!acctPropUtil.terminalYmTransitionEnabled) {
                    shouldCheckTerminalSpeedThreshold = false
                }

                // With checks enabled and a threshold of 20, a speed of 25 gives true; with checks
                // disabled the result is false at any speed.
                shouldCheckTerminalSpeedThreshold && speed > acctPropUtil.yardMovesSpeedThresholdKph
            }
        }
    }
}
