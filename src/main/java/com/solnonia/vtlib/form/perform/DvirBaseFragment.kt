/*
 * Base fragment for a vehicle inspection report, binding inspection areas and their check points
 * into reusable list rows and writing each answer, comment, repair status and photo back through a
 * shared DvirCache. onCreate must run first: it restores saved state, reads the required arguments
 * and takes the cache for the report id, which every binder then reads. Area rows and point rows
 * recycle their views through holder objects kept in the view tag, clearing and reattaching
 * listeners on each bind. Photos are taken by remembering the target point and output Uri,
 * launching the camera and attaching the file in onActivityResult. An elapsed timer loops through
 * a Handler until stopTimer clears its queue.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.google.android.flexbox.FlexboxLayout
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.Period
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DvirCommentCardViewBinding
import com.solnonia.vtlib.databinding.DvirPointRowV2Binding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.isInitialInspection
import com.solnonia.vtlib.form.model.isMechanicAndDriverReview
import com.solnonia.vtlib.form.model.isMechanicReview
import com.solnonia.vtlib.form.model.isReviewingDriver
import com.solnonia.vtlib.form.view.TriStateFailButton
import com.solnonia.vtlib.form.view.TriStateNaButton
import com.solnonia.vtlib.form.view.TriStatePassButton
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.form.view.isDefective
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.MediaMessage
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.closeKeyboard
import com.solnonia.vtlib.util.format

/**
 * A simple [Fragment] subclass.
 *
 */
open class DvirBaseFragment : VtFragment(), Handler.Callback {
    /**
     * Id of the report being edited; restored from saved state but then always overwritten by the
     * required "dvirId" argument in onCreate.
     */
    protected var dvirId: Long = 0
    /**
     * Filter text restored from saved state; it seeds the cache filter only when the cache has
     * none of its own.
     */
    private var searchText = ""
    /**
     * Time of the last accepted photo click, from SystemClock.elapsedRealtime, used to ignore
     * repeat clicks within one second.
     */
    private var lastClickTime = 0L
    /**
     * Point that the next camera result belongs to; set on photo click and saved by id so it
     * survives recreation while the camera runs.
     */
    private var mediaDvirPoint: DvirPoint? = null
    /**
     * File Uri the camera writes into; created just before the capture intent and read back in the
     * request-code 3 result.
     */
    private var mediaUri: Uri? = null
    /**
     * Checked once in onCreate; the photo button is shown only when this is true and the account
     * allows the inspection camera.
     */
    private var hasCamera = false
    /**
     * Read-only display flag from the arguments; combined with certification in
     * notViewingCertifiedDvir to lock editing.
     */
    var isViewMode = false
    /**
     * Holds the check-all button of the most recently bound area row, reassigned on every
     * getInspectionAreaView call.
     */
    private var passAllBtn: Button? = null
    private var dvirPointMediaDbHelper: DvirPointMediaDbHelper? = null

    /**
     * Shared per-report state; must be assigned in onCreate before any property or binder below
     * reads dvir.
     */
    internal lateinit var dvirCache: DvirCache
    protected lateinit var dvirUtil: DvirUtil
    var isOnMultiPane = true

    /**
     * Reads through to the cache on each access, so it reflects the latest report state rather
     * than a copy held here.
     */
    val dvir: Dvir
        get() = dvirCache.dvir
    /**
     * False only when in view mode and the report is certified; for example view mode on an
     * uncertified report still allows edits.
     */
    val notViewingCertifiedDvir: Boolean
        get() = (!isViewMode || !dvir.isCertified)

    /**
     * Messages posted here are delivered to this fragment's handleMessage, which drives the
     * elapsed timer loop.
     */
    private val handler = Handler(this)
    /**
     * Built once and reused on every timer tick; lays out days, hours, minutes and seconds each
     * followed by its "d ", "h ", "m " or "s " suffix.
     */
    private val formatter = PeriodFormatterBuilder()
        .appendDays().appendSuffix("d ")
        .printZeroRarelyFirst().minimumPrintedDigits(2)
        .appendHours().appendSuffix("h ")
        .appendMinutes().appendSuffix("m ")
        .printZeroAlways()
        .appendSeconds().appendSuffix("s ")
        .toFormatter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Resolver obtained from the application context at attach time.
        val resolver = appContext.contentResolver
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is read first, but dvirId and the cache are then taken again from the
        // arguments below, so the arguments decide which report is shown.
        savedInstanceState?.let {
            dvirId = it.getLong("dvir_id")
            dvirCache = DvirCache.getInstance(dvirId, appComponent)
            mediaUri = it.getParcelable<Uri>("media_uri")
            // The point id was saved as -1 when no photo was pending, so the lookup here uses that
            // value in that case.
            mediaDvirPoint = dvirCache.getDvirPoint(it.getLong("media_dvir_point_id"))
            this@DvirBaseFragment.searchText = it.getString("search_text") ?: ""
        }

        dvirPointMediaDbHelper = appComponent.dvirPointMediaDbHelper
        val driverDailyUtil = appComponent.driverDailyUtil
        dvirUtil = appComponent.dvirUtil

        // The fragment cannot work without its arguments; a missing bundle fails fast with an
        // exception.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")

        dvirId = args.getLong("dvirId")
        isOnMultiPane = args.getBoolean("isMultiPane", true)
        isViewMode = args.getBoolean("isViewMode", false)

        dvirCache = DvirCache.getInstance(dvirId, appComponent)

        // Keeps a filter the cache already holds, so only an empty cache filter is replaced by the
        // restored search text.
        if (dvirCache.dvirPointFilterString.isBlank()) {
            dvirCache.dvirPointFilterString = searchText
        }

        hasCamera = HardwareUtils.hasCamera(appContext)
    }

    /**
     * Set elapsed time on timer view.
     *
     * @param elapsed
     */
    open fun refreshElapsedTimer(elapsed: TextView?) {
        // A certified report stops the clock at its end time, which must be set since it is
        // unwrapped with !!; otherwise the period runs up to now.
        val end = if (dvir.isCertified) dvir.endTime else RDateTime.now()
        val start = dvir.startTime
        val period = Period(start, end!!)
        elapsed?.text = formatter.print(period)
        // Reschedules itself every 500 ms, so the display keeps updating until stopTimer removes
        // the pending message.
        handler.sendEmptyMessageDelayed(0, 500)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only a finishing activity destroys the shared cache, so a rotation or other recreation
        // keeps the in-progress report in memory.
        if (activity?.isFinishing == true) DvirCache.destroy()

        // Clears any pending timer message so no tick is delivered after the fragment is gone.
        stopTimer()
    }

    open fun startTimer() {
        // Sends message 0 at once to begin the timer loop.
        handler.sendEmptyMessage(0)
    }

    open fun stopTimer() {
        // A null token removes every pending callback and message on this handler, ending the
        // timer loop.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.apply {
            // Saves the pending photo target so a camera result arriving after recreation can
            // still be attached; a missing point is stored as -1.
            putParcelable("media_uri", mediaUri)
            putLong("media_dvir_point_id", mediaDvirPoint?.id ?: -1L)
            putString("search_text", dvirCache.dvirPointFilterString)
            putLong("dvir_id", dvirId)
        }
    }

    /**
     * Builds the list row for an inspection area with its name, item count and check/uncheck all buttons.
     * @param convertView
     * @param dvirArea
     * @param showFormNames
     * @param isSearchMode
     * @return
     */
    protected fun getInspectionAreaView(
        convertView: View?,
        dvirArea: DvirArea,
        showFormNames: Boolean,
        isSearchMode: Boolean
    ): View {
        // Count of the area as passed in, which in search mode is the filtered count shown as the
        // result total.
        val size = dvirArea.dvirPoints.size
        // Uses the cache's area for this form when it has one, falling back to the given area, to
        // count answered items.
        val combinedArea = dvirCache.getDvirArea(dvirArea.dvirFormId) ?: dvirArea
        val totalItems = combinedArea.dvirPoints
        // Any value other than null or NEUTRAL counts, so failed and not-applicable items also add
        // to the done total.
        val passedItems = totalItems.filter { it.value != null && it.value != TriStateValue.NEUTRAL }// items with a value set (passed, failed or na)

        // Done count is compared against the given area's size; for example 5 answered out of 5
        // gives the green background, 4 of 5 gives the accent color.
        val allItemPassed = passedItems.size == dvirArea.dvirPoints.size
        val pattern = getString(R.string.dvir_item_done_format)
        val bgColor = when {
            allItemPassed && !isSearchMode -> ContextCompat.getColor(
                appContext, R.color.time_remaining_material_green
            )
            else -> AppUtils.getAttrColor(requireActivity(), R.attr.colorAccent)
        }

        // Reuses the recycled row when given one; a new row is inflated only for the first bind.
        val convertView = convertView ?: layoutInflater.inflate(R.layout.insp_areas_list_row, null)

        // The holder is created once per inflated view and stored in its tag so later binds skip
        // the view lookups.
        val holder = if (convertView.tag == null) {
            DvirAreaHolder(convertView).also { convertView.tag = it }
        } else {
            convertView.tag as DvirAreaHolder
        }

        // Bulk pass and uncheck actions are offered only outside search and during the initial
        // inspection.
        val isSearchOptionDisplayed =
            !isSearchMode && dvir.dvirReviewStatus.isInitialInspection()
        val showPassAllButton =
            acctPropUtils.showInspectionCheckAllButton && isSearchOptionDisplayed && notViewingCertifiedDvir

        // Uncheck-all appears only when no point is left unanswered; check-all is then hidden, so
        // at most one of the pair is visible.
        holder.uncheckallItems.isVisible =
            dvirCache.getMissedDvirPoints().isEmpty() && isSearchOptionDisplayed && notViewingCertifiedDvir
        passAllBtn = holder.checkAllItems
        passAllBtn!!.isVisible = showPassAllButton && !holder.uncheckallItems.isVisible

        // Rows without form names, and the shared Finish area, hide the form label and both bulk
        // buttons, overriding the visibility set above.
        if (showFormNames && dvirArea != finishArea) {
            holder.formName.visibility = View.VISIBLE
            holder.formName.text = dvirCache.getDvirForm(dvirArea.dvirFormId)?.name
        } else {
            holder.formName.visibility = View.GONE
            holder.checkAllItems.visibility = View.GONE
            holder.uncheckallItems.visibility = View.GONE
        }
        holder.areaName.text = dvirArea.name
        // Stored on the holder so the click handlers read the form id of the current bind, not the
        // one the view had when first inflated.
        holder.formId = dvirArea.dvirFormId
        holder.remaining.text = when {
            !isSearchMode -> {
                // Fills the done/total pattern, for example 3 and 7 for three answered of seven
                // items.
                String.format(pattern, passedItems.size, size)
            }
            else -> {
                "Search results: $size"
            }
        }
        holder.remaining.visibility = View.VISIBLE
        holder.horizontalSeparator.visibility = View.VISIBLE

        // Passing all points of the form flips the row to show uncheck-all in place of check-all.
        holder.checkAllItems.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                dvirCache.passAllDvirPoints(holder.formId)
                holder.uncheckallItems.visibility = View.VISIBLE
                holder.checkAllItems.visibility = View.GONE
            }
        })

        // Reverses the bulk action for the form and restores the check-all button.
        holder.uncheckallItems.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                dvirCache.uncheckAllDvirPoints(holder.formId)
                holder.uncheckallItems.visibility = View.GONE
                holder.checkAllItems.visibility = View.VISIBLE
            }
        })

        holder.areaName.setTextColor(ContextCompat.getColor(appContext, R.color.White))
        holder.remaining.setTextColor(ContextCompat.getColor(appContext, R.color.White))
        holder.areaName.setTypeface(null, Typeface.BOLD)
        holder.remaining.setTypeface(null, Typeface.BOLD)
        convertView.setBackgroundColor(bgColor)

        return convertView
    }

    private fun showCommentCardsUI(point: DvirPoint, holder: DvirPointHolder) {
        // The header text carries the report number through its format string.
        holder.issuesReportedHeader.text = String.format(
            appContext.getString(R.string.issues_from_previous_dvir_header),
            dvir.dvirNumber
        )
        val driverComment: String = point.comment ?: ""
        val mechanicComment: String = point.mechanicComment ?: ""
        val reviewerComment: String = point.reviewerComment ?: ""
        // Driver card appears for a non-blank driver comment, but never during the initial
        // inspection.
        holder.driverCommentCard.root.isVisible =
            driverComment.isNotBlank() && !dvir.dvirReviewStatus.isInitialInspection()
        holder.driverCommentCard.apply {
            inspectorNameTv.text = dvir.driverName
            // Without a driver date the card shows the current time instead.
            inspectionDateTv.text = (dvir.driverDate ?: RDateTime.now()).format(
                false,
                false,
                VtLocale.getInstance().language.locale
            )
            inspectionCommentTv.text = point.comment ?: ""
            lastDvirCondition.text = point.repairedStatus?.getLabel(requireContext()) ?: ""
        }
        // Mechanic card also appears with no comment text if a repair status was recorded, and is
        // hidden while the mechanic review is in progress.
        val isMechanicCommentAvailable = mechanicComment.isNotBlank() || point.repairedStatus != null
        holder.mechanicCommentCard.root.isVisible = isMechanicCommentAvailable && !dvir.dvirReviewStatus.isMechanicReview()
        holder.mechanicCommentCard.apply {
            inspectorNameTv.text = dvir.mechanicName
            inspectionDateTv.text = dvir.mechanicDate?.let {
                it.format(
                    false,
                    false,
                    VtLocale.getInstance().language.locale
                )
            } ?: ""
            inspectionCommentTv.text = point.mechanicComment ?: ""
            holder.mechanicCommentCard.repairStatusWrapper.visibility = View.VISIBLE
            lastDvirCondition.text = point.repairedStatus?.getLabel(requireContext()) ?: ""
            // A null repair status leaves the image as it was.
            setRepairStatusImage(holder.mechanicCommentCard.dvirRepairStatus, point.repairedStatus)
        }
        // Reviewer card is hidden while a driver or mechanic-and-driver review is in progress.
        holder.reviewerCommentCard.root.isVisible = reviewerComment.isNotBlank() &&
                !dvir.dvirReviewStatus.isReviewingDriver()
                && !dvir.dvirReviewStatus.isMechanicAndDriverReview()
        holder.reviewerCommentCard.apply {
            inspectorNameTv.text = dvir.reviewerName
            inspectionDateTv.text = dvir.reviewerDate?.run {
                format(
                    false, false, VtLocale.getInstance().language.locale
                )
            } ?: ""
            inspectionCommentTv.text = point.reviewerComment ?: ""
            holder.reviewerCommentCard.repairStatusWrapper.visibility = View.VISIBLE
            lastDvirCondition.text = point.repairedStatus?.getLabel(requireContext()) ?: ""
            setRepairStatusImage(holder.reviewerCommentCard.dvirRepairStatus, point.repairedStatus)
        }
        // The section label is shown when at least one of the three cards was made visible above.
        holder.issuesFromLastLabel.isVisible =
            holder.reviewerCommentCard.root.isVisible || holder.mechanicCommentCard.root.isVisible || holder.driverCommentCard.root.isVisible
    }

    /**
     * Builds the list row for a single DVIR point and handles its events
     * @param convertView
     * @param dvirPoint
     * @param position
     * @return
     */
    protected fun getDvirPointView(convertView: View?, dvirPoint: DvirPoint, position: Int): View {
        // Alternates row backgrounds by position: position 0 takes the first drawable, 1 the
        // second, 2 the first again.
        val listRowLayout = intArrayOf(R.drawable.list_view_odd_row, R.drawable.list_view_even_row)
        val convertView = convertView ?: layoutInflater.inflate(R.layout.dvir_point_row_v2, null)

        // Get all the field view references
        val holder = convertView.run {
            if (tag == null) DvirPointHolder(DvirPointRowV2Binding.bind(this)).also { tag = it }
            else tag as DvirPointHolder
        }

        holder.run {
            // Old listeners still refer to the point previously bound to this recycled row, so
            // they are cleared before check() and setText change the views.
            repairStatusGroup.setOnCheckedChangeListener(null)
            dvirPointCommentEt.onFocusChangeListener = null
            llItemLayout.setBackgroundResource(listRowLayout[position % listRowLayout.size])
        }

        val severityAdapter = DefectSeverityAdapter(requireContext())
        holder.spnSeverity.adapter = severityAdapter
        // A point with no value is shown like NEUTRAL.
        val pointValue = dvirPoint.value ?: TriStateValue.NEUTRAL
        // Exactly one of the three buttons takes the point's value and the other two are reset to
        // NEUTRAL; with no answer all three are NEUTRAL.
        when (pointValue) {
            TriStateValue.PASSED -> {
                holder.passPointBtn.value = TriStateValue.PASSED
                holder.failPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
                holder.naPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
            }

            TriStateValue.DEFECTIVE -> {
                holder.failPointBtn.value = TriStateValue.DEFECTIVE
                holder.passPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
                holder.naPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
            }

            TriStateValue.NA -> {
                holder.naPointBtn.value = TriStateValue.NA
                holder.failPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
                holder.passPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
            }

            else -> {
                holder.passPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
                holder.failPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
                holder.naPointBtn.run {
                    value = TriStateValue.NEUTRAL
                }
            }
        }
        // Picks which comment field the box edits from the review stage; this when covers every
        // status with no else branch, so a new status would need a branch here.
        val comment = when (dvir.dvirReviewStatus) {
            DvirReviewStatus.NONE -> dvirPoint.comment
            DvirReviewStatus.DRIVER_REVIEW -> dvirPoint.reviewerComment
            DvirReviewStatus.MECHANIC_REVIEW -> dvirPoint.mechanicComment
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> dvirPoint.mechanicComment
        }
        holder.dvirPointCommentEt.apply {
            setText(comment ?: "")
            isEnabled = notViewingCertifiedDvir
            // Losing focus saves the typed text into the point and pushes the point to the cache.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val newText = (v as EditText).text.toString()
                    dvirCache.saveDvirComment(newText, dvirPoint)
                    dvirCache.updatePoint(dvirPoint)
                }
            }

            // The keyboard Done action saves the same way and closes the keyboard; returning true
            // consumes the action, other actions are left to the default handling.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val newText = (v as EditText).text.toString()
                    dvirCache.saveDvirComment(newText, dvirPoint)
                    dvirCache.updatePoint(dvirPoint)
                    this@DvirBaseFragment.closeKeyboard()
                    true
                } else
                    false
            }
        }

        // A missing repair status selects the no-update option.
        when (dvirPoint.repairedStatus) {
            DvirPoint.RepairedStatus.REPAIRS_MADE -> {
                holder.repairStatusGroup.check(R.id.repairsMade)
            }

            DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED -> {
                holder.repairStatusGroup.check(R.id.repairsNotNeeded)
            }

            null -> {
                holder.repairStatusGroup.check(R.id.noUpdate)
            }
        }
        // Attached after the initial check() above so restoring the saved choice does not write it
        // back to the point.
        holder.repairStatusGroup.setOnCheckedChangeListener { _, checkedId ->
            dvirPoint.repairedStatus = when {
                // Only the repairs-made choice stamps repairedAt with the current time; any
                // unknown id stores a null status.
                checkedId == R.id.repairsMade -> {
                    dvirPoint.repairedAt = RDateTime.now()
                    DvirPoint.RepairedStatus.REPAIRS_MADE
                }

                checkedId == R.id.repairsNotNeeded -> DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED
                else -> null
            }
            dvirCache.updatePoint(dvirPoint)
        }

        holder.failPointBtn.isEnabled = dvir.dvirReviewStatus.isInitialInspection()
        holder.passPointBtn.run {
            this.isEnabled =
                dvir.dvirReviewStatus.isInitialInspection() && notViewingCertifiedDvir
            // A disabled pass button shows the disabled green thumb when the point is passed, else
            // the plain thumb.
            if (this.isEnabled.not())
                setImageResource(
                    if (dvirPoint.value == TriStateValue.PASSED) {
                        R.drawable.ic_thumbs_up_circle_green_disabled_dark
                    } else {
                        R.drawable.ic_thumbs_up_circle
                    }
                )
            this.listener = DvirBaseFragmentGetDvirPointViewClosure3x1(dvirPoint, holder, this@DvirBaseFragment)
        }
        holder.failPointBtn.run {
            this.isEnabled =
                dvir.dvirReviewStatus.isInitialInspection() && notViewingCertifiedDvir
            // A disabled fail button shows the disabled check image when the point is defective,
            // else the plain thumb-down.
            if (this.isEnabled.not())
                setImageResource(
                    if (dvirPoint.value == TriStateValue.DEFECTIVE) {
                        R.drawable.ic_thumbs_down_check_disabled_dark
                    } else {
                        R.drawable.ic_thumbs_down_circle
                    }
                )
            this.listener = DvirBaseFragmentGetDvirPointViewClosure4x1(dvirPoint, holder, this@DvirBaseFragment)
        }

        holder.naPointBtn.run {
            this.isEnabled =
                dvir.dvirReviewStatus.isInitialInspection() && notViewingCertifiedDvir
            // A disabled N/A button shows the selected image when the point is NA.
            if (this.isEnabled.not())
                setImageResource(
                    if (dvirPoint.value == TriStateValue.NA)
                        R.drawable.ic_na_selected_circle
                    else R.drawable.ic_na_circle
                )

            this.listener =
                DvirBaseFragmentGetDvirPointViewClosure5x1(dvirPoint, holder, this@DvirBaseFragment)
        }

        holder.lblSubItemName.run {
            isVisible = true
            text = dvirPoint.name
        }

        // Starts hidden and disabled; updateDvirPointSeverity later decides its state from the
        // button values.
        holder.spnSeverity.run {
            isEnabled = false
            visibility = View.GONE
            onItemSelectedListener = DvirBaseFragmentGetDvirPointViewClosure6x1(dvirPoint, this@DvirBaseFragment, holder)
        }

        // A MINOR preset takes the minor label; every other preset, including none, takes the
        // major label.
        val severityTooltip = appContext.getText(
            when (dvirPoint.presetSeverity) {
                DvirPointSeverity.MINOR -> R.string.dvir_severity_minor
                else -> R.string.dvir_severity_major
            }
        )
        if (holder.spnSeverity.visibility == View.VISIBLE)
            TooltipCompat.setTooltipText(holder.severityWrapper, severityTooltip)

        holder.btnPhoto.run {
            isEnabled = notViewingCertifiedDvir
            // Shown only when the device has a camera and the account property allows it.
            visibility = if (hasCamera && acctPropUtils.showDvirCamera)
                View.VISIBLE else View.GONE
            setOnClickListener(PhotoClickListener(dvirPoint))
        }

        // Applies the state that depends on the point's current values after all listeners are in
        // place.
        updatePointUI(dvirPoint, holder)
        return holder.root
    }

    /**
     * Resets the data entered in the comment and images box
     * @param holder
     * @param dvirPoint
     */
    internal fun resetCommentAndPhotos(holder: DvirPointHolder, dvirPoint: DvirPoint) {
        // Clears both the visible box and the stored comment for the point.
        holder.dvirPointCommentEt.setText("")
        dvirCache.saveDvirComment("", dvirPoint)

        // Each attached media row is deleted by id before the point gets a fresh empty list.
        for (media in dvirPoint.media) {
            dvirPointMediaDbHelper?.delete(media.id)
        }
        dvirPoint.media = ArrayList()
    }

    /**
     * Recomputes the parts of a point row that change when its value or comments change, without
     * reattaching listeners.
     */
    internal fun updatePointUI(dvirPoint: DvirPoint, holder: DvirPointHolder) {

        // Manage the repair status UI, visible for defective points under review
        showCommentUI(holder, dvirPoint)

        // Manage all cards UI
        showCommentCardsUI(dvirPoint, holder)

        // Manage the severity drop down UI
        updateDvirPointSeverity(dvirPoint, holder)

        showAttachedPhotos(dvirPoint, holder)
    }

    private fun showAttachedPhotos(dvirPoint: DvirPoint, holder: DvirPointHolder) {
        // For example two photos format the attached-images string with 2; with none the label is
        // hidden and emptied.
        var mediaCount = dvirPoint.media.size
        if (mediaCount > 0) {
            holder.txtImageCount.isVisible = true
            holder.txtImageCount.text = String.format(
                appContext.getString(R.string.dvir_attached_images), mediaCount
            )
        } else {
            holder.txtImageCount.isGone = true
            holder.txtImageCount.text = ""
        }
    }

    private fun showCommentUI(holder: DvirPointHolder, dvirPoint: DvirPoint) {
        holder.repairStatusGroup.apply {
            // A point with no value counts as not defective.
            val isDefective = dvirPoint.value?.isDefective() ?: false
            // Repair options stay hidden during the initial inspection and for any point that is
            // not defective.
            val hideRepairInfo =
                dvir.dvirReviewStatus == DvirReviewStatus.NONE || isDefective.not()
            isVisible = !hideRepairInfo
        }
    }

    /**
     * Leaves the image untouched for a null status; either known repair status gets the grey
     * checkbox and any other gets the amber alert.
     */
    private fun setRepairStatusImage(view: ImageView?, status: DvirPoint.RepairedStatus?){
        if(status == null) return
        if ((status == DvirPoint.RepairedStatus.REPAIRS_MADE || status == DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED)) {
            view?.setImageResource(R.drawable.ic_checkbox_marked_grey600_36dp)
        } else {
            view?.setImageResource(R.drawable.ic_alert_amber500)
        }
    }
    internal fun updateDvirPointSeverity(dvirPoint: DvirPoint, holder: DvirPointHolder) {
        // Reads the buttons' displayed values, so this must run after the buttons were set for the
        // point.
        val passActive = holder.passPointBtn.value == TriStateValue.PASSED
        val failActive = holder.failPointBtn.value == TriStateValue.DEFECTIVE

        // LOW, MEDIUM and MINOR select the first spinner entry; every other preset, including
        // none, selects the second.
        val selectedItem = when (dvirPoint.presetSeverity) {
            DvirPointSeverity.LOW, DvirPointSeverity.MEDIUM, DvirPointSeverity.MINOR -> 0
            else -> 1
        }
        holder.spnSeverity.setSelection(selectedItem)

        // Active when the fail button shows DEFECTIVE and pass is not set, or when the stored
        // value is DEFECTIVE.
        val severityActive = (passActive.not() && failActive) || dvirPoint.value == TriStateValue.DEFECTIVE
        holder.spnSeverity.isEnabled = severityActive && notViewingCertifiedDvir
        // An active spinner stays visible on a certified report in view mode but is disabled
        // there.
        holder.spnSeverity.isVisible = severityActive
    }

    internal fun launchCamera() {
        // Skips the launch when the fragment is detached, since the launch and the error dialog
        // need a host.
        if (isAdded) {
            // The output Uri is stored before launching so the result handler can attach the
            // written file.
            mediaUri = Media.getOutputMediaFileUriV2(appContext, Media.VtMediaType.PHOTO)
            try {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
                }
                // Request code 3 is matched by the camera branch of onActivityResult.
                startActivityForResult(cameraIntent, 3)
            } catch (e: ActivityNotFoundException) {
                // No camera app is available to handle the capture intent
                val errorMessage = appContext.getString(R.string.error_no_camera_application_installed)
                ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, "ActivityNotFoundError")
                Log.e(TAG, errorMessage, e)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                if (data != null) {
                    // Request code 2 expects a MediaMessage under the "mediaMessage" extra; a
                    // missing message or non-OK result changes nothing.
                    val mediaMessage = data.extras?.get("mediaMessage") as MediaMessage?

                    when{
                        mediaMessage == null || resultCode != Activity.RESULT_OK -> {}
                        else -> {
                            // The message tag carries the point id; the point's comment and media
                            // list are replaced with the returned ones.
                            val dvirPointId = mediaMessage.tag.toLong()
                            dvirCache.getDvirPoint(dvirPointId)?.apply {
                                comment = mediaMessage.message
                                media = mediaMessage.mediaList
                                dvirCache.updatePoint(this)
                            }

                            // Media the user removed are deleted from the media table by id.
                            for (mediaToDelete in mediaMessage.mediaToDelete) {
                                dvirPointMediaDbHelper?.delete(mediaToDelete.id)
                            }
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            3 -> {
                if (Activity.RESULT_OK == resultCode) {
                    val prefs = appComponent.devicePrefs
                    // Attaches the captured file only when both the target point and the output
                    // Uri are known.
                    mediaDvirPoint?.also {
                        mediaUri?.also { uri ->
                            val media = Media(uri)
                            it.media.add(media)
                            dvirCache.updatePoint(it)
                            notifyDataSetChanged()
                        }
                    }
                } else if (Activity.RESULT_CANCELED == resultCode) {
                    Toast.makeText(appContext, "Action cancelled", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(appContext, "Image Capture Failed", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Returns true so every message posted to the handler counts as handled.
        return true
    }

    /**
     * Empty hook that subclasses override to redraw their list after data changes here.
     */
    open fun notifyDataSetChanged() {}


    /**
     * Caches the binding's views for one point row so rebinding a recycled row skips the lookups;
     * stored in the row's tag.
     */
    internal class DvirPointHolder(row: DvirPointRowV2Binding) {
        val lblSubItemName: TextView
        val passPointBtn: TriStatePassButton
        val failPointBtn: TriStateFailButton
        val naPointBtn: TriStateNaButton
        val llItemLayout: FlexboxLayout
        val issuesFromLastLabel: FlexboxLayout
        val severityWrapper: RelativeLayout
        val issuesReportedHeader: TextView
        val dvirPointCommentEt: EditText
        val btnPhoto: Button
        val repairStatusGroup: RadioGroup
        val spnSeverity: Spinner
        val txtImageCount: TextView
        val root: View
        val mechanicCommentCard: DvirCommentCardViewBinding
        val driverCommentCard: DvirCommentCardViewBinding
        val reviewerCommentCard: DvirCommentCardViewBinding
        init {
            // Get all the reference for the view
            lblSubItemName = row.dvirPointNameTv
            passPointBtn = row.passPointBtn
            failPointBtn = row.failPointBtn
            naPointBtn = row.naPointBtn
            llItemLayout = row.itemLayout
            issuesFromLastLabel = row.issuesfromLastLabel
            severityWrapper = row.severityWrapper
            driverCommentCard = row.driverCommentCard
            mechanicCommentCard = row.mechanicCommentCard
            reviewerCommentCard = row.reviewerCommentCard
            issuesReportedHeader = row.issuesfromLastHeader
            dvirPointCommentEt = row.dvirPointCommentEt
            btnPhoto = row.btnAddPhotos
            repairStatusGroup = row.radioGroup1
            spnSeverity = row.spnSeverity
            txtImageCount = row.txtImageCount
            root = row.root
        }
    }

    private inner class PhotoClickListener(private val dvirPoint: DvirPoint) : View.OnClickListener {

        override fun onClick(view: View) {
            // Ignores clicks within 1000 ms of the last accepted one; for example a click at 5000
            // then one at 5600 keeps only the first.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()

            // Remembers the point before launching or asking permission so the later camera result
            // attaches to it.
            mediaDvirPoint = dvirPoint
            if (PermissionHelper.checkPermission(appContext, VtPermission.Camera)) {
                launchCamera()
            } else {
                val permissionHelper = PermissionHelper(requireActivity())
                // Asks for the camera permission with request code 1 when it is not yet granted.
                permissionHelper.requestPermissions(
                    arrayOf(VtPermission.Camera),
                    1,
                    DvirBaseFragmentPhotoClickListenerOnClickClosure(this@DvirBaseFragment)
                )
            }
        }
    }


    /**
     * Caches the area row's views, kept in the row's tag; formId is -1 until a bind sets it.
     */
    private class DvirAreaHolder(row: View) {
        val areaName: TextView
        val remaining: TextView
        val formName: TextView
        val checkAllItems: Button
        val uncheckallItems: Button
        val horizontalSeparator: LinearLayout
        var formId = -1L

        init {
            areaName = row.findViewById(R.id.insp_area_list_area_name)
            remaining = row.findViewById(R.id.insp_area_list_remaining)
            formName = row.findViewById(R.id.insp_form_name_separator)
            checkAllItems = row.findViewById(R.id.insp_pass_all)
            uncheckallItems = row.findViewById(R.id.insp_unchck_all)
            horizontalSeparator = row.findViewById(R.id.horizontalSeparator)
        }
    }

    companion object {
        /**
         * Shared Finish area; getInspectionAreaView compares against it to hide the form label and
         * bulk buttons on its row.
         */
        val finishArea = DvirArea().apply { name = "Finish" }
    }

}
