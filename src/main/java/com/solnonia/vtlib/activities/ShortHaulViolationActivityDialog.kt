/*
 * Shows a short-haul warning whose title and message come from the TITLE and MESSAGE extras,
 * falling back to a warning title and empty text. Back presses and outside touches are ignored, so
 * the single OK button is the way out. Tapping OK clears the four short-haul exceptions from
 * today's daily record and from user preferences, syncs preferences, and logs a remark naming the
 * exceptions that were removed.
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

class ShortHaulViolationActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogTitle: String
        val bundle = intent.extras
        val message: String
        if (bundle != null) {
            dialogTitle = bundle.getString("TITLE", appContext.getString(R.string.warning))
            message = bundle.getString("MESSAGE", "")
        } else {
            dialogTitle = appContext.getString(R.string.warning)
            message = ""
        }

        title = dialogTitle
        setFinishOnTouchOutside(false)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }

    override fun onButtonClick(view: View, whichButton: VtDialogActivity.DialogActivityButton) {

        val time = RDateTime.now()
        val exceptionsToClear: Set<RHosException> = setOf(
            RHosException.ShortHaul12HourNoBreak,
            RHosException.ShortHaulNoBreak,
            RHosException.ShortHaulNoLog,
            RHosException.ShortHaulReadyMixed
        )

        val daily = userSession.driverDailyCache.getDaily(time)
        val exceptions = daily.exceptions.toMutableSet()

        exceptions.removeAll(exceptionsToClear)
        // Removing the remaining set from the original list leaves only the cleared exceptions
        // that were present: an original of {ShortHaulNoLog, X} gives exceptions {X} and
        // removedExceptions [ShortHaulNoLog]; if none of the four was present the list is empty.
        val removedExceptions = daily.exceptions.toMutableList()
        removedExceptions.removeAll(exceptions)

        daily.exceptions = exceptions
        appComponent.driverDailyUtil.updateDaily(userSession, daily)

        // Preferences get the same remaining set that was written to the daily.
        userPrefs.hosExceptions = exceptions

        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val eventFactory = appComponent.eventFactory
        val vbusData = vbusChangedEvents.value!!.vbusData

        applicationScope.launch {
            eventFactory.createRemovedExceptionRemarkEvent(userSession, vbusData, RDateTime.now(), removedExceptions.toSet())
        }

        super.onButtonClick(view, whichButton)
    }

    override fun onBackPressed() {
        //disable back press
    }
}
