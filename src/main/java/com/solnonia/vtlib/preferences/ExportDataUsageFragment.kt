/*
 * Shows an indeterminate, non-cancelable progress dialog while a coroutine writes the request data
 * metrics between two times to a CSV file, then dismisses itself. newInstance stores both bounds
 * as epoch millis in the arguments. onCreateDialog reads them back and fetches the DAO and
 * dispatcher provider from the application component, so it must run before exportDataUsage
 * touches those fields. Because the instance is retained, exportJob survives recreation of the
 * dialog and the export is launched only once.
 */
package com.solnonia.vtlib.preferences

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hvat.utility.CSVWriter
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExportDataUsageFragment : AppCompatDialogFragment() {

    internal lateinit var startTime: RDateTime
    internal lateinit var endTime: RDateTime
    private var exportJob: Job? = null
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider
    internal lateinit var dao: RequestDataMetricDao

    companion object {

        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"

        /**
         * retainInstance keeps this fragment, and with it startTime, endTime and exportJob, across
         * activity recreation.
         */
        fun newInstance(
            startTime: RDateTime,
            endTime: RDateTime
        ): ExportDataUsageFragment =
            ExportDataUsageFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_START_TIME, startTime.millis)
                    putLong(ARG_END_TIME, endTime.millis)
                }
                retainInstance = true
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = RDateTime.now()

        // If the arguments exist but lack a key, getLong falls back to today's bounds:
        // 00:00:00.000 for the start and 23:59:59.999 for the end. If there are no arguments at
        // all, creation throws.
        startTime = RDateTime(
            arguments?.getLong(
                ARG_START_TIME,
                now.withTime(RLocalTime(0, 0, 0, 0)).millis
            )
                ?: throw IllegalArgumentException("Arguments are required.")
        )

        endTime = RDateTime(
            arguments?.getLong(
                ARG_END_TIME,
                now.withTime(RLocalTime(23, 59, 59, 999)).millis
            )
                ?: throw IllegalArgumentException("Arguments are required.")
        )

        dao = VtApplication.instance.appComponent.requestDataMetricDao
        dispatcherProvider = VtApplication.instance.appComponent.coroutineDispatcherProvider

        val dialog: ProgressDialog = ProgressDialog(activity).apply {

            isIndeterminate = true
            setMessage(getString((R.string.generating_csv_file)))

            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // onCreateDialog runs again each time the retained fragment rebuilds its dialog, so this
        // guard stops a second export from starting.
        if (exportJob == null) {
            exportJob = exportDataUsage()
        }

        return dialog
    }

    override fun onDestroyView() {
        // Clears the dismiss message only while the instance is retained, before the framework
        // tears down the view.
        dialog?.takeIf { retainInstance }?.let { dialog ->
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * Returns null if external storage is unavailable, the directory can't be created, or
     * createNewFile throws. When the file already exists, createNewFile returns false and the file
     * is still returned; FileWriter then overwrites it.
     */
    private fun getDataUsageFile(): File? {
        val directory = requireContext()
            .getExternalFilesDir(null)
            ?: return null

        val solnoniaDirectory = File("${directory.absolutePath}${File.separator}SolnoNia")

        if (!solnoniaDirectory.exists() && !solnoniaDirectory.mkdirs()) {
            return null
        }

        val file = File("${solnoniaDirectory.absolutePath}${File.separator}data_usage.csv")

        return try {
            file.createNewFile()
            file
        } catch (e: IOException) {
            Log.e(TAG, "Unable to create file: ${file.absolutePath}", e)
            null
        }
    }

    /**
     * The file lookup runs on the lifecycle scope's dispatcher, and the writing runs on the IO
     * dispatcher. Write errors are only logged, so the dialog is dismissed either way once
     * withContext returns.
     */
    private fun exportDataUsage(): Job = lifecycleScope.launch {

        // With no file there is nothing to write, so the dialog is dismissed.
        val file = getDataUsageFile() ?: run {
            dismissAllowingStateLoss()
            return@launch
        }

        withContext(dispatcherProvider.io) {
            var fileWriter: FileWriter? = null
            try {
                fileWriter = FileWriter(file)
                val response = dao.getAll(startTime, endTime)

                // Comma separator, double-quote quoting, backslash escaping and newline line ends;
                // the header row is written first.
                val csvWriter = CSVWriter(fileWriter, ',', '\"', '\\', "\n")
                csvWriter.writeNext(
                    arrayOf<String>(
                        "User",
                        "Url",
                        "Start Timestamp",
                        "End Timestamp",
                        "Request Length",
                        "Compressed Response Length",
                        "Response Length"
                    )
                )

                for (row in response) {
                    // -1 means no compressed length was recorded; fall back to the plain response length
                    val compressedResponseLength = if (row.compressedResponseLength != -1L)
                        row.compressedResponseLength
                    else
                        row.responseLength

                    // Timestamps are converted to UTC before formatting. For example, a row with
                    // compressedResponseLength -1 and responseLength 500 writes 500 in both length
                    // columns.
                    csvWriter.writeNext(
                        arrayOf<String>(
                            row.user,
                            row.url,
                            row.startTimestamp.withZone(RTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss'Z'"),
                            row.endTimestamp.withZone(RTimeZone.UTC).toString ("yyyy-MM-dd'T'HH:mm:ss'Z'"),
                            row.requestLength.toString(),
                            compressedResponseLength.toString(),
                            row.responseLength.toString()
                        )
                    )
                }

                csvWriter.flush()
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "Unable to open file: ${file.absolutePath}", e)
            } catch (e: IOException) {
                Log.e(TAG, "Error writing to file: ${file.absolutePath}", e)
            } finally {
                // Runs on success and on failure alike; fileWriter is still null if the FileWriter
                // constructor threw.
                VtFileUtils.closeStream(fileWriter)
            }
        }

        // State loss is allowed because the export may finish after the activity has saved its
        // state.
        dismissAllowingStateLoss()
    }
}
