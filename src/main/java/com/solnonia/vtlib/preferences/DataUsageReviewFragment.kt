/*
 * Shows the recorded network request metrics that fall between a start and an end moment, and lets
 * the user change either end with date and time pickers. The range lives in startDate and endDate,
 * is seeded from the fragment arguments when the view is built, and is written back to the
 * arguments in onPause so a rebuilt view shows the same range. Each picker click sets a flag
 * before showing its dialog, and the matching callback reads that flag to decide which end of the
 * range to change. Every change calls updateData, which queries the DAO on a coroutine and
 * replaces the list adapter's contents.
 */
package com.solnonia.vtlib.preferences

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker

import androidx.lifecycle.lifecycleScope

import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.DatePickerDialogFragment
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment

import kotlinx.coroutines.launch

/**
 * Acts as the listener for both picker kinds, so one callback per kind must serve both the start
 * and the end fields.
 */
class DataUsageReviewFragment : VtFragment(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {

    private lateinit var requestDataMetricDao: RequestDataMetricDao
    private lateinit var adapter: ArrayAdapter<RequestDataMetric>
    private lateinit var startDate: RDateTime
    private lateinit var endDate: RDateTime
    /**
     * Stays false until the start date label is clicked, so a date callback with no prior click
     * edits the end date.
     */
    private var isStartDateEdit: Boolean = false
    private var isStartTimeEdit: Boolean = false
    private lateinit var tvStartDate: TextView
    private lateinit var tvEndDate: TextView
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based
        if (isStartDateEdit) {
            // Keeps the time of day and changes only the date, e.g. picking 2 March arrives as
            // month 2 and is stored as month 3.
            startDate = startDate.withDate(year, month + 1, dayOfMonth)
            tvStartDate.text = DateTimeUtil.format(
                "EEE, MMM dd, yyyy",
                startDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
        } else {
            endDate = endDate.withDate(year, month + 1, dayOfMonth)
            tvEndDate.text = DateTimeUtil.format(
                "EEE, MMM dd, yyyy",
                endDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
        }
        // Runs for either branch, so the list always reflects the range just changed.
        updateData()
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        if (isStartTimeEdit) {
            // Seconds and milliseconds are zeroed, so an end picked as 17:30 becomes 17:30:00.000
            // rather than the default 23:59:59.999.
            startDate = startDate.withTime(hourOfDay, minute, 0, 0)
            tvStartTime.text = startDate.toString("h:mm a")
        } else {
            endDate = endDate.withTime(hourOfDay, minute, 0, 0)
            tvEndTime.text = endDate.toString("h:mm a")
        }
        updateData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestDataMetricDao = appComponent.requestDataMetricDao
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val now = RDateTime.now()
        // Throws when the fragment was created without arguments, which newInstance always
        // supplies.
        val arguments = arguments ?: throw IllegalArgumentException("Arguments are required.")

        // Used only when the argument is absent: midnight at the start of today.
        val defaultStartTime = now.withTime(RLocalTime(0, 0, 0, 0))
        startDate = RDateTime(arguments.getLong(ARG_START_TIME, defaultStartTime.millis))

        // The last millisecond of today, so the default range covers the whole day.
        val defaultEndTime = now.withTime(RLocalTime(23, 59, 59, 999))
        endDate = RDateTime(arguments.getLong(ARG_END_TIME, defaultEndTime.millis))

        val view = inflater.inflate(R.layout.fragment_data_usage_review, container, false)

        view.findViewById<Button>(R.id.bt_export).setOnClickListener {
            // Passes the range as it stands at click time, including any unsaved picker edits.
            ExportDataUsageFragment.newInstance(startDate, endDate).show(parentFragmentManager, null)
        }

        tvStartDate = view.findViewById(R.id.tv_start_date)
        tvStartDate.text =
            DateTimeUtil.format("EEE, MMM dd, yyyy", startDate, appComponent.devicePrefs.appVtLanguage.locale)
        tvStartDate.setOnClickListener {
            // Set before the dialog is shown so that onDateSet later updates the start rather than
            // the end.
            isStartDateEdit = true
            val dpd = DatePickerDialogFragment.newInstance(startDate.millis)
            // Registers this fragment as the dialog's target; the request code is not checked
            // anywhere in this fragment.
            dpd.setTargetFragment(this, -1)
            dpd.show(parentFragmentManager, null)
        }

        tvEndDate = view.findViewById(R.id.tv_end_date)
        tvEndDate.text =
            DateTimeUtil.format("EEE, MMM dd, yyyy", endDate, appComponent.devicePrefs.appVtLanguage.locale)
        tvEndDate.setOnClickListener {
            isStartDateEdit = false
            val dpd = DatePickerDialogFragment.newInstance(endDate.millis)
            dpd.setTargetFragment(this, -1)
            dpd.show(parentFragmentManager, null)
        }

        tvStartTime = view.findViewById(R.id.tv_start_time)
        tvStartTime.text = startDate.toString("h:mm a")
        tvStartTime.setOnClickListener {
            isStartTimeEdit = true
            val tpd = TimePickerDialogFragment.newInstance(
                null,
                startDate.hourOfDay,
                startDate.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            tpd.setTargetFragment(this, -1)
            tpd.show(parentFragmentManager, null)
        }

        tvEndTime = view.findViewById(R.id.tv_end_time)
        tvEndTime.text = endDate.toString("h:mm a")
        tvEndTime.setOnClickListener {
            isStartTimeEdit = false
            val tpd = TimePickerDialogFragment.newInstance(
                null,
                endDate.hourOfDay,
                endDate.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            tpd.setTargetFragment(this, -1)
            tpd.show(parentFragmentManager, null)
        }

        val lvDataUsage = view.findViewById<ListView>(R.id.lv_data_usage)
        // Starts empty; rows arrive only once updateData's query finishes.
        adapter = DataUsageAdapter(requireContext(), ArrayList())
        lvDataUsage.adapter = adapter

        // Loads the initial range once the adapter exists, since updateData writes into it.
        updateData()

        return view
    }

    private fun updateData() {
        // Each call launches a separate coroutine tied to the fragment's lifecycle, reading
        // startDate and endDate when the query runs.
        lifecycleScope.launch {
            val dataMetrics = requestDataMetricDao.getAll(startDate, endDate)
            // Clearing before adding replaces the previous range's rows instead of appending to
            // them.
            adapter.clear()
            adapter.addAll(dataMetrics)
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the edited range into the arguments, which onCreateView reads back in place of the
        // defaults.
        arguments?.let {
            it.putLong(ARG_START_TIME, startDate.millis)
            it.putLong(ARG_END_TIME, endDate.millis)
        }
    }

    class DataUsageAdapter(context: Context, requestDataMetrics: MutableList<RequestDataMetric>) :
        ArrayAdapter<RequestDataMetric>(context, -1, requestDataMetrics) {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when the list offers one, otherwise inflates a fresh row.
            val view = convertView ?: inflater.inflate(
                R.layout.list_row_data_usage,
                parent,
                false
            )

            // Takes the Holder from the row's tag when one is present, otherwise looks the five
            // views up again.
            val holder = (view.tag ?: Holder(view)) as Holder

            // Position comes from the list and is expected to be within the adapter's range, so
            // the item is treated as non-null.
            val item = getItem(position)!!

            holder.tvStartTime.text = item.startTimestamp.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvEndTime.text = item.endTimestamp.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvRequestLength.text = item.requestLength.toString()
            holder.tvResponseLength.text =
                String.format("%s / %s", item.compressedResponseLength, item.responseLength)
            holder.tvUrl.text = item.url

            return view
        }

        /**
         * Holds the five text views of one row so they can be filled without repeating the
         * lookups.
         */
        private class Holder(row: View) {
            internal val tvStartTime = row.findViewById<View>(R.id.tv_start_time) as TextView
            internal val tvEndTime = row.findViewById<View>(R.id.tv_end_time) as TextView
            internal val tvRequestLength = row.findViewById<View>(R.id.tv_request_length) as TextView
            internal val tvResponseLength =
                row.findViewById<View>(R.id.tv_response_length) as TextView
            internal val tvUrl = row.findViewById<View>(R.id.tv_url) as TextView
        }
    }

    companion object {

        private const val LOADER_ID_DATA_USAGE = 0

        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"

        /**
         * Stores today's full-day range in the arguments, so onCreateView finds both keys and
         * ignores its own defaults.
         */
        fun newInstance(): DataUsageReviewFragment {
            val now = RDateTime.now()

            val args = Bundle()

            val defaultStartTime = now.withTime(RLocalTime(0, 0, 0, 0))
            args.putLong(ARG_START_TIME, defaultStartTime.millis)

            val defaultEndTime = now.withTime(RLocalTime(23, 59, 59, 999))
            args.putLong(ARG_END_TIME, defaultEndTime.millis)

            val fragment = DataUsageReviewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
