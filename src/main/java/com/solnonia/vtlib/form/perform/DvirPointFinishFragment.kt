/*
 * A fragment that closes a vehicle inspection report. It lists the points still unvisited and
 * shows a condition radio group, the signature image, odometer, location and comment fields. It
 * only sends the driver on once every point is done, a signature is saved, a condition is chosen
 * and the inputs pass checks. The finish path writes odometer, location, comment and signatures
 * into `dvir`, marks it dirty in `dvirCache`, and replaces this page with the summary fragment.
 * `onAttach` must run before `onCreateView`, because it loads the feature set that the odometer
 * coroutine reads. The page redraws on resume and on each cache update while its view exists.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DvirPointFinishFragmentBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.isInitialInspection
import com.solnonia.vtlib.form.pdfgenerate.loadBitmap
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEld
import com.solnonia.vtlib.model.impl.hasAllowedSignatures
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.roundTo
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Final step of a DVIR inspection: remaining items, condition, signature, odometer and location,
 * before moving on to the summary screen.
 */
class DvirPointFinishFragment : DvirBaseFragment(), VtOnClickListener, DvirCache.DvirCacheListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. The `binding` getter throws while it is
     * null, so callbacks that can arrive without a view (cache updates, handler messages) check
     * `_binding` first.
     */
    private var _binding: DvirPointFinishFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * Filled in onAttach from the user database for the current `userServerId`. The odometer
     * coroutine in onCreateView reads it to tell ELD from non-ELD setups.
     */
    private lateinit var enabledFeatures: Set<VtFeature>
    /**
     * One of the four gates of the finish button. It is recomputed from `dvir.condition` in
     * updateUi and set to true by any radio check.
     */
    private var hasFinalItemChecked: Boolean = false

    /**
     * The adapter is built on this same list instance, so updateRemainingItemsList refills it in
     * place and then notifies. Assigning a new list would leave the adapter showing the old one.
     */
    private val missedDvirPoints = ArrayList<DvirPoint>()
    private lateinit var missedDvirPointsAdapter: DvirPointAdapter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Only redraws while the view exists, since updateUi dereferences `binding`.
     */
    override fun onDvirCacheUpdate() {
        if (_binding != null) updateUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e("DvirPointFinishFragment", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DvirPointFinishFragmentBinding.inflate(inflater, container, false)

        // These keys are written by newInstance; if the arguments are absent, the flags fall back
        // to false and the id to 0L.
        isOnMultiPane = arguments?.getBoolean("isMultiPane") ?: false
        isViewMode = arguments?.getBoolean("isViewMode") ?: false
        dvirId = arguments?.getLong("dvirId") ?: 0L

        // The adapter starts over an empty list; the first updateUi in onResume fills it.
        missedDvirPointsAdapter = DvirPointAdapter(requireContext(), R.layout.bigger_font_list_item, missedDvirPoints)
        binding.inspListMissed.adapter = missedDvirPointsAdapter

        val odometerUnitAbbr =
            if (userPrefs.odometerUnits == OdometerUnits.KILOMETERS) getString(R.string.kilometer_abbr) else getString(
                R.string.miles_abbr
            )
        binding.odometerLabel.hint = getString(R.string.dd_odometer_hint, odometerUnitAbbr)
        // Picks the odometer source. On a non-ELD setup, for an initial inspection that is not
        // certified, it takes a live reading. If the vehicle bus was ever started it uses the bus
        // reading, otherwise the asset status total, or 0.0 when there is no status. In every
        // other case it shows the value saved on the DVIR.
        lifecycleScope.launch {
            val odometerKm =
                if (!enabledFeatures.isEld && dvir.dvirReviewStatus.isInitialInspection() && !dvir.isCertified) {
                    val isActiveDriver = appComponent.devicePrefs.isVbusPreviouslyStarted
                    if (isActiveDriver) {
                        vbusChangedEvents.value.vbusData.odometerKm
                    } else {
                        appState.getAssetStatus()?.totalOdometerKm ?: 0.0
                    }
                } else {
                    dvir.odometerKm
                }

            // The stored value is in km without the vehicle offset. Here the offset is added and
            // the result converted to the user's unit for display.
            // forwardToCertifyDvirConfirmation applies the reverse conversion
            // (`getOdometerKmWithoutOffset`) before saving.
            val roundedOdom = odometerKm
                .let { OdometerUtil.getOdometerKmWithOffset(it, appState.selectedVehicle) }
                .let { OdometerUtil.kmToUnit(it, userPrefs.odometerUnits) }
                .roundTo(1)
            binding.odometerET.setText(roundedOdom.toString())
        }

        // The connection state is read once, when the view is created; a later connect does not
        // refill the location field.
        val connected = vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED
        // A reverse-geocoded address is filled in only while the vehicle bus is connected and the
        // DVIR has no saved location; otherwise the saved location is used.
        if (dvir.location.isNullOrBlank() && connected) {
            lifecycleScope.launch {
                val eld = appState.getEldPos()
                val userSession = userSession
                binding.locationET.setText(eld.getELDReverseGeocode(userSession).fullAddress)
            }
        } else {
            binding.locationET.setText(dvir.location)
        }

        // The "no defects found" choice is shown only when the operating zone maps to Canada.
        // Elsewhere it is hidden and cannot be checked by the user.
        if (rHosAlg.operatingZone.toRCountry() == RCountry.Canada) {
            binding.noDefectsFound.visibility = View.VISIBLE
        } else {
            binding.noDefectsFound.visibility = View.GONE
        }
        binding.btnFinish.setText(R.string.dvir_view_summary_btn)
        binding.btnFinish.setOnClickListener(this)

        binding.driverSigEditBtn.isEnabled = notViewingCertifiedDvir
        binding.driverSigEditBtn.setOnClickListener(this)
        // onListViewTouched returns false, so the list still gets and handles each touch after the
        // scroll view tweak.
        binding.inspListMissed.setOnTouchListener { v, event -> onListViewTouched(event) }
        // The tapped point is resolved to its area through the cache. If the area is not found,
        // nothing happens.
        binding.inspListMissed.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val dvirAreaId = missedDvirPoints[position].dvirAreaId
                val dvirArea = dvirCache.getDvirArea(dvirAreaId)
                if (dvirArea != null) {
                    // On a single pane this page stands on the back stack over the area list of
                    // the same inspection: going back to it shows the area there.
                    if (!isOnMultiPane) parentFragmentManager.popBackStack()
                    (requireActivity() as PerformDvirActivity).updateSelectedArea(dvirArea)
                }
            }

        // The field shows the comment that matches the review status. For mechanic-and-driver
        // review it shows the mechanic comment, while saveComment writes the text to both the
        // reviewer and mechanic comments.
        val comments = when (dvir.dvirReviewStatus) {
            DvirReviewStatus.NONE -> dvir.generalComments ?: ""
            DvirReviewStatus.DRIVER_REVIEW -> dvir.reviewerComment ?: ""
            DvirReviewStatus.MECHANIC_REVIEW -> dvir.mechanicComment ?: ""
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> dvir.mechanicComment ?: ""
        }

        binding.generalComment.setText(comments)
        binding.generalComment.isEnabled = notViewingCertifiedDvir
        // The text is copied into `dvir` whenever the field loses focus, and again on finish, so
        // edits are kept even without a blur.
        binding.generalComment.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) saveComment()
        }


        // Odometer, location and condition can be edited only on an initial inspection that is not
        // a certified DVIR being viewed.
        val enable = dvir.dvirReviewStatus.isInitialInspection() && notViewingCertifiedDvir
        binding.odometerET.isEnabled = enable
        binding.locationET.isEnabled = enable
        binding.dvirCondition.children.forEach { it.isEnabled = enable }

        // With the inputs locked, the condition gate is opened so it cannot block the button.
        // updateUi later recomputes the flag from `dvir.condition`.
        hasFinalItemChecked = !enable
        toggleFinishButton()
        return binding.root
    }

    private fun updateUi() {
        val condition = dvir.condition
        if (condition != null) {
            when (dvir.condition) {
                DvirCondition.UNSATISFACTORY -> binding.dvirCondition.check(binding.conditionUnsatisfactory.id)
                DvirCondition.SATISFACTORY -> binding.dvirCondition.check(binding.conditionSatisfactory.id)
                DvirCondition.DEFECTS_CORRECTED -> binding.dvirCondition.check(binding.defectsCorrected.id)
                DvirCondition.NO_DEFECT_FOUND -> binding.dvirCondition.check(binding.noDefectsFound.id)
                else -> Unit
            }
        }

        hasFinalItemChecked = condition != null

        // Any check opens the condition gate. A known id writes its condition into `dvir` in
        // memory only; it is persisted later by dvirSaveChanges. An unknown id leaves the
        // condition as it was.
        binding.dvirCondition.setOnCheckedChangeListener { _, checkedId ->
            hasFinalItemChecked = true
            when {
                checkedId == binding.defectsCorrected.id -> DvirCondition.DEFECTS_CORRECTED
                checkedId == binding.conditionSatisfactory.id -> DvirCondition.SATISFACTORY
                checkedId == binding.conditionUnsatisfactory.id -> DvirCondition.UNSATISFACTORY
                checkedId == binding.noDefectsFound.id -> DvirCondition.NO_DEFECT_FOUND
                else -> null
            }?.also { dvir.condition = it }
            toggleFinishButton()
        }

        // When the DVIR has allowed signatures, the last allowed type decides which stored
        // signature is drawn. Otherwise the driver's preference signature is decoded from base64,
        // and a null decode leaves the image as it is.
        if (dvir.hasAllowedSignatures) {
            dvir.allowedSignatures.last()
                .let { dvirSignatureType ->
                    when (dvirSignatureType) {
                        DvirSignatureType.REVIEWER -> dvir.reviewingDriverSignature
                        DvirSignatureType.MECHANIC -> dvir.mechanicSignature
                        DvirSignatureType.DRIVER -> dvir.signature
                        else -> null
                    }
                }?.also {
                    it.renderInImageView(imageLoader, binding.inspFinishSignatureIV)
                }
        } else {
            AppUtils.base64StringToBitmap(userPrefs.driverSignature)?.also {
                binding.inspFinishSignatureIV.loadBitmap(imageLoader, it)
            }
        }
        // The same timer refresh also runs from handleMessage.
        refreshElapsedTimer(binding.inspElapsedTimeTv)
        updateRemainingItemsList()
    }

    /**
     * Mirrors the mapping used to fill the field in onCreateView, except that mechanic-and-driver
     * review writes the same text into both comments.
     */
    private fun saveComment() {
        when (dvir.dvirReviewStatus) {
            DvirReviewStatus.NONE -> dvir.generalComments = binding.generalComment.text.toString()
            DvirReviewStatus.DRIVER_REVIEW -> dvir.reviewerComment = binding.generalComment.text.toString()
            DvirReviewStatus.MECHANIC_REVIEW -> dvir.mechanicComment = binding.generalComment.text.toString()
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                dvir.reviewerComment = binding.generalComment.text.toString()
                dvir.mechanicComment = binding.generalComment.text.toString()
            }

            else -> { /* do nothing */
            }
        }
    }

    /**
     * Registers for cache updates on each resume, then redraws to pick up changes made while
     * paused.
     */
    override fun onResume() {
        super.onResume()
        dvirCache.addListeners(this)
        updateUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache's listeners are cleared only when the fragment is destroyed, not when its view
        // is.
        dvirCache.clearAllListeners()
    }

    override fun onAttach(context: Context) {
        // Injection runs before `super.onAttach`, so `imageLoader` is set before any view work.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true
        dvirUtil = appComponent.dvirUtil
        appComponent.equipmentUtil
        appComponent.syncHelper
        enabledFeatures = appComponent.userDbHelper.getEnabledFeaturesByUserServerId(userServerId)
        appContext.contentResolver
    }

    /** [Handler.Callback]  */
    override fun handleMessage(msg: Message): Boolean {
        // refresh elapsed time textview
        refreshElapsedTimer(_binding?.inspElapsedTimeTv)
        // The message is always reported as handled, whether or not a view existed to refresh.
        return true
    }

    /**
     * Update the user's signature pref
     *
     * @param base64EncodedSig base 64 encoded signature bitmap
     */
    private fun updateUserSignature(base64EncodedSig: String) {
        // Stores the new signature as the driver preference, copies it onto every allowed
        // signature of the DVIR, marks the DVIR dirty and redraws.
        userPrefs.driverSignature = base64EncodedSig
        dvir.allowedSignatures.forEach { dvirUtil.setDriverPrefSignatureOnDvir(userPrefs, dvir, it) }
        dvirSaveChanges()
        updateUi()
    }

    private fun setDriverPrefSignatureOnDvirAllowedSignatures() {
        dvir.allowedSignatures.forEach {
            dvirUtil.setDriverPrefSignatureOnDvir(userPrefs, dvir, it)
        }
    }

    override fun onVtButtonClick(v: View) {
        when (v.id) {
            // Request code 1 is matched by the signature branch in onActivityResult.
            R.id.driverSigEditBtn -> startActivityForResult(
                Intent(activity, SignatureActivity::class.java),
                1
            )

            R.id.btnFinish -> {

                // The checks run in order and the first failure stops the finish. For example,
                // with condition UNSATISFACTORY, zero failed points and an empty comment, the
                // comment field gets an error and focus.
                if (dvir.condition == DvirCondition.UNSATISFACTORY &&
                    dvirCache.getFailedDvirPoints().isEmpty() &&
                    TextUtils.isEmpty(binding.generalComment.text)
                ) {
                    binding.generalComment.error =
                        appContext.getString(R.string.error_dvir_general_comment_required)
                    binding.generalComment.requestFocus()
                    return
                }

                if (binding.odometerET.text.toString().toDoubleOrNull() == null) {
                    binding.odometerET.error = appContext.getString(R.string.error_required_field)
                    binding.odometerET.requestFocus()
                    return
                }

                // A satisfactory or no-defect condition with failed points asks for confirmation.
                // A "yes" comes back with request code 5 and resumes at the location check,
                // skipping these three checks.
                if ((dvir.condition == DvirCondition.NO_DEFECT_FOUND ||
                            dvir.condition == DvirCondition.SATISFACTORY) &&
                    dvirCache.getFailedDvirPoints().isNotEmpty()
                ) {
                    showSatisfactoryWithDefectsWarningDialog()
                    return
                }

                forwardAfterLocationCheck()
            }
        }
    }

    /**
     * A blank location triggers a lookup of at most 5 s. A null or blank result shows an error and
     * leaves the driver on this page; a found address fills the field and continues.
     */
    private fun forwardAfterLocationCheck() {
        if (binding.locationET.text.toString().isBlank()) {
            lifecycleScope.launch {
                val newLocation = findLocation()
                if (newLocation.isNullOrBlank()) {
                    binding.locationET.error =
                        appContext.getString(R.string.es_error_message_location_too_short)
                } else {
                    binding.locationET.setText(newLocation)
                    forwardToCertifyDvirConfirmation()
                }
            }
            // The lookup finishes asynchronously, so this call ends here and the
            // coroutine goes on to the summary.
            return
        }

        forwardToCertifyDvirConfirmation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Signature result: the new base64 signature is saved and drawn. A cancel only shows a
            // toast and keeps the previous signature.
            1 ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.extras!!
                        .getString("EXTRA_SIGNATURE_RESULT_KEY")!!
                    updateUserSignature(result)
                    Toast.makeText(
                        this.activity,
                        appContext.getString(R.string.change_signature_success_message),
                        Toast.LENGTH_LONG
                    )
                        .show()
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(
                        this.activity,
                        appContext.getString(R.string.no_signature_found),
                        Toast.LENGTH_LONG
                    ).show()
                }

            // The "yes" answer from the satisfactory-with-defects dialog; any other result leaves
            // the driver on this page.
            5 ->
                if (resultCode == Activity.RESULT_OK) {
                    forwardAfterLocationCheck()
                }
        }
    }

    /**
     * Rebuilds the remaining list from the cache and updates the counters. For example, with 20
     * points in total and 3 missed, the header shows 3 and the progress line reads 17 of 20. The
     * container is hidden once none are missed.
     */
    private fun updateRemainingItemsList() {
        val use24HourFormat = DateFormat.is24HourFormat(appContext)
        missedDvirPoints.clear()
        missedDvirPoints.addAll(dvirCache.getMissedDvirPoints())

        val totalItems = dvirCache.totalDvirPoints()
        val completedItems = totalItems - missedDvirPoints.size
        missedDvirPointsAdapter.notifyDataSetChanged()

        binding.inspItemsRemainingContainter.visibility =
            if (missedDvirPoints.isEmpty()) View.GONE else View.VISIBLE
        binding.inspRemainingItemsHeader.text =
            String.format(
                appContext.getString(R.string.dvir_finish_remaining_items),
                missedDvirPoints.size
            )
        binding.inspItemsInspectedTv.text =
            String.format(getString(R.string.items_finish_out_of), completedItems, totalItems)
        binding.inspStartTimeTv.text = DateTimeUtil.formatMmDdYyyyHhMmSsA(
            dvir.startTime,
            use24HourFormat,
            VtLocale.getInstance().language.locale
        )

        toggleFinishButton()
    }

    /**
     * The button is enabled only when no points remain, a driver signature is saved, a condition
     * is chosen (or the inputs are locked) and no certified DVIR is being viewed.
     */
    private fun toggleFinishButton() {
        val isNoSigCaptured = userPrefs.driverSignature == ""
        binding.btnFinish.isEnabled =
            missedDvirPoints.isEmpty() && !isNoSigCaptured && hasFinalItemChecked && notViewingCertifiedDvir
    }

    /**
     * On ACTION_DOWN the scroll view is told not to intercept, so the nested list can scroll. On
     * ACTION_UP interception is allowed again.
     */
    private fun onListViewTouched(e: MotionEvent): Boolean {
        // keep the outer scroll view from stealing the list's scroll gestures
        val touchlistener = View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    binding.svFinishItems.requestDisallowInterceptTouchEvent(true)

                MotionEvent.ACTION_UP ->
                    binding.svFinishItems.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        touchlistener.onTouch(binding.inspListMissed, e)
        return false
    }

    /**
     * Returns null if the lookup takes longer than 5000 ms. With no selected vehicle, ELD mode is
     * assumed. AOBRD or logbook mode together with the account's street-address setting gives the
     * reverse-geocoded full address. Otherwise it uses the location name, with the account's
     * high-resolution setting and whether the current duty status is personal conveyance.
     */
    suspend fun findLocation(): String? {
        return withTimeoutOrNull(5000L) {
            val selectedVehicle = appState.selectedVehicle
            val regModeDenotesDisplayAddress =
                (selectedVehicle?.regulationMode ?: RegulationMode.ELD).let { regulationMode ->
                    regulationMode.isAOBRD() || regulationMode.isLOGBOOK()
                } && acctPropUtils.displayStreetAddress

            if (regModeDenotesDisplayAddress) {
                val eld = appState.getEldPos()
                val userSession = userSession
                eld.getELDReverseGeocode(userSession).fullAddress
            } else {
                val backgroundSession = appState.backgroundSession
                val hDutyStatusEvent = backgroundSession.rHosAlg.currentDutyStatusEvent
                val eld = appState.getEldPos()
                val devicePrefs = appComponent.devicePrefs
                eld.getLocName(
                    devicePrefs, backgroundSession,
                    acctPropUtils.useHighResolutionLocations,
                    hDutyStatusEvent.isPersonalConveyance
                )
            }
        }
    }

    private fun forwardToCertifyDvirConfirmation() {
        //want to ensure the allowed signatures are set before setting data on the dvir
        setDriverPrefSignatureOnDvirAllowedSignatures()

        val odometerValKm = OdometerUtil.getOdometerKmWithoutOffset(
            binding.odometerET.text.toString().toDouble(),
            userPrefs.odometerUnits,
            appState.selectedVehicle
        )
        dvir.odometerKm = odometerValKm
        dvir.location = binding.locationET.text.toString()
        saveComment()
        // Marks the DVIR dirty and pushes it to the cache before the summary page opens for the
        // same `dvirId`.
        dvirSaveChanges()


        val summaryFragment = DvirSummaryFragment.newInstance(dvirId)

        // On multi-pane, the summary replaces the item list pane without a back stack entry. On
        // single pane, it replaces the area list container and is added to the back stack, so Back
        // returns to this page.
        if (isOnMultiPane) {
            parentFragmentManager
                .beginTransaction()
                .replace(R.id.insp_item_list, summaryFragment)
                .commit()
        } else {
            parentFragmentManager
                .beginTransaction()
                .replace(R.id.dvirFormAreaListFragment, summaryFragment)
                .addToBackStack("DvirPointFinishFragment")
                .commit()
        }
    }

    private fun showSatisfactoryWithDefectsWarningDialog() {
        val dialog = ConfirmationDialog.newInstance(
            appContext.getString(R.string.warning),
            appContext.getString(R.string.warning_confirm_satisfactory_with_defects),
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )
        // Target request code 5 routes the dialog's answer to onActivityResult.
        dialog.setTargetFragment(this, 5)
        dialog.show(parentFragmentManager, "SatisfactoryWithDefectsWarningDialog")
    }

    /**
     * Flags the DVIR as changed, hands it to the cache, and re-evaluates the finish button.
     */
    private fun dvirSaveChanges() {
        dvir.restState = RestState.DIRTY
        dvirCache.updateDvirObject(dvir)
        toggleFinishButton()
    }


    /**
     * Rows show "area to point" text. The area is resolved through the cache on each draw, and
     * ObjectNotFoundException is thrown if a point's area is missing.
     */
    private inner class DvirPointAdapter(
        context: Context,
        resource: Int,
        private val dvirPoints: List<DvirPoint>
    ) : ArrayAdapter<DvirPoint>(context, resource, dvirPoints) {

        override fun getItem(position: Int): DvirPoint = dvirPoints[position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row view is reused; a new one is inflated only when none is given.
            val rtnView = convertView ?: View.inflate(requireActivity(), R.layout.bigger_font_list_item, null)
            val item = getItem(position)
            val dvirArea = dvirCache.getDvirArea(item.dvirAreaId)
                ?: throw ObjectNotFoundException("DvirPointAdapter/dvirarea")

            val tv = rtnView.findViewById<TextView>(android.R.id.text1)
            tv.text = getString(R.string.dvir_area_to_point, dvirArea.name, item.name)
            return rtnView
        }
    }


    companion object {
        /**
         * The argument keys must match those read in onCreateView.
         */
        fun newInstance(dvirId: Long, isMultiPane: Boolean, isViewMode: Boolean): DvirPointFinishFragment {
            val args = Bundle().apply {
                putLong("dvirId", dvirId)
                putBoolean("isMultiPane", isMultiPane)
                putBoolean("isViewMode", isViewMode)
            }

            return DvirPointFinishFragment().apply { arguments = args }
        }
    }
}
