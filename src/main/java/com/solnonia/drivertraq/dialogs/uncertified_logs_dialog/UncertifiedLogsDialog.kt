/*
 * Lists the recent days whose driver daily logs still need certifying, or in re-certify mode need
 * certifying again, with a Certify button per row. Each button is handed to a
 * CertifyLogFragmentHelper kept in the parent fragment manager. onCreateDialog reads the arguments
 * set by newInstance, fixes today's date, builds the adapter over the shared uncertifiedLogs list
 * and runs the first load. Between onResume and onPause a content observer reloads the list
 * whenever driver dailies change. Once a reload finds nothing left while the dialog exists, the
 * listener is notified and the dialog dismisses itself.
 */
package com.solnonia.drivertraq.dialogs.uncertified_logs_dialog

import android.accounts.Account
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.getNumCertifiedEvent
import com.solnonia.hos.util.getFirstValidDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil

open class UncertifiedLogsDialog : VtDialogFragment() {

    private var certifyLogFragmentHelper: CertifyLogFragmentHelper? = null
    /**
     * Set in onAttach, so it is ready before onResume registers the observer and before onPause
     * unregisters it.
     */
    private lateinit var resolver: ContentResolver
    private lateinit var dateNow: RLocalDate
    private lateinit var adapter: UncertifiedLogsAdapter
    private var logoutOnDismiss: Boolean = false
    private var showRecertifyLogs: Boolean = false
    /**
     * Owned by this fragment and wrapped directly by the adapter, so loadUncertifiedLogs edits it
     * in place and then notifies the adapter.
     */
    private val uncertifiedLogs = mutableListOf<IDriverDaily>()
    /**
     * Set only by newInstance and never put in the arguments bundle, so it lives only as long as
     * this instance.
     */
    private var accountsToLogout: ArrayList<Account>? = null

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so change
     * callbacks are delivered there.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }

        // Reloads only when the reported URI equals the driver daily content URI; the one-argument
        // overload passes null and so never matches.
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (uri == VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI)
                loadUncertifiedLogs()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        resolver = appContext.contentResolver
    }

    override fun onResume() {
        super.onResume()
        resolver.registerContentObserver(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_uncertified_logs, null)

        logoutOnDismiss = arguments?.getBoolean(KEY_LOGOUT_ON_DISMISS, false) ?: false
        showRecertifyLogs = arguments?.getBoolean(KEY_RE_CERTIFY_LOGS, false) ?: false

        // Must be set before loadUncertifiedLogs, which counts days back from it, and before the
        // helper is created with it.
        dateNow = rHosAlg.toRLocalDate(RDateTime.now())

        val logList = view.findViewById<ListView>(android.R.id.list)
        // The adapter has to exist before the first load, because loading ends with
        // notifyDataSetChanged.
        adapter = UncertifiedLogsAdapter(requireContext(), uncertifiedLogs)
        logList.adapter = adapter

        // The dialog is not created yet at this point, so an empty result here does not trigger
        // the dismiss at the end of loading.
        loadUncertifiedLogs()

        val title = view.findViewById<TextView>(R.id.uncertDialogTitle)
        if (showRecertifyLogs) {
            title.text = appContext.getString(R.string.dialog_title_re_certify_logs)
        }

        val okText = getString(if (logoutOnDismiss) R.string.logout_anyway else R.string.ok)

        view.findViewById<Button>(R.id.okBtn).apply {
            setOnClickListener {
                dialogClosedListener?.onFinish(this@UncertifiedLogsDialog)
                dismiss()
            }
            text = okText
        }

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)).apply { setView(view) }

        // The helper is looked up by tag so that a recreated dialog reuses the existing one
        // instead of adding a duplicate; commit() is asynchronous, so the field is assigned
        // directly.
        certifyLogFragmentHelper = parentFragmentManager.findFragmentByTag(TAG_CERTIFY_LOG_HELPER) as CertifyLogFragmentHelper?
        if (certifyLogFragmentHelper == null) {
            val helper = CertifyLogFragmentHelper.newInstance(dateNow)
            parentFragmentManager.beginTransaction().add(helper, TAG_CERTIFY_LOG_HELPER).commit()
            certifyLogFragmentHelper = helper
        }

        return builder.create()
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(observer)
    }

    override fun onDestroyView() {
        // Keeps the retained dialog from being dismissed when its view is destroyed.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    /**
     * Rebuilds the list from the driver daily cache. It walks maxBackDays days ending today,
     * oldest first, and keeps each day that the current mode treats as needing certification.
     */
    private fun loadUncertifiedLogs() {
        uncertifiedLogs.clear()

        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val firstHistoryTime = rHosAlg.getFirstValidDriverHistory()?.eventTime
        val maxBackDays = DriverDailyUtil.calcUncertifiedLogDays(
                driverDaily = daily,
                rHosAlg = rHosAlg,
                country = userPrefs.country)

        // With maxBackDays = 3 this visits dateNow-2, dateNow-1 and dateNow in that order; a value
        // of 0 or less visits nothing and leaves the list empty.
        for (i in maxBackDays - 1 downTo 0) {
            val logDate = dateNow.minusDays(i)
            val logDaily = userSession.driverDailyCache.getDaily(logDate)

            // With any app-type integration no day is skipped; otherwise every day is skipped when
            // there is no valid driver history, and days dated before the first history event are
            // skipped too.
            val beforePaidAssign = when {
                appComponent.devicePrefs.appTypeIntegration != AppType.NONE -> false
                firstHistoryTime == null -> true
                logDaily.logDate < firstHistoryTime.toRLocalDate() -> true
                else -> false
            }

            if (beforePaidAssign) continue

            // Re-certify mode keeps an uncertified day only if its date already has more than one
            // certified event; normal mode keeps any uncertified day and also certified days with
            // newly accepted history events.
            val uncertified = if (showRecertifyLogs) {
                val numCertEvents = userSession.rHosAlg.hosList.getNumCertifiedEvent(logDaily.logDate)
                !logDaily.certified && numCertEvents > 1
            } else {
                !logDaily.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(rHosAlg, logDaily)
            }

            if (uncertified) {
                uncertifiedLogs.add(logDaily)
            }
        }

        adapter.notifyDataSetChanged()

        // Checking dialog keeps the initial load in onCreateDialog from dismissing; later reloads
        // from the observer close the dialog once every listed day has been dealt with.
        if (uncertifiedLogs.isEmpty() && dialog != null) {
            dialogClosedListener?.onFinish(this)
            dismiss()
        }
    }

    /**
     * Rows are recycled; the Holder is stored in the view tag so findViewById runs only once per
     * inflated row.
     */
    private inner class UncertifiedLogsAdapter(context: Context, logs: MutableList<IDriverDaily>) : ArrayAdapter<IDriverDaily>(context, 0, logs) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) view = dialogActivityLayoutInflater.inflate(R.layout.uncertified_logs_row, parent, false)
            var holder = view!!.tag as Holder?
            if (holder == null) holder = Holder(view)
            view.tag = holder

            val daily = getItem(position)!!
            val dateStr = DateTimeUtil.formatFullDayOfWeekMmDD(daily.logDate, appComponent.devicePrefs.appVtLanguage.locale)
            holder.tvUncertifiedLogDate.text = dateStr

            holder.btnCertify.apply {
                // The edit date is set to this row's day before certifyLog is called, so the
                // certify call works on that day.
                setOnClickListener {
                    certifyLogFragmentHelper?.setEditDate(daily.logDate)
                    certifyLogFragmentHelper?.certifyLog()
                }
            }

            return view
        }
    }

    private inner class Holder(row: View) {
        val tvUncertifiedLogDate: TextView = row.findViewById(R.id.tvUncertifiedLogDate)
        val btnCertify: Button = row.findViewById(R.id.btCertify)
    }

    companion object {
        private const val KEY_LOGOUT_ON_DISMISS = "LogoutOnDismiss"
        private const val KEY_RE_CERTIFY_LOGS = "ShowRecertLogs"

        private const val TAG_CERTIFY_LOG_HELPER = "CertifyLogFragmentHelper"

        /**
         * Arguments go into the bundle so they can be read back in onCreateDialog; retainInstance
         * keeps this instance, including accountsToLogout, across configuration changes.
         */
        fun newInstance(logoutOnDismiss: Boolean = false, accountsToLogout: ArrayList<Account>? = null, showRecertifyLogs: Boolean = false): UncertifiedLogsDialog {
            val args = Bundle()
            args.putBoolean(KEY_LOGOUT_ON_DISMISS, logoutOnDismiss)
            args.putBoolean(KEY_RE_CERTIFY_LOGS, showRecertifyLogs)

            val dialog = UncertifiedLogsDialog()
            dialog.arguments = args
            dialog.accountsToLogout = accountsToLogout

            dialog.retainInstance = true

            return dialog
        }
    }
}
