/*
 * Shows one work order loaded by id and runs its on-site lifecycle: check in, a live time-worked
 * counter, check out, customer and worker signatures, photos, a completion report and closing.
 * Buttons open confirmation dialogs or child activities, and all of them report back through
 * onActivityResult, keyed by the request codes in the companion. Each branch there updates the
 * in-memory workOrder and persists it through WorkOrderDbHelper or CheckUtil. While checked in, a
 * Handler reposts message 0 every 500 ms to refresh the counter; onPause clears it and onResume
 * restarts it. External edits arrive through a CursorLoader on the work order row and through a
 * DataChangeHelper observer, and both replace workOrder and call updateUI.
 */
package com.solnonia.hvat.workorder

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.MediaMessage
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.getLabelResId
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

import java.util.Locale

/**
 * Fragment used to aggregate data:
 * job site, tasks, start/stop timer, customer signature.
 */
class CheckInFragment : VtFragment(), Handler.Callback,
    LoaderManager.LoaderCallbacks<Cursor>, DataChangeHelper.DataChangedListener {

    companion object {
        /**
         * Delay between time-worked refreshes; handleMessage reposts with this delay, so the label
         * updates about twice a second while checked in.
         */
        private val REFRESH_DELAY_TIME_WORKED = RDuration.millis(500L)
        /**
         * Bundle key written by newInstance and read in onAttach to load the work order.
         */
        private const val ARG_WORK_ORDER_ID = "ARG_WORK_ORDER_ID"
        /**
         * Saved-state key for the pending camera output uri, so a photo taken while the fragment
         * was recreated can still be attached in onActivityResult.
         */
        private const val ARG_MEDIA_URI = "ARG_MEDIA_URI"
        /**
         * Request codes tell the results apart in onActivityResult; dialogs receive them through
         * setTargetFragment, so every value must stay unique.
         */
        private const val REQUEST_SIGNATURE = 1
        private const val REQUEST_WORKER_SIGNATURE = 2
        private const val REQUEST_CHECK_IN_CONFIRM = 3
        private const val REQUEST_CLOSE_CONFIRM = 4
        private const val REQUEST_CHECK_OUT_CONFIRM = 5
        private const val REQUEST_ADD_MEDIA = 6
        private const val REQUEST_ADD_COMPLETION_REPORT = 7
        private const val REQUEST_MEDIA_CAPTURE = 8

        /**
         * onAttach requires the id stored here: `requireArguments` throws without arguments, and
         * the `!!` lookup throws if no work order exists for the id.
         */
        fun newInstance(workOrderId: Long): CheckInFragment {
            val args = Bundle()
            args.putLong(ARG_WORK_ORDER_ID, workOrderId)

            val fragment = CheckInFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * In-memory work order, reassigned by onDataChanged, onLoadFinished and the check-out result;
     * handlers read it at call time rather than keeping their own copies.
     */
    private lateinit var workOrder: WorkOrder
    internal lateinit var syncHelper: SyncHelper
    internal lateinit var workOrderDbHelper: WorkOrderDbHelper
    internal lateinit var jobSiteDbHelper: JobSiteDbHelper
    internal lateinit var userPrefsDbHelper: UserPreferenceDbHelper

    /**
     * Cached base64 worker signature; null means not yet read, so updateSignature loads it once
     * from user preferences and reuses it afterwards. toggleCloseButton also reads it.
     */
    private var workerSignatureBase64: String? = null
    /**
     * Handler with this fragment as its callback; message 0 drives the timer refresh loop in
     * handleMessage.
     */
    private val handler = Handler(this)
    private lateinit var checkUtils: CheckUtil
    private lateinit var workOrderIdTV: TextView
    private lateinit var workerSignatureIV: ImageView

    private lateinit var workOrderAddressTV: TextView
    private lateinit var workOrderTaskDescriptionTV: TextView

    private lateinit var statusTV: TextView
    private lateinit var checkInButton: Button
    private lateinit var checkInTimeTV: TextView
    private lateinit var checkOutButton: Button
    private lateinit var timeWorkedTV: TextView

    private lateinit var closeBtn: Button
    private lateinit var signatureIV: ImageView
    private lateinit var customFieldContainerLL: LinearLayout

    /**
     * Target uri for the photo being captured, set before the camera starts and saved in
     * onSaveInstanceState.
     */
    private var mediaUri: Uri? = null

    /**
     * Built in onCreateView and registered only between onResume and onPause, so it must exist
     * before the first onResume.
     */
    private lateinit var dataChangeHelper: DataChangeHelper<WorkOrder>
    private lateinit var txtImageCount: TextView

    private lateinit var requestedStartTimeTv: TextView
    private lateinit var jobSiteNameTv: TextView
    private lateinit var jobSiteNoteTv: TextView

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.checkInFragmentComponent().fragment(this).build().inject(this)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // Helpers are assigned before the lookup below, because loading the work order needs
        // workOrderDbHelper.
        checkUtils = appComponent.checkUtils
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        syncHelper = appComponent.syncHelper
        userPrefsDbHelper = appComponent.userPreferenceDbHelper
        workOrderDbHelper = appComponent.workOrderDbHelper
        val workOrderId = requireArguments().getLong(ARG_WORK_ORDER_ID)
        workOrder = workOrderDbHelper[workOrderId]!!

        // Loader 0 is the work order row query; onCreateLoader reads workOrder.id, so this call
        // must follow the load above.
        loaderManager.initLoader(0, null, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The retained instance keeps workOrder, the signature cache and mediaUri across
        // configuration changes; mediaUri is also restored from the bundle when the fragment is
        // recreated.
        retainInstance = true

        if (savedInstanceState != null) {
            mediaUri = savedInstanceState.getParcelable(ARG_MEDIA_URI)
        }
    }

    /**
     * Inflates view, initializes UI components, sets signature image, and initialize the data
     * change observer
     *
     * @param inflater           {@link LayoutInflater} - inflater for the current view
     * @param container          {@link ViewGroup} - container for the current view
     * @param savedInstanceState {@link Bundle} - bundle with saved instance state
     * @return {@link View} - inflated view of the fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.workorder_check_in, container, false)

        dataChangeHelper = DataChangeHelper(
            appContext.contentResolver,
            workOrderDbHelper,
            workOrder,
            this
        )

        customFieldContainerLL = rootView.findViewById<LinearLayout>(R.id.customFieldContainer)

        requestedStartTimeTv = rootView.findViewById<TextView>(R.id.requestedStartTime)
        jobSiteNameTv = rootView.findViewById<TextView>(R.id.workOrderJobSiteName)
        jobSiteNoteTv = rootView.findViewById<TextView>(R.id.workOrderJobSiteNote)

        signatureIV = rootView.findViewById<ImageView>(R.id.signatureIV)
        workerSignatureIV = rootView.findViewById<ImageView>(R.id.workerSignatureIV)
        workOrderAddressTV = rootView.findViewById<TextView>(R.id.workOrderAddress)
        workOrderIdTV = rootView.findViewById<TextView>(R.id.workOrderId)
        workOrderTaskDescriptionTV = rootView.findViewById<TextView>(R.id.workOrderTaskDescription)

        val changeSignatureBtn = rootView.findViewById<View>(R.id.changeSignatureBtn)
        val changeWorkerSignatureBtn = rootView.findViewById<View>(R.id.changeWorkerSignatureBtn)

        val completionReportBtn = rootView.findViewById<View>(R.id.workOrderAddReportBtn)
        completionReportBtn.setOnClickListener {
            launchCompletionReportDialog()
        }

        val cameraBtn = rootView.findViewById<View>(R.id.btnCamera)
        cameraBtn.setOnClickListener {
            // If the camera permission is already granted, the capture starts at once; otherwise a
            // permission request is made with the closure as its callback.
            if (PermissionHelper.checkPermission(appContext, VtPermission.Camera)) {
                dispatchTakePictureIntent()
            } else {
                PermissionHelper(requireActivity()).requestPermissions(
                    arrayOf(VtPermission.Camera),
                    0,
                    CheckInFragmentOnCreateViewClosure2x1(this)
                )
            }
        }

        txtImageCount = rootView.findViewById<TextView>(R.id.txtImageCount)

        closeBtn = rootView.findViewById<Button>(R.id.workOrderCloseBtn)
        closeBtn.setOnClickListener {
            // Closing is refused with an error when a customer signature is required and none is
            // stored; otherwise a dialog showing the time worked asks for confirmation and reports
            // back under REQUEST_CLOSE_CONFIRM.
            if (workOrder.isSignatureRequired && workOrder.signatureFilename == null) {
                val error = getString(R.string.error_required_work_order_customer_signature)
                ErrorDialog.newInstance(error).show(parentFragmentManager, null)
            } else {
                val timeWorked = checkUtils.timeWorked(workOrder)
                val dialog = ConfirmActionClose.newInstance(timeWorked)
                dialog.setTargetFragment(this@CheckInFragment, REQUEST_CLOSE_CONFIRM)
                dialog.show(parentFragmentManager, ConfirmActionClose::class.java.simpleName)
            }
        }

        // updateUI runs here, before the status, check-in and check-out views are looked up. It
        // only uses views assigned above it (the close button and the signature image views,
        // through updateSignature), so those must stay above this call.
        updateUI()

        statusTV = rootView.findViewById<TextView>(R.id.workOrderStatus)
        checkInButton = rootView.findViewById<Button>(R.id.checkInButton)
        checkInButton.setOnClickListener(checkInButtonListener)

        checkInTimeTV = rootView.findViewById<TextView>(R.id.checkInTime)

        checkOutButton = rootView.findViewById<Button>(R.id.checkOutButton)
        checkOutButton.setOnClickListener(checkOutButtonListener)

        timeWorkedTV = rootView.findViewById<TextView>(R.id.timeWorkedTV)
        // Initial value; later refreshes come from handleMessage, and only while the timer loop
        // runs.
        timeWorkedTV.text = DateTimeUtil.formatTripTime(checkUtils.timeWorked(workOrder))

        // Both signature buttons open the same SignatureActivity; only the request code decides
        // whether the result is stored as the customer or the worker signature.
        changeSignatureBtn.setOnClickListener {
            val intent = Intent(activity, SignatureActivity::class.java)
            startActivityForResult(intent, REQUEST_SIGNATURE)
        }

        changeWorkerSignatureBtn.setOnClickListener {
            val intent = Intent(activity, SignatureActivity::class.java)
            startActivityForResult(intent, REQUEST_WORKER_SIGNATURE)
        }

        // Needs statusTV, so it runs after that view is assigned.
        updateStatusDisplay()

        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_MEDIA_URI, mediaUri)
    }

    /**
     * Register the data change observer and refresh the timer state
     */
    override fun onResume() {
        super.onResume()

        // From here on, changes to the work order trigger onDataChanged.
        dataChangeHelper.registerObserver()

        // Start or stop the timer when resumed
        if (workOrder.status != WorkOrder.WorkOrderStatus.CLOSED) {
            if (checkUtils.isCheckedIn(workOrder)) {
                startTiming()
            } else {
                stopTiming()
            }
        } else {
            // For a closed work order, only the close button is disabled, and the timer loop is
            // not started.
            closeBtn.isEnabled = false
        }

        // Refreshed on every resume, because the camera and media report results change
        // workOrder.media while the fragment is paused.
        updatePhotoCountUI()
    }

    /**
     *  Unregister the data change observer and stop the timer updates
     */
    override fun onPause() {
        super.onPause()

        dataChangeHelper.unregisterObserver()
        // Removes every pending message, which ends the timer loop until onResume restarts it.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Handles the results of the signature page, the confirmation dialogs, the media report
     * and the camera
     *
     * @param requestCode {@link Int} - the request which triggered this result
     * @param resultCode  {@link Int} - result of the triggered request
     * @param data        {@link Intent} to be processed
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Receives results from child activities and also direct calls from ConfirmActionClose,
        // which passes RESULT_OK and null data.
        when (requestCode) {
            REQUEST_CHECK_IN_CONFIRM -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Check out of the currently active work order before checking in to this one
                    checkUtils.getActiveWorkOrder()
                        ?.let { checkUtils.checkOut(it) }

                    // Runs after any active work order has been checked out, so only this one is
                    // active when the timer starts.
                    checkIn(username)
                }
            }

            REQUEST_CHECK_OUT_CONFIRM -> {
                // The check-out dialog returns the id under "workOrderId"; the work order is
                // reloaded from the database before being checked out.
                val workOrderId = data?.getLongExtra("workOrderId", 0)
                workOrder = workOrderDbHelper.get(workOrderId)!!
                checkUtils.checkOut(workOrder)
                // Ends the refresh loop and swaps the button states back to allow checking in.
                stopTiming()
            }

            REQUEST_SIGNATURE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The customer signature arrives as a base64 string; it is decoded to a
                    // bitmap, stored on the work order, marked DIRTY and persisted before the
                    // images refresh.
                    val signatureString = data.extras?.getString("EXTRA_SIGNATURE_RESULT_KEY")
                    if (signatureString != null) {
                        val bitmap = AppUtils.base64StringToBitmap(signatureString)
                        workOrder.setSignature(appContext, bitmap)
                        workOrder.restState = RestState.DIRTY
                        workOrderDbHelper.update(workOrder)
                        updateSignature()
                    }
                }
            }

            REQUEST_WORKER_SIGNATURE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val signatureString = data.extras?.getString("EXTRA_SIGNATURE_RESULT_KEY")
                    if (signatureString != null) {
                        // The worker signature is not stored on the work order but as a user
                        // preference under the work order's user server id; `userServerId!!`
                        // throws if it is null.
                        userPrefsDbHelper.set(
                            workOrder.userServerId!!,
                            getString(R.string.key_prefs_driver_signature),
                            signatureString
                        )

                        // Only user preferences are synced incrementally here; the work order row
                        // is not updated by this branch.
                        syncHelper.syncUserPreference(
                            SyncRequestType.INCREMENTAL_SYNC,
                            userSession
                        )

                        // Updating the cache lets updateSignature show the new image without
                        // reading the preference again.
                        workerSignatureBase64 = signatureString
                        updateSignature()
                    }
                }
            }

            REQUEST_CLOSE_CONFIRM -> closeWorkOrder()

            REQUEST_ADD_MEDIA -> {
                if (data != null) {
                    // MediaReportActivity returns the MediaMessage under the same "mediaMessage"
                    // key used to send it; `extras!!` and the cast throw if it is absent. The
                    // comment and media list replace the work order's values only on RESULT_OK.
                    val mediaMessage = data.extras!!.get("mediaMessage") as MediaMessage
                    if (resultCode == Activity.RESULT_OK) {
                        workOrder.apply {
                            comment = mediaMessage.message
                            media = mediaMessage.mediaList
                            restState = RestState.DIRTY
                        }
                        workOrderDbHelper.update(workOrder)
                    }
                }
            }

            REQUEST_ADD_COMPLETION_REPORT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK a missing close report extra raises InvalidPropertyException;
                    // otherwise the report becomes the work order comment.
                    val closeReport = data?.getStringExtra("EXTRA_CLOSE_REPORT")
                        ?: throw InvalidPropertyException("EXTRA_CLOSE_REPORT", "Missing required intent extra")

                    workOrder.comment = closeReport
                    workOrderDbHelper.update(workOrder)
                }
            }

            REQUEST_MEDIA_CAPTURE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // result for camera app
                        if (mediaUri != null) {
                            val media = Media(workOrder.id, mediaUri!!, Media.VtMediaType.PHOTO)
                            workOrder.media += media
                            workOrder.restState = RestState.DIRTY
                            workOrderDbHelper.update(workOrder)
                        }
                    }
                    Activity.RESULT_CANCELED ->
                        Toast.makeText(activity, getString(R.string.image_capture_canceled), Toast.LENGTH_LONG).show()
                    else ->
                        Toast.makeText(activity, getString(R.string.image_capture_failed), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * UI Helper method to update the display of each UI component
     */
    private fun updateUI() {
        // The server id is zero-padded to nine digits, for example 1234 becomes "WO-000001234".
        workOrderIdTV.text = String.format(Locale.getDefault(), "WO-%09d", workOrder.serverId)
        workOrderTaskDescriptionTV.text = workOrder.description

        // Job site views are filled only when the job site is found; otherwise they keep their
        // earlier text.
        val jobSite = jobSiteDbHelper[workOrder.jobSiteId]

        if (jobSite != null) {
            workOrderAddressTV.text = jobSite.fullAddress
            jobSiteNameTv.text = jobSite.name
            jobSiteNoteTv.text = jobSite.note
        }

        // The requested start time is converted to the default time zone before display.
        AddOrEditWorkOrderFragment.updateRequestedStartDateUI(requestedStartTimeTv, workOrder.requestedStartTime.toRDateTime(RTimeZone.default))

        if (!workOrder.getFields().isEmpty()) {
            // Rows are rebuilt only when the work order has fields.
            addCustomFields(customFieldContainerLL)
        }

        updateSignature()
    }

    private fun addCustomFields(list: LinearLayout) {
        val inflater = LayoutInflater.from(activity)
        // Clearing first keeps repeated updateUI calls from duplicating rows.
        list.removeAllViews()

        for ((key, value) in workOrder.getFields()) {
            // Keys starting with "__" are never shown.
            if (key.startsWith("__")) continue

            val fieldView = inflater.inflate(R.layout.workorder_field_template, list, false) as LinearLayout
            list.addView(fieldView)

            val fieldNameTV = fieldView.findViewById<TextView>(R.id.fieldName)
            // The label is the key followed by a colon, for example "Floor:".
            fieldNameTV.text = "$key:"

            val fieldValueTV = fieldView.findViewById<TextView>(R.id.fieldValue)
            fieldValueTV.text = value
        }
    }

    private fun updateSignature() {
        // The close button state is recomputed on every signature refresh, which covers both
        // signature results.
        toggleCloseButton()
        workOrder.signatureFilename?.let {
            // The customer image is set only when a signature filename exists; otherwise the view
            // keeps its current image.
            signatureIV.setImageBitmap(workOrder.getSignature(appContext))
        }

        if (workerSignatureBase64 == null) {
            // First call only: reads the worker signature preference. `userServerId!!` throws if
            // the work order has no user server id.
            val userPreference = userPrefsDbHelper.get(
                workOrder.userServerId!!,
                getString(R.string.key_prefs_driver_signature)
            )

            workerSignatureBase64 = userPreference?.stringVal

            val bmWorkerSignature = if (workerSignatureBase64 != null) {
                AppUtils.base64StringToBitmap(workerSignatureBase64!!)
            } else {
                null
            }

            // With no stored preference, a null bitmap clears the image view.
            workerSignatureIV.setImageBitmap(bmWorkerSignature)
        } else {
            workerSignatureIV.setImageBitmap(AppUtils.base64StringToBitmap(workerSignatureBase64!!))
        }
    }

    private fun updatePhotoCountUI() {
        val imageCount = workOrder.media.size

        if (imageCount > 0) {
            txtImageCount.visibility = View.VISIBLE
            txtImageCount.text = imageCount.toString()
        } else {
            // The badge is hidden and emptied when there is no media.
            txtImageCount.visibility = View.GONE
            txtImageCount.text = ""
        }
    }

    internal fun dispatchTakePictureIntent() {
        val vtMediaType = Media.VtMediaType.PHOTO
        // The uri is created before the camera starts so that onActivityResult can attach it;
        // onSaveInstanceState keeps it across recreation.
        mediaUri = Media.getOutputMediaFileUriV2(appContext, vtMediaType)

        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
            startActivityForResult(takePictureIntent, REQUEST_MEDIA_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            // Without a camera app, an error dialog is shown and the failure is logged.
            val error = appContext.getString(R.string.error_no_camera_application_installed)
            ErrorDialog.newInstance(error).show(parentFragmentManager, "ActivityNotFoundError")
            Log.e(TAG, error, e)
        }
    }

    /**
     * Updates the display for the work order status
     */
    private fun updateStatusDisplay() {
        statusTV.text = getString(workOrder.status.getLabelResId())
    }

    /**
     * Helper method to toggle the close button on or off. Close button should be enabled once
     * there is a worker signature and there is at least one time entry.
     */
    private fun toggleCloseButton() {
        val timeWorked = checkUtils.timeWorked(workOrder)

        // Close is enabled only when time worked is above zero and a non-empty worker signature
        // exists; for example, a signed order with zero time worked stays disabled. The customer
        // signature is checked separately, when close is clicked.
        val hasBeenWorked = timeWorked.isLongerThan(RDuration.ZERO)
        val hasSignature = workerSignatureBase64 != null && !TextUtils.isEmpty(workerSignatureBase64)

        closeBtn.isEnabled = hasSignature && hasBeenWorked
    }

    /**
     * Starts the work order timer
     */
    private fun startTiming() {
        // Removing a pending message first stops two refresh loops from running at once, for
        // example when onResume starts timing on an order that is already checked in.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_TIME_WORKED.millis)
        updateUiForTimerStart()
        toggleCloseButton()
    }

    /**
     * Helper method to update timer start UI
     */
    private fun updateUiForTimerStart() {
        checkInButton.isEnabled = false
        checkOutButton.isEnabled = true

        // The check-in time comes from the last check-in/out record; with none, the label keeps
        // its current text.
        val event = checkUtils.getLastCheckInOut(workOrder)?.checkInTime

        if (event != null) {
            checkInTimeTV.text =
                DateTimeUtil.formatHhMmSs(event, DateFormat.is24HourFormat(activity))
        }
        updateStatusDisplay()
    }

    /**
     * Stops the work order timer
     */
    private fun stopTiming() {
        // Ends the refresh loop by dropping every pending message.
        handler.removeCallbacksAndMessages(null)
        updateUiForTimerStop()
    }

    /**
     * Helper method to update timer stop UI
     */
    private fun updateUiForTimerStop() {
        checkInButton.isEnabled = true
        checkOutButton.isEnabled = false
        // Re-evaluated so the close button reflects the final time worked after check-out.
        toggleCloseButton()
        checkInTimeTV.text = ""
        updateStatusDisplay()
    }

    /**
     * Refreshes the timer for the work order displays the time worked
     */
    override fun handleMessage(msg: Message): Boolean {
        // Time worked is recomputed from workOrder on each tick, then the message reposts itself.
        // The loop only ends through removeMessages or removeCallbacksAndMessages.
        timeWorkedTV.text = DateTimeUtil.formatTripTime(checkUtils.timeWorked(workOrder))
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_TIME_WORKED.millis)
        // Returning false lets the plain Handler run its own handleMessage, which does nothing.
        return false
    }

    /**
     * Opens the media report screen with the work order's comment and media
     */
    private fun launchCompletionReportDialog() {
        // The current comment and media are sent to the report screen; its result returns under
        // REQUEST_ADD_MEDIA.
        val mediaMessage = MediaMessage()
            .setMessage(workOrder.comment)
            .setMediaList(workOrder.media)

        val intent = Intent(activity, MediaReportActivity::class.java)
        intent.putExtra("mediaMessage", mediaMessage)
        startActivityForResult(intent, REQUEST_ADD_MEDIA)
    }

    /**
     * This method actually close the work order
     */
    private fun closeWorkOrder() {
        checkUtils.close(workOrder)
        // The success dialog finishes the host activity when it is dismissed.
        SuccessCloseDialogFragment().show(parentFragmentManager, SuccessCloseDialogFragment::class.java.simpleName)
    }

    /**
     * Helper method to check in the work order
     */
    private fun checkIn(username: String) {
        // The check-in is recorded under the session user before the timer loop and button states
        // start.
        checkUtils.checkIn(workOrder, username)
        startTiming()
    }

    /**
     * Callback from [DataChangeHelper] when the work order data needs to be updated
     *
     * @param modelId     Id of the data that needs to be updated
     * @param versionNum  Newer version number of the data
     */
    override fun onDataChanged(modelId: Long, versionNum: Long) {
        // Reload the work order and let the user know it has been updated
        workOrder = workOrderDbHelper[modelId]!!

        // Tells the user the work order changed elsewhere; the UI refresh follows.
        MessageDialog.newInstance(
            getString(R.string.warning_work_order_updated_title),
            getString(R.string.warning_work_order_updated_message),
            getString(R.string.ok),
            null
        ).show(parentFragmentManager, null)

        // Refreshes the text, custom fields and signatures only; the status label and timer
        // buttons are not touched here.
        updateUI()
    }

    /**
     * Show a warning dialog before performing the action of checking in.
     */
    private val checkInButtonListener = View.OnClickListener {
        // With no active work order, check-in happens at once. Otherwise the user confirms, and
        // the REQUEST_CHECK_IN_CONFIRM branch checks the other order out first.
        if (checkUtils.getActiveWorkOrder() == null) {
            checkIn(username)
        } else {
            // Warning to check out from already started work order
            val message = getString(R.string.warning_already_checked_in_message)
            val cd = ConfirmationDialog.newInstance(getString(R.string.already_checked_in), message, extras = null)
            cd.setTargetFragment(this@CheckInFragment, REQUEST_CHECK_IN_CONFIRM)
            cd.show(parentFragmentManager, null)
        }
    }

    /**
     * Show a warning dialog before performing the action of checking out.
     */
    private val checkOutButtonListener = View.OnClickListener {
        val timeWorked = checkUtils.timeWorked(workOrder)
        // The dialog gets the id and time worked; the id comes back in the result used by
        // REQUEST_CHECK_OUT_CONFIRM.
        val dialog = CheckOutConfirmationDialog.newInstance(workOrder.id, timeWorked)
        dialog.setTargetFragment(this@CheckInFragment, REQUEST_CHECK_OUT_CONFIRM)
        dialog.show(parentFragmentManager, "ConfirmationCheckOutDialog")
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Selects the single row whose _id equals this work order's id.
        val selectionArgs = arrayOf(workOrder.id.toString())

        return when (id) {
            0 -> CursorLoader(
                requireActivity(),
                VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
                null,
                "_id= ?",
                selectionArgs,
                VtContract.VtCols.SORT_ORDER
            )
            else -> throw IllegalArgumentException("No loader found with Id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // If the cursor yields no work order, the host activity is finished and nothing else runs.
        val workOrderFromDb = workOrderDbHelper.getOne(cursor)

        if (workOrderFromDb == null) {
            requireActivity().finish()
            return
        }

        // Only a strictly newer lastChangedDate replaces the in-memory copy; equal or older rows
        // skip the UI refresh.
        if (workOrderFromDb.lastChangedDate > workOrder.lastChangedDate) {
            workOrder = workOrderFromDb
            updateUI()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    /**
     * Dialog asking user to confirm the completion of the work order
     */
    class ConfirmActionClose : AppCompatDialogFragment() {

        companion object {
            /**
             * The time worked is stored as millis in the arguments, so the dialog can rebuild its
             * message after recreation.
             */
            fun newInstance(timeWorked: RDuration): ConfirmActionClose {
                val args = Bundle()
                args.putLong("timeWorked", timeWorked.millis)
                val fragment = ConfirmActionClose()
                fragment.arguments = args
                return fragment
            }
        }

        /**
         * Creates a dialog with a message asking to confirm the completion
         *
         * @param savedInstanceState Bundle with saved instance state
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val timeWorked = RDuration(requireArguments().getLong("timeWorked"))

            // The formatted time worked is inserted into the confirmation string.
            val message = String.format(getString(R.string.confirm_work_order_close), DateTimeUtil.formatTripTime(timeWorked))

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.close_work_order))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), UserClickedOkForClose())
                .setNegativeButton(getString(R.string.cancel), UserClickedCancel())

            return builder.create()
        }

        /**
         * Callback from the dialog signaling permission to close the work order and
         * notify the result to the target fragment to process the completion
         */
        inner class UserClickedOkForClose : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Calls the target's onActivityResult directly with RESULT_OK and no data, which
                // runs the REQUEST_CLOSE_CONFIRM branch. `targetFragment!!` throws if no target
                // was set.
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)

                dismiss()
            }
        }

        /**
         * Callback from the dialog signalling to dismiss the dialog
         */
        inner class UserClickedCancel : DialogInterface.OnClickListener {
            /**
             * Cancel only dismisses, so the target fragment is not notified.
             */
            override fun onClick(dialog: DialogInterface, which: Int) = dismiss()
        }
    }

    /**
     * Success dialog after closing completed work order
     */
    class SuccessCloseDialogFragment : AppCompatDialogFragment() {

        /**
         * Creates a dialog telling the user the work order was closed
         *
         * @param savedInstanceState {@link Bundle} with saved instance state
         * @return Dialog object
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            // A single OK button dismisses the dialog, which leads to onDismiss.
            builder.setTitle(getString(R.string.close_successful))
                .setNegativeButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                }

            return builder.create()
        }

        /**
         * Close calling activity upon the dismissal of the dialog
         *
         * @param dialog Dialog object
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // The host activity finishes however the dialog is dismissed, whether by OK or
            // otherwise.
            activity?.finish()
        }
    }
}
