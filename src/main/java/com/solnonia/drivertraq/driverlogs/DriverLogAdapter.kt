/*
 * Shows a scrollable list of daily driver-log cards, one per DriverLogViewModel, each with a
 * header and a detail section that can be expanded. onCreateViewHolder inflates a card, and
 * onBindViewHolder passes the day's model to ExpandableLogViewHolder.update. That method always
 * redraws the header and fills the details only when the model is expanded. Expanded and selected
 * state are kept on the models rather than the holders, so a recycled holder restores them from
 * whichever model it is given. Building the adapter finds or adds a headless PdfDvirFragment; when
 * it reports a finished PDF, the certified inspection is emailed. setRecyclerView must be called
 * before any header is tapped open, because the expand handler scrolls that lateinit view.
 */
package com.solnonia.drivertraq.driverlogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil

import kotlin.math.roundToLong

import kotlinx.coroutines.flow.StateFlow

/**
 * The constructor list becomes items, and the remaining parameters are read by the view holders
 * when they bind rows and handle clicks.
 */
class DriverLogAdapter(
    driverDailyLogs: MutableList<DriverLogViewModel>,
    internal val activity: Activity,
    internal val fragmentManager: FragmentManager,
    internal val userSession: UserSession,
    internal val listener: DriverLogAdapterListener,
    private val devicePreferences: VtDevicePreferences,
    internal val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil,
    private val showInspectButton: Boolean,
    private val regulationMode: RegulationMode,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RecyclerView.Adapter<DriverLogAdapter.ExpandableLogViewHolder>(), PdfDvirFragment.PdfGeneratorListener {
    /**
     * Set only by setRecyclerView; the expand click handler reads it, which throws
     * UninitializedPropertyAccessException if it was never set.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Collapse animation length in milliseconds; expanding is not animated.
     */
    private val ANIMATION_DURATION = 200;

    /**
     * Holds the headless fragment found or created in attachHeadlessFragment; it is non-null once
     * construction finishes.
     */
    internal var pdfDvirFragment: PdfDvirFragment? = null

    /**
     * Neither the setters nor the selection helpers below notify the RecyclerView, so rows show
     * changes only on their next bind.
     */
    var items: MutableList<DriverLogViewModel> = driverDailyLogs
        private set

    init {
        // Runs during construction, so creating the adapter may commit a fragment transaction on
        // fragmentManager.
        attachHeadlessFragment()
    }

    /**
     * Marks as selected every log that is certified and has no newly accepted history events, the
     * same test under which the card checkbox toggles instead of opening certification. For
     * example, a clean certified day becomes selected, while an uncertified day or a certified day
     * with new events is left as it was. Returns this for chaining.
     */
    fun checkAllCertifiedLog(): DriverLogAdapter {
        for (driverLogVM in items) {
            val driverDaily = driverLogVM.driverDaily
            if (driverDaily.certified && !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                    userSession.rHosAlg,
                    driverDaily
                ) && !driverLogVM.isSelected
            ) {
                driverLogVM.isSelected = true
            }
        }
        return this
    }

    /**
     * Indexes items directly, so a position outside 0 until itemCount throws.
     */
    fun getItem(position: Int) = items[position]

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show through items.
     */
    fun setDriverDailyLogs(driverDailyLogs: MutableList<DriverLogViewModel>): DriverLogAdapter {
        items = driverDailyLogs
        return this
    }

    /**
     * Clears isSelected on every model; the listener is not called.
     */
    fun unCheckSelectedDriverLog(): DriverLogAdapter {
        for (t in items) {
            t.isSelected = false
        }
        return this
    }

    /**
     * Reusing the fragment by its tag keeps a recreated adapter from adding a second copy. The
     * listener is set again on each call, so callbacks reach the newest adapter. commit schedules
     * the add rather than performing it at once.
     */
    private fun attachHeadlessFragment() {
        pdfDvirFragment = fragmentManager.findFragmentByTag("pdfDvirFragment") as? PdfDvirFragment
        if (pdfDvirFragment == null) {
            pdfDvirFragment = PdfDvirFragment.newInstance()
            fragmentManager.beginTransaction().add(pdfDvirFragment!!, "pdfDvirFragment").commit()
        }
        pdfDvirFragment?.setListener(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ExpandableLogViewHolder, position: Int) {
        holder.update(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpandableLogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.drivertraq_driver_logs_card, parent, false)
        return ExpandableLogViewHolder(view)
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * A certified inspection whose PDF was generated is emailed with the Certification send type.
     */
    override fun onPdfGenerationComplete(certifiedDvir: Dvir) {
        dvirUtil.sendEmail(certifiedDvir, userSession, SendEmailActivityDialog.SendType.Certification)
    }

    /**
     * Failures are ignored here.
     */
    override fun onPdfGenerationFailed(failedCertifyDvir: Dvir) {}

    /**
     * Holds one day's mutable state for a card. The adapter and holders write to it directly, and
     * it outlives any view holder that shows it.
     */
    class DriverLogViewModel(driverDaily: IDriverDaily) {
        var driverDaily: IDriverDaily = driverDaily
        var dvirList: List<Dvir> = mutableListOf()
        var violations: MutableList<RDriverViolation> = mutableListOf()

        /**
         * Read from driverDaily on every access, so it follows any reassignment of driverDaily.
         */
        val date: RLocalDate
            get() = driverDaily.logDate

        /**
         * Flipped by a header tap; update uses it to decide whether the detail section is filled
         * and shown.
         */
        var isExpanded: Boolean = false
        /**
         * Set by the checkbox, by checkAllCertifiedLog and unCheckSelectedDriverLog, and forced to
         * false on bind for logs that are not certified.
         */
        var isSelected: Boolean = false
    }

    interface DriverLogAdapterListener {
        /**
         * Called after the checkbox changes selection and on every bind of a log that is not
         * certified.
         */
        fun selectedLog(driverLogVM: DriverLogViewModel)
        fun deleteDvir(dvir: Dvir)
    }

    /**
     * One card. Its views are looked up once at construction, and its click listeners read
     * driverLogVM when clicked, so they act on whichever model is bound at that moment.
     */
    inner class ExpandableLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val expandableContentView: View = itemView.findViewById(R.id.expandableContent)
        private val headerView: View = itemView.findViewById(R.id.cardHeader)
        /**
         * Assigned in update; click handlers assume a bind has already happened.
         */
        internal lateinit var driverLogVM: DriverLogViewModel
        private val gridView: GridView = itemView.findViewById(R.id.gridView)
        private val tvCarrier: TextView = itemView.findViewById(R.id.editLogCarrierIdTV)
        private val tvCarrierDotNumber: TextView = itemView.findViewById(R.id.editLogCarrierDotNumberTV)
        private val tvCycle: TextView = itemView.findViewById(R.id.cycleTV)
        private val tvDistance: TextView = itemView.findViewById(R.id.distanceTV)
        private val tvDriver: TextView = itemView.findViewById(R.id.editLogDriverTV)
        private val tvLogDate: TextView = itemView.findViewById(R.id.logDateTV)
        private val tvMilesDrivenToday: TextView = itemView.findViewById(R.id.milesDrivenToday)
        private val tvNoInspection: TextView = itemView.findViewById(R.id.noInspections)
        private val tvOdometerBegin: TextView = itemView.findViewById(R.id.editLogOdometerBeginTV)
        private val tvOdometerEnd: TextView = itemView.findViewById(R.id.editLogOdometerEndTV)
        private val tvShippingDocsManifest: TextView = itemView.findViewById(R.id.editLogShippingDocsManifestTV)
        private val tvShippingDocsShipperCommodity: TextView = itemView.findViewById(R.id.editLogShippingDocsShipperCommodityTV)
        private val tvStartHour: TextView = itemView.findViewById(R.id.startHourTV)
        private val tvTrailerId: TextView = itemView.findViewById(R.id.editLogTrailerIdTV)
        private val tvTruckId: TextView = itemView.findViewById(R.id.editLogTruckIdTV)
        private val tvViolation: TextView = itemView.findViewById(R.id.tvViolation)
        private val addInspectionBtn: Button = itemView.findViewById(R.id.addInspectionBT)
        private val certifyBtn: Button = itemView.findViewById(R.id.certifyBT)
        private val editDriverLogFormBtn: Button = itemView.findViewById(R.id.editDriverLogFormBtn)
        private val recapBtn: Button = itemView.findViewById(R.id.recapBT)
        private val cbSelectLog: CheckBox = itemView.findViewById(R.id.selectLogCB)
        private val inspectionsList: ViewGroup = itemView.findViewById(R.id.linear_inspectionListView)
        private val llViolationsWrapper: LinearLayout = itemView.findViewById(R.id.llViolationsWrapper)
        /**
         * Reused for each bind; updateHeaderContent redraws the violation icons into
         * llViolationsWrapper from the current model.
         */
        private val dlViolationCircle = DriverLogViolationIcon()
        private val llDVIR: LinearLayout = itemView.findViewById(R.id.llDVIR)

        /**
         * Opens the certification dialog for the given log date through the app's activity
         * initializer for this session.
         */
        internal fun certifyLog(date: RLocalDate) {
            VtApplication.instance.appComponent.activityInitializerFactory.create(userSession)
                .sendCertifyDailyLogActivityDialog(date)
        }

        /**
         * Asks for confirmation before uncertifying the bound log's date; the dialog is shown
         * under its own tag on the adapter's fragmentManager.
         */
        internal fun uncertifyLog() {
            ConfirmUncertifyDialog.newInstance(driverLogVM.driverDaily.logDate)
                .show(fragmentManager, "ConfirmUncertifyDialog")
        }

        /**
         * The model must be stored first because both update steps read driverLogVM; the details
         * are only filled when the model is expanded.
         */
        fun update(driverLogVM: DriverLogViewModel) {
            this.driverLogVM = driverLogVM
            updateHeaderContent()
            updateExpandableContent()
            if (driverLogVM.isExpanded) {
                // A collapse animation on this recycled holder may have left a fixed height of 0.
                expandableContentView.clearAnimation()
                expandableContentView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                expandableContentView.requestLayout()
            }
            // Setting visibility last applies the model's expanded state even when the height
            // reset above was skipped.
            expandableContentView.visibility = if (driverLogVM.isExpanded) View.VISIBLE else View.GONE
        }

        /**
         * Redraws the header on every bind: background color, date text, checkbox state, certify
         * button and violations.
         */
        private fun updateHeaderContent() {
            val isHHmmFormat = DateFormat.is24HourFormat(activity)
            val typedValue = TypedValue()
            activity.theme.resolveAttribute(R.attr.logsHeaderSectionColor, typedValue, true)
            val baseHeaderColor = typedValue.data
            val driverDaily = driverLogVM.driverDaily

            //    Make the certified color slightly brighter than the background color.
            val hsv = FloatArray(3)

            Color.colorToHSV(baseHeaderColor, hsv)
            val HSV_VALUE = 2
            // Moves the HSV value 20% of the way toward full brightness: 0.5 becomes 1 - 0.8 × 0.5
            // = 0.6, 0 becomes 0.2, and 1 stays 1. Hue and saturation are unchanged.
            hsv[HSV_VALUE] = 1.0f - 0.8f * (1.0f - hsv[HSV_VALUE])
            val certifiedHeaderColor = Color.HSVToColor(hsv)

            headerView.setBackgroundColor(if (driverDaily.certified) certifiedHeaderColor else baseHeaderColor)

            var logDate = DateTimeUtil.formatFullDayOfWeekMmDD(driverLogVM.date, devicePreferences.appVtLanguage.locale)

            // Days that start at midnight show only the date. Any other start time appends a range
            // from the day's start to its end, in 24-hour or hour-plus-AM/PM form to match the
            // device setting. The leading space in each start pattern separates it from the date
            // text.
            if (driverDaily.startTimeOfDay != RLocalTime.MIDNIGHT) {
                val timeStart = driverDaily.toStartOfDay()

                val timeFormatterStart = if (isHHmmFormat) {
                    RDateTimeFormat.forPattern(" HH:mm")
                } else {
                    RDateTimeFormat.forPattern(" ha")
                }

                val formattedTimeStart = timeFormatterStart.withLocale(devicePreferences.appVtLanguage.locale.language)
                    .print(timeStart)

                val timeEnd = driverDaily.toEndOfDay()

                val timeFormatterEnd = if (isHHmmFormat) {
                    RDateTimeFormat.forPattern("EEE MMM dd HH:mm")
                } else {
                    RDateTimeFormat.forPattern("EEE MMM dd ha")
                }

                val formattedTimeEnd = timeFormatterEnd.withLocale(devicePreferences.appVtLanguage.locale.language)
                    .print(timeEnd)

                logDate = "$logDate$formattedTimeStart to $formattedTimeEnd"
            }

            // A certified day with newly accepted history events gets a recertify note appended to
            // its date.
            if (driverDaily.certified && DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                    userSession.rHosAlg,
                    driverDaily
                )
            ) {
                logDate += " (${activity.getString(R.string.recertify)})"
            }

            tvLogDate.text = logDate
            // The checkbox copies the model's selection first; the block below overrides it for
            // logs that are not certified.
            cbSelectLog.isChecked = driverLogVM.isSelected

            //  Deselect the certify check button when the log is not certified.
            if (!driverLogVM.driverDaily.certified) {
                // Runs on every bind of a log that is not certified, so the listener is told it is
                // unselected even if it already was.
                cbSelectLog.isChecked = false
                driverLogVM.isSelected = false
                listener.selectedLog(driverLogVM)
            }

            updateCertifyButtonUI()
            // The text is cleared first so a recycled card never keeps an old message; the default
            // text appears only when there are no violations, and the icons are drawn from the
            // list in both cases.
            tvViolation.text = ""
            if (driverLogVM.violations.isEmpty()) {
                tvViolation.text = activity.resources.getString(R.string.dl_violation_default)
            }
            // Here the cycle comes from hosAlgUpdateManager.rHosAlg, while the other checks in
            // this class use userSession.rHosAlg.
            val alg = userSession.hosAlgUpdateManager.rHosAlg
            dlViolationCircle.setup(alg.cycle, llViolationsWrapper, driverLogVM.violations)
        }

        /**
         * A log that is certified and has no newly accepted history events counts as fully
         * certified. Its button shows the continue label with the uncertify icon; every other log
         * shows the certify label with the clipboard icon. The icon goes in the top slot of
         * setCompoundDrawablesWithIntrinsicBounds, so it is drawn above the text.
         */
        private fun updateCertifyButtonUI() {
            val isEnable = driverLogVM.driverDaily.certified &&
                    !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                        userSession.rHosAlg,
                        driverLogVM.driverDaily
                    )
            val id = if (isEnable) {
                R.string.dl_continue_certify_log
            } else {
                R.string.dl_certify_log
            }
            certifyBtn.text = activity.resources.getString(id)
            val iconLeft = if (isEnable) {
                R.drawable.driver_log_uncertify
            } else {
                com.solnonia.vtlib.R.drawable.ic_clipboard_check_white_24dp
            }
            certifyBtn.setCompoundDrawablesWithIntrinsicBounds(0, iconLeft, 0, 0)
        }

        /**
         * Changes the height of the detail section linearly. For example, going from 300 to 0, the
         * height is 150 at interpolatedTime 0.5 and 0 at 1.0.
         */
        inner class ExpandAnimation(private val startHeight: Int, endHeight: Int) : Animation() {
            private val deltaHeight: Int = endHeight - startHeight
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val newHeight = (startHeight + deltaHeight * interpolatedTime).toInt()
                expandableContentView.layoutParams.height = newHeight
                // At zero height the section is also marked GONE, so a finished collapse takes no
                // layout space.
                if (newHeight <= 0) {
                    expandableContentView.visibility = View.GONE
                } else {
                    expandableContentView.visibility = View.VISIBLE
                }
                expandableContentView.requestLayout()
                val localRect = Rect()
                val globalOffset = Point()
                expandableContentView.getGlobalVisibleRect(localRect, globalOffset)
            }

            /**
             * Returning true tells the animation framework that this animation changes the view's
             * bounds.
             */
            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        /**
         * Collapsed cards skip this work entirely, so their grid, driver info and inspection rows
         * keep whatever they held from an earlier bind until they are expanded.
         */
        private fun updateExpandableContent() {
            val d = driverLogVM.driverDaily
            if (driverLogVM.isExpanded) {
                // The cycle shown is the day's cycle for the country of the session's operating
                // zone.
                tvCycle.text = d.getCycle(userSession.rHosAlg.operatingZone.toRCountry()).label

                val timeStart = d.toStartOfDay()
                val startHourTemplate: String = activity.resources.getString(R.string.dl_start_hour_default)
                val startHourFormat: String = activity.resources.getString(R.string.dl_start_hour_format)
                // Both the surrounding template and the time pattern come from resources, so each
                // language can change them.
                tvStartHour.text = String.format(startHourTemplate, timeStart.toString(startHourFormat))

                // Points the grid at this session and date, then invalidates it so it redraws.
                gridView.set(userSession, driverLogVM.date).invalidate()
                updateDriverInfo()
                updateInspections()
            }
        }

        private fun updateDriverInfo() {
            // Driver details come from the session's daily cache for this date, not from
            // driverLogVM.driverDaily.
            val cacheD = userSession.driverDailyCache.getDaily(driverLogVM.driverDaily.logDate)

            tvDriver.text = cacheD.driverFullName

            val unit = userSession.userPrefs.odometerUnits
            val gDvirList = userSession.rHosAlg.hosList

            val vehicleList = OdometerUtil.getVehicleListWithStartEndOdometer(cacheD, gDvirList, regulationMode)
            val lastVehicleIndex = vehicleList.size - 1
            // Only the last vehicle of the day supplies the odometers; with no vehicles, an empty
            // default record is used.
            val currentEndVehicle = if (lastVehicleIndex in vehicleList.indices) vehicleList[lastVehicleIndex] else OdometerUtil.VehicleWithStartEndOdometer()
            val currentEndVehicleAsset = equipmentUtil.getEquipmentById(currentEndVehicle.vehicleAssetId)
            //    km odometer
            val beginOdometer = OdometerUtil.getOdometerKmWithOffset(currentEndVehicle.startOdometerKm, currentEndVehicleAsset)
            val beginOdometerFormatted = AppUtils.convertValueToUnit(beginOdometer, OdometerUnits.KILOMETERS, unit)
            // On the current day, the end reading is the larger of the live vehicle-bus odometer
            // and the recorded end, so it does not lag while driving. For example, a recorded 1000
            // km and a live 1012 km give 1012.
            val endOdometer = if (cacheD.isCurrentDay()) Math.max(vbusChangedEvents.value.vbusData.odometerKm, currentEndVehicle.endOdometerKm) else currentEndVehicle.endOdometerKm
            val endOdometerFormatted = AppUtils.convertValueToUnit(OdometerUtil.getOdometerKmWithOffset(endOdometer, currentEndVehicleAsset), OdometerUnits.KILOMETERS, unit)
            // The difference is taken after conversion. For example, in miles, 1000 km to 1100 km
            // gives 683.5 - 621.4 = 62.1.
            var distance = endOdometerFormatted - beginOdometerFormatted
            // For Canadian ELD users with a positive distance, personal-conveyance distance across
            // all of the day's vehicles is subtracted.
            if (userSession.userPrefs.country.isCanada() && regulationMode.isELD && distance > 0) {
                //    subtract PC miles, if any
                val distanceDrivenVehicles = vehicleList.map {
                    val vehicleAssetId = it.vehicleAssetId
                    vehicleAssetId
                }

                val pcMiles = OdometerUtil.getPCDistanceDrivenForVehicle(gDvirList, cacheD, unit, distanceDrivenVehicles, vbusChangedEvents)
                distance -= pcMiles
            }

            // A separate day total from OdometerUtil, shown unrounded, unlike the odometer-based
            // distance above.
            val milesDriven = OdometerUtil.getTotalDistanceDriven(cacheD, gDvirList, unit)

            // Odometers and distance are rounded to whole units for display.
            tvOdometerBegin.text = beginOdometerFormatted.roundToLong().toString()
            tvOdometerEnd.text = endOdometerFormatted.roundToLong().toString()
            tvDistance.text = String.format("%s %s", distance.roundToLong(), unit.label)
            tvMilesDrivenToday.text = String.format("%s %s", milesDriven, unit.label)
            // Falls back to the "none" string when the cached daily has no vehicle or the vehicle
            // has no name.
            tvTruckId.text = if (cacheD.vehicle?.name != null) cacheD.vehicle?.name else activity.resources.getString(R.string.none)
            val trailerIdsText =
                if (cacheD.trailersAttached.isEmpty() && cacheD.unlistedTrailersAttached.isEmpty()) {
                    activity.resources.getString(R.string.none)
                } else {
                    (cacheD.trailersAttached.map { it.name } + cacheD.unlistedTrailersAttached.map { it.name }).joinToString(
                        ", "
                    )
                }

            tvTrailerId.text = trailerIdsText
            tvCarrier.text = cacheD.carrier
            tvCarrierDotNumber.text = cacheD.carrierDotNumber
            tvShippingDocsManifest.text = cacheD.shippingDocsManifest
            tvShippingDocsShipperCommodity.text = cacheD.shippingDocsShipperCommodity
        }

        /**
         * Rebuilds the inspection rows from scratch on each call, one inflated row per DVIR, so
         * earlier rows never pile up.
         */
        private fun updateInspections() {
            val d = driverLogVM.driverDaily

            if (driverLogVM.dvirList.isNotEmpty()) {
                tvNoInspection.visibility = View.GONE
            } else {
                tvNoInspection.visibility = View.VISIBLE
            }

            inspectionsList.removeAllViews()
            val context: Context = itemView.context
            val inflater = LayoutInflater.from(context)
            for (i in driverLogVM.dvirList.indices) {
                val v = driverLogVM.dvirList[i]
                val convertView = inflater.inflate(
                    R.layout.drivertraq_driver_log_inspection_list_row_overflow,
                    inspectionsList,
                    false
                )

                inspectionsList.addView(convertView)

                val inspectionType: TextView = convertView.findViewById(R.id.inspectionListType)
                val insTime: TextView = convertView.findViewById(R.id.inspectionListTime)
                val insStatus: TextView = convertView.findViewById(R.id.inspectionListStatus)
                val menuBT: ImageButton = convertView.findViewById(R.id.inspectionOverflowMenuBtn)

                inspectionType.text = v.inspectionType.getLabel(context)
                insTime.text = DateTimeUtil.formatHhMmSs(v.startTime, DateFormat.is24HourFormat(activity))
                insStatus.text = v.status.getLabel(context)

                // Each row's overflow menu gets the adapter, the day and that row's DVIR.
                menuBT.setOnClickListener(
                    DriverLogAdapterExpandableLogViewHolderUpdateInspectionsClosure(this@DriverLogAdapter, d, v)
                )

                //    set stripes
                if (i % 2 != 0) {
                    convertView.setBackgroundResource(R.drawable.list_view_odd_row)
                }
            }
        }

        /**
         * Runs once per holder. Listeners attached here serve every model this holder is later
         * bound to.
         */
        init {
            headerView.setOnClickListener {
                //    toggle expanded
                driverLogVM.isExpanded = !driverLogVM.isExpanded
                updateExpandableContent()
                val handler = Handler()
                if (driverLogVM.isExpanded) {
                    // Expanding is instant: the height is reset to wrap content and the section
                    // shown. After a 2 ms delay the list scrolls by the card's top offset, which
                    // brings the card to the top.
                    expandableContentView.layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    expandableContentView.visibility = View.VISIBLE
                    handler.postDelayed(
                        {
                            recyclerView.smoothScrollBy(0, itemView.top)
                        }, 2
                    )
                } else {
                    //    animate height down to zero
                    val anim = ExpandAnimation(expandableContentView.height, 0)
                    anim.duration = ANIMATION_DURATION.toLong()
                    anim.interpolator = LinearInterpolator()
                    expandableContentView.startAnimation(anim)
                }
            }

            //  On click listeners
            gridView.setOnClickListener {
                // Opens the log viewer for this card's date, passed as the date's string form.
                val showEditLogIntent = Intent(activity, ViewLogActivity::class.java)
                showEditLogIntent.putExtra(ViewLogActivity.EXTRA_VIEW_DATE, driverLogVM.date.toString())
                activity.startActivity(showEditLogIntent)
            }

            cbSelectLog.setOnClickListener {
                val driverDaily = driverLogVM.driverDaily
                // A log that is not certified, or needs recertification, opens certification
                // instead and stays unchecked. Only fully certified logs toggle selection and
                // notify the listener.
                if (!(driverDaily).certified ||
                    DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, driverDaily)
                ) {
                    //    open certification for this log
                    certifyLog(driverDaily.logDate)
                    cbSelectLog.isChecked = false
                    return@setOnClickListener
                }

                driverLogVM.isSelected = !driverLogVM.isSelected
                cbSelectLog.isChecked = driverLogVM.isSelected
                listener.selectedLog(driverLogVM)
            }

            // INVISIBLE keeps the button's space in the layout. Any HOS3 integration hides the
            // button whatever showInspectButton says.
            addInspectionBtn.visibility = if (showInspectButton) View.VISIBLE else View.INVISIBLE
            if (devicePreferences.appTypeIntegration.isHos3()) addInspectionBtn.visibility = View.INVISIBLE

            // These button handlers receive both the holder and the adapter.
            addInspectionBtn.setOnClickListener(DriverLogAdapterExpandableLogViewHolderClosure4(this, this@DriverLogAdapter))
            editDriverLogFormBtn.setOnClickListener(DriverLogAdapterExpandableLogViewHolderClosure5(this, this@DriverLogAdapter))
            recapBtn.setOnClickListener(DriverLogAdapterExpandableLogViewHolderClosure6(this, this@DriverLogAdapter))
            certifyBtn.setOnClickListener(DriverLogAdapterExpandableLogViewHolderClosure7(this@DriverLogAdapter, this))
            // Unlike the inspect button, the DVIR section is removed from the layout entirely when
            // inspections are not shown.
            llDVIR.visibility = if (showInspectButton) View.VISIBLE else View.GONE
        }
    }
}
