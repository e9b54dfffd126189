/*
 * Shows a driver's daily documents, or fuel receipts when the fuel-receipt argument is set, in a
 * grid or list the user can toggle, and starts adding, editing and deleting them. The view model's
 * docsWithMedia feed refills one adapter, which the fragment moves between a GridView and a
 * ListView; the adapter calls back here for edit and delete. Adding runs a camera-permission
 * check, a camera capture into mediaUri, then the add-or-edit activity with that URI. Deleting
 * runs a confirmation dialog whose result returns through onActivityResult. mediaUri is kept in
 * the saved instance state, and each pause requests an incremental document sync.
 */
package com.solnonia.drivertraq.driver_documents

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import coil.ImageLoader

import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

class DriverDocumentListFragment : VtFragment(), View.OnClickListener,
    DriverDocumentCursorAdapter.DocumentCursorAdapterListener, PermissionListener {
    @Inject
    internal lateinit var driverDailyDbHelper: DriverDailyDbHelper

    @Inject
    internal lateinit var syncHelper: SyncHelper

    @Inject
    internal lateinit var imageLoader: ImageLoader

    // Injected
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var documentCursorAdapter: DriverDocumentCursorAdapter
    /**
     * Read from the arguments in onAttach; picks the header label, the toast texts, the vehicle
     * check in onClick and the extra passed to the editor.
     */
    private var isFuelReceipt: Boolean = false

    /**
     * Output URI handed to the camera app; it must still be set when the capture result arrives,
     * which is why it is saved and restored with the instance state.
     */
    private var mediaUri: Uri? = null
    private lateinit var gridView: GridView
    private lateinit var listView: ListView
    private lateinit var listViewHeader: LinearLayout
    private lateinit var changeViewBtn: Button
    private lateinit var permissionHelper: PermissionHelper
    /**
     * Zero, distinct from the storage code 2, so permissionAllowed can tell the two requests
     * apart.
     */
    private var REQUEST_CODE_CAMERA_PERMISSION = 0

    private val driverDocumentViewModel by viewModels<DriverDocumentViewModel> { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected helpers and the view-model factory
        // are ready for the adapter and view model built below.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true

        isFuelReceipt = arguments?.getBoolean("ARG_IS_FUEL_RECEIPT", false) ?: false

        // The adapter starts with an empty list and is filled only by the docsWithMedia observer,
        // so it exists before any view is created.
        documentCursorAdapter =
            DriverDocumentCursorAdapter(
                context,
                ArrayList(),
                driverDailyDbHelper,
                isFuelReceipt,
                appComponent.devicePrefs,
                imageLoader
            )

        with(driverDocumentViewModel) {
            // Each emission replaces the adapter's whole contents rather than merging, then
            // refreshes the empty view and layout for the new count.
            docsWithMedia.observe(this@DriverDocumentListFragment) { docs ->
                documentCursorAdapter.clear()
                documentCursorAdapter.addAll(docs)
                updateUI()
            }
            // Set after the observer is registered, so the filtered list for this mode is
            // delivered to the adapter.
            setIsFuelReceipt(this@DriverDocumentListFragment.isFuelReceipt)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Restores the pending capture URI if the fragment was recreated while the camera app
            // was open.
            mediaUri = savedInstanceState.getParcelable(ARG_MEDIA_URI)
        }

        permissionHelper = PermissionHelper(requireActivity())
        // Asked at creation because the grid view, the starting mode, is shown first.
        checkAndRequestStoragePermission()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_driver_document, container, false)

        rootView.findViewById<TextView>(R.id.firstColumnHeaderLabelTv).text = appContext.getString(
            if (isFuelReceipt) R.string.dd_reference_number
            else R.string.dd_document_details
        )

        listViewHeader = rootView.findViewById(R.id.listViewHeaderLL)

        // The grid is bound first, so the fragment opens in grid mode with the list view unbound.
        gridView = rootView.findViewById<GridView>(R.id.gridList).apply {
            emptyView = rootView.findViewById(android.R.id.empty)
            adapter = documentCursorAdapter
        }

        listView = rootView.findViewById(R.id.listView)

        changeViewBtn = rootView.findViewById(R.id.changeViewBtn)
        val addDocumentBtn: Button = rootView.findViewById(R.id.addDriverDocumentBtn)

        documentCursorAdapter.setDocumentCursorAdapterListener(this)

        addDocumentBtn.setOnClickListener(this)

        // Only one of the two views holds the shared adapter at a time: the hidden view's adapter
        // is cleared before the visible one is bound, and the button label then shows the other
        // mode.
        changeViewBtn.setOnClickListener {
            documentCursorAdapter.isListView = !documentCursorAdapter.isListView
            if (documentCursorAdapter.isListView) {
                gridView.visibility = View.GONE
                listView.visibility = View.VISIBLE
                gridView.adapter = null
                listView.adapter = documentCursorAdapter
            } else {
                listView.visibility = View.GONE
                gridView.visibility = View.VISIBLE
                listView.adapter = null
                gridView.adapter = documentCursorAdapter
            }
            documentCursorAdapter.notifyDataSetChanged()
            if (!documentCursorAdapter.isListView) {
                // Returning to the grid checks storage access again, since the grid is the mode
                // the permission request is tied to here.
                checkAndRequestStoragePermission()
            }
            updateUI()
        }
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_MEDIA_URI, mediaUri)
    }

    private fun updateUI() {
        // Needs the fragment's view, so this is only called once onCreateView has run.
        val emptyView = view?.findViewById<View>(R.id.emptyListTV) as View
        emptyView.visibility = if (documentCursorAdapter.isEmpty) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // List mode shows the column header and flattens the grid to one column with no padding or
        // spacing.
        if (documentCursorAdapter.isListView) {
            listViewHeader.visibility = View.VISIBLE
            val paddingBottom = 0
            gridView.numColumns = 1
            gridView.setPadding(0, 0, 0, paddingBottom)
            gridView.verticalSpacing = 0
            changeViewBtn.text = appContext.resources.getString(R.string.dd_grid_view)
        } else {
            val edgeMargin =
                appContext.resources.getDimensionPixelSize(R.dimen.screen_edge_margins)
            val screenWidthDp = appContext.resources.configuration.screenWidthDp

            listViewHeader.visibility = View.GONE
            // Grid columns depend on screen width in dp: a 600dp screen gets 2 columns, a 900dp
            // screen gets 3; exactly 800 still gets 2.
            gridView.numColumns = if (screenWidthDp > 800) 3 else 2
            gridView.setPadding(edgeMargin, 0, edgeMargin, 0)
            gridView.verticalSpacing = edgeMargin
            changeViewBtn.text = appContext.resources.getString(R.string.dd_list_view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result of the delete confirmation dialog, which targets this fragment with this
            // code; the document travels in the dialog's bundle set in onDeleteDocument.
            REQUEST_CODE_DOCUMENT_DELETE -> if (resultCode == Activity.RESULT_OK) {
                val driverDailyDocument =
                    (data?.getSerializableExtra(ARG_DAILY_DOCUMENT)) as DriverDailyDocument
                // The state change runs in a coroutine tied to the fragment's lifecycle; the toast
                // below is shown right away without waiting for it.
                lifecycleScope.launch {
                    driverDocumentViewModel.updateRestStateToDeleting(driverDailyDocument)
                }

                val message = appContext.getString(
                    if (isFuelReceipt) R.string.fuel_receipt_deleted
                    else R.string.document_deleted
                )
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            }

            // Any result other than OK or CANCELED is treated as a capture failure; CANCELED only
            // reports that adding was dropped.
            REQUEST_CODE_TAKE_PICTURE -> if (resultCode != Activity.RESULT_OK) {
                if (resultCode != Activity.RESULT_CANCELED) {
                    val message = appContext.getString(R.string.error_image_capture_failed)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                } else {
                    val message = appContext.getString(
                        if (isFuelReceipt) R.string.add_new_fuel_receipt_canceled
                        else R.string.add_new_document_canceled
                    )
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            } else {
                // On success the captured image's URI, the one set in launchCamera, goes to the
                // editor, which creates the new entry from it.
                val intent = Intent(activity, AddOrEditDocumentActivity::class.java).apply {
                    putExtra("EXTRA_MEDIA_URI", mediaUri)
                    putExtra("EXTRA_IS_FUEL_RECEIPT", isFuelReceipt)
                }
                startActivity(intent)
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.addDriverDocumentBtn) {
            // Looks up the daily record for the current time to see which vehicle is selected.
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
            val vehicle = daily.vehicle

            // Fuel receipts need a selected vehicle; a null vehicle or one named "None" blocks
            // adding with an error dialog, while ordinary documents skip this check.
            if (isFuelReceipt && (vehicle == null || vehicle.name == "None")) {
                ErrorDialog.newInstance(getString(R.string.error_select_vehicle_first))
                    .show(parentFragmentManager, null)
            } else {
                if (PermissionHelper.checkPermission(appContext, VtPermission.Camera)) {
                    launchCamera()
                } else {
                    // Without camera access the request result arrives in permissionAllowed, which
                    // then starts the camera.
                    permissionHelper.requestPermissions(
                        arrayOf(VtPermission.Camera),
                        REQUEST_CODE_CAMERA_PERMISSION,
                        this@DriverDocumentListFragment
                    )
                }
            }
        }
    }

    /**
     * Editing passes the document id instead of a media URI, so the editor opens an existing entry
     * rather than creating one.
     */
    override fun onEditDocument(documentId: Long) {
        val intent = Intent(activity, AddOrEditDocumentActivity::class.java).apply {
            putExtra("EXTRA_DAILY_DOCUMENT_ID", documentId)
            putExtra("EXTRA_IS_FUEL_RECEIPT", isFuelReceipt)
        }
        startActivity(intent)
    }

    override fun onDeleteDocument(driverDailyDocument: DriverDailyDocument) {
        val documentType = driverDailyDocument.documentType
        val message = String.format(getString(R.string.confirm_delete_document_format), documentType)
        // The document is placed in the dialog's arguments so it comes back in the result intent
        // under ARG_DAILY_DOCUMENT.
        val dialog = ConfirmationDialog.newInstance(
            message,
            null,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no),
            Bundle().apply {
                putSerializable(ARG_DAILY_DOCUMENT, driverDailyDocument)
            }
        )

        // Links the dialog's answer to this fragment's onActivityResult under the delete request
        // code.
        dialog.setTargetFragment(this, REQUEST_CODE_DOCUMENT_DELETE)
        dialog.show(parentFragmentManager, "ConfirmDeleteDocumentDialog")
    }

    private fun checkAndRequestStoragePermission() {
        // Asks only when storage access is not yet granted; a grant is handled in
        // permissionAllowed.
        if (!PermissionHelper.checkPermission(appContext, VtPermission.Storage)) {
            permissionHelper.requestPermissions(
                arrayOf(VtPermission.Storage),
                REQUEST_CODE_STORAGE_PERMISSION,
                this@DriverDocumentListFragment
            )
        }
    }

    private fun launchCamera() {
        // A fresh output URI is made on every launch, replacing any earlier one.
        mediaUri = Media.getOutputMediaFileUriV2(appContext, Media.VtMediaType.PHOTO)
        // With no external files directory the method returns and the camera is not started,
        // though mediaUri has already been replaced.
        val storageDir = requireContext().getExternalFilesDir(null) ?: return
        appContext.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + storageDir.path + "/temporary")
            )
        )

        try {
            // The camera app writes the photo to mediaUri and returns to onActivityResult under
            // REQUEST_CODE_TAKE_PICTURE.
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
                it.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
                // grant the app that handles the intent read access to the output uri
                it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivityForResult(it, REQUEST_CODE_TAKE_PICTURE)
            }
        } catch (e: ActivityNotFoundException) {
            val message = appContext.getString(R.string.error_no_camera_application_installed)
            ErrorDialog.newInstance(message).show(parentFragmentManager, "ActivityNotFoundError")
            Log.e(TAG, message, e)
        }
    }


// PermissionListener Methods

    override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
        when (requestCode) {
            // The camera starts only after the permission requested from onClick is granted.
            REQUEST_CODE_CAMERA_PERMISSION -> launchCamera()
            // Once storage is readable the adapter redraws its rows.
            REQUEST_CODE_STORAGE_PERMISSION -> documentCursorAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A denial leaves the list as it is; nothing further is asked or shown.
     */
    override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {}

    override fun onPause() {
        super.onPause()
        // Every pause requests an incremental sync, so document changes made here or in the editor
        // are pushed when the user leaves.
        syncHelper.syncDriverDailyDocument(
            SyncRequestType.INCREMENTAL_SYNC,
            userSession
        )
    }

    companion object {
        fun newInstance(isFuelReceipt: Boolean): DriverDocumentListFragment {
            val fragment = DriverDocumentListFragment()
            val bundle = Bundle()
            // This key must match the one read in onAttach; if it is missing, the fragment shows
            // ordinary documents.
            bundle.putBoolean("ARG_IS_FUEL_RECEIPT", isFuelReceipt)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Key used both in the delete dialog's bundle and when reading its result intent.
     */
    private val ARG_DAILY_DOCUMENT = "ARG_DAILY_DOCUMENT"

    private val ARG_MEDIA_URI = "ARG_MEDIA_URI"

    /**
     * Request codes for onActivityResult and the storage permission; they differ from each other
     * and from the camera permission code 0.
     */
    private val REQUEST_CODE_DOCUMENT_DELETE = 1
    private val REQUEST_CODE_STORAGE_PERMISSION = 2
    private val REQUEST_CODE_TAKE_PICTURE = 3
}
