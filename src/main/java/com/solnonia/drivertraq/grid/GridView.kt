/*
 * Draws one driver day as a duty-status grid on a Canvas: status rows on the left, hour columns
 * across the top, per-status totals on the right, and a stepped status line built from the day's
 * history records, with violation colouring, reset and computation markers and two draggable time
 * handles for editing. Callers chain the omit and display methods, then must call set() before the
 * view is measured or drawn, because set() fills the lateinit daily, beginTime, endTime and
 * drivingRuleUtil and the list of records to draw. onMeasure computes the chart rectangle and the
 * stroke and text sizes that every draw helper reads. xHelper, timeHelper and yHelper convert
 * between times, statuses and pixels. onDraw picks four or five status rows and drawLogView paints
 * the layers in a fixed order, while touches either select a record or drag the handles and report
 * back through IGridViewListener.
 */
package com.solnonia.drivertraq.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isFromUnidentifiedDriver
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.isBreakCompPoint
import com.solnonia.hos.util.isCycleCompPoint
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hos.util.isShiftCompPoint
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.extensions.withPrecision
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.Hours
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

import kotlin.math.abs

import org.joda.time.DateTimeZone

/**
 * A single shared Paint is reused by every draw helper, so each helper sets the colour, stroke
 * width, text size or style it needs before drawing and may inherit whatever the previous helper
 * left behind.
 */
class GridView : View {

    /**
     * Used when the view is built in code. It takes the foreground session, the seconds
     * preference, the border-crossing remark setting and the 12/24-hour clock choice; set() later
     * replaces userSession with the session that supplies the data.
     */
    constructor(context: Context) : super(context) {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val applicationState = VtApplication.getApplicationState(getContext())
        userSession = applicationState.foregroundSession
        // userPrefs is a getter over userSession, so this read must come after userSession is
        // assigned on the line above.
        isDisplayTimeWithSeconds = userPrefs.isDisplayTimeWithSeconds

        val regulationMode = applicationState.selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK

        val appComponent = VtApplication.getInstance().appComponent
        hideBorderCrossingRemarks = appComponent.accountPropertyUtil.hideBorderCrossingRemarks
        devicePrefs = appComponent.devicePrefs
        acctPropUtils = appComponent.accountPropertyUtil

        // Chooses which of the two hour-label builders drawLogChartBackground calls.
        is24HoursFormat = DateFormat.is24HourFormat(context)
        setupThemeColors()
    }

    /**
     * Used by layout inflation; performs the same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.GridView, 0, 0
        )
        a.recycle()

        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val applicationState = VtApplication.getApplicationState(getContext())
        userSession = applicationState.foregroundSession
        isDisplayTimeWithSeconds = userPrefs.isDisplayTimeWithSeconds

        val regulationMode = applicationState.selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK

        val appComponent = VtApplication.getInstance().appComponent
        hideBorderCrossingRemarks = appComponent.accountPropertyUtil.hideBorderCrossingRemarks
        devicePrefs = appComponent.devicePrefs
        acctPropUtils = appComponent.accountPropertyUtil

        is24HoursFormat = DateFormat.is24HourFormat(context)
        setupThemeColors()
    }

    /**
     * Sizes in density-independent units; getActualSize multiplies them by screen density when
     * autoAdjustStrokeAndTextSizes is true, so a 3f reset stroke becomes 6 pixels at density 2.
     */
    private val CIRCLE_MARKER_DIAMETER = 3f
    private val INTERIOR_STROKE_WIDTH = 1f
    private val LINE_STROKE_WIDTH = 1f
    private val OUTLINE_STROKE_WIDTH = 1f
    private val REMARK_STROKE_WIDTH = 2f
    private val RESET_STROKE_WIDTH = 3f
    private val SELECTED_STROKE_WIDTH = 5f
    private val TEXT_SIZE = 16f
    private val TEXT_SIZE_SMALL = 10f
    private val VBUS_CONNECTED_LINE_STROKE_WIDTH = 3f
    /**
     * Row labels from top to bottom; their order must match the row centres yHelper returns, with
     * the fifth "WT" row only in the oil-field layout.
     */
    private val historyLabelsNoException = arrayOf("OFF", "SB", "D", "ON")
    private val historyLabelsOilFieldServiceException = arrayOf("OFF", "SB", "D", "ON", "WT")
    /**
     * Assigned at the start of each onDraw, so drawLeftStatusLabels and the other row-count
     * readers may only run after onDraw has chosen a layout.
     */
    private lateinit var historyLabels: Array<String>

    /**
     * Not saved in the instance state.
     */
    private lateinit var daily: IDriverDaily

    /**
     * Pixel sizes filled in by onMeasure; until the first measure pass they hold these initial
     * values. statusLineStrokeWidth is never rescaled and stays at 4 pixels.
     */
    private var interiorStrokeWidth: Float = 0f
    private var lineStrokeWidth: Float = 0f
    private var statusLineStrokeWidth: Float = 4f
    private var lineStrokeWidthOnVbusConnected: Float = 4f
    private var outlineStrokeWidth: Float = 0f
    private var remarkStrokeWidth: Float = 0f
    private var resetStrokeWidth: Float = 0f
    private var selectedStrokeWidth: Float = 0f
    /**
     * Height reserved below the chart for the handle triangles: a quarter of the view height while
     * handles are shown, otherwise 0.
     */
    private var sliderHeight: Float = 0f
    private var textSizeMedium: Float = 0f
    private var textSizeSmall: Float = 0f
    /**
     * Chart rectangle in view pixels, computed in onMeasure; chartWidth and chartHeight are always
     * right minus left and bottom minus top.
     */
    private var chartLeft: Float = 0f
    private var chartRight: Float = 0f
    private var chartWidth: Float = 0f
    private var chartTop: Float = 0f
    private var chartBottom: Float = 0f
    private var chartHeight: Float = 0f

    /**
     * beginTime is the start of the shown day and endTime is either now or the day's end, both
     * assigned in set(); every x mapping and clip uses this range.
     */
    private lateinit var beginTime: RDateTime
    lateinit var endTime: RDateTime
        private set

    /**
     * Time under the finger at the previous drag event; doingDragging moves a handle by the
     * difference between the new touch time and this value.
     */
    private var prevTs: RDateTime = RDateTime.now()

    /**
     * Chosen by the first doingDragging call of a gesture and cleared on ACTION_UP, so a handle
     * stays grabbed for the whole drag even if the finger passes the other handle.
     */
    private var isDraggingLeftHandle = false
    private var isDraggingRightHandle = false
    /**
     * Refreshed from device preferences on every onDraw; gates the break, shift and
     * computation-point markers.
     */
    private var isDebug = false

    /** isOilFieldException - During initialization, this is set to false.
     * During onDraw(), Set & Reset isOilFieldException as true/false for the logChart.
     */
    private var isOilFieldException: Boolean = false

    /**
     * When true, totals use second precision, the totals column is measured for "00:00:00" and the
     * separator line is longer.
     */
    private var isDisplayTimeWithSeconds: Boolean = false

    /**
     * Presentation switches turned on by the fluent omit methods; nothing in this class turns them
     * back off.
     */
    private var omitViolations = false
    private var omitExcludeDriveTimeEvents = false
    private var omitEventNumbersAtBottom = false
    private var omitVbusConnectionMarkers = false

    /**
     * Passed to the history filter in set(), so it only affects records loaded after construction.
     */
    private val hideBorderCrossingRemarks: Boolean

    private val devicePrefs: VtDevicePreferences

    private val acctPropUtils: AccountPropertyUtil

    private var is24HoursFormat: Boolean = false

    /**
     * Theme colours for the status line and handles, read in setupThemeColors.
     */
    private var primaryColor = 0
    private var primaryColorDark = 0

    /**
     * Handle times in absolute time; they may lie outside the day, in which case the handle is
     * hidden and cannot be grabbed. Both are kept in the saved instance state.
     */
    var leftHandleTs: RDateTime = RDateTime.now()
    var rightHandleTs: RDateTime = RDateTime.now()
    private var isShowHandles = false

    /**
     * When false, the right handle is not drawn and, while dragging, it snaps to the end of a
     * driving event instead of to the edit increment.
     */
    private var rightHandleEditable = true

    /**
     * Active driving records of automatic or unidentified-driver origin for the day, filled by
     * set(); doingDragging uses their end times as snap points for a non-editable right handle.
     */
    var listOfDrivingEvents: List<IDriverHistory> = emptyList()
    /**
     * When set, drawNewEditingEventLine draws a line between the handles in this type's row.
     */
    private var editEventType: REventType? = null
    /**
     * Bounds of the Edit button from the last time a selection was drawn; doingSelection checks
     * touches against it, and it keeps its last value between draws.
     */
    private var editBtnRect = RectF()

    /**
     * Callbacks through which the grid reports selection, edit and handle changes; the host owns
     * the selected record and the grid only reads it.
     */
    interface IGridViewListener {
        val selectedHistory: IDriverHistory?

        fun isSelected(history: IDriverHistory) = selectedHistory === history

        // Called when the Edit button above the selected record is tapped.
        fun onEditingHistory(history: IDriverHistory)

        // Called when a tap inside the chart falls strictly inside a drawn record's time span.
        fun onSelectedHistoryChanged(history: IDriverHistory?)

        // Called when a tap inside the chart falls after endTime but before the end of the day.
        fun onCreatingCurrentEvent()

        // Called after every drag step with the clamped and snapped handle times.
        fun onEditingHandlesChanged(isShowHandles: Boolean, leftHandlesTs: RDateTime, rightHandleTs: RDateTime)
    }

    /**
     * Alpha of 55 out of 255, used for the selection shading and for dimming status segments
     * between the handles.
     */
    private val ALPHA_LEVEL_FOR_TRANSARENCY = 55

    /**
     * When true, medium text comes from a dimension resource and all sizes are scaled by density;
     * when false, the raw constants are used as pixels.
     */
    private var autoAdjustStrokeAndTextSizes = true

    private val paint = Paint()
    /**
     * Reused for text measurements; several helpers read textBounds.top or height from whatever
     * string was measured last, which during a draw is the "00:00" measured in
     * drawRightTimeTotals.
     */
    private val textBounds = Rect()

    /**
     * Violation segments take the colour of the violated rule's country.
     */
    private val violationColorCanada = ContextCompat.getColor(context, R.color.violation_color_canada)
    private val violationColorUsa = ContextCompat.getColor(context, R.color.violation_color_usa)
    private val circleMarkerColor = Color.parseColor("#143e43")
    private val chartBackgroundColor = Color.WHITE
    private val chartColor = ContextCompat.getColor(context, R.color.chartColor)
    private val chartTextColor = ContextCompat.getColor(context, R.color.chartTextColor)
    private val cycleCompPointColor = Color.MAGENTA
    private val excludeDriveTimeColor = Color.GRAY
    private val personalConveyanceYardMovesColor = ContextCompat.getColor(context, R.color.Orange)
    private val remarkColor = ContextCompat.getColor(context, R.color.Black)
    private val resetBreakColor = Color.CYAN
    private val resetShiftColor = Color.YELLOW
    private val resetCycleColor = Color.BLUE
    private val selectionBackgroundColor = Color.GRAY
    /**
     * Filled during drawHosLineOnChart and drawn last by drawVbusConnectionCircleMarkers so the
     * circles sit on top of all segments.
     */
    private var vbusConnectionMarkerCoordinates: MutableList<Point> = arrayListOf()

    /**
     * Records inside beginTime to endTime after the driver filter, loaded by set(); drawing,
     * selection and the totals all iterate this list.
     */
    private var drawHistoryList: List<IDriverHistory> = emptyList()

    private lateinit var drivingRuleUtil: DrivingRuleUtil

    /**
     * Replaced in set(); the constructors only store the foreground session as a starting value.
     */
    private var userSession: UserSession

    var gridViewListener: IGridViewListener? = null

    /**
     * Returns the algorithm's full history rather than just the day, so the status in effect
     * before beginTime can be found.
     */
    private fun getHosList(): List<IDriverHistory> = userSession.rHosAlg.hosList

    private val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    private fun setupThemeColors() {
        primaryColor = AppUtils.getAttrColor(context, R.attr.colorGridHosLine)
        primaryColorDark = AppUtils.getAttrColor(context, R.attr.colorGridHosLineDark)
    }

    /**
     * Builds one label per hour boundary, hours count plus one, beginning at beginTime. Midnight
     * reads "M", noon "N" and other hours their 12-hour value, so a 24-hour span gives M, 1 to 11,
     * N, 1 to 11, M.
     */
    private fun getHourLabels(): List<String> {
        val result = arrayListOf<String>()
        // Converts the default zone to a Joda zone to find the first offset transition after the
        // start of the day.
        val uTimezone = DateTimeZone.forID(RTimeZone.default.id)
        val boundaryTime = RDateTime(uTimezone.nextTransition(beginTime.millis))

        for (i in 0..getHoursCount()) {
            val localTime = beginTime.plusHours(i)
            val localHour = localTime.hourOfDay

            when (localHour) {
                0 -> result.add("M")
                12 -> result.add("N")
                else -> {
                    // Offset at the start of the day minus the offset at this hour. When clocks
                    // fall back, say from minus 4 h to minus 5 h, this is plus one hour, so the
                    // label at the transition instant reads "DST"; on a spring-forward day it is
                    // negative and the normal hour is shown.
                    val dstOffset = RTimeZone.default.getOffset(beginTime) - RTimeZone.default.getOffset(localTime)
                    if (boundaryTime == localTime && dstOffset > 0) // Hour at which daylight saving time changed
                        result.add("DST")
                    else
                        result.add((localHour % 12).toString())
                }
            }
        }

        return result
    }

    /**
     * Whole hours between the start and end of the day as computed by Hours.hoursBetween, so it
     * follows the day's real length when offsets change; xHelper, timeHelper and the grid lines
     * all divide by it.
     */
    private fun getHoursCount() = Hours.hoursBetween(beginTime, daily.toEndOfDay()).hours

    /**
     * Same as getHourLabels but in 24-hour form: midnight reads "00", every other hour its number
     * from 1 to 23, and the fall-back transition hour reads "DST".
     */
    private fun getHourLabels24HoursFormat(): List<String> {
        val result = arrayListOf<String>()
        val uTimezone = DateTimeZone.forID(RTimeZone.default.id)
        val boundaryTime = RDateTime(uTimezone.nextTransition(beginTime.millis))

        for (i in 0..getHoursCount()) {
            val localTime = beginTime.plusHours(i)
            val localHour = localTime.hourOfDay

            when (localHour) {
                0 -> result.add("00")
                else -> {
                    val dstOffset = RTimeZone.default.getOffset(beginTime) - RTimeZone.default.getOffset(localTime)
                    if (boundaryTime == localTime && dstOffset > 0)
                        result.add("DST")
                    else
                        result.add(localHour.toString())
                }
            }
        }

        return result
    }

    /**
     * Set the handle state.
     * @param isShowHandles true to show the editing handles and the gray
     * background between them; false otherwise.
     */
    fun setShowHandles(isShowHandles: Boolean) {
        // Layout is only requested when the flag changes, because onMeasure derives sliderHeight
        // and chartBottom from it; a redraw is needed on every call so moved handles appear.
        if (this.isShowHandles != isShowHandles) {
            this.isShowHandles = isShowHandles
            requestLayout()
        }
        invalidate()
    }

    fun setEditingHandles(
            isShowHandles: Boolean,
            leftHandleTs: RDateTime,
            rightHandleTs: RDateTime,
            rightHandleEditable: Boolean
    ) {
        // Stores the handle times before setShowHandles so the redraw it triggers already uses the
        // new values.
        this.leftHandleTs = leftHandleTs
        this.rightHandleTs = rightHandleTs
        this.rightHandleEditable = rightHandleEditable
        setShowHandles(isShowHandles)
    }

    fun setEditEventType(editEventType: REventType?) {
        this.editEventType = editEventType
        invalidate()
    }

    /**
     * Only the handle state is stored, in a Bundle that also wraps the superclass state;
     * onRestoreInstanceState reads the same keys back.
     */
    override fun onSaveInstanceState(): Parcelable {
        val b = Bundle()
        b.putParcelable("superState", super.onSaveInstanceState())
        b.putLong("leftHandleTs", leftHandleTs.millis)
        b.putLong("rightHandleTs", rightHandleTs.millis)
        b.putBoolean("isShowHandles", isShowHandles)
        return b
    }

    /**
     * Move the editing handles while they are shown.
     *
     * @param touchX x touch point coordinate
     */
    private fun doingDragging(touchX: Float) {
        // Dragging does nothing unless both the user preference and the account property allow
        // driver editing.
        if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) {
            // Pixel distance from the touch to each handle; a handle outside the chart range
            // counts as infinitely far, so only a visible handle can be grabbed.
            val leftHandleX = if (leftHandleTs < beginTime) Double.MAX_VALUE else abs(touchX - xHelper(leftHandleTs)).toDouble()
            val rightHandleX = if (rightHandleTs > endTime) Double.MAX_VALUE else abs(touchX - xHelper(rightHandleTs)).toDouble()

            // With both handles off the chart the touch is ignored and prevTs is not updated.
            if (leftHandleX == Double.MAX_VALUE && rightHandleX == Double.MAX_VALUE) return
            val touchTs = timeHelper(touchX)
            // Once a handle is grabbed it moves by the time travelled since the previous event,
            // not to the touch point. With a 15-minute increment, a handle at 10:00 dragged by 8
            // minutes gives 10:08, which rounds to 10:15.
            if (isDraggingLeftHandle) {
                leftHandleTs = leftHandleTs + touchTs.millis - prevTs.millis
                leftHandleTs = adjustForDragIncrement(leftHandleTs)
            } else if (isDraggingRightHandle) {
                rightHandleTs = rightHandleTs + touchTs.millis - prevTs.millis
                rightHandleTs = if (rightHandleEditable) {
                    adjustForDragIncrement(rightHandleTs)
                } else {
                    // A non-editable right handle jumps to the end of the first driving record
                    // that starts after the moved handle or ends after the touch; with none, it
                    // goes to endTime.
                    listOfDrivingEvents.firstOrNull { it.eventTime > rightHandleTs || it.endTimestamp > touchTs }?.endTimestamp ?: endTime
                }
            } else if (leftHandleX < rightHandleX || leftHandleX == rightHandleX && leftHandleTs > touchTs) {
                isDraggingLeftHandle = true
                isDraggingRightHandle = false
            } else if (leftHandleX > rightHandleX || leftHandleX == rightHandleX && rightHandleTs < touchTs) {
                isDraggingLeftHandle = false
                isDraggingRightHandle = true
            }
            // Minimum gap between the handles, from the user's grid edit increment in minutes.
            val editIncrement = RDuration.standardMinutes(userSession.userPrefs.gridViewEditIncrementMin.toLong())

            if (isDraggingLeftHandle) {
                // Keep the left handle at or after beginTime and at least one increment before endTime
                leftHandleTs = leftHandleTs.coerceAtLeast(beginTime).coerceAtMost(endTime - editIncrement)
            }
            if (isDraggingRightHandle) {
                // Keep the right handle at or before endTime and at least one increment after beginTime
                rightHandleTs = rightHandleTs.coerceAtMost(endTime).coerceAtLeast(beginTime + editIncrement)
            }
            // Dragging the left handle pushes the right handle ahead to keep one increment between
            // them, re-snaps it to a driving end when it is not editable, and then keeps the left
            // handle at or before the right one.
            if (isDraggingLeftHandle) {
                rightHandleTs = rightHandleTs.coerceAtLeast(leftHandleTs + editIncrement)
                if (!rightHandleEditable) {
                    rightHandleTs = listOfDrivingEvents.firstOrNull {
                        it.eventTime > rightHandleTs || it.endTimestamp > leftHandleTs
                    }?.endTimestamp ?: endTime
                }
                leftHandleTs = rightHandleTs.coerceAtMost(leftHandleTs)
            }
            if (isDraggingRightHandle) {
                // Dragging the right handle pulls the left handle back so it stays at least one
                // increment earlier.
                leftHandleTs = leftHandleTs.coerceAtMost(rightHandleTs - editIncrement)
            }
            // On the first event of a gesture only a handle is chosen, so this baseline is what
            // makes the next move event produce a delta.
            prevTs = touchTs
            gridViewListener?.onEditingHandlesChanged(isShowHandles, leftHandleTs, rightHandleTs)

            invalidate()
        }
    }

    /**
     * Expects the Bundle built by onSaveInstanceState; missing keys restore both handles to epoch
     * time and hide them.
     */
    override fun onRestoreInstanceState(savedInstanceState: Parcelable?) {
        val bundle = savedInstanceState as Bundle
        super.onRestoreInstanceState(bundle.getParcelable("superState"))
        this.leftHandleTs = RDateTime(bundle.getLong("leftHandleTs", 0))
        this.rightHandleTs = RDateTime(bundle.getLong("rightHandleTs", 0))
        this.isShowHandles = bundle.getBoolean("isShowHandles", false)
    }

    /**
     * AT_MOST limits are capped at 1000 by 200 pixels, UNSPECIFIED uses exactly 1000 by 200, and
     * EXACTLY uses the given size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        val wMode = View.MeasureSpec.getMode(widthMeasureSpec)
        widthSize = if (wMode == View.MeasureSpec.AT_MOST) {
            kotlin.math.min(1000, widthSize)
        } else if (wMode == View.MeasureSpec.EXACTLY) {
            widthSize
        } else {
            1000
        }

        val hMode = View.MeasureSpec.getMode(heightMeasureSpec)
        heightSize = if (hMode == View.MeasureSpec.AT_MOST) {
            kotlin.math.min(200, heightSize)
        } else if (hMode == View.MeasureSpec.EXACTLY) {
            heightSize
        } else {
            200
        }

        setMeasuredDimension(widthSize, heightSize)

        // Must be computed before chartBottom below, which reserves the larger of this and twice
        // the glyph height.
        sliderHeight = (if (isShowHandles) heightSize * 0.25 else 0.0).toFloat()
        textSizeMedium = if (autoAdjustStrokeAndTextSizes)
            resources.getDimension(R.dimen.chartTextSize)
        else
            TEXT_SIZE
        textSizeSmall = getActualSize(TEXT_SIZE_SMALL)

        // Calculate chart size
        paint.textSize = textSizeMedium // Set text size to measure largest label
        // The left margin holds the status labels and the right margin holds one total at the
        // current text size, so both depend on textSizeMedium being set first.
        chartLeft = paint.measureText("  DR  ") // room for the status labels
        chartRight = widthSize - paint.measureText(if (isDisplayTimeWithSeconds) " 00:00:00 " else " 00:00 ") // room for the totals column

        chartWidth = chartRight - chartLeft
        // textBounds.top is negative, the glyph height above the baseline. With top at -12,
        // chartTop is 30; in a 200-pixel view, chartBottom is 150 with handles shown (slider 50 is
        // larger than 24) and 176 without.
        paint.getTextBounds("0", 0, 1, textBounds)
        chartTop = (textBounds.top * -2.50).toFloat()
        chartBottom = heightSize - (if (sliderHeight >= textBounds.top * -2.0f) sliderHeight else textBounds.top * -2.0f)
        chartHeight = chartBottom - chartTop

        // Stroke widths are scaled here once per measure pass, so a density change only takes
        // effect after a new layout.
        interiorStrokeWidth = getActualSize(INTERIOR_STROKE_WIDTH)
        lineStrokeWidth = getActualSize(LINE_STROKE_WIDTH)
        lineStrokeWidthOnVbusConnected = getActualSize(VBUS_CONNECTED_LINE_STROKE_WIDTH)
        outlineStrokeWidth = getActualSize(OUTLINE_STROKE_WIDTH)
        remarkStrokeWidth = getActualSize(REMARK_STROKE_WIDTH)
        resetStrokeWidth = getActualSize(RESET_STROKE_WIDTH)
        selectedStrokeWidth = getActualSize(SELECTED_STROKE_WIDTH)
    }

    /**
     * The oil-field preference path forces five rows whenever the rule util reports US oil-field
     * operations; otherwise five rows appear only when the drawn records contain an active
     * waiting-at-site event.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        isDebug = devicePrefs.isDebugMode
        val country = userPrefs.country

        if (userPrefs.isUse5thLineForException) {
            if (drivingRuleUtil.isUsaOilFieldOperations()) {
                isOilFieldException = true
                historyLabels = historyLabelsOilFieldServiceException
                drawLogView(canvas, country)
                return
            }
        }

        isOilFieldException = drawHistoryList.indexOfFirst {
            it.eventType == WaitingAtSite && it.recordStatus == RecordStatus.Active
        } >= 0

        historyLabels =
                if (isOilFieldException) historyLabelsOilFieldServiceException else historyLabelsNoException

        drawLogView(canvas, country)
    }

    /**
     * Layers are painted back to front: background, labels and totals first, then either handle
     * shading or selection shading (never both), then the status line, and the handles last so
     * they sit above it.
     */
    private fun drawLogView(canvas: Canvas, country: RCountry) {
        drawLogChartBackground(canvas)
        drawLeftStatusLabels(canvas)
        drawRightTimeTotals(canvas)

        if (isShowHandles) {
            drawBackgroundBtwHandles(canvas)
        } else {
            drawBackgroundForSelectedHistory(canvas)
        }
        drawHosLineOnChart(canvas, country)
        if (isShowHandles) {
            drawEditHandles(canvas)
        }
    }

    /**
     * Rows have equal height and each label is right-aligned to chartLeft with a third of a space
     * gap, its baseline three quarters down the row. With a 120-pixel chart and four rows, the OFF
     * baseline is 22.5 pixels below chartTop.
     */
    private fun drawLeftStatusLabels(canvas: Canvas) {
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth
        paint.color = chartTextColor
        val hourHeight = chartHeight / historyLabels.size

        for (i in historyLabels.indices) {
            val y = hourHeight * (i + 0.75f)
            val xx = chartLeft - (paint.measureText(historyLabels[i])
                    + paint.measureText(" ") / 3)
            canvas.drawText(historyLabels[i], xx, chartTop + y, paint)
        }
    }

    private fun drawRightTimeTotals(canvas: Canvas) {
        paint.color = ContextCompat.getColor(context, R.color.chartTextColor)
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val hourHeight = chartHeight / historyLabels.size

        // Totals come from the algorithm over the shown range, not from drawHistoryList, at
        // seconds or milliseconds precision to match the display.
        val sum = userSession.rHosAlg.calcHosSum(beginTime, endTime, if (isDisplayTimeWithSeconds) RPrecision.SECOND else RPrecision.MILLISECOND)
        // Sums the active exclude-drive-time records, each clipped to beginTime and endTime after
        // rounding to the same precision; a record from 23:00 until past the end of a day that
        // ends at midnight adds one hour.
        val excludeDriveDuration = drawHistoryList
                .filter { it.recordStatus.isActive() && it.eventType.isExcludeDriveTime }
                .fold(RDuration.ZERO) { acc, i ->
                    acc + RDuration(
                            i.eventTime.withPrecision(if (isDisplayTimeWithSeconds) RPrecision.SECOND else RPrecision.MILLISECOND).coerceAtLeast(beginTime),
                            i.endTimestamp.withPrecision(if (isDisplayTimeWithSeconds) RPrecision.SECOND else RPrecision.MILLISECOND).coerceAtMost(endTime)
                    )
                }

        val formattedTime = if (isDisplayTimeWithSeconds) "00:00:00" else "00:00"

        // Only the first five characters are measured, even when the seconds format is used. Half
        // of the negative top is subtracted from each baseline so the digits sit centred on the
        // row middle.
        paint.getTextBounds(formattedTime, 0, 5, textBounds)
        val vertNudge = textBounds.top / 2f

        val driveTime: RDuration
        val offDutyTime: RDuration
        // With exclude-drive-time events omitted and a non-Canadian country, that time moves from
        // off duty into driving: 5 h driving, 10 h off duty and 1 h excluded are shown as 6 h and
        // 9 h.
        if (omitExcludeDriveTimeEvents && !userSession.userPrefs.country.isCanada()) {
            driveTime = sum.driveTime + excludeDriveDuration
            offDutyTime = sum.offDutyTime - excludeDriveDuration
        } else {
            driveTime = sum.driveTime
            offDutyTime = sum.offDutyTime
        }

        // The five-row layout adds the waiting-at-site total in the fifth row; otherwise the four
        // totals are identical.
        if (isOilFieldException) {

            var text = " ${DateTimeUtil.format(offDutyTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 0.5f - vertNudge, paint)

            text = " ${DateTimeUtil.format(sum.sleepTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 1.5f - vertNudge, paint)

            text = " ${DateTimeUtil.format(driveTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 2.5f - vertNudge, paint)

            text = " ${DateTimeUtil.format(sum.onDutyTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 3.5f - vertNudge, paint)

            text = " ${DateTimeUtil.format(sum.waitingAtWellSiteTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 4.5f - vertNudge, paint)
        } else {

            var text = " ${DateTimeUtil.format(offDutyTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 0.5f - vertNudge, paint)

            text = " ${DateTimeUtil.format(sum.sleepTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 1.5f - vertNudge, paint)

            text = " ${DateTimeUtil.format(driveTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 2.5f - vertNudge, paint)

            text = " ${DateTimeUtil.format(sum.onDutyTime, isDisplayTimeWithSeconds)}"
            canvas.drawText(text, chartRight, chartTop + hourHeight * 3.5f - vertNudge, paint)
        }

        //Draw a line before Total Time Cycle
        val lineX = chartTop + hourHeight * if (isOilFieldException) 5 else 4
        val lineLength = if (isDisplayTimeWithSeconds) 60f else 20f // 60= Line width for (HH:mm:ss) format && 20= Line width for (HH:mm) format
        canvas.drawLine(chartRight + 10, lineX, chartRight + textBounds.right + lineLength, lineX, paint)

        val vertNudgeCyclTotal = textBounds.top / 2f

        // The overall total is drawn below the separator, one and a half text sizes under
        // chartBottom.
        canvas.drawText(
                DateTimeUtil.format(sum.totalTime, isDisplayTimeWithSeconds),
                chartRight + 10,
                chartBottom + textSizeMedium * 1.5f + vertNudgeCyclTotal,
                paint
        )
    }

    /**
     * Calculate x in the drawing area that corresponds to a given time.
     */
    private fun xHelper(time: RDateTime): Float {
        // Times outside the shown range are pinned to the chart edges. With a 24-hour day,
        // chartLeft 40 and width 900, 06:00 maps to 40 + 900 × 6 / 24 = 265.
        val xTime = if (time < beginTime) beginTime else if (time > endTime) endTime else time
        val xDuration = RDuration(beginTime, xTime).millis
        // Computed in Int; 24 hours is 86,400,000 milliseconds, well within Int range.
        val hoursInMillis = getHoursCount() * 3600 * 1000

        return chartLeft + (chartWidth * xDuration / hoursInMillis).toFloat()
    }

    /**
     * Calculate time line that corresponds to a given x coordinate in the
     * drawing area.
     */
    private fun timeHelper(x: Float): RDateTime {
        // Inverse of xHelper without clamping: x = 265 with the numbers above gives 06:00, and a
        // touch left of chartLeft gives a time before beginTime.
        val timeDuration = getHoursCount() * 3600 * 1000 * (x - chartLeft) / chartWidth

        return beginTime + RDuration(timeDuration.toLong())
    }

    /**
     * Calculate y in the drawing area that corresponds to a given status type.
     */
    private fun yHelper(type: REventType): Float {
        // Returns the vertical centre of the row: 0.1, 0.3, 0.5, 0.7 and 0.9 of the height with
        // five rows, 0.125 to 0.875 with four. Exclude-drive-time records are drawn on the driving
        // row, and a type matching none of the checks goes to chartTop.
        return if (isOilFieldException) {
            when {
                type.isOffDutyType && !type.isExcludeDriveTime -> chartTop + chartHeight * 0.1f
                type.isSleeper -> chartTop + (chartHeight * 0.1f + chartHeight * 0.2f)
                type.isDriving || type.isExcludeDriveTime -> chartTop + (chartHeight * 0.1f + chartHeight * 0.4f)
                type.isOnDutyType -> chartTop + (chartHeight * 0.1f + chartHeight * 0.6f)
                type.isWaitingAtSite -> chartTop + (chartHeight * 0.1f + chartHeight * 0.8f)
                else -> chartTop
            }
        } else {
            when {
                type.isOffDutyType && !type.isExcludeDriveTime -> chartTop + chartHeight * 0.125f
                type.isSleeper -> chartTop + chartHeight * 0.375f
                type.isDriving || type.isExcludeDriveTime -> chartTop + chartHeight * 0.625f
                type.isOnDutyType -> chartTop + chartHeight * 0.875f
                else -> chartTop
            }

        }
    }

    private fun drawLogChartBackground(canvas: Canvas) {
        val hour = getHoursCount()

        // Draw the background
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth
        paint.color = chartColor // Draw a boundary around the chart
        paint.strokeWidth = 0f
        // Filling the whole chart in chartColor and then a white rectangle inset by the outline
        // width leaves an outline-wide border.
        canvas.drawRect(chartLeft, chartTop, chartRight, chartBottom, paint)
        paint.color = chartBackgroundColor
        paint.strokeWidth = 0f
        canvas.drawRect(
                chartLeft + outlineStrokeWidth,
                chartTop + outlineStrokeWidth,
                chartRight - outlineStrokeWidth,
                chartBottom - outlineStrokeWidth,
                paint
        )

        paint.color = chartColor
        paint.strokeWidth = interiorStrokeWidth
        // Draw horizontal status lines
        for (i in 1..historyLabels.size) {
            val y = chartTop + chartHeight * i / historyLabels.size
            canvas.drawLine(chartLeft, y, chartRight - interiorStrokeWidth, y, paint)
        }
        // Draw hours on header
        val hourLabels = if (is24HoursFormat)
            getHourLabels24HoursFormat()
        else getHourLabels()
        // Hour labels are centred on their grid line above the chart; vertical lines are drawn for
        // every hour except the last, whose position is covered by the right border.
        for (i in 0..hour) {
            val x = chartLeft + chartWidth * i / hour
            val boundLabel = hourLabels[i]
            val boundLabelWidth = paint.measureText(boundLabel)
            paint.color = chartColor

            canvas.drawText(
                    boundLabel,
                    x - boundLabelWidth / 2,
                    chartTop - textSizeMedium / 4,
                    paint
            )

            if (i < hour) {
                paint.color = chartColor
                canvas.drawLine(x, chartTop, x, chartBottom, paint)
            }
        }

        // draw minutes lines
        paint.color = chartColor
        // Tick lengths are fractions of a quarter of the chart height whatever the row count: with
        // a 120-pixel chart, quarter-past and quarter-to ticks are 7.5 pixels and half-hour and
        // hour ticks 15 pixels.
        val hourHeight = chartHeight / 4
        val q1 = hourHeight * 0.25f
        val q2 = hourHeight * 0.5f
        // Ticks hang down from the top of every row except the bottom two.
        for (i in 0 until historyLabels.size - 2) {
            val y = chartTop + chartHeight * i / historyLabels.size
            for (j in 1 until hour * 4) {
                val x = chartLeft + chartWidth * j.toFloat() / (hour * 4)

                if (j % 2 == 1) {
                    canvas.drawLine(x, y, x, y + q1, paint)
                } else {
                    canvas.drawLine(x, y, x, y + q2, paint)
                }

            }
        }

        // The bottom two rows get their ticks rising from their lower edges instead.
        for (i in 0 until 2) {
            val y = chartBottom - chartHeight * i / historyLabels.size
            for (j in 1 until hour * 4) {
                val x = chartLeft + chartWidth * j.toFloat() / (hour * 4)
                paint.color = chartColor
                if (j % 2 == 1) {
                    canvas.drawLine(x, y, x, y - q1, paint)
                } else {
                    canvas.drawLine(x, y, x, y - q2, paint)
                }
            }
        }

    }

    private fun drawVbusConnectionCircleMarkers(canvas: Canvas) {
        for (item in vbusConnectionMarkerCoordinates) {
            paint.color = circleMarkerColor
            canvas.drawCircle(item.x.toFloat(), item.y.toFloat(), CIRCLE_MARKER_DIAMETER, paint)
        }
    }

    /**
     * Draw a segment of the status graph.
     */
    private fun drawHorSegment(history: IDriverHistory, canvas: Canvas, fromTime: RDateTime, toTime: RDateTime, type: REventType, pcolor: Int, alpha: Int = 255) {

        var color = pcolor
        val startTime = if (fromTime.compareTo(beginTime) < 0) {
            beginTime
        } else {
            fromTime
        }

        // Inside its own initializer endTime still names the view's field, so the local holds
        // toTime clipped to the chart's end.
        val endTime = if (toTime.compareTo(endTime) > 0) {
            endTime
        } else {
            toTime
        }

        val y = yHelper(type)
        val xPoints = calculateX(history, startTime, endTime)

        // Exclude-drive-time segments are grey unless they are being omitted outside Canada, in
        // which case they keep the passed colour.
        if (type.isExcludeDriveTime) {
            if (!omitExcludeDriveTimeEvents || userSession.userPrefs.country.isCanada()) {
                color = excludeDriveTimeColor
            }
        }

        for (x in xPoints) {
            val path = Path()
            path.moveTo(x.start, y)
            path.quadTo(x.start, y, x.end, y)

            // The alpha argument replaces the colour's own alpha, which is how segments between
            // the handles are dimmed.
            paint.color = addTransparency(alpha, x.paintColor ?: color)
            paint.pathEffect = x.paintPathEffect
            paint.strokeWidth = x.strokeWidth
            paint.style = Paint.Style.STROKE
            canvas.drawPath(path, paint)
        }

        // Resets to FILL because later helpers draw rectangles and circles expecting filled
        // shapes.
        paint.style = Paint.Style.FILL
    }

    private fun drawEditHandles(canvas: Canvas) {
        drawOneEditingHandle(canvas, leftHandleTs, true)
        drawOneEditingHandle(canvas, rightHandleTs, false)
        drawNewEditingEventLine(canvas)
    }

    private fun drawOneEditingHandle(canvas: Canvas, time: RDateTime, isLeft: Boolean) {
        // A handle outside the chart range is not drawn, and a non-editable right handle is never
        // drawn.
        if (isLeft && beginTime > time) return
        if (!isLeft && (endTime < time || !rightHandleEditable)) return

        paint.strokeWidth = lineStrokeWidth
        paint.textSize = textSizeMedium
        paint.color = primaryColor

        val x = xHelper(time)
        val timeStr = time.toString("HH:mm")
        val timeTextBounds = Rect()
        paint.getTextBounds(timeStr, 0, timeStr.length, timeTextBounds)
        // The time label box is 1.2 times the text width and lies to the left of the pole for the
        // left handle and to the right for the right handle.
        val edge = timeTextBounds.right * 1.2f
        val sliderHeight = sliderHeight * 0.7f
        val dir = if (isLeft) -1 else 1

        // Draw flag pole
        canvas.drawLine(x, top.toFloat(), x, bottom.toFloat(), paint)

        // Draw triangle
        if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) {
            // The grab triangle points away from the other handle. With a slider height of 50, it
            // runs from the pole at chartBottom to 35 pixels out and 12.5 down, then 50 further
            // down, then back to the pole.
            val tri = Path()
            tri.moveTo(x + paint.strokeWidth / 2, chartBottom)
            tri.rLineTo((dir * sliderHeight).toFloat(), this.sliderHeight * 0.25f)
            tri.rLineTo(0f, this.sliderHeight)
            tri.rLineTo((-dir * sliderHeight).toFloat(), 0f)
            tri.close()
            canvas.drawPath(tri, paint)
        }

        // Draw the time label background
        canvas.drawRect(if (isLeft) x - edge else x, top.toFloat(), if (!isLeft) x + edge else x, chartTop, paint)
        // Draw time string
        paint.color = Color.WHITE
        // Text starts 10 percent of its width inside the box and is centred vertically between the
        // view top and chartTop.
        val textX = if (isLeft) (x - timeTextBounds.right * 1.1f) else (x + timeTextBounds.right * 0.1f)
        canvas.drawText(timeStr, textX, chartTop - (chartTop - top) / 2 - timeTextBounds.top / 2, paint)
    }

    private fun drawNewEditingEventLine(canvas: Canvas) {
        if (editEventType == null) return
        // && binds tighter than ||, so no preview line is drawn for a Remark, or for exclude drive
        // time when the operating zone is the US.
        if (editEventType == ExcludeDriveTime && userPrefs.operatingZone.isUSA() ||
                editEventType == Remark
        ) return

        paint.strokeWidth = lineStrokeWidth
        paint.color = primaryColorDark
        paint.textSize = textSizeMedium

        val leftX = xHelper(leftHandleTs)
        val rightX = xHelper(rightHandleTs)
        val y = yHelper(editEventType!!)
        canvas.drawLine(leftX, y, rightX, y, paint)
    }

    /**
     * Shades the selected record's drawn pieces, then, for records timed after the epoch, draws an
     * Edit button centred above the middle of the range; its bounds are kept in editBtnRect for
     * touch handling.
     */
    private fun drawSelectedBackground(
            canvas: Canvas,
            rHistory: IDriverHistory,
            begin: RDateTime,
            end: RDateTime
    ) {
        paint.color = selectionBackgroundColor
        // Setting a colour also sets the paint's alpha, so the transparency must be applied after
        // the colour.
        paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY

        val xPoints = calculateX(rHistory, begin, end)
        for (point in xPoints) {
            canvas.drawRect(point.start, chartTop, point.end, chartTop + chartHeight, paint)
        }

        if (rHistory.eventTime > RDateTime.EPOCH) {
            val x = xHelper(begin + RInterval(begin, end).toRDuration().millis / 2)
            val btnText = context.getString(R.string.edit)
            // Measured at whatever text size is current; the button spans 1.5 times this width,
            // centred on x, and two text sizes above chartTop.
            val btnWidth = paint.measureText(btnText) * 1.5f
            paint.color = primaryColor
            editBtnRect = RectF(
                    x - btnWidth * 0.75f,
                    chartTop - textSizeMedium * 2f,
                    x + btnWidth * 0.75f,
                    chartTop
            )
            canvas.drawRect(editBtnRect, paint)
            paint.color = Color.WHITE
            paint.textSize = textSizeMedium * 1.5f
            canvas.drawText(btnText, x - btnWidth / 2, chartTop - textSizeMedium / 3, paint)
        }
    }

    /**
     * Turns a time range of one record into horizontal pixel pieces. Agriculture spans cut gaps
     * out of the range, vehicle-bus connection spans get a thicker stroke, and personal conveyance
     * and yard moves get dashed orange pieces.
     */
    private fun calculateX(history: IDriverHistory, time0: RDateTime, time1: RDateTime): List<XPoint> {
        var time0 = time0
        var time1 = time1
        val xPoints = ArrayList<XPoint>()
        // A range starting at or after endTime is pinned to the right edge by xHelper and becomes
        // a single zero-length piece.
        if (time0 >= endTime) {
            xPoints.add(XPoint(xHelper(time0), xHelper(time1), statusLineStrokeWidth))
            return xPoints
        }

        // Parts inside agriculture spans are left out. A range from 08:00 to 12:00 with a span
        // from 09:00 to 10:00 yields 08:00 to 09:00 here and 10:00 to 12:00 from the tail below; a
        // range wholly inside a span yields nothing.
        if (history.isAgricultureException) {
            //check agriculture or break
            val spans = history.agricultureSpans.filter { agriSpan ->
                RInterval(time0, maxOf(time0, time1)).overlaps(agriSpan)
            }
            for (span in spans) {

                if (span.contains(time0)) {
                    if (span.contains(time1)) return emptyList()
                    time0 = span.end
                    continue
                }

                if (span.contains(time1)) {
                    time1 = span.start
                    continue
                }

                xPoints.add(XPoint(xHelper(time0), xHelper(span.start), statusLineStrokeWidth))

                time0 = span.end
            }
        } else if (!omitVbusConnectionMarkers && history.vbusConnectionSpanList.isNotEmpty()) {
            // Find intersection of the vbus connection spans with time0 - time1

            val overlapSpans = history.vbusConnectionSpanList.filter { b -> RInterval(minOf(time0, time1), maxOf(time1, time0)).overlaps(b) }
            // Each overlapping connection span splits the range. For 08:00 to 12:00 with a span
            // from 09:00 to 10:00, the else branch adds 08:00 to 09:00 at normal width and 09:00
            // to 10:00 thick, and the tail adds 10:00 to 12:00. Each sub-range first passes
            // through calculateXForPuAndYm.
            overlapSpans.forEach { span ->
                when {
                    span.contains(time0) -> {
                        if (span.contains(time1)) {
                            time0 = calculateXForPuAndYm(history, xPoints, time0, time1, lineStrokeWidthOnVbusConnected)
                            xPoints.add(XPoint(xHelper(time0), xHelper(time1), lineStrokeWidthOnVbusConnected))
                            time0 = time1
                        } else {
                            time0 = calculateXForPuAndYm(history, xPoints, time0, span.end, lineStrokeWidthOnVbusConnected)
                            xPoints.add(XPoint(xHelper(time0), xHelper(span.end), lineStrokeWidthOnVbusConnected))
                            time0 = span.end
                        }
                    }

                    span.contains(time1) -> {
                        time0 = calculateXForPuAndYm(history, xPoints, time0, span.start, statusLineStrokeWidth)
                        xPoints.add(XPoint(xHelper(time0), xHelper(span.start), statusLineStrokeWidth))

                        time0 = calculateXForPuAndYm(history, xPoints, span.start, time1, lineStrokeWidthOnVbusConnected)
                        xPoints.add(XPoint(xHelper(time0), xHelper(time1), lineStrokeWidthOnVbusConnected))

                        time0 = time1
                    }

                    else -> {
                        time0 = calculateXForPuAndYm(history, xPoints, time0, span.start, statusLineStrokeWidth)
                        xPoints.add(XPoint(xHelper(time0), xHelper(span.start), statusLineStrokeWidth))

                        time0 = calculateXForPuAndYm(history, xPoints, span.start, span.end, lineStrokeWidthOnVbusConnected)
                        xPoints.add(XPoint(xHelper(time0), xHelper(span.end), lineStrokeWidthOnVbusConnected))

                        time0 = span.end
                    }
                }
            }

        }

        // The remainder becomes the final piece. A personal conveyance or yard moves record that
        // starts at beginTime is drawn dashed over the whole remainder; those types starting later
        // get no plain tail, only the span pieces added by calculateXForPuAndYm.
        time0 = calculateXForPuAndYm(history, xPoints, time0, time1, statusLineStrokeWidth)
        if (time0 == beginTime && history.eventType.isPersonalConveyance) {
            val x0 = xHelper(time0)
            val x1 = xHelper(time1)
            xPoints.add(XPoint(x0, x1, statusLineStrokeWidth).also { it.paintColor = personalConveyanceYardMovesColor; it.paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f) })
            xPoints.add(XPoint(x1, x1, statusLineStrokeWidth))
        } else if (time0 == beginTime && history.eventType.isYardMoves) {
            val x0 = xHelper(time0)
            val x1 = xHelper(time1)
            xPoints.add(XPoint(x0, x1, statusLineStrokeWidth).also { it.paintColor = personalConveyanceYardMovesColor; it.paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f) })
            xPoints.add(XPoint(x1, x1, statusLineStrokeWidth))
        } else if (!history.eventType.isPersonalConveyance && !history.eventType.isYardMoves) {
            val x0 = xHelper(time0)
            val x1 = xHelper(time1)
            xPoints.add(XPoint(x0, x1, statusLineStrokeWidth))
        }
        return xPoints
    }

    /**
     * Walks drawHistoryList in order, drawing remarks as ticks and duty statuses as row segments
     * joined by vertical connectors. prevType starts from the status in effect before beginTime so
     * the first connector begins in the right row.
     */
    private fun drawHosLineOnChart(canvas: Canvas, country: RCountry) {
        val prevStatus = getHosList().getPrevStatus(beginTime)
        val prevHistory = getHosList()[prevStatus]
        var prevType = ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(daily, country, prevHistory.eventType)
        vbusConnectionMarkerCoordinates.clear()
        var eventNumber = 0
        var alpha = 255

        // The event number counts every active record and every record without an active parent,
        // whether or not it is drawn, so the bottom numbers match the record list.
        drawHistoryList.forEachIndexed { index, history ->
            if (history.recordStatus == RecordStatus.Active ||
                    userSession.rHosAlg.getActiveParentHistory(history) == null
            ) {
                eventNumber++
            }

            // Active internal remarks, agricultural operations and state-of-emergency records are
            // drawn as a tick from the current status row down to the chart bottom and do not
            // change prevType.
            if ((history.eventType.isInternalRemark() || history.eventType.isAgriculturalOperations ||
                            history.eventType.isStateOfEmergency) && history.recordStatus == RecordStatus.Active
            ) {
                val isSelected = gridViewListener?.isSelected(history) == true
                drawRemarkSeg(canvas, history.eventTime, prevType, isSelected)
                drawEventNumberAtBottom(canvas, history, eventNumber)
                // Connection markers are only collected for records that also passed the remark
                // check above, placed on the current status row.
                if (!omitVbusConnectionMarkers &&
                        (history.eventType == VbusConnected || history.eventType == VbusDisconnected)
                ) {
                    vbusConnectionMarkerCoordinates.add(Point(xHelper(history.eventTime).toInt(), yHelper(prevType).toInt()))
                }
            } else if (!history.recordStatus.isNotActive() && history.eventType.isDutyStatusType &&
                    !history.eventType.isAgriculturalOperations
            ) {
                drawEventNumberAtBottom(canvas, history, eventNumber)
                val type = ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(daily, country, history.eventType)

                // Exclude-drive-time events directly following this status
                val followingExcludeDrive = drawHistoryList
                        .slice(index + 1 until drawHistoryList.size)
                        .filter { it.recordStatus.isActive() && it.eventType.isDutyStatusType && !it.eventType.isAgriculturalOperations }
                        .takeWhile { it.eventType.isExcludeDriveTime }
                val lastExcludeDrive = followingExcludeDrive.lastOrNull()
                // With exclude drive time omitted outside Canada, the status line is drawn through
                // that run to its last end: driving from 08:00 to 10:00 followed by exclusions
                // until 11:30 is drawn to 11:30.
                val endTs = if (!omitExcludeDriveTimeEvents || country.isCanada() || lastExcludeDrive == null)
                    history.endTimestamp
                else
                    lastExcludeDrive.endTimestamp

                drawTimeAboveSegment(canvas, history, history.eventTime, endTs, type)
                paint.strokeWidth = lineStrokeWidth

                val startsInAgricultureSpan = history.isAgricultureException &&
                        history.agricultureSpans.any { it.contains(history.eventTime) }

                // A vertical connector is drawn only when the row changes and the record does not
                // start inside one of its agriculture spans; it is thicker inside a connection
                // span and dashed orange when the start falls in a personal conveyance or yard
                // moves span.
                if (prevType != type && !startsInAgricultureSpan) {
                    val strokeWidth = if (history.isWithinVbusConnectionSpans(history.eventTime))
                        lineStrokeWidthOnVbusConnected
                    else
                        lineStrokeWidth
                    var effect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
                    var color = primaryColorDark
                    if (history.personalConveyanceSpanList.any { it.contains(history.eventTime) }) {
                        effect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                        color = personalConveyanceYardMovesColor
                    } else if (history.yardMovesSpanList.any { it.contains(history.eventTime) }) {
                        effect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
                        color = personalConveyanceYardMovesColor
                    }
                    drawVerSeg(canvas, history.eventTime, prevType, type, color, strokeWidth, alpha, effect)
                }

                // A handle counts as inside when it lies after the record's start and at or before
                // its end.
                val isLeftHandleInside = history.eventTime < leftHandleTs && leftHandleTs <= endTs
                val isRightHandleInside = history.eventTime < rightHandleTs && rightHandleTs <= endTs

                // While handles are shown, the part before the left handle is drawn at full
                // opacity and alpha drops so later segments draw faded. A left handle before the
                // day dims records that end before the right handle.
                if (isShowHandles) {
                    if (isLeftHandleInside) {
                        drawHorSegment(history, canvas, history.eventTime, leftHandleTs, type, primaryColorDark)
                        alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                    } else if (leftHandleTs < beginTime && endTs <= rightHandleTs) {
                        alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                    }
                }
                // The whole segment is drawn at the current alpha; the opaque pieces drawn before
                // and after it keep the outside of the handles at full strength.
                drawHorSegment(history, canvas, history.eventTime, endTs, type, primaryColorDark, alpha)

                // In the Canadian operating zone only violations timestamped within the day are
                // drawn.
                val dayInterval = RInterval(daily.toStartOfDay(), daily.toEndOfDay())
                val violations = if (userPrefs.operatingZone.isCanada()) {
                    history.getViolations(userPrefs.willPairOffSbPeriods).filter { dayInterval.contains(it.timestamp) }
                } else {
                    history.getViolations(userPrefs.willPairOffSbPeriods)
                }
                val violationList = violations.toList()
                // Each violation repaints the status row from its timestamp in the country's
                // violation colour, or in the line colour when violations are omitted, over the
                // plain segment.
                for (i in 0 until violations.size) {
                    val violation = violationList[i]
                    val violationEnd = if (i < violations.size - 2) violationList[i + 1].timestamp else history.endTimestamp
                    drawHorSegment(history, canvas, violation.timestamp, violationEnd, type, getViolationColor(violation), alpha)
                }

                // Break and shift resets only appear in debug mode, while the cycle reset appears
                // whenever the rule util says a cycle reset is required.
                if (isDebug && history.driverCalc.breakResetTs != null) {
                    drawBreakReset(canvas, history.driverCalc.breakResetTs!!)
                }
                if (isDebug && history.driverCalc.shiftResetTs != null) {
                    drawShiftReset(canvas, history.driverCalc.shiftResetTs!!)
                }
                if (drivingRuleUtil.isCycleResetRequired() && history.driverCalc.cycleResetTs != null) {
                    drawCycleReset(canvas, history, false)
                }
                // The marker helpers change the stroke width, so it is reset before the
                // computation-point markers.
                paint.strokeWidth = lineStrokeWidth

                if (isDebug && userSession.rHosAlg.isCycleCompPoint(history, daily)) {
                    drawCycleCompPoint(canvas, history.eventTime)
                }
                if (isDebug && userSession.rHosAlg.isShiftCompPoint(history, daily)) {
                    drawShiftCompPoint(canvas, history.eventTime)
                }
                // A break computation point is skipped when the same record is a shift computation
                // point, so at most one of the S and BC markers is drawn for it.
                if (isDebug && !userSession.rHosAlg.isShiftCompPoint(history, daily) &&
                        userSession.rHosAlg.isBreakCompPoint(history, daily)
                ) {
                    drawBreakCompPoint(canvas, history.eventTime)
                }

                // After the right handle the segment is redrawn at full opacity and alpha returns
                // to 255 for the records that follow.
                if (isShowHandles && isRightHandleInside) {
                    drawHorSegment(history, canvas, rightHandleTs, endTs, type, primaryColorDark)
                    alpha = 255
                }
                // Updated only for duty-status records, so remarks and connectors always start
                // from the last drawn status row.
                prevType = type
            }
        }

        drawVbusConnectionCircleMarkers(canvas)
    }

    /**
     * Add the personal conveyance and yard move segments of a history.
     * @param history history whose personal conveyance and yard move spans are drawn
     * @param xPoints list the segments are added to
     * @param time0 start time of the segment
     * @param time1 end time of the segment
     * @param strokeWidth stroke width of the added segments
     * @return the time from which the rest of the segment continues
     */
    private fun calculateXForPuAndYm(history: IDriverHistory, xPoints: ArrayList<XPoint>, time0: RDateTime, time1: RDateTime, strokeWidth: Float): RDateTime {
        var time0 = time0
        var time1 = time1

        // Every personal conveyance span of the record adds a dashed orange piece for the whole
        // span, pinned to the chart by xHelper, whether or not it overlaps the given range.
        history.personalConveyanceSpanList.forEach { span ->
            val x0 = xHelper(span.start)
            val x1 = xHelper(span.end)

            xPoints.add(XPoint(x0, x1, strokeWidth).also { it.paintColor = personalConveyanceYardMovesColor; it.paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f) })

            // Keeps the end no earlier than the start so the interval below can be built.
            time1 = maxOf(time0, time1)

            // An overlapping span ends the plain piece at the span's start and moves the returned
            // start past the span.
            if (span.overlaps(RInterval(time0, time1))) {
                 if (time0 <= maxOf(span.start, time0)) {
                     xPoints.add(XPoint(xHelper(time0), xHelper(span.start), strokeWidth))
                     time0 = span.end
                }
            }
        }

        // Yard moves spans are handled the same way with a shorter dash pattern, starting from the
        // time the personal conveyance spans left.
        history.yardMovesSpanList.forEach { span ->
            val x0 = xHelper(span.start)
            val x1 = xHelper(span.end)

            xPoints.add(XPoint(x0, x1, strokeWidth).also { it.paintColor = personalConveyanceYardMovesColor; it.paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f) })

            time1 = maxOf(time0, time1)
            if (span.overlaps(RInterval(time0, time1))) {
                if (time0 <= maxOf(span.start, time0)) {
                    xPoints.add(XPoint(xHelper(time0), xHelper(span.start), strokeWidth))
                    time0 = span.end
                }
            }
        }

        return time0
    }


    /**
     * Draws a full-height line at the cycle reset inside the day, topped by a circle holding the
     * cycle reset limit in whole hours for the record's cycle and exceptions; the stroke is wider
     * when isSelected is true.
     */
    private fun drawCycleReset(canvas: Canvas, history: IDriverHistory, isSelected: Boolean) {
        val resetTs = history.driverCalc.cycleResetTs ?: return
        if (resetTs >= beginTime && endTime >= resetTs) {
            paint.color = resetCycleColor
            paint.strokeWidth = if (isSelected) selectedStrokeWidth else resetStrokeWidth
            val xx = xHelper(resetTs)
            val yy = chartTop
            canvas.drawLine(xx, yy, xx, yy + chartHeight, paint)

            paint.textSize = textSizeMedium

            val limitsCycle = RDriveLimits.getDriveLimits(
                    userPrefs.cargo,
                    history.driverCalc.cycle
            ).getCycleResetLimit(history.driverCalc.exceptions)

            val label = limitsCycle.standardHours.toString()
            // The circle is centred half a glyph height above chartTop using the last measured
            // textBounds, with a radius of the label width divided by 1.2.
            canvas.drawCircle(xx, chartTop + textBounds.top / 2, paint.measureText(label) / 1.2f, paint)
            paint.color = Color.WHITE
            canvas.drawText(label, xx - paint.measureText(label) / 2, chartTop, paint)
        }
    }


    /**
     * Draws a line from the chart's middle to three glyph heights below the chart, ending in a
     * "CC" circle there.
     */
    private fun drawCycleCompPoint(canvas: Canvas, time: RDateTime) {
        if (time >= beginTime && endTime >= time) {
            paint.color = cycleCompPointColor
            paint.strokeWidth = resetStrokeWidth
            paint.textSize = textSizeMedium
            val radius = paint.measureText("CC") / 1.2f
            val x = xHelper(time)
            val yy = chartTop + chartHeight + textBounds.height() * 3.0f // offset
            canvas.drawLine(x, chartTop + chartHeight / 2, x, yy, paint)
            canvas.drawCircle(x, yy + textBounds.top / 2, radius, paint)
            paint.color = Color.WHITE
            canvas.drawText("CC", x - paint.measureText("CC") / 2, yy, paint)
        }
    }

    /**
     * Draws a full-height cyan line with a "B" circle at the top of the chart.
     */
    private fun drawBreakReset(canvas: Canvas, time: RDateTime) {
        if (time >= beginTime && endTime >= time) {
            paint.color = resetBreakColor
            paint.strokeWidth = resetStrokeWidth
            val x = xHelper(time)
            val yy = chartTop
            canvas.drawLine(x, yy, x, yy + chartHeight, paint)
            paint.textSize = textSizeMedium
            canvas.drawCircle(x, chartTop + textBounds.top / 2, paint.measureText("B") / 1.2f, paint)
            paint.color = Color.BLACK
            canvas.drawText("B", x - paint.measureText("B") / 2, chartTop, paint)
        }
    }

    /**
     * Like drawBreakReset, but the label is the shift reset limit in whole hours for the user's
     * cargo and cycle.
     */
    private fun drawShiftReset(canvas: Canvas, time: RDateTime) {
        if (time >= beginTime && endTime >= time) {
            paint.color = resetShiftColor
            paint.strokeWidth = resetStrokeWidth
            val x = xHelper(time)
            val yy = chartTop
            canvas.drawLine(x, yy, x, yy + chartHeight, paint)
            paint.textSize = textSizeMedium

            val limitsShift = RDriveLimits.getDriveLimits(
                    userPrefs.cargo,
                    userPrefs.cycle
            ).getShiftResetLimit(userSession.rHosAlg)

            val label = limitsShift.standardHours.toString()
            canvas.drawCircle(x, chartTop + textBounds.top / 2, paint.measureText(label) / 1.2f, paint)
            paint.color = Color.BLACK
            canvas.drawText(label, x - paint.measureText(label) / 2, chartTop, paint)
        }
    }

    /**
     * Draws a line through the lower half of the chart and an "S" circle just below it.
     */
    private fun drawShiftCompPoint(canvas: Canvas, time: RDateTime) {
        if (time >= beginTime && endTime >= time) {
            paint.color = resetShiftColor
            paint.textSize = textSizeMedium
            paint.strokeWidth = resetStrokeWidth
            val x = xHelper(time)
            canvas.drawLine(x, chartTop + chartHeight / 2, x, chartTop + chartHeight, paint)
            val yy = chartTop + chartHeight + textBounds.height()
            val radius = paint.measureText("S") / 1.2f
            canvas.drawCircle(x, yy, radius, paint)
            paint.color = Color.BLACK
            canvas.drawText("S", x - paint.measureText("S") / 2, yy + textBounds.height() / 2, paint)
        }
    }

    /**
     * Draws a blue line through the lower half of the chart and a "BC" circle centred near the
     * chart bottom.
     */
    private fun drawBreakCompPoint(canvas: Canvas, time: RDateTime) {
        if (time >= beginTime && endTime >= time) {
            paint.color = Color.BLUE
            val x = xHelper(time)
            val yy = chartTop
            canvas.drawLine(x, yy + chartHeight / 2, x, yy + chartHeight, paint)
            paint.textSize = textSizeMedium
            canvas.drawCircle(x, chartTop + chartHeight + textBounds.top / 2f, paint.measureText("BC") / 1.2f, paint)
            paint.color = Color.WHITE
            canvas.drawText("BC", x - paint.measureText("BC") / 2, chartTop + chartHeight, paint)
        }
    }

    /**
     * Strokes a vertical line at time from the row of type1 to the row of type2, then restores
     * FILL style.
     */
    private fun drawVerSeg(
            canvas: Canvas,
            time: RDateTime,
            type1: REventType,
            type2: REventType,
            color: Int,
            strokeWidth: Float,
            alpha: Int,
            effect: DashPathEffect
    ) {
        val x = xHelper(time)
        val path = Path()
        path.moveTo(x, yHelper(type1))
        path.lineTo(x, yHelper(type2))

        paint.color = addTransparency(alpha, color)
        paint.pathEffect = effect
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
    }

    /**
     * Draws a vertical tick at the remark time from the given status row down to the chart bottom.
     */
    private fun drawRemarkSeg(
            canvas: Canvas,
            time: RDateTime,
            type: REventType,
            isSelected: Boolean
    ) {
        val x = xHelper(time)

        if (isSelected) {
            paint.strokeWidth = lineStrokeWidth
            paint.color = Color.GRAY
            canvas.drawLine(x, yHelper(type), x, chartHeight + chartTop, paint)
        }

        paint.color = remarkColor
        paint.strokeWidth = remarkStrokeWidth
        canvas.drawLine(x, yHelper(type), x, chartHeight + chartTop, paint)
    }

    private fun getViolationColor(driverViolation: RDriverViolation): Int {
        return when {
            // With violations omitted, violation segments take the normal line colour and
            // disappear into the status line.
            omitViolations -> primaryColorDark
            else -> {
                when (driverViolation.drivingRuleType.country) {
                    RCountry.USA -> violationColorUsa
                    RCountry.Canada -> violationColorCanada
                    RCountry.Mexico -> violationColorUsa // same as US
                }
            }
        }
    }

    /**
     * Shades the full chart height between the two handles; the colour is set before the alpha
     * because setting a colour resets alpha.
     */
    private fun drawBackgroundBtwHandles(canvas: Canvas) {
        paint.color = selectionBackgroundColor
        paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY
        canvas.drawRect(
                xHelper(leftHandleTs),
                chartTop,
                xHelper(rightHandleTs),
                chartTop + chartHeight,
                paint
        )
    }

    private fun drawBackgroundForSelectedHistory(canvas: Canvas) {
        gridViewListener
                ?.selectedHistory
                ?.let {
                    // Only calculation-type records are shaded, and the shading stops at endTime
                    // even when the record runs later.
                    if (it.isCalculationType) {
                        drawSelectedBackground(
                                canvas,
                                it,
                                it.eventTime,
                                endTime.coerceAtMost(it.endTimestamp)
                        )
                    }
                }
    }

    /**
     * Centres the event number under the record's start, one and a half text sizes below
     * chartBottom.
     */
    private fun drawEventNumberAtBottom(
            canvas: Canvas,
            history: IDriverHistory,
            eventNumber: Int
    ) {
        if (omitEventNumbersAtBottom)
            return

        paint.color = ContextCompat.getColor(context, R.color.chartTextColor)
        val text = eventNumber.toString()

        val xOffset = paint.measureText(text) / 2
        val yOffset = textBounds.top / 2f
        paint.textSize = textSizeMedium
        canvas.drawText(text, xHelper(history.eventTime) - xOffset, chartBottom + textSizeMedium * 1.5f + yOffset, paint)
    }

    /**
     * Writes the record's duration in H:MM form above its segment, after clipping to the shown
     * range and removing agriculture-exception time.
     */
    private fun drawTimeAboveSegment(
            canvas: Canvas,
            history: IDriverHistory,
            beginTs: RDateTime,
            eventTs: RDateTime,
            type: REventType
    ) {
        paint.textSize = textSizeSmall + 3
        // Hours are printed without padding and minutes with at least two digits, so 2 h 30 min
        // reads "2:30" and five minutes reads "0:05".
        val formatter = PeriodFormatterBuilder()
                .printZeroAlways()
                .appendHours()
                .appendSeparator(":")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .toFormatter()

        val startTime = if (beginTs.compareTo(beginTime) < 0) {
            beginTime
        } else {
            beginTs
        }

        // The local endTime is eventTs clipped to the view's endTime field.
        val endTime = if (endTime.compareTo(eventTs) < 0) {
            endTime
        } else {
            eventTs
        }

        /**
         * Adjust the duration for agriculture exceptions
         */
        val duration =
            AgriculturalOperationsUtil.adjustDurationForAgricultureException(
                history,
                RInterval(startTime, endTime)
            )
        val text = formatter.print(duration.toPeriod())
        val width = xHelper(endTime) - xHelper(startTime)

        // The label is skipped when the segment is too narrow for it or the adjusted duration is
        // zero.
        if (paint.measureText(text) < width && duration.isLongerThan(RDuration.ZERO)) {
            val xx = (xHelper(startTime) + xHelper(endTime)) / 2 - paint.measureText(text) / 2 // Center the text
            val y = yHelper(type) + textBounds.top / 4 // Lift the text above the status line
            paint.color = primaryColorDark
            canvas.drawText(text, xx, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a listener the view falls back to default touch handling; with one, every event
        // is consumed.
        if (gridViewListener == null) return super.onTouchEvent(event)

        val touchX = event.x
        val touchY = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isShowHandles) {
                    // Stops scrolling parents from taking the gesture while a handle is being
                    // dragged; ACTION_UP releases it.
                    parent.requestDisallowInterceptTouchEvent(true)
                    doingDragging(touchX)
                } else {
                    doingSelection(touchX, touchY)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isShowHandles) {
                    doingDragging(touchX)
                } else {
                    doingSelection(touchX, touchY)
                }
            }

            // Ending the gesture releases the grabbed handle so the next ACTION_DOWN chooses again
            // by distance.
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                isDraggingLeftHandle = false
                isDraggingRightHandle = false
                invalidate()
            }
        }
        return true
    }

    /**
     * A tap inside the chart's vertical band after beginTime selects the record whose span
     * strictly contains the tapped time, so a tap exactly on a boundary selects nothing.
     */
    private fun doingSelection(touchX: Float, touchY: Float) {
        val selectedTime = timeHelper(touchX)
        if (chartTop <= touchY && touchY <= chartTop + chartHeight) {
            if (beginTime < selectedTime) {
                if (selectedTime < endTime) {
                    drawHistoryList.firstOrNull {
                        it.eventTime < selectedTime && selectedTime < it.endTimestamp
                    }
                            ?.let { gridViewListener?.onSelectedHistoryChanged(it) }
                } else if (selectedTime < daily.toEndOfDay()) {
                    gridViewListener?.onCreatingCurrentEvent()
                }
                return
            }
        }
        // The Edit button lies above chartTop, outside the band checked above, so taps on it reach
        // this check.
        if (editBtnRect.contains(touchX, touchY)) {
            gridViewListener?.selectedHistory?.let {
                gridViewListener?.onEditingHistory(it)
            }
        }
    }

    /**
     * One horizontal piece in pixels with its stroke width; a null paintColor means the segment's
     * own colour is used.
     */
    private class XPoint(val start: Float, val end: Float, val strokeWidth: Float) {
        var paintColor: Int? = null
        var paintPathEffect: DashPathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
    }

    /**
     * Rounds to the nearest multiple of the increment counted from the epoch by adding half an
     * increment and removing the remainder. With 15 minutes in a zone offset by whole hours, 10:08
     * becomes 10:15:30 and then 10:15, while 10:07 becomes 10:00. The increment must be positive.
     */
    private fun adjustForDragIncrement(ts: RDateTime): RDateTime {
        // Round to the nearest edit increment
        val dragIncrementMillis = userSession.userPrefs.gridViewEditIncrementMin * 60_000
        val tsPlus = ts.plusMillis(dragIncrementMillis / 2)
        return tsPlus.minusMillis((tsPlus.millis % dragIncrementMillis).toInt())
    }

    /**
     * Keeps the colour's red, green and blue and replaces its alpha with amount.
     */
    private fun addTransparency(amount: Int, color: Int): Int {
        return Color.argb(
                amount,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        )
    }

    /**
     * Read in onMeasure for the totals column width and in each draw, so it should be set before
     * layout.
     */
    fun displayTimeWithSeconds(isDisplayTimeWithSeconds: Boolean): GridView {
        this.isDisplayTimeWithSeconds = isDisplayTimeWithSeconds
        return this
    }

    /**
     * Only onMeasure reads this, so it takes effect at the next layout.
     */
    fun autoAdjustStrokeAndTextSizes(autoAdjustStrokeAndTextSizes: Boolean): GridView {
        this.autoAdjustStrokeAndTextSizes = autoAdjustStrokeAndTextSizes
        return this
    }

    // Show the time trail on the chart past the last entry.
    fun forceDrawLineToEnd(): GridView {
        // Needs set() to have run first, since it reads daily; a later set() recomputes endTime
        // and undoes this, and the drawn records stay those loaded by set().
        this.endTime = daily.toEndOfDay()
        return this
    }

    /**
     * If [autoAdjustStrokeAndTextSizes] is true, multiply [size] by the screen density;
     * otherwise return it unchanged.
     */
    private fun getActualSize(size: Float): Float {
        if (!autoAdjustStrokeAndTextSizes) {
            return size
        }

        // For example, a size of 10 at density 3 gives 30 pixels.
        return size * this.resources.displayMetrics.density
    }


    fun omitEditableAutoDrivingTimeMarker(): GridView {
        // Also stops calculateX from thickening segments inside connection spans and stops the
        // circle markers from being collected.
        omitVbusConnectionMarkers = true
        return this
    }

    /**
     * Prevent event numbers from being displayed at bottom.
     */
    fun omitEventNumbersAtBottom(): GridView {
        omitEventNumbersAtBottom = true
        return this
    }

    /**
     * Outside Canada this folds exclude-drive time into the driving total, draws those segments in
     * line colour and extends the preceding status through them.
     */
    fun omitExcludeDriveTimeEvents(): GridView {
        omitExcludeDriveTimeEvents = true
        return this
    }

    fun omitViolations(): GridView {
        omitViolations = true
        return this
    }

    /**
     * Set the dates and get the history from cache.
     *
     * @param userSession session supplying the history.
     * @param logDate The date of the log that will supply the data.
     */
    fun set(userSession: UserSession, logDate: RLocalDate): GridView {
        this.userSession = userSession
        // daily comes from the session's cache for the date, and the rule util is built for the
        // session's country.
        daily = userSession.driverDailyCache.getDaily(logDate)
        drivingRuleUtil = DrivingRuleUtil(daily, userSession.userPrefs.country)

        beginTime = daily.toStartOfDay()
        // An uncertified current day is drawn only up to now; any other day up to its end, and
        // minOf below keeps endTime within the day.
        endTime = if (daily.isCurrentDay() && !daily.certified) {
            RDateTime.now()
        } else {
            daily.toEndOfDay()
        }

        endTime = minOf(endTime, daily.toEndOfDay())

        // The records are loaded once here for the range just computed; drawing and selection use
        // this list until set() is called again.
        drawHistoryList = getHosList().getFilteredHistoryForDriver(beginTime, endTime, hideBorderCrossingRemarks)

        // Active automatic or unidentified-driver driving events
        listOfDrivingEvents = mutableListOf<IDriverHistory>().also { list ->
            drawHistoryList.forEach {
                if (it.recordStatus == RecordStatus.Active &&
                        (it.recordOrigin.isAuto() || it.recordOrigin.isFromUnidentifiedDriver) &&
                        it.eventType == Driving
                ) {
                    list.add(it)
                }
            }
        }
        return this
    }
}
