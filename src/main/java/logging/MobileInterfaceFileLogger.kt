/*
 * Formats log entries in a logcat-like layout and appends them to a per-day file in the app's
 * external files folder. logToFile builds the text on the caller's thread, then hands the write to
 * a single background thread. That thread picks the target file through getCurrentLogFile on every
 * write, and the lookup also trims the folder to its newest ten files, so rotation happens as a
 * side effect of logging. Failures during writing go to logcat and are otherwise dropped.
 */
package logging

import android.content.Context
import android.os.Process
import android.util.Log
import com.dorderix.ultra.telematics.common.logging.IFileLogger
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class MobileInterfaceFileLogger(private val context: Context) : IFileLogger {
    private val PROJECT_NAME = "hos-mobile-interface"
    private val LOG_TAG = ""
    /**
     * One thread behind the scope means writes run one at a time, so entries never interleave
     * within the file.
     */
    private val coroutineScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    override fun logToFile(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Formatting happens here, before the launch, so the timestamp and thread id belong to the
        // calling thread rather than the writer thread.
        val buildLog = formatLogMessage(priority, tag, message, t)
        coroutineScope.launch {
            try {
                // The file is opened in append mode and closed by use after each entry; nothing
                // stays open between calls.
                val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(getCurrentLogFile(), true)))
                writer.use { it.write(buildLog) }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Exception: ", e)
            }
        }
    }

    /**
     *   Constructs log to be written in the following format
     *
     * [02-01 12:25:33.003 1767:1797 V/tag]
     * Log message content
     * Log stacktrace if any
     *
     * <Empty line>
     *
     * */
    private fun formatLogMessage(priority: Int, tag: String?, message: String, t: Throwable?): String {
        val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
        val dateString = dateFormat.format(Calendar.getInstance().time)

        val pid = Process.myPid()

        val tid = Thread.currentThread().id
        // Thread id 1 is shown as the pid.
        val threadId = if (tid == 1L) pid.toLong() else tid

        val exceptionStackTrace =
            t?.let { 
                (android.util.Log.getStackTraceString(it).ifEmpty { it.message.orEmpty() } + "\n").trimIndent()
            }.orEmpty()

        return "[$dateString $pid:$threadId ${getLevelChar(priority)}/$tag]\n$message\n$exceptionStackTrace\n"
    }

    private fun getCurrentLogFile(): File {
        val logFolder = File(context.getExternalFilesDir(null), "/mobileIntegration/log/")
        if (!logFolder.exists()) {
            logFolder.mkdirs()
        }
        val logFileList = logFolder.listFiles()
        logFileList?.sortBy { it.lastModified() }

        // Calendar months start at 0, so March yields 3; on 7 March the name becomes
        // hos-mobile-interface_03_07.log.
        val currentMonthValueOneIndexed = Calendar.getInstance().get(Calendar.MONTH) + 1
        val currentDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val logFileName =
            PROJECT_NAME + "_" + currentMonthValueOneIndexed.toString().padStart(2, '0') + "_" + currentDayOfMonth.toString().padStart(2, '0') + ".log"

        if (logFileList == null || logFileList.size == 0) {
            return File(logFolder.path + "/" + logFileName)
        } else {
            if (logFileList.size > 10) {
                // Lists are sorted by last-modified time, so the oldest files come first; this deletes all but
                // the newest 10. With 13 files, indices 0..2 go.
                for (i in 0..logFileList.size-1-10) {
                    logFileList[i].delete()
                }
            }
            // The sort puts the latest write last, also across a year boundary.
            return if (logFileList[logFileList.size - 1].name == logFileName) {
                logFileList[logFileList.size - 1]
            } else {
                File(logFolder.path + "/" + logFileName)
            }
        }
    }

    private fun getLevelChar(priority: Int): String {
        // Unknown priorities print as ?, which keeps the header shape intact.
        return when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"
            else -> "?"
        }
    }
}
