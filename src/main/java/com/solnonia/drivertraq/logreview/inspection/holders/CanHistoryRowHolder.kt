/*
 * Binds one driver history record to the text views of a log-review table row. A subclass picks
 * the views it needs, makes them visible with showNeededFields, and then calls populate, which
 * sends each view to its matching fill method. Views that populate does not handle, such as
 * distance and the row date, are filled by separate calls. Event times are clamped so they are
 * never earlier than the start of the daily log. The cmvs set comes from the caller and is read
 * before the equipment lookup and extended after it, so later lookups for the same asset can be
 * answered from it.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.maxOf
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Every view is looked up once, at construction, so the row layout has to contain each of these
 * ids even when a subclass never shows the view.
 */
abstract class CanHistoryRowHolder(
    protected val appContext: Context,
    row: View,
    protected val history: IDriverHistory,
    private val cmvs: MutableSet<IAsset>,
    private val equipmentUtil: EquipmentUtil,
    protected val daily: IDriverDaily
) {

    protected val additionalInfo: TextView = row.findViewById(R.id.lrLogAdditionalInfo)
    protected val dateAndTime: TextView = row.findViewById(R.id.lrLogTime)
    protected val time: TextView = row.findViewById(R.id.lrLogTime2)
    protected val eventType: TextView = row.findViewById(R.id.lrLogEventType)
    protected val username: TextView = row.findViewById(R.id.lrUsername)
    protected val note: TextView = row.findViewById(R.id.lrLogNote)
    protected val location: TextView = row.findViewById(R.id.lrLogLocation)
    private val logDate: TextView = row.findViewById(R.id.lrLogDate)
    protected val latitude: TextView = row.findViewById(R.id.lrLogLatitude)
    protected val longitude: TextView = row.findViewById(R.id.lrLogLongitude)
    protected val distanceLastValidCoor: TextView = row.findViewById(R.id.lrDistSinceGpsFix)
    protected val cmv: TextView = row.findViewById(R.id.lrCmv)
    protected val distance: TextView = row.findViewById(R.id.lrDistance)
    protected val engineHours: TextView = row.findViewById(R.id.lrLogEngineHours)
    protected val odometer: TextView = row.findViewById(R.id.lrLogOdometer)
    protected val recordStatus: TextView = row.findViewById(R.id.lrRecordStatus)
    protected val recordOrigin: TextView = row.findViewById(R.id.lrLogOrigin)
    protected val sequenceNumber: TextView = row.findViewById(R.id.lrSeqNumber)
    protected val editDate: TextView = row.findViewById(R.id.lrEditDate)
    protected val editTime: TextView = row.findViewById(R.id.lrEditTime)
    protected val millisInHour = 60.0 * 60 * 1000
    /**
     * US symbols keep the decimal separator a dot whatever the device locale is.
     */
    protected val oneDecimalFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
    /**
     * The "0" pattern rounds to a whole number, for example 1234.6 becomes "1235".
     */
    protected val wholeNumberFormat = DecimalFormat("0", DecimalFormatSymbols(Locale.US))

    /**
     * Only sets views to VISIBLE and never hides any, so the other views keep the visibility the
     * layout gave them.
     */
    protected fun showNeededFields(views: List<TextView>) {
        for (v in views) {
            v.visibility = View.VISIBLE
        }
    }

    /**
     * Views are filled in list order, each matched against the holder's fields with equals. A view
     * with no branch here, such as distance, is skipped silently and has to be filled by the
     * subclass.
     */
    protected open fun populate(views: List<TextView>) {
        for (view in views) {
            when (view) {
                additionalInfo -> populateAdditionalInfo()
                dateAndTime -> populateDateAndTime()
                time -> populateTime()
                username -> populateUsername()
                note -> populateNote()
                eventType -> populateEventType()
                location -> populateLocation()
                latitude -> populateLatitude()
                longitude -> populateLongitude()
                distanceLastValidCoor -> populateDistanceSinceLastValidCoordinate()
                cmv -> populateCmv()
                engineHours -> populateEngineHours()
                odometer -> populateOdometer()
                recordStatus -> populateRecordStatus()
                recordOrigin -> populateRecordOrigin()
                sequenceNumber -> populateSequenceNumber()
                editDate -> populateEditDate()
                editTime -> populateEditTime()
            }
        }
    }

    open fun populateAdditionalInfo() {
        // Remark events show the raw note. Every other event shows a description built from its
        // type and the note.
        additionalInfo.text = if (history.eventType.isRemark) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    open fun populateRowDate() {
        // maxOf keeps the later of the two times, so a record that began before this daily's start
        // shows the daily's date. logDate is not in populate's dispatch, so this method also makes
        // it visible.
        logDate.text = maxOf(history.eventTime, daily.toStartOfDay()).toString("MM-dd-yy")
        logDate.visibility = View.VISIBLE
    }

    open fun populateDateAndTime() {
        // Uses the same clamp as the row date, so a record carried over from the previous day
        // shows the day's start time.
        dateAndTime.text = DateTimeUtil.formatHhMmSs(maxOf(history.eventTime, daily.toStartOfDay()), true)
    }

    /**
     * Writes the same clamped time as dateAndTime into the second time view.
     */
    private fun populateTime() {
        time.text = DateTimeUtil.formatHhMmSs(maxOf(history.eventTime, daily.toStartOfDay()), true)
    }

    open fun populateUsername() {
        username.text = history.username
    }

    open fun populateNote() {
        note.text = if (history.eventType.isRemark) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    open fun populateEventType() {
        eventType.text = if (history.eventType.isCanOffDutyDeferType) {
            // Deferred off-duty time is shown as HH:MM after the event label
            val pf = PeriodFormatterBuilder().printZeroAlways()
                .minimumPrintedDigits(2).appendHours().appendSuffix(":").printZeroAlways()
                .minimumPrintedDigits(2).appendMinutes().toFormatter()
            // The resource format takes the event label first and the deferred period second. Each
            // part is printed as at least two digits, so 1 hour 5 minutes prints as "01:05".
            String.format(
                appContext.getString(R.string.ri_off_duty_deferral_time_format),
                appContext.getString(history.eventType.getLabel()),
                pf.print(history.canOffDutyTimeDeferred.toPeriod())
            )
        } else {
            appContext.getString(history.eventType.getLabel())
        }
    }

    private fun populateLocation() {
        location.text = history.location
    }

    private fun populateLatitude() {
        latitude.text = HosDataFormatter.formatLatLonValue(history.latitude, false, true)
    }

    private fun populateLongitude() {
        longitude.text = HosDataFormatter.formatLatLonValue(history.longitude, false, true)
    }

    private fun populateDistanceSinceLastValidCoordinate() {
        distanceLastValidCoor.text = HosDataFormatter.formatDistanceSinceLastValidLocationKm(history.distanceLastGpsKm)
    }

    private fun populateCmv() {
        // Rows without a known VIN leave the CMV column untouched
        if (history.vin.isNotBlank() && !history.vin.startsWith("unknown_vin")) {
            // Checks the shared set first and only then asks equipmentUtil. A found asset is added
            // to the set so later rows with the same id skip the lookup. If neither source finds
            // the asset, the column is set to an empty string.
            val selectedAsset = cmvs.find { it.id == history.vehicleAssetId }
                ?: equipmentUtil.getEquipmentById(history.vehicleAssetId)?.also { cmvs.add(it) }
            cmv.text = selectedAsset?.name.orEmpty()
        }
    }

    open fun populateEngineHours() {
        // A zero duration shows blank rather than "0.0". Otherwise milliseconds become hours with
        // one decimal, so 5,400,000 ms gives "1.5".
        engineHours.text = if (history.engineHours == RDuration.ZERO) {
            ""
        } else {
            oneDecimalFormat.format(history.engineHours.millis / millisInHour)
        }
    }

    open fun populateOdometer() {
        // A reading that OdometerUtil treats as zero is shown blank.
        odometer.text = if (OdometerUtil.isZero(history.odometerKm)) {
            ""
        } else {
            wholeNumberFormat.format(history.odometerKm)
        }
    }

    private fun populateRecordStatus() {
        // Shows the numeric status code, not a label.
        recordStatus.text = history.recordStatus.code.toString()
    }

    private fun populateRecordOrigin() {
        recordOrigin.text = history.recordOrigin.code.toString()
    }

    private fun populateSequenceNumber() {
        sequenceNumber.text = HosDataFormatter.formatSequenceIdNumber(history.eventSequenceIdentifier)
    }

    open fun populateEditDate() {
        // Records that were never edited have no modifiedAt. In that case the existing text is
        // left as it is, not cleared.
        history.modifiedAt?.let {
            editDate.text = it.toString("MM-dd-yy")
        }
    }

    open fun populateEditTime() {
        // This follows the same null rule as populateEditDate: the text is only written when
        // modifiedAt is present.
        history.modifiedAt?.let {
            editTime.text = DateTimeUtil.formatHhMmSs(it, true)
        }
    }
}
