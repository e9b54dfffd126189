/*
 * Asks the driver to confirm switching the short haul exemption on or off, and applies the answer
 * both to the current daily log and to the stored user preferences. The dependencies are read from
 * the app component in onCreate, so onClick relies on onCreate having already run. Yes adds
 * ShortHaulNoLog only when the preference country is USA, and No always removes it. Either way the
 * daily is saved, the preference set is replaced and an incremental preference sync is requested.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * The Dialog used when a driver wishes to turn on/off the Short Haul Exemption
 */
class ConfirmExemptDriverDialog : VtDialogFragment(), DialogInterface.OnClickListener {
    companion object {
        fun newInstance() = ConfirmExemptDriverDialog()
    }

    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var syncHelper: SyncHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = appComponent
        driverDailyUtil = component.driverDailyUtil
        syncHelper = component.syncHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.ed_confirmation_dialog_title))
            .setMessage(getString(R.string.ed_confirmation_dialog_message))
            .setPositiveButton(this.resources.getString(R.string.yes), this)
            .setNegativeButton(this.resources.getString(R.string.no), this)
            .create()
    }

    override fun onClick(dialog: DialogInterface, buttonId: Int) {
        val driverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // A mutable copy is edited and then assigned back as a whole at the end, so the preference
        // setter receives the full new set.
        val newUserPreferencesExceptionHosSet = userPrefs.hosExceptions.toMutableSet()

        when (buttonId) {
            DialogInterface.BUTTON_POSITIVE -> {
                // For any other country Yes changes nothing, yet the unchanged daily and
                // preferences are still saved and synced below.
                if (userPrefs.country == RCountry.USA) {
                    driverDaily.exceptions += RHosException.ShortHaulNoLog
                    newUserPreferencesExceptionHosSet.add(RHosException.ShortHaulNoLog)
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                driverDaily.exceptions -= RHosException.ShortHaulNoLog
                newUserPreferencesExceptionHosSet.remove(RHosException.ShortHaulNoLog)
            }
        }

        // The daily is saved before the preferences are written, and the sync comes last so it
        // picks up the new exception set.
        driverDailyUtil.updateDaily(userSession, driverDaily)
        userPrefs.hosExceptions = newUserPreferencesExceptionHosSet
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        dialog.dismiss()
    }
}
