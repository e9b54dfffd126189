/*
 * Offers to switch the driver to an intrastate cycle for the state passed in ARG_STATE. On OK it
 * takes the current cycle's day count from the cargo and cycle preferences and asks for that
 * state's cycle of the same length. The new cycle is applied only if one exists and is among the
 * available cycles. A remark event then records the old and new cycle, and preferences and the
 * daily are updated and preferences synced. Cancel, or a missing or unavailable cycle, changes
 * nothing.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

class SwitchToIntrastateDialogActivity : VtDialogActivity() {

    private lateinit var state:RStateCountry
    /**
     * Fetched for the time the dialog opens, so the update goes to that day's record even if OK is
     * tapped later.
     */
    private lateinit var daily: IDriverDaily

    companion object {
        val ARG_STATE = "ARG_STATE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // The extra must hold an RStateCountry for this cast to succeed.
        state = intent.getSerializableExtra(ARG_STATE) as RStateCountry

        setDialogTitle(appContext.getString(R.string.switch_to_intrastate_title))
        setMessage(appContext.getString(R.string.switch_to_intrastate_message))
        setFinishOnTouchOutside(false)
        setPositiveButton(appContext.getString(android.R.string.ok), 0)
        setNegativeButton(appContext.getString(android.R.string.cancel), 0)

    }

    override fun onButtonClick(view: View, whichButton: VtDialogActivity.DialogActivityButton) {

        if (whichButton == VtDialogActivity.DialogActivityButton.POSITIVE) {
            val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)

            val newCycle = RDriveLimits.getCycleForState(
                state,
                driveLimits.cycleDays.days
            )

            if (newCycle != null && userPrefs.availableCycles.contains(newCycle)) {
                val vbusData = vbusChangedEvents.value!!.vbusData
                // Captured before cycleUsa is overwritten below; the coroutine may run after that
                // assignment, so reading it there could log the new value as the old one.
                val oldCycle = userPrefs.cycleUsa

                applicationScope.launch {
                    appComponent.eventFactory.createCycleChangedRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        oldCycle,
                        newCycle
                    )
                }

                userPrefs.cycleUsa = newCycle
                daily.cycleUsa = newCycle
                val driverDailyUtil = appComponent.getDriverDailyUtil()
                driverDailyUtil.updateDaily(userSession, daily)
                appComponent.getSyncHelper().syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }

        }

        super.onButtonClick(view, whichButton)
    }
}
