/*
 * Shows a form for creating a new work order or editing a stored one, and saves it to the local
 * database marked dirty so sync will upload it. onCreate loads the work order by id, or builds a
 * new one, and keeps it in the shared workOrder field. The view listeners, the two cursor loaders
 * and the data-change callback all read or change that object. onCreateView wires the views and
 * calls updateUi to fill them. The loaders fill the job-site and assignee adapters and then
 * reselect the current values. The OK button validates the input, inserts or updates the record,
 * and finishes the activity.
 */
package com.solnonia.hvat.workorder

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SyncResult
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.hvat.jobsite.AddOrEditJobSiteActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.closeKeyboard

import java.util.Locale

/**
 * Serves as loader callback for two cursors, as listener for outside changes to the loaded work
 * order, and as sync listener driving the refresh spinner.
 */
class AddOrEditWorkOrderFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor>, DataChangeHelper.DataChangedListener, SyncListener {

    /**
     * Sync events for any other object type are ignored when starting or stopping the spinner.
     */
    private val serverObjectTypes = listOf(ServerObjectType.WORK_ORDER, ServerObjectType.ALL)
    private lateinit var workOrderIdLL: LinearLayout
    private lateinit var customFieldContainer: LinearLayout
    private lateinit var workOrderId: TextView
    private lateinit var taskDescEt: EditText
    private lateinit var selectedDate: TextView
    private lateinit var jobSiteNameTv: TextView
    private lateinit var jobSiteNoteTv: TextView
    private lateinit var jobsiteACTV: TextInputAutoCompleteTextView
    private lateinit var resourceACTV: TextInputAutoCompleteTextView
    private lateinit var headerTv: TextView
    /**
     * Position 0 holds the "create new jobsite" entry; every later position is a job-site name.
     */
    private lateinit var jobsiteArray: MutableList<String?>
    /**
     * Position 0 holds the "unassigned" entry; every later position is a user email.
     */
    private lateinit var resourceArray: MutableList<String?>
    /**
     * Blocks a second tap while a button is being handled. OK clears it afterwards so the user can
     * retry after a validation error. Cancel leaves it set because the activity finishes.
     */
    private var processingClick: Boolean = false
    private lateinit var jobSiteAdapter: ArrayAdapter<String?>
    private lateinit var resourceAdapter: ArrayAdapter<String?>
    private lateinit var dataChangeHelper: DataChangeHelper<WorkOrder>
    private lateinit var workOrderDbHelper: WorkOrderDbHelper
    private var workOrder: WorkOrder? = null
    /**
     * Chooses update over insert when saving, and controls whether the id row and the stored
     * description are shown.
     */
    private var editingExistingWorkOrder: Boolean = false
    private lateinit var jobSiteDbHelper: JobSiteDbHelper
    private var jobSiteList: List<JobSite> = ArrayList()
    private var userList: List<User?> = ArrayList()
    private lateinit var userDbHelper: UserDbHelper
    private var optionsMenu: Menu? = null
    private lateinit var syncHelper: SyncHelper
    /**
     * Maps each visible custom-field key to its EditText. addCustomFields rebuilds it from scratch
     * each time it runs.
     */
    private val editableCustomFieldEditTexts: HashMap<String, EditText> = HashMap()
    /**
     * Holds custom-field text restored from saved state. These values take priority over the
     * stored field values when the fields are rebuilt.
     */
    private var unsavedCustomFields: Map<String, String> = HashMap()
    private lateinit var requestedStartTimeDatePicker: EditText
    private lateinit var dateTimeDialog: Dialog
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker

    /**
     * Builds a fresh map from the current text of every custom-field EditText on each read, so the
     * caller always gets a snapshot.
     */
    private val customFieldsValues: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            for ((key, value) in editableCustomFieldEditTexts) {
                map[key] = value.text.toString()
            }
            return map
        }

    override fun onSyncStarted(id: Long, syncObjectType: ServerObjectType, count: Int) {
        if (serverObjectTypes.contains(syncObjectType)) startSpinner()
    }

    override fun onSyncComplete(id: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, count: Int?) {
        if (serverObjectTypes.contains(syncObjectType)) stopSpinner()
        // Runs after every completed sync, whatever the object type.
        UpdateSelectedDateTextView.updateSelectedDateTextView(selectedDate, userPrefs, RDateTime.now())
    }

    override fun onSyncCancelled(id: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) stopSpinner()
    }

    override fun onSyncTimeout(id: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) stopSpinner()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Both loaders report back through onLoadFinished, which fills the adapters that
        // onCreateView creates.
        loaderManager.initLoader(LOADER_JOB_SITES, null, this)
        loaderManager.initLoader(LOADER_USERS, null, this)
        workOrderDbHelper = appComponent.workOrderDbHelper
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        userDbHelper = appComponent.userDbHelper
        syncHelper = appComponent.syncHelper
        val arguments = requireArguments()
        // Bundle.getLong returns 0 when the key is absent, so a missing id is looked up as 0.
        val workOrderId = arguments.getLong("workOrderId")
        workOrder = workOrderDbHelper[workOrderId]
        // When no stored work order matches, a new one is built for the current user and given a
        // requested start time of now. It is linked to the passed job site only when that id
        // resolves to a row.
        if (workOrder == null) {
            editingExistingWorkOrder = false
            workOrder = WorkOrder()
            workOrder!!.userServerId = userServerId
            val jobSiteId = arguments.getLong("jobSiteId")
            val jobSite = jobSiteDbHelper[jobSiteId]
            if (jobSite != null) workOrder!!.jobSiteId = jobSite.id
            workOrder!!.requestedStartTime = RDateTime.now()
        } else editingExistingWorkOrder = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.workorder_add_or_edit, container, false) as View
        val contentResolver = appContext.contentResolver
        // Watches the work order loaded in onCreate; the observer is only registered between
        // onResume and onPause.
        dataChangeHelper = DataChangeHelper(contentResolver, workOrderDbHelper, workOrder, this)
        workOrderIdLL = rootView.findViewById(R.id.workOrderIdLL) as LinearLayout
        customFieldContainer = rootView.findViewById(R.id.customFieldContainer) as LinearLayout
        workOrderId = rootView.findViewById(R.id.workOrderIdTV) as TextView
        taskDescEt = rootView.findViewById(R.id.workOrderTaskDescriptionEt) as EditText
        selectedDate = rootView.findViewById(R.id.tvSelectedDate) as TextView
        jobSiteNameTv = rootView.findViewById(R.id.workOrderJobSiteName) as TextView
        jobSiteNoteTv = rootView.findViewById(R.id.workOrderJobSiteNote) as TextView
        jobsiteArray = ArrayList()
        (jobsiteArray as ArrayList<String?>).add(getString(R.string.create_new_jobsite))
        jobSiteAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, jobsiteArray as List<String>)
        jobsiteACTV = rootView.findViewById(R.id.workOrderJobSite) as TextInputAutoCompleteTextView
        // The drop-down opens on focus only once the fragment is resumed.
        jobsiteACTV.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            if (hasFocus && this@AddOrEditWorkOrderFragment.isResumed) (view as TextInputAutoCompleteTextView).showDropDown()
        }
        jobsiteACTV.setAdapter(jobSiteAdapter)
        jobsiteACTV.onItemClickListener = OnItemClickListener { _, _, position, _ ->
            closeKeyboard()
            // The clicked entry is read from the adapter, which holds the filtered list; the
            // "create new jobsite" entry opens the create screen and any other entry is a real site.
            if (jobSiteAdapter.getItem(position) != getString(R.string.create_new_jobsite)) {
                // The site is found by matching its name to the field text. If two sites share a
                // name, the first in load order wins, and the load order is sorted by fullAddress.
                var selecedJobSite: JobSite? = null
                for (site in jobSiteList) {
                    if (site.name == jobsiteACTV.getText().toString()) {
                        selecedJobSite = site
                        break
                    }
                }
                // Leaves the work order unchanged when no loaded site has that name.
                if (selecedJobSite == null) return@OnItemClickListener
                workOrder!!.jobSiteId = selecedJobSite.id
                jobSiteNameTv.setText(selecedJobSite.name)
                jobSiteNoteTv.setText(selecedJobSite.note)
                return@OnItemClickListener
            }
            // The new site's id comes back through onActivityResult.
            createJobSite()
        }
        resourceArray = ArrayList()
        (resourceArray as ArrayList<String?>).add(getString(R.string.unassigned))
        resourceAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, resourceArray as List<String>)
        resourceACTV = rootView.findViewById(R.id.workOrderResource) as TextInputAutoCompleteTextView
        resourceACTV.setAdapter(resourceAdapter)
        resourceACTV.onItemClickListener = OnItemClickListener { _, _, position, _ ->
            val selectedEmail = resourceAdapter.getItem(position)
            // Choosing "unassigned" clears the assignee, so the order is saved without a user.
            if (selectedEmail == getString(R.string.unassigned)) workOrder!!.userServerId = null
            else {
                // The clicked entry is read from the adapter, which holds the filtered list, and
                // the user is found in userList by that email.
                val selectedUser = userList.first { it?.email == selectedEmail } as User
                workOrder!!.userServerId = selectedUser.serverId
            }
        }
        headerTv = rootView.findViewById(R.id.workorder_add_or_edit_header) as TextView
        (rootView.findViewById(R.id.workOrderCancelBtn) as Button).setOnClickListener { if (!processingClick) {
            processingClick = true
            // Cancel returns RESULT_CANCELED to the caller and does not save.
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        } }
        (rootView.findViewById(R.id.workOrderOkBtn) as Button).setOnClickListener { if (!processingClick) {
            processingClick = true
            workOrderOkButtonPushed()
            processingClick = false
        } }
        requestedStartTimeDatePicker = rootView.findViewById(R.id.workOrderRequestedStartTime) as EditText
        requestedStartTimeDatePicker.setOnClickListener { setDateTimePicker() }
        // Restores custom-field text typed before the fragment was recreated; addCustomFields
        // applies it when updateUi runs below.
        savedInstanceState?.let {
            if (it.containsKey("unsavedCustomFields")) {
                unsavedCustomFields = it.getSerializable("unsavedCustomFields") as HashMap<String, String>
            }
        }
        // Called last because it touches every view assigned above.
        updateUi()
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current custom-field text so a recreated fragment does not lose edits that
        // were never saved.
        outState.putSerializable("unsavedCustomFields", customFieldsValues)
        super.onSaveInstanceState(outState)
    }

    private fun addCustomFields() {
        val inflater = LayoutInflater.from(activity)
        // Clears the old views and the map together so they stay in step when fields are rebuilt
        // after a data change.
        customFieldContainer.removeAllViews()
        editableCustomFieldEditTexts.clear()
        for ((key, value) in workOrder!!.getFields()) {
            // Fields whose key starts with "__" are not shown for editing
            if (!key.startsWith("__")) {
                val fieldView = inflater.inflate(R.layout.workorder_editable_custom_field, customFieldContainer, false) as LinearLayout
                customFieldContainer.addView(fieldView)
                (fieldView.findViewById(R.id.fieldName) as TextView).text = "$key:"
                val fieldValue = fieldView.findViewById(R.id.fieldValue) as EditText
                // Every inflated row uses the same layout id, so each EditText gets its own
                // generated id to keep Android view-state restore from mixing values between rows.
                fieldValue.id = EditText.generateViewId()
                fieldValue.setText(value)
                editableCustomFieldEditTexts[key] = fieldValue
                // A restored unsaved value replaces the stored value that was just set.
                if (unsavedCustomFields.containsKey(key)) fieldValue.setText(unsavedCustomFields[key])
            }
        }
    }

    private fun updateUi() {
        if (editingExistingWorkOrder) {
            workOrderIdLL.visibility = View.VISIBLE
            // The server id is zero-padded to nine digits, so id 42 shows as "WO-000000042".
            workOrderId.text = String.format(Locale.US, "WO-" + FMT_WORK_ORDER_ID, workOrder!!.serverId)
            taskDescEt.setText(workOrder!!.description)
            headerTv.text = resources.getString(R.string.workorder_add_or_edit_edit_header)
        } else {
            workOrderIdLL.visibility = View.GONE
            headerTv.text = resources.getString(R.string.workorder_add_or_edit_add_header)
        }
        updateRequestedStartDateUI(requestedStartTimeDatePicker, workOrder!!.requestedStartTime)
        setJobSiteSpinnerSelectedPos()
        setResourceSpinnerSelectedPos()
        // Custom-field views are only rebuilt when the work order has at least one field.
        if (!workOrder!!.getFields().isEmpty()) addCustomFields()
    }

    override fun onResume() {
        super.onResume()
        // Outside changes reach onDataChanged only while the fragment is resumed.
        dataChangeHelper.registerObserver()
        // Reapplies the selections, for example after returning from the create-job-site screen.
        setJobSiteSpinnerSelectedPos()
        setResourceSpinnerSelectedPos()
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
        syncHelper.removeSyncListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // No menu is inflated here; the menu is kept only so the spinner methods can find the
        // refresh item.
        optionsMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_refresh) {
            // Refresh asks for a full user sync followed by an incremental work-order sync. The
            // spinner follows the resulting callbacks.
            syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
            syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
            return true
        } else return super.onOptionsItemSelected(item)
    }

    private fun startSpinner() {
        // With no menu yet, nothing happens.
        val refreshItem = optionsMenu?.findItem(R.id.menu_refresh)
        refreshItem?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    private fun stopSpinner() {
        val refreshItem = if (optionsMenu == null) null else optionsMenu!!.findItem(R.id.menu_refresh)
        refreshItem?.setActionView(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the new site's id is stored. Its name appears once setJobSiteSpinnerSelectedPos
        // runs in onResume or after the job-site loader delivers a list that contains it.
        if (requestCode == REQUEST_ADD_JOB_SITE && resultCode == Activity.RESULT_OK && data != null) {
            // A result without the extra sets the id to 0.
            val newJobSiteId = data.getLongExtra("jobSiteId", 0L)
            workOrder!!.jobSiteId = newJobSiteId
        }
    }

    private fun createJobSite() {
        val notePickerIntent = Intent(activity, AddOrEditJobSiteActivity::class.java)
        startActivityForResult(notePickerIntent, REQUEST_ADD_JOB_SITE)
    }

    /**
     * Shows the name of the site whose id matches the work order.
     */
    private fun setJobSiteSpinnerSelectedPos() {
        var selectedJobSite: JobSite? = null
        for (site in jobSiteList) {
            if (workOrder!!.jobSiteId == site.id) {
                selectedJobSite = site
                break
            }
        }
        // The shown name is set without filtering the list, whose positions the item listener reads.
        if (selectedJobSite != null) jobsiteACTV.setText(selectedJobSite.name, false)
        else if (!jobSiteList.isEmpty()) jobsiteACTV.setText(jobSiteList[0].name, false)
    }

    private fun setResourceSpinnerSelectedPos() {
        var selectedUser: User? = null
        for (user in userList) {
            // With no assignee, every user is skipped and the field text stays unchanged.
            if (workOrder!!.userServerId == null) continue
            if (workOrder!!.userServerId == user?.serverId) {
                selectedUser = user
                break
            }
        }
        if (selectedUser != null) resourceACTV.setText(selectedUser.email, false)
    }

    /**
     * Checks run in this order: first the job site must resolve in the database, then the
     * description must be non-empty. On the first failure an error dialog is shown and the screen
     * stays open.
     */
    private fun workOrderOkButtonPushed() {
        val selectedWorkOrder = workOrder
        val selectedJobSite = jobSiteDbHelper[selectedWorkOrder!!.jobSiteId]
        if (selectedJobSite == null) {
            val dialog = ErrorDialog.newInstance(getString(R.string.error_required_job_site))
            dialog.show(parentFragmentManager, "JobSiteIsRequired")
            return
        }
        // Only an exactly empty string fails, so a description of just spaces passes.
        if (taskDescEt.text.toString() == "") {
            val dialog = ErrorDialog.newInstance(getString(R.string.error_required_work_order_description))
            dialog.show(parentFragmentManager, "DescriptionIsRequired")
            return
        }
        selectedWorkOrder.description = taskDescEt.text.toString()
        // Shown custom-field values are merged into the work order's fields. Hidden "__" fields
        // are not in the map.
        if (!editableCustomFieldEditTexts.isEmpty()) {
            val finalCustomValues = customFieldsValues
            selectedWorkOrder.putAllFields(finalCustomValues)
        }
        if (editingExistingWorkOrder) updateWorkOrder(selectedWorkOrder)
        else insertWorkOrder(selectedWorkOrder)
        requireActivity().finish()
    }

    private fun updateWorkOrder(selectedWorkOrder: WorkOrder) {
        // DIRTY marks the record as changed locally so the sync layer will send it to the server.
        selectedWorkOrder.restState = RestState.DIRTY
        workOrderDbHelper.update(selectedWorkOrder)
    }

    private fun insertWorkOrder(selectedWorkOrder: WorkOrder) {
        selectedWorkOrder.restState = RestState.DIRTY
        workOrderDbHelper.insert(selectedWorkOrder)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var loader: Loader<Cursor>
        when (id) {
            // Job sites are sorted by fullAddress. Users are limited to those whose permissions
            // text contains PERM_IS_WORK_ORDER_ASSIGNEE and are sorted by email.
            LOADER_JOB_SITES -> loader = CursorLoader(appContext, VtContract.DbJobSite.JOBSITE_CONTENT_URI, null, null, null, "fullAddress ASC")
            LOADER_USERS -> loader = CursorLoader(appContext, VtContract.DbUser.USER_CONTENT_URI, null, "permissions like '%PERM_IS_WORK_ORDER_ASSIGNEE%'", null, "email ASC")
            else -> throw IllegalArgumentException("No loader found for Id: $id")
        }
        return loader
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        when (loader.id) {
            LOADER_JOB_SITES -> {
                // The adapter is rebuilt so its positions line up with jobSiteList, with the
                // create entry at position 0 again. The current site is then reselected.
                jobSiteList = jobSiteDbHelper.getList(data)
                jobSiteAdapter.clear()
                jobSiteAdapter.add(getString(R.string.create_new_jobsite))
                for (site in jobSiteList) jobSiteAdapter.add(site.name)
                setJobSiteSpinnerSelectedPos()
            }
            LOADER_USERS -> {
                // Rebuilt the same way as the job-site list, with "unassigned" first, then one
                // email per loaded user.
                userList = userDbHelper.getList(data)
                resourceAdapter.clear()
                resourceAdapter.add(getString(R.string.unassigned))
                for (user in userList) resourceAdapter.add(user?.email)
                setResourceSpinnerSelectedPos()
            }
        }
    }

    override fun onLoaderReset(arg0: Loader<Cursor>) {
    }

    fun setRequestedStartDate(year: Int, monthOfYear: Int, dayOfMonth: Int, hour: Int, minute: Int) {
        // DatePicker months are zero-based
        val requestedStartDate = RDateTime(year, monthOfYear + 1, dayOfMonth, hour, minute)
        workOrder!!.requestedStartTime = requestedStartDate
        // Updates the work order and the shown text together; nothing is saved until OK is
        // pressed.
        updateRequestedStartDateUI(requestedStartTimeDatePicker, requestedStartDate)
    }

    private fun setDateTimePicker() {
        // A new dialog is built for each click on the start-time field.
        dateTimeDialog = Dialog(requireActivity())
        dateTimeDialog.setContentView(R.layout.date_time_picker)
        dateTimeDialog.setTitle(getString(R.string.select_date_and_time))
        datePicker = dateTimeDialog.findViewById(R.id.datePicker1)
        timePicker = dateTimeDialog.findViewById(R.id.timePicker1)
        val datetimeBtn = dateTimeDialog.findViewById(R.id.requestedDateTimeBtn) as Button
        val cancelBtn = dateTimeDialog.findViewById(R.id.cancelRequestedDateTimeBtn) as Button
        datetimeBtn.setOnClickListener {
            val year = datePicker.year
            val month = datePicker.month
            val day = datePicker.dayOfMonth
            // TimePicker reports hours from 0 to 23, so 3 PM is passed as 15.
            val hour = timePicker.getCurrentHour()
            val min = timePicker.getCurrentMinute()
            setRequestedStartDate(year, month, day, hour, min)
            dateTimeDialog.dismiss()
        }
        // Cancel closes the dialog and leaves the requested start time as it was.
        cancelBtn.setOnClickListener { dateTimeDialog.dismiss() }
        dateTimeDialog.show()
    }

    override fun onDataChanged(modelId: Long, versionNum: Long) {
        // Replaces the in-memory work order with the database copy, so edits not yet saved into
        // that object are discarded. The dialog tells the user, and updateUi redraws the form from
        // the new copy.
        workOrder = workOrderDbHelper[modelId]
        val dialog = MessageDialog.newInstance(getString(R.string.warning_work_order_updated_title),
                getString(R.string.warning_work_order_updated_message),
                getString(R.string.ok), null)
        dialog.show(parentFragmentManager, null)
        updateUi()
    }

    companion object {
        /**
         * The two loader ids must differ because onCreateLoader and onLoadFinished branch on them.
         */
        private val LOADER_JOB_SITES = 1
        private val LOADER_USERS = 2
        /**
         * Matched in onActivityResult to recognise the create-job-site result.
         */
        private val REQUEST_ADD_JOB_SITE = 1

        /**
         * Pads the server id with zeros to nine digits.
         */
        private val FMT_WORK_ORDER_ID = "%09d"

        /**
         * If workOrderId matches no stored work order, the fragment creates a new one linked to
         * jobSiteId.
         */
        fun newInstance(jobSiteId: Long, workOrderId: Long): AddOrEditWorkOrderFragment {
            val arguments = Bundle()
            arguments.putLong("jobSiteId", jobSiteId)
            arguments.putLong("workOrderId", workOrderId)
            val newFragment = AddOrEditWorkOrderFragment()
            newFragment.arguments = arguments
            return newFragment
        }

        fun updateRequestedStartDateUI(v: TextView?, d: RDateTime) {
            // A time of zero or less shows a dashed placeholder. Otherwise the text uses a 12-hour
            // clock with an AM/PM marker.
            v?.text = if (d.millis > 0L) d.toString("MM/dd/yyyy hh:mm a") else "------------------"
        }
    }
}
