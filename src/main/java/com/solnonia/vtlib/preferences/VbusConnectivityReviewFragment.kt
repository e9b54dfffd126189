/*
 * Shows the vehicle bus periods recorded as DISCONNECTED for the current user on one selected day,
 * in order of begin time, with their total duration. The arrow buttons change editDate, and
 * updateUI then restarts the loader so its query uses that day's bounds from the driver daily
 * cache. onLoadFinished adds up each period clamped to the day, counting open periods up to now,
 * and then hands the cursor to the adapter, which clamps each row again for display. editDate is
 * saved as a string in the instance state and restored before the view is inflated.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * Fragment for building the vehicle bus connectivity review fragment.
 */
class VbusConnectivityReviewFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    private val DATE = "DATE"
    private val LOADER_ID = 1
    /**
     * These indexes are column positions in PROJECTION ("beginTimestamp" is third, "endTimestamp"
     * fourth), so reordering PROJECTION requires changing them too.
     */
    private val BEGIN_TIMESTAMP_IDX = 2
    private val END_TIMESTAMP_IDX = 3

    private lateinit var adapter: DeviceManagerConnectionStatusCursorAdapter
    private lateinit var durationTV: TextView
    private lateinit var editLogDateTV: TextView
    private lateinit var rightArrowIB: ImageButton

    /**
     * The day on display. It starts as today, and the right arrow never moves it past today.
     */
    private var editDate = RLocalDate.now()

    private val PROJECTION = arrayOf(
        "_id",
        "connectionStatus",
        "beginTimestamp",
        "endTimestamp"
    )

    /**
     * Both arrow buttons share this listener and are told apart by view id, so any other view that
     * uses it only triggers a reload.
     */
    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            if (v.id == R.id.viewLogLeftArrowIB) {
                editDate = editDate.minusDays(1)
            } else if (v.id == R.id.viewLogRightArrowIB) {
                editDate = editDate.plusDays(1)
                // Clamps forward navigation to today, for example if the date rolled over while
                // the screen was open.
                if (editDate > RLocalDate.now()) editDate = RLocalDate.now()
            }

            updateUI()
        }
    }

    private inner class DeviceManagerConnectionStatusCursorAdapter(context: Context, cursor: Cursor?) :
        CursorAdapter(context, cursor, 0) {

        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return LayoutInflater.from(context).inflate(R.layout.list_row_vbus_connection_status, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val is24hourFormat = DateFormat.is24HourFormat(context)
            val holder = if (view.tag == null) Holder(view) else view.tag as Holder
            // Rows alternate drawables by cursor position parity; for example, position 3 gets the
            // odd-row background.
            view.setBackgroundResource(rowBackgrounds[cursor.position % 2])

            var beginTs = RDateTime(cursor.getLong(BEGIN_TIMESTAMP_IDX))
            val daily = userSession.driverDailyCache.getDaily(editDate)
            // A period that began on an earlier day is shown as starting at this day's start.
            if (beginTs < daily.toStartOfDay()) beginTs = daily.toStartOfDay()

            val endTs = if (cursor.isNull(END_TIMESTAMP_IDX)) null else RDateTime(cursor.getLong(END_TIMESTAMP_IDX))

            // An end time is shown at most one day after the displayed begin time
            val maxTs = beginTs.plusDays(1).minusMillis(1)
            // A null end stays null, so the end cell is blank for a period that is still open.
            var displayEndTs = if (endTs != null && endTs > maxTs) maxTs else endTs

            // Open periods run to the current time; a row that began at 08:00 with no end shows
            // 2:30 at 10:30. The end is capped one day after the displayed begin, not at the day's
            // end, so the row's duration can exceed the part counted in the total.
            val duration = RDuration(beginTs, displayEndTs ?: RDateTime.now())

            holder.beginDate.text = DateTimeUtil.formatHhMmSs(beginTs, is24hourFormat)
            holder.endDate.text = if (displayEndTs == null) "" else DateTimeUtil.formatHhMmSs(displayEndTs, is24hourFormat)

            holder.duration.text = DateTimeUtil.format(duration, true)
        }

        private inner class Holder(v: View) {
            var beginDate: TextView = v.findViewById(R.id.tv_begin_date)
            var endDate: TextView = v.findViewById(R.id.tv_end_date)
            var duration: TextView = v.findViewById(R.id.viewLogDurationTv)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored as RLocalDate's string form, which onCreateView reads back with RLocalDate.parse.
        outState.putString(DATE, editDate.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null) {
            // A missing key leaves editDate at today.
            savedInstanceState.getString(DATE)?.let {
                editDate = RLocalDate.parse(it)
            }
        }

        val view = inflater.inflate(R.layout.fragment_vbus_connectivity_review, container, false)

        durationTV = view.findViewById(R.id.viewLogDurationTv)
        adapter = DeviceManagerConnectionStatusCursorAdapter(requireContext(), null)
        val listView = view.findViewById<ListView>(R.id.list)
        listView.adapter = adapter

        editLogDateTV = view.findViewById(R.id.viewLogDateTV)

        val leftArrowIB = view.findViewById<View>(R.id.viewLogLeftArrowIB)
        leftArrowIB.setOnClickListener(singleClickListener)

        rightArrowIB = view.findViewById<ImageButton>(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)

        // The loader must exist before updateUI, which restarts it with the restored editDate.
        loaderManager.initLoader(LOADER_ID, Bundle(), this)

        updateUI()

        return view
    }

    private fun updateUI() {
        // Restarting discards the previous query so that onCreateLoader rebuilds its selection for
        // the current editDate.
        loaderManager.restartLoader(LOADER_ID, Bundle(), this)
        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, appComponent.devicePrefs.appVtLanguage.locale)
        // Disables the right arrow only when today is shown.
        rightArrowIB.isEnabled = editDate != RLocalDate.now()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Only one loader id is served.
        if (id != LOADER_ID) throw IllegalArgumentException("No loader found for Id: $id")

        // Selects periods that overlap the day: they begin before its end and end at or after its
        // start, or have no end yet. The placeholders bind positionally to whereArgs.
        val whereClause =
            arrayOf(
                "connectionStatus = ?",
                "beginTimestamp < ?",
                "(endTimestamp >= ? OR endTimestamp IS NULL)",
                "userServerId = ?"
            )

        val daily = userSession.driverDailyCache.getDaily(editDate)
        val sod = daily.toStartOfDay()
        val eod = daily.toEndOfDay()

        // The order must match whereClause: status, end of day, start of day, user.
        val whereArgs =
            arrayOf(
                ConnectionStatus.DISCONNECTED.name,
                eod.millis.toString(),
                sod.millis.toString(),
                userServerId.toString()
            )

        // Rows are sorted by beginTimestamp ascending; the loader delivers the result to
        // onLoadFinished.
        val loader = CursorLoader(
            requireContext(),
            VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
            PROJECTION,
            TextUtils.join(" and ", whereClause),
            whereArgs,
            "beginTimestamp"
        )

        return loader
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // Starts at zero, so an empty cursor yields a total of zero minutes.
        var totalDuration: RDuration = RDuration.millis(0L)

        val daily = userSession.driverDailyCache.getDaily(editDate)
        val sod = daily.toStartOfDay()
        val eod = daily.toEndOfDay()

        // Clamp each disconnected period to the edited day; open periods run until now
        cursor.moveToPosition(-1)
        // Moving to position -1 first makes the loop start at row 0 even if the cursor was already
        // moved.
        while (cursor.moveToNext()) {
            val beginTimestamp = RDateTime(cursor.getLong(BEGIN_TIMESTAMP_IDX))
            val endTimestamp = if (cursor.isNull(END_TIMESTAMP_IDX)) null else RDateTime(cursor.getLong(END_TIMESTAMP_IDX))

            // Example: a period from 22:00 the previous day to 01:30 contributes 00:00 to 01:30,
            // which is 1 hour 30 minutes.
            val duration = RDuration(
                if (beginTimestamp < sod) sod else beginTimestamp,
                if (endTimestamp == null) RDateTime.now() else if (endTimestamp > eod) eod else endTimestamp
            )

            totalDuration += duration
        }

        // Hours print only when nonzero, and minutes print even when zero if nothing else prints;
        // 1h30 reads "1 hour and 30 minutes", and seconds are dropped. Suffixes pick singular or
        // plural by value.
        val dfmtr = PeriodFormatterBuilder()
            .printZeroNever()
            .appendHours()
            .appendSuffix(" " + getString(R.string.hour).lowercase(), " " + getString(R.string.hours).lowercase())
            .appendSeparator(" " + getString(R.string.and).lowercase() + " ")
            .printZeroRarelyLast()
            .appendMinutes()
            .appendSuffix(" " + getString(R.string.minute).lowercase(), " " + getString(R.string.minutes).lowercase())
            .toFormatter()

        val durationStr = String.format(getString(R.string.total_time_disconnected_label), dfmtr.print(totalDuration.toPeriod()))
        durationTV.text = durationStr

        // The summing loop left the cursor past the last row, so it is rewound before the adapter
        // binds rows.
        cursor.moveToFirst()
        adapter.swapCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // changeCursor closes the old cursor, unlike swapCursor, so the adapter stops using the
        // loader's data.
        adapter.changeCursor(null)
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; the displayed day starts at today.
         */
        fun newInstance(): VbusConnectivityReviewFragment {
            val f = VbusConnectivityReviewFragment()
            f.arguments = Bundle()
            return f
        }
    }
}
