/*
 * Lists the driver's duty-status histories that lack a location within the current cycle window,
 * and saves the driver's edits to them. Call setCycleDays before missingLocHistories is first
 * read, because that list is built once and kept. Saving clears each history's missing-location
 * diagnostic and updates the history. It then requests incremental syncs of driver history and ELD
 * malfunctions and shows a toast.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.missingLocationHistories
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType

import kotlinx.coroutines.CoroutineScope

class EventMissingLocationViewModel(
        private val appContext: Context,
        private val appComp: ApplicationComponent,
        private val eldEventActions: EldEventActions,
        userSession: UserSession,
        applicationScope: CoroutineScope)
    : VtViewModel(userSession, applicationScope) {

    private var cycleDays = MutableLiveData<Int>()

    fun setCycleDays(days: Int) {
        cycleDays.value = days
    }

    /**
     * Built on first access only, so a later call to setCycleDays does not rebuild it.
     */
    val missingLocHistories: List<IDriverHistory> by lazy {
        setUpMissingHistories()
    }

    private fun setUpMissingHistories(): List<IDriverHistory> {
        val currentTime = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(currentTime)
        // With no cycle days set, the window starts at the start of today's daily; with 7, it
        // starts seven days earlier, and in both cases it runs to the end of today.
        val cycleStartDateTime = daily.toStartOfDay().minusDays(cycleDays.value ?: 0)
        val currentEndDateTime = daily.toEndOfDay()

        val cycleCurrentPeriod = RInterval(cycleStartDateTime, currentEndDateTime)

        return rHosAlg.missingLocationHistories
                .filter { it.eventType.isDutyStatusType() }
                .filter { cycleCurrentPeriod.contains(it.eventTime) }
                .map { it.copy() }
    }

    fun updateHistory(updatedHistories: List<IDriverHistory>) {
        updatedHistories.forEach {
            eldEventActions.handleClearMissingLocDiagnostic(userSession, "", it)
            eldEventActions.updateHistory(userSession, it)
        }
        // Both syncs run once after the loop, even when the list is empty.
        appComp.syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
        appComp.syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val savedChanges = appComp.resources.getString(R.string.changes_saved)
        Toast.makeText(appContext, savedChanges, Toast.LENGTH_LONG).show()
    }
}
