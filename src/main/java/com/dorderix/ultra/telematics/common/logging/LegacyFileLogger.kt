package com.dorderix.ultra.telematics.common.logging

import android.content.Context
import android.os.Process
import android.util.Log
import com.dorderix.ultra.telematics.common.LOG_TAG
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

/**
 * This logger implementation writes to the application's external files directory.
 * It will write data to a log file that is named with the *current day's date,
 * using a file name format of `/ultra/log/vehicle-interface_%02d_%02d.log`.
 * When more than **10 files** are in the log folder, the oldest ones are deleted.
 *
 * Each log message starts with a header in the format `[MM-dd HH:mm:ss.SSS Pid:Tid Level/Tag]`, followed
 * by the message, then the stack trace (or exception text) if a throwable is given.
 */
class LegacyFileLogger(private val context: Context) : IFileLogger {
    /**
     * A single thread runs every write, so entries from concurrent callers are appended one at a
     * time in call order.
     */
    private val coroutineScope =
        CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * Writes the log level, tag, message to the log file as well as the stack trace (if exists). It
     * does this in a single write per call to logToFile, on a coroutine scope
     * wrapping a single thread executor
     */
    override fun logToFile(level: Int, tag: String?, message: String, throwable: Throwable?) {
        // Formatting happens on the calling thread so the timestamp and thread id belong to the
        // caller, not the writer thread.
        val formattedLogMessage = formatLogMessage(level, tag, message, throwable)

        coroutineScope.launch {
            try {
                val writer = BufferedWriter(OutputStreamWriter(
                    FileOutputStream(getCurrentLogFile(), true)
                ))

                // The writer is closed after each entry, so every message reaches the file before
                // the next one is handled.
                writer.use {
                    it.write(formattedLogMessage)
                }

            } catch (e: Exception) {
                // Write failures go only to logcat and are never rethrown to the caller.
                Log.e(LOG_TAG, "Exception: ", e)
            }
        }
    }

    /**
     * Formats the message in the following format
    `[MM-dd HH:mm:ss.SSS Pid:Tid Level/Tag]` `message`
    `throwable`
     */
    private fun formatLogMessage(level: Int, tag: String?, message: String, throwable: Throwable?): String {
        val tstamp = Calendar.getInstance().time
        val sdf = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(tstamp)
        val pid = Process.myPid()
        // Thread id 1 is reported as the process id, matching how logcat shows the main thread.
        val tid = Thread.currentThread().id.let { if (it == 1L) pid.toLong() else it }
        val stLine = throwable?.run {
            (Log.getStackTraceString(this).ifEmpty { this.message ?: "" } + "\n").trimIndent()
        } ?: ""

        return "[${sdf} ${pid}:${tid} ${getLevelChar(level)}/${tag}]\n" +
                "${message}\n" +
                stLine +
                "\n"
    }

    /**
     * Gets the current day's log file (e.g `vehicle-interface_11_20.log`  represents **November 20th**) and
     * deletes the oldest logs when there are more than 10 files. It will create a folder called
     * `/ultra/log/`  and populate it with files in the format `vehicle-interface_%02d_%02d.log`. The format parameters
     * correspond to month and day
     */
    private fun getCurrentLogFile(): File {
        val dir = File(context.getExternalFilesDir(null),"/ultra/log/")

        if (!dir.exists()) {
            dir.mkdirs()
        }

        val files = dir.listFiles()
        // Names carry only month and day, so files are sorted by last-modified time to put the
        // oldest files first, including across a year boundary.
        files?.sortBy { it.lastModified() }
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        val day = Calendar.getInstance().get(Calendar.DATE)
        val currentFileName = "vehicle-interface_" + month.toString().padStart(2, '0') + "_" +
                day.toString().padStart(2, '0') + ".log"
        if (!files.isNullOrEmpty()) {
            // With 13 files, indices 0..2 are deleted, leaving 10 plus possibly a new file for
            // today.
            if (files.size > 10) {
                // Delete files over 10
                val filesToDelete = 0..(files.size - 1 - 10)
                if (filesToDelete.last >= filesToDelete.first) {
                    for (fileIdx in filesToDelete) {
                        files[fileIdx].delete()
                    }
                }
            }
            // The last sorted entry is reused only when it is already today's file; otherwise a
            // new file is created on first write.
            val foundIdx = files.size - 1
            return if (files[foundIdx].name == currentFileName) {
                files[foundIdx]
            } else {
                File(dir.path + "/" + currentFileName)
            }
        }

        return File(dir.path + "/" + currentFileName)
    }

    /**
     * Converts log level to a letter description. `V` for VERBOSE, `D` for DEBUG, etc...
     */
    private fun getLevelChar(level: Int): String {
        return when (level) {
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
