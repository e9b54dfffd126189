/*
 * Shows a read-only summary of the DVIR held by the base fragment: carrier, driver, vehicle,
 * odometer, reported issues with per-role comments, general comments and the signature for the
 * current review status. From this screen the user can certify the DVIR. On attach it finds or
 * adds a headless PdfDvirFragment in the parent fragment manager and registers itself as that
 * fragment's listener. Tapping OK checks storage permission, and onConfirmPermissions then stamps
 * the DVIR as certified with signer names and times, logs a completion remark on a background
 * coroutine and asks the PDF fragment to build the report. The PDF fragment's callback either
 * persists, caches and syncs the DVIR and finishes the activity with RESULT_OK, or rolls the
 * status back and finishes with RESULT_CANCELED.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import coil.ImageLoader
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DvirCommentCardViewBinding
import com.solnonia.vtlib.databinding.DvirIssuesReportedTemplateBinding
import com.solnonia.vtlib.databinding.DvirSummaryFragmentBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.isMechanicAndDriverReview
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPoint.RepairedStatus.REPAIRS_MADE
import com.solnonia.vtlib.model.impl.DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED
import com.solnonia.vtlib.model.impl.isDriverReviewing
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.closeKeyboard
import com.solnonia.vtlib.util.format
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * Show DVIR Summary and record remarks if necessary.
 */
internal class DvirSummaryFragment : DvirBaseFragment(), PdfDvirFragment.PdfGeneratorListener {

    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView.
     */
    private var _binding: DvirSummaryFragmentBinding? = null
    /**
     * Shared headless fragment that builds the PDF; it is assigned in onAttach, and after
     * generation its activity is the one that gets finished.
     */
    lateinit var pdfDvirFragment: PdfDvirFragment
    /**
     * Assigned by the review-status switch in onViewCreated; renderInImageView reads it later in
     * the same method, so a status the switch does not assign leaves it uninitialised at that
     * read.
     */
    lateinit var signature: DvirSignature
    /**
     * Daily for the DVIR start time, loaded in onViewCreated and reused by the comment helpers as
     * the fallback inspector name.
     */
    private lateinit var daily: IDriverDaily

    /**
     * Both fields are filled by AndroidSupportInjection in onAttach; imageLoader renders the
     * signature and eventFactory writes the completion remark.
     */
    internal lateinit var imageLoader: ImageLoader
    internal lateinit var eventFactory: EventFactory

    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so injected fields are ready as soon as the
        // fragment counts as attached.
        AndroidSupportInjection.inject(this) // inject using dagger
        super.onAttach(context)

        // Looks up the PDF fragment by tag so that re-attaching reuses the existing one instead of
        // adding a second.
        var fragment =
            parentFragmentManager.findFragmentByTag("pdfDvirFragment") as PdfDvirFragment?
        if (fragment == null) {
            fragment = PdfDvirFragment.newInstance()
            // The listener is set only on a freshly created fragment; a fragment found by tag
            // keeps the listener it already has.
            fragment.setListener(this)
            // commit() is asynchronous, so the fragment joins the manager on its next
            // pending-transaction pass, not on this line.
            parentFragmentManager.beginTransaction().add(fragment, "pdfDvirFragment").commit()
        }

        pdfDvirFragment = fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = DvirSummaryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true

        // The daily is keyed by the DVIR's start time, not by the current time as in
        // saveDvirFieldsOnConfirm.
        daily = userSession.driverDailyCache.getDaily(dvir.startTime)
        // first() throws NoSuchElementException when the DVIR has no forms; only the first form's
        // equipment feeds the VIN, name and plate fields, each blank when the lookup returns null.
        val dvirForm = dvir.dvirForms.first()
        val equipment: IAsset? = appComponent.equipmentUtil.getEquipmentById(dvirForm.equipmentId)

        binding.summaryTitle.text =
            getString(R.string.dvir_summary_title).format(dvir.dvirNumber)
        binding.carrierTv.text = daily.carrier
        binding.carrierDotNumberTv.text = daily.carrierDotNumber
        binding.driverTv.text = dvir.driverName
        // A DVIR with no endTime yet shows the current time as its certified time.
        val time = dvir.endTime ?: RDateTime.now()
        binding.certifiedTv.text = DateTimeUtil.formatMMMddyyyyHHmm(
            time, false, VtLocale.instance.language.locale)
        binding.vinTv.text = equipment?.vin ?: ""

        // location label UI
        binding.locationTv.text = dvir.location
        // The stored odometer is in kilometres; the selected vehicle's offset is added first, then
        // the value is formatted in the user's preferred units.
        binding.odometerTv.text = OdometerUtil.formatOdometerWithUnits(
            OdometerUtil.getOdometerKmWithOffset(dvir.odometerKm, appState.selectedVehicle),
            userPrefs.odometerUnits
        )
        binding.equipmentIdTv.text = equipment?.name ?: ""
        binding.licensePlateTv.text = equipment?.licensePlate ?: ""
        binding.equipmentLicenseJurisdictionTv.text = equipment?.licensePlateState?.stateName ?: ""

        // The same cached list drives both the header count and the issue cards, so the two always
        // agree.
        val pointsWithIssues = dvirCache.getPointsWithIssues()
        binding.issuesReportedHeader.text =
            appContext.getString(R.string.dvir_issues_reported_header).format(pointsWithIssues.size)
        addReportedIssuesUI(binding.reportedIssuesLV, pointsWithIssues, layoutInflater)
        binding.conditionTV.text = appContext.getString(R.string.dvir_condition_colon).format(dvir.condition?.label)
        // The review status chooses which signature is shown, and a missing signature aborts view
        // creation with IOException. A missing role date falls back to now; for example,
        // MECHANIC_REVIEW with mechanicDate null shows the current time.
        when(dvir.dvirReviewStatus) {
            DvirReviewStatus.NONE -> {
                signature = dvir.signature ?: throw IOException("Missing Dvir Signature")
                setReviewStatus(appContext.getString(R.string.pdf_report_driver_signature_description))
                val reviewDate: RDateTime = dvir.driverDate ?: RDateTime.now()
                setReviewDate(
                    reviewDate.format(
                        withSeconds = false,
                        adjusted = false,
                        locale = VtLocale.instance.language.locale
                    )
                )
            }
            DvirReviewStatus.MECHANIC_REVIEW -> {
                signature =  dvir.mechanicSignature ?: throw IOException("Missing Dvir Signature")
                setReviewStatus(appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature))
                val reviewDate: RDateTime = dvir.mechanicDate ?: RDateTime.now()
                setReviewDate(
                    reviewDate.format(
                        withSeconds = false,
                        adjusted = false,
                        locale = VtLocale.instance.language.locale
                    )
                )
            }
            DvirReviewStatus.DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature ?: throw IOException("Missing Dvir Signature")
                setReviewStatus(appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature))
                val reviewDate: RDateTime = dvir.reviewerDate ?: RDateTime.now()
                setReviewDate(
                    reviewDate.format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale)
                )
            }
            // The combined review shows the reviewing driver's signature but takes its date from
            // mechanicDate.
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature ?: throw IOException("Missing Dvir Signature")
                setReviewStatus(appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature))
                val reviewDate: RDateTime = dvir.mechanicDate ?: RDateTime.now()
                setReviewDate(
                    reviewDate.format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale)
                )
            }
            else -> {}
        }

        showGeneralCommentsUi(daily)


        // The certify text is built once from the daily's full name and written to two views, here
        // and below.
        val certifyMessage = String.format(
            appContext.getString(R.string.certify_message),
            daily.driverFullName
        )
        binding.certifyTV.text = certifyMessage

        val configuration: Configuration = resources.configuration
        // Masks uiMode down to its night bits; only an explicit night setting gives the signature
        // view the translucent grey background.
        val isDarkMode: Boolean = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

        if (isDarkMode){
            binding.signatureIV.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.grey300_transparent))
        }

        signature.renderInImageView(
            imageLoader,
            binding.signatureIV
        )
        binding.inspectorNameTV.text = daily.driverFullName
        binding.initialNameTypeTv.text =
            appContext.getString(R.string.dvir_summary_driver_inspection_date)
                .format(dvir.driverName)
        // The initial inspection date row is always filled; the mechanic and reviewer rows become
        // visible only when their dates are set.
        binding.initialInspectionDateTV.text =
            (dvir.driverDate ?: RDateTime.now()).format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale)
        if (dvir.mechanicDate != null) {
            binding.mechanicInspectionDateWrapper.visibility = VISIBLE
            binding.mechanicNameTypeTv.text =
                appContext.getString(R.string.dvir_summary_mechanic_inspection_date)
                    .format(dvir.mechanicName)
            binding.mechanicInspectionDateTV.text =
                (dvir.mechanicDate ?: RDateTime.now()).format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale)
        }
        if (dvir.reviewerDate != null) {
            binding.reviewerInspectionDateWrapper.visibility = VISIBLE
            binding.reviewerNameTypeTv.text =
                appContext.getString(R.string.dvir_summary_reviewer_inspection_date)
                    .format(dvir.reviewerName)
            binding.reviewerInspectionDateTV.text =
                (dvir.reviewerDate ?: RDateTime.now()).format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale)
        }
        binding.certifyMessageTv.text = certifyMessage
        // OK starts the permission check and then certification; No finishes the activity without
        // an explicit result, which Android reports as RESULT_CANCELED.
        binding.okBtn.setOnClickListener {
            checkPdfPermissions()
        }

        binding.noBtn.setOnClickListener {
            requireActivity().finish()
        }
    }

    fun setReviewStatus(status: String) {
        // The value is not kept
    }

    fun setReviewDate(date: String) {
        // The value is not kept
    }

    override fun onResume() {
        super.onResume()
        // Hides any soft keyboard left open when the screen returns to the foreground.
        closeKeyboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy reachable.
        _binding = null
    }

    /**
     * For each issue point it inflates a template holding three comment cards, and each populate
     * method reveals its card only when it has content. The container is cast to LinearLayout, so
     * any other view type throws ClassCastException.
     */
    private fun addReportedIssuesUI(view: View, array: List<DvirPoint>, inflater: LayoutInflater) {
        array.forEach {
            val template = DvirIssuesReportedTemplateBinding.inflate(inflater)
            template.dvirPointName.text = it.name
            populateDriverComments(it, template.driverCommentIssue)
            populateMechanicComments(it, template.mechanicCommentIssue)
            populateReviewerComments(it, template.reviewerCommentIssue)
            (view as LinearLayout).addView(template.root)
        }
    }

    /**
     * The driver card appears only when the point comment has non-whitespace text; its name and
     * date come from the DVIR's driver fields.
     */
    private fun populateDriverComments(dvirPoint: DvirPoint, layout: DvirCommentCardViewBinding) {
        if (dvirPoint.comment.isNullOrBlank()) {
            return
        }
        layout.root.visibility = VISIBLE
        layout.inspectionCommentTv.text = dvirPoint.comment
        layout.inspectorNameTv.text = dvir.driverName
        layout.inspectionDateTv.text  = (dvir.driverDate ?: RDateTime.now()).format(
            withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale
        )
    }

    private fun populateMechanicComments(dvirPoint: DvirPoint,layout: DvirCommentCardViewBinding) {
        // The mechanic card appears when either a mechanic comment or a repair status exists. For
        // example, a blank comment with REPAIRS_MADE still shows the card, with empty comment text
        // and a status row.
        if (dvirPoint.mechanicComment.isNullOrBlank() && dvirPoint.repairedStatus == null) {
            return
        }
        layout.root.visibility = VISIBLE
        layout.inspectionCommentTv.text = dvirPoint.mechanicComment
        // A null or blank mechanic name falls back to the daily's driver name.
        layout.inspectorNameTv.text = dvir.mechanicName.let {
            if (it.isNullOrBlank()) daily.driverFullName else it
        }
        layout.inspectionDateTv.text  = (dvir.mechanicDate ?: RDateTime.now()).format(
            withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale
        )
        // The repair row shows only when a status is set. REPAIRS_MADE and REPAIRS_NOT_NEEDED get
        // the grey checkbox, and every other status gets the amber alert.
        val status = dvirPoint.repairedStatus ?: return
        layout.repairStatusWrapper.visibility = VISIBLE
        layout.lastDvirCondition.text = status.getLabel(requireContext())

        layout.dvirRepairStatus.setImageDrawable(
            if (status == REPAIRS_MADE || status == REPAIRS_NOT_NEEDED)
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkbox_marked_grey600_36dp)
            else
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_alert_amber500)
        )
    }

    /**
     * Unlike the mechanic card, a repair status alone does not reveal this card; the reviewer
     * comment must have text.
     */
    private fun populateReviewerComments(dvirPoint: DvirPoint,layout: DvirCommentCardViewBinding) {
        if (dvirPoint.reviewerComment.isNullOrBlank()) {
            return
        }
        layout.root.visibility = VISIBLE
        layout.inspectionCommentTv.text = dvirPoint.reviewerComment
        layout.inspectorNameTv.text = dvir.reviewerName.let {
            if (it.isNullOrBlank()) daily.driverFullName else it
        }
        layout.inspectionDateTv.text  = (dvir.reviewerDate ?: RDateTime.now()).format(
            withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale
        )
        val status = dvirPoint.repairedStatus ?: return
        // The reviewer card shows the repair row only for a mechanic-and-driver review, after the
        // name and date are already filled.
        if(!dvir.dvirReviewStatus.isMechanicAndDriverReview()) return
        layout.repairStatusWrapper.visibility = VISIBLE
        layout.lastDvirCondition.text = status.getLabel(requireContext())

        layout.dvirRepairStatus.setImageDrawable(
            if (status == REPAIRS_MADE || status == REPAIRS_NOT_NEEDED)
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkbox_marked_grey600_36dp)
            else
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_alert_amber500)
        )
    }

    /**
     * Fills up to three general-comment cards, each only when its comment has text. Each card is
     * dated from its role's date, or now when that date is null.
     */
    private fun showGeneralCommentsUi(daily: IDriverDaily) {
        if (!dvir.generalComments.isNullOrBlank()) {
            val signatureDate: RDateTime = dvir.driverDate ?: RDateTime.now()
            val signatureDateText: String =
                signatureDate.format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale)
            val generalCommentText: String = dvir.generalComments ?: ""
            binding.driverGeneralCommentCard.root.visibility = VISIBLE
            val commentsCardViewBinding: DvirCommentCardViewBinding = binding.driverGeneralCommentCard
            applyFieldsToCard(
                commentsCardViewBinding, dvir.driverName, signatureDateText, generalCommentText
            )
        }

        if (!dvir.mechanicComment.isNullOrBlank()) {
            val signatureDate: RDateTime = dvir.mechanicDate ?: RDateTime.now()
            val signatureDateText = signatureDate.format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale
            )
            val generalCommentText: String = dvir.mechanicComment ?: ""
            binding.mechanicGeneralCommentCard.root.visibility = VISIBLE
            val commentsCardViewBinding = binding.mechanicGeneralCommentCard
            // Here the elvis operator falls back only on null, so a blank mechanic name stays
            // blank, unlike the per-point cards, which use isNullOrBlank.
            val inspectorName: String = dvir.mechanicName ?: daily.driverFullName

            applyFieldsToCard(
                commentsCardViewBinding, inspectorName, signatureDateText, generalCommentText
            )
        }

        if (!dvir.reviewerComment.isNullOrBlank()) {
            val signatureDate: RDateTime = dvir.reviewerDate ?: RDateTime.now()
            val signatureDateText = signatureDate.format(withSeconds = false, adjusted = false, locale = VtLocale.instance.language.locale
            )
            val generalCommentText: String = dvir.reviewerComment ?: ""
            binding.reviewerGeneralCommentCard.root.visibility = VISIBLE
            val commentsCardViewBinding = binding.reviewerGeneralCommentCard
            val inspectorName: String = dvir.reviewerName ?: daily.driverFullName
            applyFieldsToCard(commentsCardViewBinding, inspectorName, signatureDateText, generalCommentText)

        }

    }

    /**
     * Writes nothing when the text is blank; every caller here has already checked for non-blank
     * text, so with these callers it always writes.
     */
    private fun applyFieldsToCard(
        binding: DvirCommentCardViewBinding, inspectorName: String?, signatureDate: String, generalCommentText: String
    ) {
        if(generalCommentText.isNotBlank()) {
            binding.inspectorNameTv.text = inspectorName
            binding.inspectionDateTv.text = signatureDate
            binding.inspectionCommentTv.text = generalCommentText
        }
    }

    private fun checkPdfPermissions() {
        val activity = requireActivity()
        // With storage permission already granted it certifies at once. Otherwise it requests the
        // permission with request code 3 and continues only in permissionAllowed; a denial leaves
        // the screen unchanged.
        if (PermissionHelper.checkPermission(activity, VtPermission.Storage)) {
            onConfirmPermissions()
        } else {
            val permissionListener: PermissionListener = object : PermissionListener {
                override fun permissionAllowed(
                    requestCode: Int,
                    vtPermissions: List<VtPermission>
                ) {
                    onConfirmPermissions()
                }

                override fun permissionDenied(
                    requestCode: Int,
                    vtPermissions: List<VtPermission>
                ) {
                    // Nothing to do
                }
            }

            PermissionHelper(requireActivity()).requestPermissions(arrayOf(VtPermission.Storage), 3, permissionListener)
        }
    }

    fun onConfirmPermissions() {

        // The fields are stamped first, so the dvir passed to generatePdf below already carries
        // CERTIFIED status and the signer names and dates.
        saveDvirFieldsOnConfirm()
        // Record a remark with the completion note
        val equipmentNamesArray = dvir.dvirForms.asSequence()
            .mapNotNull {
                appComponent.equipmentUtil.getEquipmentById(it.equipmentId)
            }.joinToString(separator = ", ", transform = DvirSummaryFragmentOnConfirmPermissionsEquipmentNamesClosure2)
        val remarks = String.format(
            appContext.getString(R.string.dvir_completion_note),
            dvir.inspectionType.getLabel(appContext), equipmentNamesArray
        )
        // Reads the vbus snapshot on the calling thread before launching, so the remark uses the
        // values present at confirmation.
        val vbusData = vbusChangedEvents.value.vbusData
        // Runs in the application scope on the IO dispatcher and is not awaited, so the remark can
        // finish after this fragment is gone and PDF generation starts without waiting for it.
        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createRemarkEvent(
                userSession, vbusData, remarks, "", RDateTime.now(), origin = RecordOrigin.Auto)

        }
        pdfDvirFragment.generatePdf(dvir)
    }

    private fun saveDvirFieldsOnConfirm() {
        val currentTimestamp: RDateTime = RDateTime.now()
        // This daily is keyed by the current time, so signer names come from today's daily rather
        // than the one for the DVIR start time.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        dvir.status = DvirStatus.CERTIFIED
        // Each allowed signature type gets the preferred signature plus its role's name and date,
        // all with one timestamp. For example, allowed types DRIVER and REVIEWER set endTime,
        // driverDate and reviewerDate to the same instant.
        dvir.allowedSignatures.forEach { type: DvirSignatureType ->
            dvirUtil.setDriverPrefSignatureOnDvir(userPrefs, dvir, type)
            when (type) {
                DvirSignatureType.DRIVER -> {
                    dvir.endTime = currentTimestamp
                    dvir.driverName = daily.driverFullName
                    dvir.driverDate = currentTimestamp
                }
                DvirSignatureType.MECHANIC -> {
                    dvir.mechanicName = daily.driverFullName
                    dvir.mechanicDate = currentTimestamp
                }
                DvirSignatureType.REVIEWER -> {
                    dvir.reviewerName = daily.driverFullName
                    dvir.reviewerDate = currentTimestamp
                }
                else -> {}
            }
        }

    }

    /**
     * The success path works on this fragment's dvir, not on the certifiedDvir argument. It marks
     * the record DIRTY, copies the inspector type from prefs, writes it to the working and
     * certified caches, then starts an incremental sync before finishing.
     */
    override fun onPdfGenerationComplete(certifiedDvir: Dvir) {
        dvir.restState = RestState.DIRTY
        dvir.inspectorType = userPrefs.inspectorType
        dvirCache.updateDvirObject(dvir)

        // Copy dvir into certified dvir cache
        userSession.certifiedDvirCache.update(listOf(dvir))

        // Save DVIR remotely.
        appComponent.syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)


        // Common Dvir finish result  data
        val finishIntent = Intent()
            .putExtra("EXTRA_DVIR_FINISH_ID", dvir.id)
            .putExtra("DVIR_AUTO_CREATE_AFTER_REVIEW", dvir.isDriverReviewing())


        // Show a confirmation dialog when resumed, otherwise finish the activity right away
        if (isResumed) {
            // When the fragment is resumed, finishing waits for the user's OK in the dialog;
            // otherwise the activity finishes immediately with the same result intent.
            val dialog: ConfirmationDialog = ConfirmationDialog.newInstance(
                appContext.getString(R.string.successfully_certified),
                null,
                appContext.getString(R.string.ok),
                null
            )
            dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(f: DialogFragment) {
                    // Uses the PDF fragment's activity; if that fragment is detached, activity is
                    // null and nothing is broadcast or finished.
                    val activity = pdfDvirFragment.activity
                    if (activity != null) {
                        broadcastDvirSuccess(activity)
                        activity.setResult(Activity.RESULT_OK, finishIntent)
                        activity.finish()
                    }
                }
            })
            dialog.show(parentFragmentManager, "MessageDialog")
        } else {
            val activity = pdfDvirFragment.activity
            if (activity != null) {
                broadcastDvirSuccess(activity)
                activity.setResult(Activity.RESULT_OK, finishIntent)
                activity.finish()
            }
        }

    }

    /**
     * The failure path clears endTime and returns the status to IN_PROGRESS in both caches. The
     * signer names and dates set by saveDvirFieldsOnConfirm are left in place.
     */
    override fun onPdfGenerationFailed(failedCertifyDvir: Dvir) {

        // Revert DVIR changes
        dvir.endTime = null
        dvir.status = DvirStatus.IN_PROGRESS
        dvirCache.updateDvirObject(dvir)
        userSession.certifiedDvirCache.update(listOf(dvir))

        // Show an error dialog when resumed, otherwise finish the activity right away
        if (isResumed) {
            val dialog: ConfirmationDialog = ConfirmationDialog.newInstance(
                appContext.getString(R.string.error),
                appContext.getString(R.string.error_pdf_generation_failed),
                appContext.getString(R.string.ok),
                null
            )
            dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(f: DialogFragment) {
                    // Finishes with RESULT_CANCELED and sends no success broadcast; a detached PDF
                    // fragment again means nothing happens.
                    val activity = pdfDvirFragment.activity
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_CANCELED)
                        activity.finish()
                    }
                }
            })
            dialog.show(parentFragmentManager, "MessageDialog")
        } else {
            val activity = pdfDvirFragment.activity
            if (activity != null) {
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }
    }

    /**
     * Broadcasts the enum names of the inspector type, trip type and review status; it is called
     * only on the success path, just before the result is set.
     */
    private fun broadcastDvirSuccess(activity: FragmentActivity) {
        val intent = Intent("com.solnonia.intent.action.HOS_DVIR_RESULT")
            .putExtra("HOS_DVIR_INSPECTOR_TYPE", dvir.inspectorType.name)
            .putExtra("HOS_DVIR_TRIP_TYPE", dvir.inspectionType.name)
            .putExtra("HOS_DVIR_REVIEW_STATUS", dvir.dvirReviewStatus.name)

        activity.sendBroadcast(intent)
    }

    companion object {

        /**
         * Create instance of DvirSummaryFragment
         * @param dvirId long
         * @return DvirSummaryFragment instance
         */
        fun newInstance(dvirId: Long): DvirSummaryFragment {

            // The id travels in the arguments bundle, so it survives the framework recreating the
            // fragment.
            val args = Bundle()
            args.putLong("dvirId", dvirId)

            val fragment = DvirSummaryFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
