/*
 * Asks the driver to confirm uncertifying the daily log for a given date. The date travels in the
 * fragment arguments as a string and is parsed back when the dialog is built. An optional extras
 * bundle can replace the prompt and the success text under the keys "message" and
 * "message_success". Uncertify now uncertifies that day's cached daily and then shows a
 * MessageDialog with the success text. In onStart, a missing vehicle bus link warning is raised
 * when the zone is Canada, the link is down and the dialog is not restarted.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.DriverDailyUtil

class ConfirmUncertifyDialog : VtDialogFragment() {

    companion object {
        fun newInstance(date: RLocalDate, extras: Bundle? = null) =
            ConfirmUncertifyDialog().apply {
                val args = Bundle()
                // The string form must parse back through the RLocalDate string constructor used
                // in onCreateDialog.
                args.putString(DATE_KEY, date.toString())
                args.putBundle(EXTRAS_KEY, extras)
                arguments = args
            }

        private const val DATE_KEY = "date"
        private const val EXTRAS_KEY = "extras"
    }

    private lateinit var driverDailyUtil: DriverDailyUtil
    /**
     * Set in onCreateDialog and read later by the button handler to pick the daily to uncertify.
     */
    private lateinit var date: RLocalDate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        driverDailyUtil = appComponent.driverDailyUtil
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The `!!` throws if the arguments lack a date, so creating the dialog through newInstance
        // is required.
        date = RLocalDate(requireArguments().getString(DATE_KEY)!!)

        // When newInstance was given null extras, an empty bundle makes both messages fall back to
        // the default strings.
        val extras = arguments?.getBundle(EXTRAS_KEY) ?: Bundle()

        val message =
            extras.getString("message") ?: getString(R.string.uncertify_log_message_default)
        val messageSuccess =
            extras.getString("message_success") ?: getString(R.string.uncertify_log_success_message)

        return AlertDialog.Builder(requireActivity())
            .setTitle(appContext.getString(R.string.uncertify_daily_log))
            .setMessage(message)
            .setPositiveButton(appContext.getString(R.string.uncertify_now)) { _, _ ->
                driverDailyUtil.uncertifyDaily(userSession, userSession.driverDailyCache.getDaily(date))
                // Shown through the parent fragment manager because this dialog closes once the
                // button is pressed.
                MessageDialog.newInstance(
                    messageSuccess,
                    null,
                    appContext.getString(R.string.ok),
                    null
                ).show(parentFragmentManager, "MessageDialog")
            }
            .create()
    }

    override fun onStart() {
        super.onStart()
        // All three conditions must hold, so a restart or a live connection shows no warning.
        if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected &&
            userPrefs.operatingZone.isCanada() &&
            !isRestarted()
        ) {
            appComponent.activityInitializerFactory.create(userSession).sendMissingVbusConnectionDialog(
                appContext.getString(R.string.eld_unable_to_establish_link_warning_message),
                parentFragmentManager,
                false
            )
        }
    }
}
