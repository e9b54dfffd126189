/*
 * Shows the driver's pending driver-history change suggestions and lets them view, accept or
 * reject each one, or confirm a reassignment. updateListViewAdapter reads change requests for the
 * current user, and unidentified-driver records for the selected vehicle when there is one, from
 * DriverHistoryDbHelper. It pairs each Driving record with a following OnDuty record in
 * unidentifiedDrivingToOndutyMap and fills HistorySuggestionsAdapter. List clicks and row buttons
 * read that shared map to pass both record ids to AcceptHistoryDialog, or open confirmation
 * dialogs whose listeners call back into the adapter. A ContentObserver, active only between
 * onResume and onPause, rebuilds the list when driver history changes, and an empty list reports
 * zero edits and dismisses the dialog.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog.ChangeType
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UnidentifiedDriverUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.retainPrefix
import com.solnonia.vtlib.util.formatTime

import kotlinx.coroutines.launch

/**
 * Fragment dialog around the suggestions list; onAttach must run before onCreateDialog because the
 * lateinit collaborators used while building the list are assigned there.
 */
class ViewHistorySuggestionsDialog :
    VtDialogFragment(),
    MessageDialog.MessageDialogListener {
    /**
     * Used only to register and unregister the observer for driver history changes.
     */
    private lateinit var resolver: ContentResolver
    internal lateinit var devicePrefs: VtDevicePreferences
    private lateinit var historySuggestionsAdapter: HistorySuggestionsAdapter
    private lateinit var driverHistoryDbHelper: DriverHistoryDbHelper

    /**
     * Keys are Driving records; the value is the OnDuty record paired with it, or null when that
     * OnDuty record was already claimed by an earlier Driving record, so no OnDuty record is
     * paired with two Driving records. Rebuilt on every refresh and read by every accept, reject
     * and view path.
     */
    private lateinit var unidentifiedDrivingToOndutyMap: HashMap<IDriverHistory, IDriverHistory?>

    /**
     * Receives the dialog and true when suggestions were still listed at dismissal.
     */
    private var onDismissListener: ((DialogInterface, Boolean) -> Unit)? = null

    /**
     * Handler() binds to the looper of the thread that creates this fragment, so onChange runs
     * there and may touch the adapter directly.
     */
    private val observer =
        object : ContentObserver(Handler()) {
            // Forwards with a null URI, which never equals the driver history URI, so a
            // notification without a URI does not refresh the list.
            override fun onChange(selfChange: Boolean) {
                onChange(selfChange, null)
            }

            override fun onChange(selfChange: Boolean, uri: Uri?) {
                // Only an exact match refreshes; the observer is registered with
                // notifyForDescendants false, so changes to child URIs are not delivered.
                if (uri == VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI) {
                    updateListViewAdapter()
                }
            }
        }

    /**
     * Delegates to the interface's default handling; no extra work is done when a message dialog
     * closes.
     */
    override fun onMessageDialogDismiss(dialog: DialogFragment) {
        super<MessageDialog.MessageDialogListener>.onMessageDialogDismiss(dialog)
    }

    /**
     * Optional callback invoked from onDismiss; passing null removes it.
     */
    fun setOnDismissListener(onDismissListener: ((DialogInterface, Boolean) -> Unit)?) {
        this.onDismissListener = onDismissListener
    }

    /**
     * Assigns the resolver, preferences and database helper that onCreateDialog and
     * updateListViewAdapter depend on.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        resolver = appContext.contentResolver
        devicePrefs = appComponent.devicePrefs
        driverHistoryDbHelper = appComponent.driverHistoryDbHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_view_history_suggestions, null)

        // Restores the row last chosen through a row button; -1 means no row has been chosen.
        val lastSelectedPosition = savedInstanceState?.getInt("ARG_LAST_SELECTED_POSITION", -1) ?: -1
        // The resource id of 0 is not used for inflation, because getView inflates its own row
        // layout.
        historySuggestionsAdapter =
            HistorySuggestionsAdapter(
                requireContext(),
                0,
                mutableListOf(),
                lastSelectedPosition,
                dialogActivityLayoutInflater,
            )

        val listView = view.findViewById<ListView>(android.R.id.list)
        listView.adapter = historySuggestionsAdapter
        listView.emptyView = view.findViewById(android.R.id.empty)
        // Chooses one of three actions for a tapped row: confirm a reassignment to the
        // unidentified driver, confirm a reassignment to a co-driver, or open a read-only
        // AcceptHistoryDialog.
        listView.setOnItemClickListener { _, _, position, _ ->
            val history = historySuggestionsAdapter.getItem(position)!!
            // Blank JSON gives null without parsing; malformed JSON is logged, reported to
            // Crashlytics and also treated as null, so the click falls through to the later
            // branches.
            val eventTypeSpecificData =
                if (history.eventTypeSpecificData.isNotBlank()) {
                    try {
                        val gson: Gson = GsonBuilder().create()
                        gson.fromJson(
                            history.eventTypeSpecificData,
                            EldEventActions.DrivingReassignmentJsonSpecificData::class.java,
                        )
                    } catch (e: JsonSyntaxException) {
                        Log.e(
                            TAG,
                            "Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                            e
                        )
                        FirebaseCrashlytics.getInstance().recordException(
                            VtReportErrorException(
                                "$TAG: Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                                e
                            )
                        )
                        null
                    }
                } else {
                    null
                }
            val userServerId = history.userServerId
            // A record owned by the current user whose username carries the unidentified-driver
            // email domain is treated as time already moved to the unidentified driver.
            if (userServerId == this@ViewHistorySuggestionsDialog.userServerId
                && history.username.contains(UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_EMAIL_DOMAIN)
            ) {
                // unassigned to virtual vehicle
                // show confirmation dialog to reassign time
                historySuggestionsAdapter.showConfirmReassignToUva(history)
            } else if (!eventTypeSpecificData?.reassignmentToDriverName.isNullOrBlank()) {
                // redirect to codriver and asset
                historySuggestionsAdapter.showConfirmReassignToCoDriver(
                    history,
                    eventTypeSpecificData?.reassignmentToDriverName,
                    eventTypeSpecificData?.reassignmentToDriverId,
                )
            } else {
                // The OnDuty id can be null when the Driving record has no paired OnDuty record or
                // lost it to an earlier Driving record.
                val uhDriving = history
                val uhOnDuty = unidentifiedDrivingToOndutyMap[uhDriving]

                AcceptHistoryDialog
                    .newInstance(
                        uhDriving.id,
                        uhOnDuty?.id,
                        ChangeType.VIEW,
                    ).show(parentFragmentManager, "EditSuggestionView")
            }
        }

        // Fills the list before the dialog exists; if nothing qualifies, this call already reports
        // zero edits and dismisses.
        updateListViewAdapter()

        val contextThemeWrapper = ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large)
        val builder =
            AlertDialog
                .Builder(contextThemeWrapper)
                .setView(view)

        // With the HOS3 integration the dialog cannot be cancelled and has no cancel button.
        // Otherwise the cancel button has no listener and only closes the dialog.
        if (devicePrefs.appTypeIntegration.isHos3()) {
            isCancelable = false
            builder.setCancelable(false)
        } else {
            builder.setNegativeButton(
                appContext.getString(R.string.cancel),
                null,
            )
        }

        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        // The observer is registered only while the fragment is resumed and is removed in onPause.
        resolver.registerContentObserver(VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, false, observer)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key that onCreateDialog reads, so the chosen row survives
        // recreation.
        outState.putInt("ARG_LAST_SELECTED_POSITION", historySuggestionsAdapter.selectedPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(observer)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports whether suggestions remain, taken from the adapter as it stands at dismissal.
        onDismissListener?.invoke(dialog, !historySuggestionsAdapter.isEmpty)
    }

    /**
     * Uses the row last chosen through a row button; selectedPosition must point at an existing
     * item for getItem to return a record.
     */
    override fun onDialogButtonClick(dialog: DialogFragment) {
        val selectedPosition = historySuggestionsAdapter.selectedPosition
        val uhDriving = historySuggestionsAdapter.getItem(selectedPosition)!!
        val uhOnDuty = unidentifiedDrivingToOndutyMap[uhDriving]

        AcceptHistoryDialog
            .newInstance(
                uhDriving.id,
                uhOnDuty?.id,
                ChangeType.ACCEPT,
            ).show(parentFragmentManager, "EditSuggestionAccept")
    }

    /**
     * Rebuilds the list and the Driving-to-OnDuty map from the database. The earliest date covered
     * is the start of today's daily minus (logDays - 1) days; for example, with logDays 8 the
     * window starts seven days before today and covers eight days including today.
     */
    private fun updateListViewAdapter() {
        val date = userSession.driverDailyCache.getDaily(RDateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(date, userPrefs.country)
        val earliest = date.toStartOfDay().minusDays(logDays - 1)

        // Handle history with driver id
        val driverHistoryWithDriverId = this.driverHistoryDbHelper.getChangeRequests(this.userServerId)
        // Keeps only records that originate from the unidentified driver and whose username is not
        // an unidentified-driver address, then orders them with the comparator object;
        // getNextOnDuty depends on this order.
        val sortedHistoriesWithDriverId =
            driverHistoryWithDriverId
                .filter {
                    it.recordOrigin == RecordOrigin.FromUnidentifiedDriver &&
                        !it.username.contains(UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_EMAIL_DOMAIN)
                }.sortedWith(ViewHistorySuggestionsDialogUpdateListViewAdapterInlinedSortedByClosure())
        val uhDrivingList = sortedHistoriesWithDriverId.filter { it.eventType == Driving }

        // The map is replaced rather than cleared. For example, with Driving A, Driving B and
        // OnDuty C on the same vehicle in that order, A is paired with C, while B also finds C,
        // sees it already claimed, and is stored with null.
        unidentifiedDrivingToOndutyMap = hashMapOf()
        uhDrivingList.forEach { uhDriving ->
            val uhOnDuty = getNextOnDuty(sortedHistoriesWithDriverId, uhDriving)
            if (unidentifiedDrivingToOndutyMap.containsValue(uhOnDuty)) {
                unidentifiedDrivingToOndutyMap[uhDriving] = null
            } else {
                unidentifiedDrivingToOndutyMap[uhDriving] = uhOnDuty
            }
        }

        historySuggestionsAdapter.clear()

        // Starts again from the unfiltered change requests and removes only the OnDuty records
        // already paired, so paired OnDuty records never get their own row and are handled through
        // their Driving record.
        val filteredDataWithDriverId = driverHistoryWithDriverId.filter { !unidentifiedDrivingToOndutyMap.containsValue(it) }
        historySuggestionsAdapter.addAll(filteredDataWithDriverId)

        // Handle unidentified driver with asset
        val vehicle = appState.selectedVehicleId
        // Vehicle records are considered only when a vehicle is selected. Without an
        // unidentified-driver session, -1 is passed as that session's server id.
        if (vehicle != null) {
            val unidentifiedDriverSession = appState.unidentifiedDriverSession
            val uvaUserServerId = unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
            val driverHistoryWithAsset =
                driverHistoryDbHelper
                    .getUnidentifiedDriverRecords(
                        vehicle,
                        uvaUserServerId,
                        this.userPrefs.userServerId,
                        earliest,
                    ).sortedWith(ViewHistorySuggestionsDialogUpdateListViewAdapterInlinedSortedByClosure2())

            // Only Driving records from the vehicle list are shown, so OnDuty records from that
            // list appear only through the map.
            val uhDrivingListWithAsset = driverHistoryWithAsset.filter { it.eventType == Driving }

            // Adds to the same map as the first pass, so an OnDuty record already claimed there
            // leaves this Driving record paired with null.
            uhDrivingListWithAsset.forEach { uhDriving ->
                val uhOnDuty = getNextOnDuty(driverHistoryWithAsset, uhDriving)
                if (unidentifiedDrivingToOndutyMap.containsValue(uhOnDuty)) {
                    unidentifiedDrivingToOndutyMap[uhDriving] = null
                } else {
                    unidentifiedDrivingToOndutyMap[uhDriving] = uhOnDuty
                }
            }

            // These rows are appended after the driver's own requests, ordered by a third
            // comparator object.
            historySuggestionsAdapter.addAll(
                uhDrivingListWithAsset.sortedWith(ViewHistorySuggestionsDialogUpdateListViewAdapterInlinedSortedByClosure3())
            )
        }

        // An empty list tells the listener there are zero primary driver edits and closes the
        // dialog, so the dialog closes by itself once the last suggestion is resolved.
        if (historySuggestionsAdapter.isEmpty) {
            val data = Bundle()
            data.putInt("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS", 0)
            dialogClosedListener?.onFinish(this, data)
            dismiss()
        } else {
            historySuggestionsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Searches from the Driving record's own index to the end of the list for the first OnDuty
     * record with the same vehicle asset id, and returns null if none is found. The Driving record
     * must be in the list, because subList throws when indexOf returns -1; both callers pass
     * elements of the same list.
     */
    private fun getNextOnDuty(
        list: List<IDriverHistory>,
        uhDriving: IDriverHistory,
    ): IDriverHistory? =
        list
            .subList(list.indexOf(uhDriving), list.size)
            .firstOrNull {
                it.eventType == OnDuty &&
                    it.vehicleAssetId == uhDriving.vehicleAssetId
            }

    /**
     * Inner class so rows can reach the fragment's preferences, session, map and fragment
     * managers.
     */
    inner class HistorySuggestionsAdapter(
        context: Context,
        resource: Int,
        historySuggestions: List<IDriverHistory>,
        selectedPosition: Int,
        private val inflater: LayoutInflater,
    ) : ArrayAdapter<IDriverHistory>(context, resource, historySuggestions) {
        /**
         * Set only by the row buttons and read by onDialogButtonClick and onSaveInstanceState.
         */
        var selectedPosition: Int = selectedPosition
            private set

        /**
         * Uses the record's database id as the stable row id.
         */
        override fun getItemId(position: Int): Long = getItem(position)!!.id

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            val view =
                convertView ?: inflater.inflate(
                    R.layout.dialog_view_history_suggestions_list_row,
                    parent,
                    false,
                )
            // Reuses the holder stored on a recycled view, so each row layout needs only one set
            // of findViewById lookups.
            val holder = view.tag as Holder? ?: Holder(view)
            view.tag = holder

            val history = getItem(position)!!
            val use24Format = DateFormat.is24HourFormat(appContext)
            val eventType = appContext.getString(history.eventType.label)
            holder.tvDate.text =
                DateTimeUtil.formatMonthDayYear(
                    history.eventTime.toRLocalDate(),
                    devicePrefs.appVtLanguage.locale,
                )
            holder.tvEventType.text = eventType
            holder.tvStartTime.text = history.eventTime.formatTime(use24Format, userPrefs.isDisplayTimeWithSeconds)
            holder.tvRowNum.text = (position + 1).toString()

            // Rows owned by the unidentified-driver session are labelled unidentified, rows from a
            // driver origin are labelled co-driver, and all other rows are labelled personnel.
            val from =
                when {
                    // When there is no unidentified driver session, no row is labelled as
                    // unidentified, since updateListViewAdapter allows that session to be null.
                    history.userServerId == appState.unidentifiedDriverSession?.userPrefs?.userServerId -> {
                        appContext.getString(R.string.unidentified)
                    }
                    history.recordOrigin.isDriver -> {
                        appContext.getString(R.string.co_driver)
                    }
                    else ->
                        appContext.getString(R.string.personnel)
                }

            holder.tvFrom.text = from

            // Same routing as the list click, except that a record not owned by the unidentified
            // driver always goes to the co-driver confirmation, which does nothing when the parsed
            // name or id is missing.
            holder.viewBtn.setOnClickListener {
                selectedPosition = position
                val eventTypeSpecificData =
                    if (history.eventTypeSpecificData.isNotBlank()) {
                        try {
                            val gson: Gson = GsonBuilder().create()
                            gson.fromJson(
                                history.eventTypeSpecificData,
                                EldEventActions.DrivingReassignmentJsonSpecificData::class.java,
                            )
                        } catch (e: JsonSyntaxException) {
                            Log.e(
                                TAG,
                                "Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                                e
                            )
                            FirebaseCrashlytics.getInstance().recordException(
                                VtReportErrorException(
                                    "$TAG: Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                                    e
                                )
                            )
                            null
                        }
                    } else {
                        null
                    }
                if (history.userServerId == userServerId &&
                    history.username.contains(UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_EMAIL_DOMAIN)
                ) {
                    // unassigned to virtual vehicle
                    // show confirmation dialog to reassign time
                    showConfirmReassignToUva(history)
                } else {
                    // reassigned to codriver and asset
                    showConfirmReassignToCoDriver(
                        history,
                        eventTypeSpecificData?.reassignmentToDriverName,
                        eventTypeSpecificData?.reassignmentToDriverId,
                    )
                }
            }

            // Accept and reject record the tapped position first, so a later onDialogButtonClick
            // or state save refers to this row.
            holder.acceptBtn.setOnClickListener {
                selectedPosition = position
                acceptEditHistory(history)
            }

            holder.rejectBtn.setOnClickListener {
                selectedPosition = position
                rejectEditHistory(history)
            }

            // Visibility is reset on every bind because recycled row views keep whatever the
            // previous row set.
            holder.acceptBtn.visibility = View.VISIBLE
            holder.rejectBtn.visibility = View.VISIBLE
            holder.viewBtn.visibility = View.GONE

            // check if specific data has transaction uuid
            if (history.eventTypeSpecificData.isNotBlank()) {
                try {
                    val gson: Gson = GsonBuilder().create()
                    val eventTypeSpecificData =
                        gson.fromJson(
                            history.eventTypeSpecificData,
                            EldEventActions.DrivingReassignmentJsonSpecificData::class.java,
                        )

                    // check if what was accepted by user and the transaction uuid match
                    if (eventTypeSpecificData.transactionUuid != null) {
                        // A transaction uuid that differs from the record's own uuid hides accept
                        // and reject, leaving the row with no action buttons unless a later check
                        // shows the view button.
                        if (history.uuid != eventTypeSpecificData.transactionUuid) {
                            // hide accept and reject button because accepted by user and transaction uuid does not match
                            holder.acceptBtn.visibility = View.GONE
                            holder.rejectBtn.visibility = View.GONE
                        }
                    }

                    // A named reassignment target turns the row into a view-only entry and
                    // overrides the origin label.
                    if (!eventTypeSpecificData.reassignmentToDriverName.isNullOrBlank()) {
                        holder.acceptBtn.visibility = View.GONE
                        holder.rejectBtn.visibility = View.GONE
                        holder.viewBtn.visibility = View.VISIBLE
                        holder.tvFrom.text = "Personnel"
                    }
                } catch (e: JsonSyntaxException) {
                    Log.e(
                        TAG,
                        "Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                        e
                    )
                    FirebaseCrashlytics.getInstance().recordException(
                        VtReportErrorException(
                            "$TAG: Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                            e
                        )
                    )
                }
            }

            // Records already moved to the unidentified driver are view-only as well, whatever the
            // JSON said.
            if (history.userServerId == userServerId &&
                history.username.contains(UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_EMAIL_DOMAIN)
            ) {
                // Reassigned to virtual vehicle
                holder.acceptBtn.visibility = View.GONE
                holder.rejectBtn.visibility = View.GONE
                holder.viewBtn.visibility = View.VISIBLE
                holder.tvFrom.text = "Personnel"
            }

            // Alternates row backgrounds by position, starting with the even style on the first
            // row.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                view.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return view
        }

        /**
         * Records that are inside the log-day window but outside their own daily's interval, and
         * all records whose daily is not certified, go to AcceptHistoryDialog. A record inside the
         * interval of a certified daily, or older than the window on a certified daily, instead
         * asks the user to uncertify that day first.
         */
        private fun acceptEditHistory(history: IDriverHistory) {
            val targetDate = userSession.driverDailyCache.getDaily(history.eventTime)
            val daysTimeInterval = RInterval(targetDate.toStartOfDay(), targetDate.toEndOfDay())

            val todayDateTime = userSession.driverDailyCache.getDaily(RDateTime.now())
            val logDays = DriverDailyUtil.calcLogDays(todayDateTime, userSession.userPrefs.country)
            // Same window start as in updateListViewAdapter: start of today's daily minus (logDays
            // - 1) days.
            val targetDateTime = todayDateTime.toStartOfDay().minusDays(logDays - 1)

            if ((history.eventTime >= targetDateTime && !daysTimeInterval.contains(history.eventTime)) || !targetDate.certified) {
                val uhDriving = history
                val uhOnDuty = unidentifiedDrivingToOndutyMap[uhDriving]

                AcceptHistoryDialog
                    .newInstance(
                        uhDriving.id,
                        uhOnDuty?.id,
                        ChangeType.ACCEPT,
                    ).show(parentFragmentManager, "EditSuggestionAccept")
            } else {
                val data = Bundle()
                data.putString("message_success", appContext.getString(R.string.uncertify_old_log_success_message))
                ConfirmUncertifyDialog
                    .newInstance(
                        history.eventTime.toRLocalDate(),
                        data,
                    ).show(childFragmentManager, "ConfirmUncertifyDialog")
            }
        }

        /**
         * Applies a reassignment to the unidentified driver: deactivates the active parent record,
         * moves this record and the next status record to the unidentified-driver session as
         * automatic records, syncs and shows a toast. Does nothing without that session.
         */
        internal fun acceptReassignToUva(history: IDriverHistory) {
            val unidentifiedDriverSession = appState.unidentifiedDriverSession ?: return
            // Deactivate parent record
            val parentHistory = rHosAlg.getActiveParentHistory(history)
            if (parentHistory != null) {
                appComponent.eldEventActions.deActivateHistory(
                    userSession,
                    parentHistory,
                    history.editReason,
                    history.note,
                    history.note2,
                )
            }

            // Handle parent custom event
            history.recordStatus = RecordStatus.Active
            history.userServerId = unidentifiedDriverSession.userServerId
            history.username = unidentifiedDriverSession.username
            history.recordOrigin = RecordOrigin.Auto
            // Keeps only the "Automatic Transition" prefix of the note, the same treatment the
            // child annotation gets below.
            history.note = history.note.retainPrefix("Automatic Transition")
            appComponent.eldEventActions.updateHistory(userSession, history)

            // Handle child annotation
            val nextStatus = rHosAlg.hosList.getNextStatus(history.eventTime, false)
            // A null next status becomes index -1, which getOrNull turns into null, so no
            // annotation is updated.
            val annotateHistory = rHosAlg.hosList.getOrNull(nextStatus ?: -1)
            annotateHistory?.also {
                it.userServerId = unidentifiedDriverSession.userServerId
                it.username = unidentifiedDriverSession.username
                it.recordOrigin = RecordOrigin.Auto
                it.note = it.note.retainPrefix("Automatic Transition")
                appComponent.eldEventActions.updateHistory(userSession, it)
            }

            // incremental sync to sync up with server
            appComponent.syncHelper.syncDriverHistory(
                requestType = SyncRequestType.INCREMENTAL_SYNC,
                userSession = unidentifiedDriverSession,
            )

            // display toast
            val message =
                String.format(
                    appContext.getString(R.string.alert_driving_time_reassigned_format),
                    unidentifiedDriverSession.username,
                )
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * Opens the rejection flow in AcceptHistoryDialog, including the paired OnDuty id when one
         * exists.
         */
        private fun rejectEditHistory(history: IDriverHistory) {
            val uhDriving = history
            val uhOnDuty = unidentifiedDrivingToOndutyMap[uhDriving]

            AcceptHistoryDialog
                .newInstance(
                    uhDriving.id,
                    uhOnDuty?.id,
                    ChangeType.REJECT,
                ).show(parentFragmentManager, "EditSuggestionReject")
        }

        /**
         * Marks the record as a rejected change and saves it through the event actions.
         */
        internal fun rejectReassign(history: IDriverHistory) {
            // Update record status to inactive change rejected
            history.recordStatus = RecordStatus.InactiveChangeRejected
            appComponent.eldEventActions.updateHistory(userSession, history)
        }

        /**
         * The listener object receives this adapter and the record, so it can call back into
         * adapter methods such as acceptReassignToUva after the user confirms.
         */
        fun showConfirmReassignToUva(history: IDriverHistory) {
            val dialog =
                ConfirmationDialog.newInstance(
                    appContext.getString(R.string.rdt_dialog_title),
                    appContext.getString(R.string.rdt_reassign_to_uva_message),
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no),
                )

            dialog.setConfirmationDialogListener(
                ViewHistorySuggestionsDialogHistorySuggestionsAdapterShowConfirmReassignToUvaClosure(this, history)
            )
            dialog.show(childFragmentManager, "ConfirmationDialog")
        }

        fun showConfirmReassignToCoDriver(
            history: IDriverHistory,
            driverName: String?,
            driverId: Long?,
        ) {
            // Both values come from optional JSON fields; without either one no dialog is shown.
            if (driverId == null || driverName == null) {
                return
            }

            val dialog =
                ConfirmationDialog.newInstance(
                    appContext.getString(R.string.rdt_dialog_title),
                    String.format(appContext.getString(R.string.rdt_reassign_to_codriver_message), driverName),
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no),
                )

            dialog.setConfirmationDialogListener(
                ViewHistorySuggestionsDialogHistorySuggestionsAdapterShowConfirmReassignToCoDriverClosure(
                    this,
                    history,
                    driverId,
                    driverName,
                    this@ViewHistorySuggestionsDialog,
                ),
            )
            dialog.show(childFragmentManager, "ConfirmationDialog")
        }

        internal fun acceptReassignToCoDriver(
            history: IDriverHistory,
            driverId: Long,
            driverName: String,
        ) {
            // Nothing happens when the record has no active parent. The parent's uuid is asserted
            // non-null and read here, before the background work starts.
            val parentHistory = rHosAlg.getActiveParentHistory(history) ?: return
            val eventUuid = parentHistory.uuid!!
            val driverServerId = parentHistory.userServerId

            // Runs on the application scope with the IO dispatcher, so the work can continue after
            // this dialog is dismissed; the actual steps are inside the block object.
            applicationScope.launch(
                dispatcherProvider.io,
                block =
                    ViewHistorySuggestionsDialogHistorySuggestionsAdapterAcceptReassignToCoDriverClosure(
                        this@ViewHistorySuggestionsDialog,
                        eventUuid,
                        driverServerId,
                        driverId,
                        history,
                        driverName,
                    ),
            )
        }

        /**
         * Caches a row's views; stored in the row view's tag by getView.
         */
        private inner class Holder(
            row: View,
        ) {
            val tvDate: TextView = row.findViewById(R.id.listViewDateTV)
            val tvEventType: TextView = row.findViewById(R.id.listViewEventTypeTV)
            val tvFrom: TextView = row.findViewById(R.id.listViewFromTV)
            val tvRowNum: TextView = row.findViewById(R.id.listViewRowNumTV)
            val tvStartTime: TextView = row.findViewById(R.id.listViewStartTimeTV)
            val acceptBtn: Button = row.findViewById(R.id.listViewAcceptBtn)
            val rejectBtn: Button = row.findViewById(R.id.listViewRejectBtn)
            val viewBtn: Button = row.findViewById(R.id.listViewBtn)
        }
    }

    companion object {
        /**
         * Takes no arguments; all state is loaded in onAttach and onCreateDialog.
         */
        fun newInstance(): ViewHistorySuggestionsDialog {
            return ViewHistorySuggestionsDialog()
        }
    }
}
