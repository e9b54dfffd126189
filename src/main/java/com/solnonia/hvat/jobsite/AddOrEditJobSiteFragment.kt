/*
 * Shows a screen for creating or editing a job site. onAttach loads the site by the id in the
 * arguments, or falls back to a new JobSite, and that choice decides the header and whether the
 * fields are prefilled. OK validates the address, saves the trimmed fields as DIRTY and requests
 * an incremental job-site sync, while cancel finishes with RESULT_CANCELED. While the fragment is
 * resumed, a DataChangeHelper watches the row; when a newer version appears, it reloads the site,
 * warns the user and refreshes the fields.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFragment
import javax.inject.Inject

class AddOrEditJobSiteFragment : VtFragment(), DataChangeHelper.DataChangedListener {

    /**
     * Set on the first accepted cancel or OK tap and never cleared, so later taps are ignored
     * while the activity finishes.
     */
    private var processingClick: Boolean = false
    private var editingExistingJobSite: Boolean = false
    private var jobSite: JobSite? = null
    private lateinit var fullAddressEt: EditText
    private lateinit var noteEt: EditText
    private lateinit var nameEt: EditText
    private lateinit var dataChangeHelper: DataChangeHelper<JobSite>
    @Inject
    internal lateinit var jobSiteDbHelper: JobSiteDbHelper
    @Inject
    internal lateinit var syncHelper: SyncHelper

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.addOrEditJobSiteFragmentComponent().fragment(this).build().inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Arguments must come from newInstance; without them this throws.
        val jobSiteId = arguments!!.getLong(PREF_JOBSITE_ID)
        syncHelper = appComponent.syncHelper
        // Members are injected in onCreate, which runs after this.
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        jobSite = jobSiteDbHelper.get(jobSiteId)
        // Decided before the fallback below, so a missing record counts as a new site.
        editingExistingJobSite = jobSite != null
        if (jobSite == null) {
            jobSite = JobSite()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val contentView = inflater.inflate(R.layout.jobsite_add_or_edit, container, false)
        // onAttach leaves jobSite non-null, so in the normal flow dataChangeHelper is set here
        // before onResume and onPause use it. For a new JobSite, the helper only observes if its
        // id is above zero.
        if (jobSite != null) {
            dataChangeHelper = DataChangeHelper(appContext.contentResolver, jobSiteDbHelper, jobSite, this)
        }

        fullAddressEt = contentView.findViewById(R.id.add_jobsite_street_address)
        noteEt = contentView.findViewById(R.id.add_jobsite_note)
        nameEt = contentView.findViewById(R.id.add_jobsite_name)
        val header = contentView.findViewById<TextView>(R.id.jobsite_add_or_edit_header)

        if (editingExistingJobSite) {
            updateUi()
            header.text = resources.getString(R.string.jobsite_add_or_edit_edit_header)
        } else {
            header.text = resources.getString(R.string.jobsite_add_or_edit_add_header)
        }

        val cancelButton = contentView.findViewById<Button>(R.id.add_jobsite_cancel)
        cancelButton.setOnClickListener {
            if (!processingClick) {
                processingClick = true

                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finish()
            }
        }

        val okButton = contentView.findViewById<Button>(R.id.add_jobsite_ok)
        okButton.setOnClickListener {
            if (!processingClick) {
                // A blank address shows an error and leaves processingClick false, so the user can
                // correct it and tap again.
                if (!isValidJobSiteAddress()) {
                    return@setOnClickListener
                }

                processingClick = true
                saveJobSite()
                activity?.finish()
            }
        }

        return contentView
    }

    private fun updateUi() {
        // A new site is never refilled, even after onDataChanged.
        if (editingExistingJobSite) {
            jobSite?.let { jobSite ->
                fullAddressEt.setText(jobSite.fullAddress)
                noteEt.setText(jobSite.note)
                nameEt.setText(jobSite.name)
            }
        }
    }

    private fun isValidJobSiteAddress(): Boolean {
        val fullAddress = fullAddressEt.text.toString().trim()
        if (TextUtils.isEmpty(fullAddress)) {
            val message = getString(R.string.error_required_address)
            ErrorDialog.newInstance(message).show(requireFragmentManager(), null)
            return false
        }
        return true
    }

    private fun saveJobSite() {
        jobSite?.let { jobSite ->
            jobSite.fullAddress = fullAddressEt.text.toString().trim()
            jobSite.note = noteEt.text.toString().trim()
            jobSite.name = nameEt.text.toString().trim()
            // Set before updateOrInsert, so the stored row carries the DIRTY state when the sync
            // is requested.
            jobSite.restState = RestState.DIRTY

            jobSiteDbHelper.updateOrInsert(jobSite)
            syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed and removed in onPause, so change callbacks cannot arrive
        // while the fragment is paused.
        dataChangeHelper.registerObserver()
    }

    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
    }

    override fun onDataChanged(modelId: Long, versionNum: Long) {
        // If the reload returns null, updateUi's let skips and the fields keep their current text.
        jobSite = jobSiteDbHelper.get(modelId)

        MessageDialog.newInstance(
            getString(R.string.warning_job_site_updated_title),
            getString(R.string.warning_job_site_updated_message),
            getString(R.string.ok), null
        ).show(requireFragmentManager(), null)

        updateUi()
    }

    companion object {

        private const val PREF_JOBSITE_ID = "jobSiteId"

        /**
         * Stores the id under the same key that onAttach reads.
         */
        fun newInstance(jobSiteId: Long): AddOrEditJobSiteFragment {
            val args = Bundle()
            args.putLong(PREF_JOBSITE_ID, jobSiteId)
            val fragment = AddOrEditJobSiteFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
