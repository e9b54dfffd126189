/*
 * Shows the job sites from the content provider in a list sorted by full address, and lets users
 * allowed to edit add, edit, delete or create work orders for them. A CursorLoader feeds
 * JobSiteCursorAdapter. A user-table observer and the sync-listener callbacks keep the add button
 * and the loading spinner current while the fragment is resumed. Deleting runs through a
 * confirmation dialog whose result returns in onActivityResult. The site is then marked DELETING
 * locally and a job site sync is requested.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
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
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.workorder.AddOrEditWorkOrderActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtListFragment

/**
 * Job site list view.
 */
class JobSiteListFragment : VtListFragment(), LoaderManager.LoaderCallbacks<Cursor>, SyncListener {
    /**
     * Request code given to the confirmation dialog; onActivityResult acts only on results
     * carrying this code.
     */
    private val REQUEST_CODE_DELETE = 1

    /**
     * Recomputes edit rights whenever the user table changes, because rights can change after a
     * user sync. Existing rows pick up the new powerUser value only when the adapter binds them
     * again.
     */
    private val userObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Forwards the older one-argument callback so both callback forms run the same update.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            powerUser = userUtils.isAuthorizedToEdit(userServerId)
            addNewJobSite.visibility = if (powerUser) View.VISIBLE else View.GONE
        }
    }

    /**
     * A sync of either job sites alone or all objects affects this list, so both types drive the
     * spinner.
     */
    private val serverObjectTypes = listOf(ServerObjectType.JOB_SITE, ServerObjectType.ALL)

    private lateinit var emptyTextView: TextView

    private lateinit var userUtils: UserUtils
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var syncHelper: SyncHelper
    private lateinit var jobSiteDbHelper: JobSiteDbHelper

    /**
     * The only id onCreateLoader accepts; any other id throws.
     */
    private var JOBSITE_LOADER_ID = 0

    private lateinit var addNewJobSite: Button

    private lateinit var jobSiteCursorAdapter: JobSiteCursorAdapter

    private var optionsMenu: Menu? = null

    private lateinit var resolver: ContentResolver

    private lateinit var selectedDate: TextView
    private var powerUser = false

    override fun onSyncProgress(
        syncId: Long,
        syncObjectType: ServerObjectType,
        progress: Int,
        total: Int,
        syncResult: SyncResult,
        message: String
    ) {
        // Progress is not shown here; the call just runs the interface's default behaviour.
        super<SyncListener>.onSyncProgress(syncId, syncObjectType, progress, total, syncResult, message)
    }

    override fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, count: Int) {
        if (syncObjectType in serverObjectTypes) startSpinner()
    }

    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, count: Int?) {
        if (syncObjectType in serverObjectTypes) stopSpinner()
        // Runs after every completed sync, whatever its type, unlike the spinner handling above.
        UpdateSelectedDateTextView.updateSelectedDateTextView(selectedDate, userPrefs, RDateTime.now())
    }

    override fun onSyncCancelled(syncId: Long, syncObjectType: ServerObjectType) {
        if (syncObjectType in serverObjectTypes) stopSpinner()
    }

    override fun onSyncTimeout(syncId: Long, syncObjectType: ServerObjectType) {
        if (syncObjectType in serverObjectTypes) stopSpinner()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance survives configuration changes, so the helpers set below stay
        // assigned and onCreate does not run again.
        retainInstance = true
        devicePrefs = appComponent.devicePrefs
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        syncHelper = appComponent.syncHelper
        userUtils = appComponent.userUtils
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.jobsite_list, container, false)

        resolver = appContext.contentResolver

        // Read before the add button is set up so its first visibility matches the user's rights.
        powerUser = userUtils.isAuthorizedToEdit(userServerId)

        addNewJobSite = view.findViewById(R.id.add_jobsite_btn)
        addNewJobSite.setOnClickListener { addNewJobSite() }
        addNewJobSite.visibility = if (powerUser) View.VISIBLE else View.GONE

        emptyTextView = view.findViewById(android.R.id.empty)
        selectedDate = view.findViewById(R.id.tvSelectedDate)

        // The adapter starts with no cursor; onLoadFinished supplies one.
        jobSiteCursorAdapter = JobSiteCursorAdapter(requireContext(), null)
        listAdapter = jobSiteCursorAdapter

        setHasOptionsMenu(true)

        // Every view creation asks for a full user sync, which can change edit rights, and an
        // incremental job site sync.
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val currentLoader = loaderManager.getLoader<Cursor>(JOBSITE_LOADER_ID)
        // A reset loader has dropped its data and must be recreated. Otherwise initLoader reuses
        // the existing loader and its last result, or creates one on first use.
        if (currentLoader != null && currentLoader.isReset) {
            loaderManager.restartLoader(JOBSITE_LOADER_ID, null, this)
        } else {
            loaderManager.initLoader(JOBSITE_LOADER_ID, null, this)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed and removed in onPause, so the observer never touches
        // views while the fragment is in the background.
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, userObserver)
        // Sync callbacks are not received while paused, so the spinner is reset from the helper's
        // pending state before listening again.
        updateProgress()
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(userObserver)
        syncHelper.removeSyncListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only keeps the menu; the spinner helpers use it to find the refresh item and skip that
        // step while it is still null.
        optionsMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            // Shown at once instead of waiting for onSyncStarted.
            startSpinner()
            syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
            syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun startSpinner() {
        // The empty-list text also serves as the loading status when no rows are shown.
        emptyTextView.setText(R.string.jobsite_loading)
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    private fun stopSpinner() {
        emptyTextView.setText(R.string.jobsite_no_jobsites)
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(null)
    }

    private fun updateProgress() {
        if (syncHelper.isJobSitesSyncPending(userSession)) {
            startSpinner()
        } else {
            stopSpinner()
        }
    }

    private fun addNewJobSite() {
        val i = Intent(activity, AddOrEditJobSiteActivity::class.java)
        startActivity(i)
    }

    private fun deleteJobSite(jobSiteId: Long) {
        // Deletion is recorded locally first; the sync that follows carries it on. Outside debug
        // mode the loader's selection already excludes rows in this state.
        jobSiteDbHelper.updateRestState(jobSiteId, RestState.DELETING)
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    private fun createWorkOrder(site: JobSite) {
        val i = Intent(activity, AddOrEditWorkOrderActivity::class.java)
        i.putExtra("jobSiteId", site.id)
        startActivity(i)
    }

    private fun editJobSite(site: JobSite) {
        val i = Intent(activity, AddOrEditJobSiteActivity::class.java)
        i.putExtra("jobSiteId", site.id)
        startActivity(i)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Outside debug mode rows being deleted are hidden, giving selection "restState != ?" with
        // the single argument "DELETING". In debug mode both selection and arguments are null, so
        // every row is listed.
        val selection: String? = if (devicePrefs.isDebugMode) {
            null
        } else {
            "restState != ?"
        }

        val selectionArgs: Array<String>? = if (devicePrefs.isDebugMode) {
            null
        } else {
            arrayOf(RestState.DELETING.name)
        }

        return when (id) {
            JOBSITE_LOADER_ID -> CursorLoader(
                requireContext(),
                VtContract.DbJobSite.JOBSITE_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "fullAddress ASC"
            )
            else -> throw IllegalArgumentException("No loader found for Id: ${this.id}")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, jobSites: Cursor) {
        // changeCursor closes the adapter's previous cursor before showing the new one.
        jobSiteCursorAdapter.changeCursor(jobSites)
    }

    /**
     * Drops the adapter's cursor because the loader's data is no longer valid.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        jobSiteCursorAdapter.changeCursor(null)
    }

    /**
     * Displays dialog asking user to confirm that provided job site should be deleted
     *
     * @param jobSite The job site to be potentially deleted
     */
    fun deleteJobSiteDialog(jobSite: JobSite) {
        // The id is passed in the dialog arguments under the same "jobSiteId" key that
        // onActivityResult reads back.
        val args = Bundle()
        args.putLong("jobSiteId", jobSite.id)
        val title = resources.getString(R.string.delete_jobsite)
        val message = String.format(
            resources.getString(R.string.delete_jobsite_message),
            jobSite.fullAddress
        )
        val frag = ConfirmationDialog.newInstance(
            title,
            message,
            resources.getString(R.string.ok),
            resources.getString(android.R.string.cancel),
            args
        )
        // Makes the dialog's result arrive in this fragment's onActivityResult with
        // REQUEST_CODE_DELETE.
        frag.setTargetFragment(this, REQUEST_CODE_DELETE)

        frag.show(parentFragmentManager, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_DELETE && resultCode == Activity.RESULT_OK) {
            // With no result intent or no extra the id falls back to 0L, which is still passed to
            // deleteJobSite.
            val jobSiteId = data?.getLongExtra("jobSiteId", 0L) ?: 0L
            deleteJobSite(jobSiteId)
        }
    }

    /**
     * Flags 0 give a plain CursorAdapter that registers no content observer of its own; new data
     * arrives only through changeCursor from the loader callbacks.
     */
    private inner class JobSiteCursorAdapter(context: Context, cursor: Cursor?) : CursorAdapter(context, cursor, 0) {
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)
        private val inflater = LayoutInflater.from(context)

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // Uses a Holder stored in the row's tag when one exists; otherwise looks the row's
            // views up again.
            val holder =
                (view.tag as? Holder) ?: Holder(view)

            // Backgrounds alternate by cursor position: 0 gets the even drawable, 1 the odd one, 2
            // the even one again.
            view.setBackgroundResource(rowBackgrounds[cursor.position % rowBackgrounds.size])

            // Each click handler below captures this model, so it acts on the site the row showed
            // when it was bound.
            val site = jobSiteDbHelper.cursorToModel(cursor)

            holder.fullAddress.text = site.fullAddress
            holder.jobSiteName.text = site.name

            // The three row actions follow the same edit rights as the add button.
            holder.createWorkOrderBtn.visibility = if (powerUser) View.VISIBLE else View.GONE
            holder.deleteJobSiteBtn.visibility = if (powerUser) View.VISIBLE else View.GONE
            holder.editJobSiteBtn.visibility = if (powerUser) View.VISIBLE else View.GONE

            // Handlers are set again on every bind because a recycled row view may have shown
            // another site.
            holder.createWorkOrderBtn.setOnClickListener { createWorkOrder(site) }
            holder.deleteJobSiteBtn.setOnClickListener { deleteJobSiteDialog(site) }
            holder.editJobSiteBtn.setOnClickListener { editJobSite(site) }
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return inflater.inflate(R.layout.jobsite_list_row, parent, false)
        }

        private inner class Holder(row: View) {
            internal val fullAddress = row.findViewById(R.id.jobsiteFullAddress) as TextView
            internal val jobSiteName = row.findViewById(R.id.jobsiteName) as TextView
            internal val createWorkOrderBtn = row.findViewById(R.id.jobsiteCreateWorkOrderBtn) as Button
            internal val deleteJobSiteBtn = row.findViewById(R.id.jobsiteDeleteBtn) as Button
            internal val editJobSiteBtn = row.findViewById(R.id.jobsiteEditJobSiteBtn) as Button
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; none of the code here reads it.
         */
        fun newInstance(): JobSiteListFragment {

            val args = Bundle()

            val fragment = JobSiteListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
