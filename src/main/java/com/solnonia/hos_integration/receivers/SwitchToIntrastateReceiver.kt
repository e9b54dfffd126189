/*
 * Switches the user's US cycle to the cycle matching a state passed in the extras, keeping the
 * current cycle's day count. When a match exists, it queues a cycle-changed remark on the
 * application scope. It then stores the new cycle in user preferences and in today's daily, saves
 * the daily and requests an incremental preference sync. Success is returned whether or not a
 * match was found, with the username added to the request intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchToIntrastateReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val extras: Bundle,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {
    /**
     * Today's daily is fetched when the receiver is constructed, not when go runs.
     */
    private val daily: IDriverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())

    override fun go() {
        val currentDriveCycle = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
        val state = RStateCountry.valueOf(extras.getString(SwitchToIntrastateDialogActivity.ARG_STATE) ?: "")
        // Looks up a cycle for the state using the current cycle's day count; a null result skips
        // every update inside the let block.
        val matchingDriveCycle = RDriveLimits.getCycleForState(state, currentDriveCycle.days)
        matchingDriveCycle?.let {
            val vbusData = vbusChangedEvents.value.vbusData
            // oldCycle is captured before cycleUsa is overwritten below, so the remark records the
            // prior cycle even if the coroutine runs later.
            val oldCycle = userPrefs.cycleUsa
            // The remark is launched without waiting, so the preference, daily and sync steps
            // below do not depend on its completion.
            applicationScope.launch {
                val eventFactory = appComponent.eventFactory
                eventFactory.createCycleChangedRemarkEvent(
                    userSession, vbusData, RDateTime.now(), oldCycle, matchingDriveCycle
                )
            }
            userPrefs.cycleUsa = matchingDriveCycle
            daily.cycleUsa = matchingDriveCycle
            appComponent.driverDailyUtil.updateDaily(userSession, daily)
            appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }
}
