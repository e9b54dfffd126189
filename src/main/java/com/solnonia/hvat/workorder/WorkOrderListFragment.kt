/*
 * Shows the user's work orders in a list that is fed by a cursor loader over the work order
 * content provider and filtered by two user preferences (all users, closed orders) and a date mode
 * (all days, today, or a chosen date). onCreateLoader joins these filters into one SQL selection,
 * and a change to any of them restarts the loader. onCreate restores the date mode and fetches
 * dependencies. onCreateView sets up the adapter, starts syncs and starts the loader. onResume
 * registers content, preference and sync listeners, and onPause removes them and saves the date
 * mode. The inner adapter binds each row and its action buttons, and ConfirmActionDelete marks an
 * order as deleting and syncs.
 */
package com.solnonia.hvat.workorder

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CursorAdapter
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrder.WorkOrderStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtListFragment

import java.util.Calendar

class WorkOrderListFragment : VtListFragment(), LoaderManager.LoaderCallbacks<Cursor>, SyncListener {
    /**
     * Decides the date clause in onCreateLoader: ALL_DAYS adds none, TODAY uses the current date
     * and CHOOSE_DATE uses chosenDate.
     */
    private var viewDate = ViewDate.ALL_DAYS
    /**
     * setDatePicker pre-fills the picker only when this value is greater than RLocalDate(0L), so
     * the initial value counts as no date chosen.
     */
    private var chosenDate = RLocalDate(0L)

    /**
     * Controls whether the add button, the per-row delete and edit buttons and the display-all
     * menu item are shown. It is recomputed on creation and when the observer sees a user change.
     */
    private var isPowerUser = false
    private lateinit var emptyTextView: TextView
    /**
     * Nullable because it is handed as-is to UpdateSelectedDateTextView after each completed sync.
     */
    private var selectedDate: TextView? = null

    private lateinit var workOrderCursorAdapter: WorkOrderCursorAdapter
    /**
     * Set only in onCreateOptionsMenu, so every other use first checks isInitialized, because
     * syncs and preference changes can arrive before the menu exists.
     */
    private lateinit var optionsMenu: Menu

    private lateinit var workOrderDbHelper: WorkOrderDbHelper

    private lateinit var jobSiteDbHelper: JobSiteDbHelper

    private lateinit var contentResolver: ContentResolver
    private lateinit var syncHelper: SyncHelper
    private lateinit var userUtils: UserUtils

    private lateinit var addNewWorkOrder: Button
    private lateinit var dateTimeDialog: Dialog
    private lateinit var datePicker: DatePicker

    /**
     * Sync events for any other object type leave the spinner alone.
     */
    private val serverObjectTypes = listOf(ServerObjectType.WORK_ORDER, ServerObjectType.ALL)

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so onChange runs
     * on that thread and may touch views.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // A job site change restarts the loader so rows are bound again and bindView re-reads
            // each order's site.
            val jobSiteUri = uri == VtContract.DbJobSite.JOBSITE_CONTENT_URI
            if (jobSiteUri) {
                loaderManager.restartLoader(WORKORDER_LOADER, null, this@WorkOrderListFragment)
            } else {
                // Any other URI, including the null forwarded by the one-argument overload, is
                // treated as a user change and re-evaluates edit rights. Already bound rows pick
                // up the new value only when they are next bound.
                isPowerUser = userUtils.isAuthorizedToEdit(userServerId)
                addNewWorkOrder.visibility = if (isPowerUser) View.VISIBLE else View.GONE
            }
        }

        // Forwards null, which always takes the user-change branch above.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }
    }

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            // Guards getString and loaderManager, which need the fragment to be attached.
            if (isAdded) {
                // Both preferences feed onCreateLoader, so each change restarts the loader and
                // then syncs the menu check mark, also when the change came from somewhere else.
                if (key == getString(R.string.preference_workorder_display_closed_key)) {
                    loaderManager.restartLoader(WORKORDER_LOADER, null, this@WorkOrderListFragment)
                    if (::optionsMenu.isInitialized) {
                        optionsMenu.findItem(R.id.menu_workorders_display_closed).isChecked =
                            userPrefs.workOrderDisplayClosed
                    }
                } else if (key == getString(R.string.preference_workorder_display_all_users_key)) {
                    loaderManager.restartLoader(WORKORDER_LOADER, null, this@WorkOrderListFragment)
                    if (::optionsMenu.isInitialized) {
                        optionsMenu.findItem(R.id.menu_workorders_display_all).isChecked =
                            userPrefs.workOrderDisplayAllUsers
                    }
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Only a saved bundle restores the date mode. Without one the defaults ALL_DAYS and
        // RLocalDate(0L) stay.
        if (bundle != null) {
            // A missing key falls back to ALL_DAYS. ViewDate.valueOf throws on a name that is not
            // an enum constant.
            val viewDateString: String = bundle.getString(KEY_VIEW_DATE, ViewDate.ALL_DAYS.name)
            viewDate = ViewDate.valueOf(viewDateString)

            val datePickerString = bundle.getString(KEY_CHOSEN_DATE)
            // Reads back the string written by chosenDate.toString() in onSaveInstanceState.
            chosenDate = RLocalDate.parse(datePickerString ?: "")
        }

        setHasOptionsMenu(true)

        // These must be set before onCreateView, which uses syncHelper and userUtils straight
        // away.
        contentResolver = appComponent.contentResolver
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        syncHelper = appComponent.syncHelper
        userUtils = appComponent.userUtils
        workOrderDbHelper = appComponent.workOrderDbHelper
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        retainInstance = true
        val view = inflater.inflate(R.layout.workorder_list, container, false)

        emptyTextView = view.findViewById(android.R.id.empty)
        selectedDate = view.findViewById(R.id.tvSelectedDate)

        // Starts with no cursor. onLoadFinished swaps the loaded cursor in.
        workOrderCursorAdapter = WorkOrderCursorAdapter(requireActivity(), null)
        listAdapter = workOrderCursorAdapter

        // Every time the view is created, a full user sync runs along with an incremental work
        // order sync.
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // A reset loader is restarted. Otherwise initLoader reuses an existing loader and its
        // data, or creates one through onCreateLoader.
        val loader = loaderManager.getLoader<Cursor>(WORKORDER_LOADER)
        if (loader?.isReset == true) {
            loaderManager.restartLoader(WORKORDER_LOADER, null, this)
        } else {
            loaderManager.initLoader(WORKORDER_LOADER, null, this)
        }

        isPowerUser = userUtils.isAuthorizedToEdit(userServerId)
        addNewWorkOrder = view.findViewById(R.id.workorderAddNewBtn) as Button
        addNewWorkOrder.setOnClickListener { launchCreateWorkOrder() }
        addNewWorkOrder.visibility = if (isPowerUser) View.VISIBLE else View.GONE

        setHasOptionsMenu(true)
        return view
    }

    override fun onResume() {
        super.onResume()
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // With notifyForDescendants set to false, only changes to these exact URIs are reported.
        // One unregister call in onPause removes both registrations of the observer.
        contentResolver.registerContentObserver(VtContract.DbJobSite.JOBSITE_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)

        // Sync events that happened while paused were not received, so the spinner state is taken
        // from the pending-sync flag.
        updateProgress()
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()
        contentResolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        syncHelper.removeSyncListener(this)
        // Writes the date mode to the PREFS shared preferences on every pause.
        saveViewState()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        savedInstanceState.putString(KEY_VIEW_DATE, viewDate.name)
        // Stored as text that RLocalDate.parse reads back in onCreate.
        savedInstanceState.putString(KEY_CHOSEN_DATE, chosenDate.toString())
    }

    private fun saveViewState() {
        val editor = appContext.getSharedPreferences(PREFS, 0).edit()

        editor.putString(KEY_VIEW_DATE, viewDate.name)
        editor.putString(KEY_CHOSEN_DATE, chosenDate.toString())

        editor.apply()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu

        // Checks the radio item that matches viewDate, then calls onPrepareOptionsMenu directly so
        // visibility and the preference check marks are correct right away.
        when (viewDate) {
            ViewDate.CHOOSE_DATE -> menu.findItem(R.id.menu_workorders_display_date).setChecked(true)
            ViewDate.TODAY -> menu.findItem(R.id.menu_workorders_display_today).setChecked(true)
            ViewDate.ALL_DAYS -> menu.findItem(R.id.menu_workorders_display_all_days).setChecked(true)
        }

        onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                startSpinner()
                syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
                syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
                return true
            }

            R.id.menu_workorders_display_all -> {
                // Only writes the preference. userPrefChangeListener then restarts the loader and
                // updates the check mark.
                userPrefs.workOrderDisplayAllUsers = !item.isChecked
                return true
            }

            R.id.menu_workorders_display_closed -> {
                userPrefs.workOrderDisplayClosed = !item.isChecked
                return true
            }

            // Today and all days take effect at once. The chosen-date item is checked only when
            // the dialog is confirmed, in chooseDisplayDate.
            R.id.menu_workorders_display_today -> {
                item.isChecked = true
                viewDate = ViewDate.TODAY
                loaderManager.restartLoader(WORKORDER_LOADER, null, this)
                return true
            }

            R.id.menu_workorders_display_date -> {
                setDatePicker()
                return true
            }

            R.id.menu_workorders_display_all_days -> {
                item.isChecked = true
                viewDate = ViewDate.ALL_DAYS
                loaderManager.restartLoader(WORKORDER_LOADER, null, this)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_workorders).isVisible = true
        // setChecked returns the item, so the chain also hides this option from users who are not
        // power users.
        menu.findItem(R.id.menu_workorders_display_all)
            .setChecked(userPrefs.workOrderDisplayAllUsers)
            .isVisible = isPowerUser
        menu.findItem(R.id.menu_workorders_display_closed).isChecked = userPrefs.workOrderDisplayClosed
    }

    private fun startSpinner() {
        // The empty-list text doubles as the loading status.
        emptyTextView.setText(R.string.workorder_loading)
        if (::optionsMenu.isInitialized) {
            // Replaces the refresh button with an indeterminate progress view until stopSpinner
            // clears it.
            optionsMenu.findItem(R.id.menu_refresh).setActionView(R.layout.actionbar_indeterminate_progress)
        }
    }

    private fun stopSpinner() {
        emptyTextView.setText(R.string.workorder_no_workorders)
        if (::optionsMenu.isInitialized) {
            optionsMenu.findItem(R.id.menu_refresh).setActionView(null)
        }
    }

    private fun updateProgress() {
        if (syncHelper.isWorkOrderSyncPending(userSession)) {
            startSpinner()
        } else {
            stopSpinner()
        }
    }

    private fun launchCreateWorkOrder() {
        val intent = Intent(requireActivity(), AddOrEditWorkOrderActivity::class.java)
        requireActivity().startActivity(intent)
    }

    private fun launchCheckInActivity(order: WorkOrder) {
        val intent = Intent(requireActivity(), CheckInActivity::class.java)
        // Passes the order id under the "workOrderId" key, the same key launchEditActivity uses.
        intent.putExtra("workOrderId", order.id)
        requireActivity().startActivity(intent)
    }

    private fun launchEditActivity(order: WorkOrder) {
        val intent = Intent(requireActivity(), AddOrEditWorkOrderActivity::class.java)
        intent.putExtra("workOrderId", order.id)
        requireActivity().startActivity(intent)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // CursorAdapter.changeCursor closes the previous cursor.
        workOrderCursorAdapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the cursor so the adapter no longer holds one the loader is about to close.
        workOrderCursorAdapter.changeCursor(null)
    }

    /**
     * month is zero-based as in DatePicker and Calendar. Calendar.getInstance keeps the current
     * time of day, and only year, month and day are replaced.
     */
    private fun setDisplayDate(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        viewDate = ViewDate.CHOOSE_DATE
        chosenDate = RLocalDate(calendar.time.time)
    }

    private fun chooseDisplayDate() {
        // The new date is stored before the loader restarts, so onCreateLoader builds its range
        // from it.
        setDisplayDate(datePicker.year, datePicker.month, datePicker.dayOfMonth)
        if (::optionsMenu.isInitialized) {
            optionsMenu.findItem(R.id.menu_workorders_display_date).isChecked = true
        }
        loaderManager.restartLoader(WORKORDER_LOADER, null, this)
    }

    private fun setDatePicker() {
        // A new dialog is built on each call, and the field always refers to the latest one.
        dateTimeDialog = Dialog(requireActivity())
        dateTimeDialog.setContentView(R.layout.date_picker)

        datePicker = dateTimeDialog.findViewById(R.id.datePicker2) as DatePicker

        // RLocalDate.monthOfYear is one-based and DatePicker is zero-based, so March (3) becomes
        // 2.
        if (chosenDate > RLocalDate(0L)) {
            datePicker.updateDate(
                chosenDate.year,
                chosenDate.monthOfYear - 1,
                chosenDate.dayOfMonth
            )
        }

        val displayDateBtn = dateTimeDialog.findViewById(R.id.displayDateBtn) as Button
        val cancelDateBtn = dateTimeDialog.findViewById(R.id.cancelDateBtn) as Button

        // The date is applied before the dialog is dismissed. Cancel dismisses it without changing
        // anything.
        displayDateBtn.setOnClickListener {
            chooseDisplayDate()
            dateTimeDialog.dismiss()
        }

        cancelDateBtn.setOnClickListener { dateTimeDialog.dismiss() }

        dateTimeDialog.show()
    }

    //Adapter to view work orders in a list
    private inner class WorkOrderCursorAdapter(context: Context, cursor: Cursor?) :
        CursorAdapter(context, cursor, 0) {
        /**
         * Inflates rows. Holders are cached in each row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * Used only for NOT_STARTED rows, alternating by cursor position: position 0 uses the even
         * drawable, 1 the odd, 2 the even again.
         */
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return inflater.inflate(R.layout.workorder_list_row, parent, false)
        }

        override fun bindView(row: View, context: Context, cursor: Cursor) {
            // A recycled row already has a Holder in its tag. A new row gets one created and
            // stored.
            val holder = row.tag as Holder? ?: Holder(row).also { row.tag = it }

            // Reads the row at the cursor's current position, which CursorAdapter has already
            // moved to.
            val order = workOrderDbHelper.cursorToModel(cursor)

            val hasUser = order.userServerId != null
            // Compares with the user id held in userPrefs. updateWorkOrderViewed compares with
            // userServerId instead.
            val isCurrentUser = order.userServerId != null && order.userServerId == userPrefs.userServerId
            holder.descTv.text = order.description

            // The job site must exist locally. Otherwise !! throws a NullPointerException while
            // the row is bound.
            val site = jobSiteDbHelper.get(order.jobSiteId)!!
            holder.jobSiteNameTv.text = site.name
            holder.jobSiteNoteTv.text = site.note
            val city = site.city.trim()
            val state = site.state.trim()
            val postalCode = site.postalCode.trim()
            // Trimmed parts are joined as "city state, code", so " A ", "B " and "1" give "A B,
            // 1".
            holder.cityState.text = String.format("%s %s, %s", city, state, postalCode)

            // Falls back to the full address when the street is blank.
            holder.streetAddress.text = if (site.street.isNotBlank()) site.street else site.fullAddress

            // Picks the background by status: green for new, red for in progress and blue for
            // closed.
            when (order.status) {
                WorkOrderStatus.NEW -> row.setBackgroundResource(R.drawable.list_view_green)
                WorkOrderStatus.IN_PROGRESS -> row.setBackgroundResource(R.drawable.list_view_red)
                WorkOrderStatus.CLOSED -> row.setBackgroundResource(R.drawable.list_view_blue)
                WorkOrderStatus.NOT_STARTED -> row.setBackgroundResource(rowBackgrounds[cursor.position % rowBackgrounds.size])
            }

            // Gets its own listener object built from the order and this fragment.
            holder.workorderActionDeleteBtn.setOnClickListener(
                WorkOrderListFragmentWorkOrderCursorAdapterBindViewClosure(
                    order,
                    this@WorkOrderListFragment
                )
            )

            // Each action first marks the order as viewed, then starts its screen.
            holder.workorderActionCheckInBtn.setOnClickListener {
                updateWorkOrderViewed(order)
                launchCheckInActivity(order)
            }

            holder.workorderActionEditBtn.setOnClickListener {
                updateWorkOrderViewed(order)
                launchEditActivity(order)
            }

            holder.workorderActionNavigateBtn.setOnClickListener {
                updateWorkOrderViewed(order)

                // Tries a navigation intent with the full address first. If nothing handles it, it
                // falls back to a Google Maps web URL built from latitude and longitude. If
                // neither resolves, it shows a toast and stops.
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + site.fullAddress))
                if (intent.resolveActivity(requireActivity().packageManager) == null) {
                    intent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            String.format(
                                "http://maps.google.com/maps?daddr=%s,%s",
                                site.latitude, site.longitude
                            )
                        )
                    )
                    if (intent.resolveActivity(requireActivity().packageManager) == null) {
                        val text = "No navigation applications found."
                        Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                }
                requireActivity().startActivity(intent)
            }

            // Visibility and enabled state are set on every bind because recycled rows keep the
            // values from their previous order.
            holder.workorderActionDeleteBtn.visibility = if (isPowerUser) View.VISIBLE else View.GONE
            holder.workorderActionEditBtn.visibility = if (isPowerUser) View.VISIBLE else View.GONE

            // Check-in is enabled only for an open order assigned to the current user. Edit is
            // enabled for any open order.
            holder.workorderActionCheckInBtn.isEnabled = !order.isCompleted && hasUser && isCurrentUser
            holder.workorderActionEditBtn.isEnabled = !order.isCompleted
        }

        private inner class Holder(row: View) {
            val streetAddress: TextView = row.findViewById(R.id.workorderStreetAddress)
            val cityState: TextView = row.findViewById(R.id.workorderCityState)
            val jobSiteNameTv: TextView = row.findViewById(R.id.workOrderJobSiteName)
            val jobSiteNoteTv: TextView = row.findViewById(R.id.workOrderJobSiteNote)
            val descTv: TextView = row.findViewById(R.id.workOrderDescTv)
            val workorderActionCheckInBtn: View = row.findViewById(R.id.workorderActionCheckInBtn)
            val workorderActionEditBtn: View = row.findViewById(R.id.workorderActionEditBtn)
            val workorderActionNavigateBtn: View = row.findViewById(R.id.workorderActionNavigateBtn)
            val workorderActionDeleteBtn: View = row.findViewById(R.id.workorderActionDeleteBtn)
        }

        private fun updateWorkOrderViewed(order: WorkOrder) {
            // Acts only on the first view of an order by its assigned user. The write is posted to
            // run after the click handler returns, on the same Looper.
            if (order.userServerId != null && order.isFirstView() && order.userServerId == userServerId) {
                Handler().post {
                    // Reloads the stored order rather than using the row's copy, sets the view
                    // time and marks it DIRTY. !! throws if the order is no longer stored.
                    val dbOrder = workOrderDbHelper.get(order.id)!!
                    dbOrder.viewTimeStamp = RDateTime.now()
                    dbOrder.restState = RestState.DIRTY
                    workOrderDbHelper.update(dbOrder)
                }
            }
        }
    }

    /**
     * Builds the query from clauses joined by " and ". With both preferences off and TODAY
     * selected, it gives "userServerId=? and completedTime=0  and requestedStartTime>=? and
     * requestedStartTime<? and restState!=?" with arguments [user id, start millis, end millis,
     * "DELETING"].
     */
    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Cursor> {
        var selection = ""
        val selectionArgs = ArrayList<String>()

        if (!userPrefs.workOrderDisplayAllUsers) {
            selection += "userServerId=?"
            selectionArgs.add(userServerId.toString())
        }

        if (!userPrefs.workOrderDisplayClosed) {
            if (!selection.isEmpty()) {
                selection += " and "
            }
            selection += "completedTime=0 "
        }

        // The day bounds come from the driver's daily cache entry for that date. The range
        // includes the start and excludes the end.
        if (viewDate != ViewDate.ALL_DAYS) {
            val daily = if (viewDate == ViewDate.CHOOSE_DATE) {
                userSession.driverDailyCache.getDaily(chosenDate)
            } else {
                userSession.driverDailyCache.getDaily(RLocalDate.now())
            }

            val startDate = daily.toStartOfDay()
            val endDate = daily.toEndOfDay()

            if (!selection.isEmpty()) {
                selection += " and "
            }
            selection += "requestedStartTime>=? and requestedStartTime<?"

            selectionArgs.add(startDate.millis.toString())
            selectionArgs.add(endDate.millis.toString())
        }

        // The join is added only when an earlier clause exists, so the selection never starts with
        // " and ".
        if (!selection.isEmpty()) {
            selection += " and "
        }

        // Always appended, so orders marked DELETING never appear in the list.
        selection += "restState!=?"
        selectionArgs.add(RestState.DELETING.name)

        // Only WORKORDER_LOADER is known, and rows are ordered newest requested start first.
        when (id) {
            WORKORDER_LOADER -> return CursorLoader(
                requireActivity(),
                VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
                null,
                selection,
                selectionArgs.toTypedArray(),
                "requestedStartTime DESC"
            )
            else -> throw IllegalArgumentException("No loader found for Id: $id")
        }
    }

    private enum class ViewDate {
        ALL_DAYS,
        TODAY,
        CHOOSE_DATE
    }

    /**
     * Only WORK_ORDER and ALL syncs drive the spinner.
     */
    override fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, count: Int) {
        if (serverObjectTypes.contains(syncObjectType)) {
            startSpinner()
        }
    }

    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, extra: Int?) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
        // The selected-date text is refreshed after every completed sync, whatever the object
        // type.
        UpdateSelectedDateTextView.updateSelectedDateTextView(selectedDate, userPrefs, RDateTime.now())
    }

    override fun onSyncCancelled(syncId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    override fun onSyncTimeout(syncId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    /**
     * Confirmation dialog for deleting an order. OK marks the order DELETING, saves it and starts
     * an incremental work order sync.
     */
    class ConfirmActionDelete : VtDialogFragment() {
        private lateinit var syncHelper: SyncHelper

        override fun onCreate(bundle: Bundle?) {
            super.onCreate(bundle)
            syncHelper = appComponent.syncHelper
        }

        override fun onCreateDialog(bundle: Bundle?): Dialog {
            // Throws without arguments, so create the dialog through newInstance, which supplies
            // the order.
            val bundleArgs = arguments ?: throw IllegalArgumentException("Arguments required")

            return AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.incomplete_work_order_title))
                .setMessage(getString(R.string.incomplete_work_order_msg))
                .setPositiveButton(getString(R.string.ok)) { dialogInterface, _ ->
                    val workOrder = bundleArgs.getSerializable("workOrder") as WorkOrder
                    // The order is read from the arguments at click time, so a recreated dialog
                    // still has it.
                    deleteWorkOrder(workOrder)
                    dialogInterface.dismiss()
                }
                .setNegativeButton("Cancel") { dialogInterface, _ -> dialogInterface.dismiss() }
                .create()
        }

        companion object {
            fun newInstance(workOrder: WorkOrder): ConfirmActionDelete {
                val args = Bundle()
                args.putSerializable("workOrder", workOrder)

                val fragment = ConfirmActionDelete()
                fragment.arguments = args
                return fragment
            }
        }

        private fun deleteWorkOrder(order: WorkOrder) {
            // Changes the deserialized copy and writes it back. The loader's restState filter then
            // hides the order.
            order.restState = RestState.DELETING

            val workOrderDbHelper = appComponent.workOrderDbHelper
            workOrderDbHelper.update(order)

            syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    companion object {
        /**
         * The only id that onCreateLoader accepts.
         */
        private const val WORKORDER_LOADER = 1
        /**
         * Name of the shared preferences file that saveViewState writes to.
         */
        private const val PREFS = "com.solnonia.hvat.workorder.WORKORDER_PREFS"
        private const val KEY_VIEW_DATE = "com.solnonia.hvat.workorder.VIEW_DATE"
        private const val KEY_CHOSEN_DATE = "com.solnonia.hvat.workorder.CHOSEN_DATE"

        /**
         * Attaches an empty arguments bundle. The fragment reads no arguments.
         */
        fun newInstance(): WorkOrderListFragment {
            val args = Bundle()
            val fragment = WorkOrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
