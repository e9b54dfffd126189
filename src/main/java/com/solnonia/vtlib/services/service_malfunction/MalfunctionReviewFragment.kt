/*
 * Lists the ELD malfunction records for the selected vehicle on one day, with arrows that step the
 * day back or forward, but never past today. editDate is the state the parts share. The click
 * listener changes it, and updateUI then restarts the loader and refreshes the header.
 * onCreateLoader turns the day into a timestamp range for the query. The row adapter uses the same
 * day to choose how each end time is formatted. The day is saved in the instance state as a
 * string, so it survives recreation of the fragment.
 */
package com.solnonia.vtlib.services.service_malfunction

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
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.util.label
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

class MalfunctionReviewFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    private lateinit var editLogDateTV: TextView
    private lateinit var rightArrowIB: ImageButton
    /**
     * This is the day being viewed. It starts at today and is restored from saved state in
     * onCreateView.
     */
    private var editDate: RLocalDate = RLocalDate.now()
    private lateinit var eldMalfunctionDbHelper: EldMalfunctionDbHelper
    private lateinit var assetDbHelper: AssetDbHelper
    private lateinit var devicePrefs: VtDevicePreferences
    private val LOADER_ID = 1
    private lateinit var adapter: MonitorReviewCursorAdapter
    /**
     * This key stores editDate as its toString form in the saved state, and RLocalDate.parse reads
     * that form back.
     */
    private val DATE = "DATE"

    companion object {
        fun newInstance(): MalfunctionReviewFragment {
            val fragment = MalfunctionReviewFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * The helpers are fetched here so that they exist before onCreateView builds the list and
     * before the adapter binds any row.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        eldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
        assetDbHelper = appComponent.assetDbHelper
        devicePrefs = appComponent.devicePrefs
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(DATE, editDate.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The day is restored before any view or query is built, so the first header and the first
        // load both use the saved day.
        savedInstanceState?.getString(DATE)?.let { editDate = RLocalDate.parse(it) }
        val rootView = inflater.inflate(R.layout.fragment_malfunction_review, container, false)
        adapter = MonitorReviewCursorAdapter(requireContext(), null)
        val listView = rootView.findViewById<ListView>(R.id.list)
        listView.adapter = adapter
        editLogDateTV = rootView.findViewById(R.id.viewLogDateTV)
        rootView.findViewById<ImageButton>(R.id.viewLogLeftArrowIB)
            .setOnClickListener(singleClickListener)
        rightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)
        loaderManager.initLoader(LOADER_ID, null, this)
        // updateUI restarts the loader that was just initialised. This rebuilds the query from the
        // current editDate instead of keeping a loader that was created for an earlier day.
        updateUI()
        return rootView
    }

    private fun updateUI() {
        loaderManager.restartLoader(LOADER_ID, null, this)
        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.appVtLanguage.locale)
        // The forward arrow is disabled only while the viewed day equals today.
        rightArrowIB.isEnabled = editDate != RLocalDate.now()
    }

    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                // Stepping back has no lower limit.
                R.id.viewLogLeftArrowIB -> editDate = editDate.minusDays(1)
                R.id.viewLogRightArrowIB ->  {
                    editDate = editDate.plusDays(1)
                    // This clamp keeps the forward arrow from reaching a future day. From
                    // yesterday, plusDays(1) gives today, which passes unchanged. Any later date
                    // is reset to today.
                    if (editDate > RLocalDate.now())
                        editDate = RLocalDate.now()
                }
            }
            updateUI()
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return when (id) {
            LOADER_ID -> {
                val currentVehicleId = appState.selectedVehicleId
                // The three conditions are joined with "and", and each placeholder is matched in
                // order with an entry in params. Both ends of the range are inclusive. The results
                // are sorted by beginTimestamp in ascending order. Only records that begin inside
                // the day are listed, so a malfunction that began the day before does not appear.
                val selection = arrayOf(
                    "vehicleAssetId==?",
                    "beginTimestamp>=?",
                    "beginTimestamp<=?"
                )
                // The day's limits come from the driver daily for editDate rather than from the
                // calendar date alone, so the window follows the start and end that the daily
                // reports.
                val driverDaily = userSession.driverDailyCache.getDaily(editDate)
                val startOfDay = driverDaily.toStartOfDay()
                val endOfDay = driverDaily.toEndOfDay()
                val params = arrayOf(
                    currentVehicleId.toString(),
                    startOfDay.millis.toString(),
                    endOfDay.millis.toString()
                )
                CursorLoader(
                    requireContext(),
                    VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    TextUtils.join(" and ", selection),
                    params,
                    "beginTimestamp"
                )
            }
            else -> throw IllegalArgumentException("No loader found for Id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // changeCursor also closes the cursor that was shown before.
        adapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // The adapter is detached from the cursor so that it no longer reads a cursor the loader
        // is releasing.
        adapter.changeCursor(null)
    }

    private inner class MonitorReviewCursorAdapter(context: Context, cursor: Cursor?) :
        CursorAdapter(
            context,
            cursor,
            0
        ) {
        /**
         * Rows alternate backgrounds by cursor position modulo 2, so row 0 is even, row 1 is odd
         * and row 2 is even again.
         */
        private val rowBackgrounds = intArrayOf(
            R.drawable.list_view_even_row,
            R.drawable.list_view_odd_row
        )

        override fun newView(
            context: Context,
            cursor: Cursor,
            parent: ViewGroup
        ): View {
            return LayoutInflater.from(context).inflate(
                R.layout.list_row_malfunciton_review,
                parent,
                false
            )
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val is24HourFormat = DateFormat.is24HourFormat(context)
            // A Holder already stored in the view's tag is reused. Otherwise the six views are
            // looked up again.
            val holder: Holder = view.tag as Holder? ?: Holder(view)
            view.setBackgroundResource(rowBackgrounds[cursor.position % 2])
            val eldMalfunction = eldMalfunctionDbHelper.cursorToModel(cursor)
            val driverDaily =
                userSession.driverDailyCache.getDaily(editDate)
            val begin = driverDaily.toStartOfDay()
            // This is the last millisecond of the viewed day. For example, a start of 00:00:00.000
            // gives 23:59:59.999. It is used to tell whether an end time falls after the day
            // shown.
            val endOfDay = begin.plusDays(1).minusMillis(1)
            // A record with no end time is measured up to the current moment, so its duration
            // grows each time the row is bound again.
            val duration = RDuration(
                eldMalfunction.beginTimestamp,
                eldMalfunction.endTimestamp ?: RDateTime.now()
            )

            val eventType = getString(eldMalfunction.eventType.label)
            holder.eventType.text = eventType
            // If the record's vehicle asset is missing from the database, binding the row fails
            // with ObjectNotFoundException.
            val asset: IAsset = assetDbHelper.get(eldMalfunction.vehicleAssetId)
                ?: throw ObjectNotFoundException("${this.TAG} asset")

            holder.vehicleAssetId.text = asset.serverId.toString()
            holder.userServerId.text = eldMalfunction.userServerId.toString()
            holder.startTime.text =
                DateTimeUtil.formatHhMmSs(eldMalfunction.beginTimestamp, is24HourFormat)
            // An end time after the viewed day includes its date, so a row that starts on one day
            // and ends on the next is clear. An end time within the day shows the time only. A
            // null end time shows an empty string.
            val timeText = eldMalfunction.endTimestamp?.let { timestamp ->
                if (timestamp > endOfDay)
                    DateTimeUtil.format(
                        "MM/dd/yy hh:mm:ss a", "MM/dd/yy HH:mm:ss", timestamp, is24HourFormat,
                        devicePrefs.appVtLanguage.locale
                    )
                else
                    DateTimeUtil.formatHhMmSs(timestamp, is24HourFormat)
            } ?: ""

            holder.endTime.text = timeText
            holder.duration.text = DateTimeUtil.format(duration)
        }

        /**
         * This holder keeps references to the six TextViews of one row layout.
         */
        private inner class Holder(v: View) {
            val eventType = v.findViewById<View>(R.id.tv_event_type) as TextView
            val vehicleAssetId = v.findViewById<View>(R.id.tv_asset_id) as TextView
            val userServerId = v.findViewById<View>(R.id.tv_user_id) as TextView
            val startTime = v.findViewById<View>(R.id.tv_start_time) as TextView
            val endTime = v.findViewById<View>(R.id.tv_end_time) as TextView
            val duration = v.findViewById<View>(R.id.viewLogDurationTv) as TextView
        }
    }
}
