/*
 * Shows a warning dialog that cannot be cancelled and, when OK is pressed, removes the Minnesota
 * construction HOS exception from the current daily record and from userPrefs. The click handler
 * then saves the daily, requests an incremental preference sync and records a removal remark event
 * in the background.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

class MinnesotaExemptionWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        val title = bundle?.getString("TITLE", appContext.getString(R.string.warning))
            ?: appContext.getString(R.string.warning)
        val message = bundle?.getString("MESSAGE", "") ?: ""

        setTitle(title)
        // Touches outside the dialog are ignored, and so is the back key (see onBackPressed), so
        // OK is the only way out and the only path to the removal.
        setFinishOnTouchOutside(false)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        val now = RDateTime.now()
        val driverDailyCache = userSession.driverDailyCache
        val currentDaily = driverDailyCache.getDaily(now)
        // The copy is edited and assigned back, so the daily and userPrefs.hosExceptions end up
        // holding the same set object. Removing an exception that is absent leaves the set
        // unchanged.
        val updatedExceptions = currentDaily.exceptions.toMutableSet()

        val exception = RHosException.MinnesotaConstruction
        updatedExceptions.remove(exception)
        currentDaily.exceptions = updatedExceptions

        appComponent.driverDailyUtil.updateDaily(userSession, currentDaily)

        userPrefs.hosExceptions = updatedExceptions

        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val eventFactory = appComponent.eventFactory
        // The vbus data is read when the button is clicked, but the remark's timestamp is taken
        // only when the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createRemovedExceptionRemarkEvent(
                userSession,
                vbusData,
                RDateTime.now(),
                setOf(exception)
            )
        }

        super.onButtonClick(v, which)
    }

    override fun onBackPressed() {
        // do nothing
    }
}
