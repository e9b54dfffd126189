/*
 * Appends crash reports and tagged diagnostic messages to one text file per week under the app's
 * external files directory, and deletes old files. `debugFile` finds or creates the file for the
 * current week. The `logToDebugFile` overloads open that file in append mode and write either a
 * full report through `logException` or a message line optionally followed by that report. They
 * return true only when writing finished without a FileNotFoundException. They are `@Synchronized`
 * on this object, so two threads cannot both write through them at once.
 * `debugFileMonthlyRollover` deletes files whose name date is more than 60 days old.
 */
package com.solnonia.vtlib.crashreports

import android.content.Context
import android.os.Build
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.util.regex.Pattern

object CrashUtils {

    /**
     * Built once, when this object is first used, so `VtApplication` must already have an instance
     * at that point.
     */
    private val ERROR_LOG_DIR =
            VtApplication.getInstance().getExternalFilesDir(null).toString() + File.separator + "SolnoNia" + File.separator + "Error Logs"

    val debugFile: File?
        get() {
            val dir = File(ERROR_LOG_DIR)
            // A null result means the directory is missing and cannot be made, and every logging
            // overload then returns false.
            if (!dir.exists() && !dir.mkdirs()) {
                return null
            }

            val debugFile = File(dir, errorLogFilename)

            try {
                // `createNewFile` returns false without throwing when the file already exists, so
                // later calls in the same week reuse and append to that file.
                debugFile.createNewFile()
                return debugFile
            } catch (ex: IOException) {
                Log.e(TAG, "Unable to create file: " + debugFile.absolutePath, ex)
            }

            return null
        }

    private fun getAppInformation(context: Context): String {
        return context.getString(R.string.app_name) + " Version " + VtGlobals.getAppVersionName(context)
    }

    /**
     * Every call within one week gives the same name, `exceptions_` plus the week's first day as
     * `yyyy-MM-dd`, plus `.txt`, as `RLocalDate` defines the week.
     */
    private val errorLogFilename: String
        get() = "exceptions_" + RLocalDate.now().beginningOfWeek.toString("yyyy-MM-dd") + ".txt"

    private fun logException(context: Context, pw: PrintWriter, e: Throwable) {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)

        pw.print("--------------------------\r\n")
        pw.print(getAppInformation(context))
        pw.print('\n')

        pw.print("Exception Time: ")
        pw.print(RDateTime.now())
        pw.print('\n')

        pw.print("Exception: ")
        pw.print(e.toString())
        pw.print("\r\n\r\n")

        pw.print("--------- Stack trace ----\r\n")
        e.printStackTrace(pw)
        pw.print("--------------------------\r\n")

        pw.print("--------- Cause ----------\r\n")

        val cause = e.cause

        // When there is no cause, the Cause heading is still written, with an empty body.
        if (cause != null) {
            pw.print(cause.toString())
            pw.print("\r\n\r\n")
            cause.printStackTrace(pw)
        }

        pw.print("\r\n\r\n")

        pw.print("--------- Device ---------\r\n")
        pw.print("Brand: ")
        pw.print(Build.BRAND)
        pw.print("\r\n")
        pw.print("Device: ")
        pw.print(Build.DEVICE)
        pw.print("\r\n")
        pw.print("Model: ")
        pw.print(Build.MODEL)
        pw.print("\r\n")
        pw.print("Id: ")
        pw.print(Build.ID)
        pw.print("\r\n")
        pw.print("Product: ")
        pw.print(Build.PRODUCT)
        pw.print("\r\n\r\n")

        pw.print("--------- Firmware -------\r\n")
        pw.print("SDK: ")
        val version = Build.VERSION.SDK_INT
        pw.print(version)
        pw.print("\r\n")

        pw.print("Release: ")
        pw.print(Build.VERSION.RELEASE)
        pw.print("\r\n")

        pw.print("Incremental: ")
        pw.print(Build.VERSION.INCREMENTAL)
        pw.print("\r\n")

        pw.print("VersionName: ")
        pw.print(pi.versionName)
        pw.print("\r\n")

        pw.print("VersionCode: ")
        // `versionCode` is deprecated from API 28 (P), and `longVersionCode` exists only from P
        // onward, so the code picks one by SDK level.
        if (version < Build.VERSION_CODES.P){
            @Suppress("DEPRECATION")
            pw.print(pi.versionCode)
        } else {
            pw.print(pi.longVersionCode)
        }
        pw.print("\r\n")

        pw.print("--------------------------\r\n")
        pw.print("\r\n\r\n")
    }

    @Synchronized
    fun logToDebugFile(e: Throwable): Boolean {
        return logToDebugFile(VtApplication.getInstance(), e)
    }

    @Synchronized
    fun logToDebugFile(context: Context, e: Throwable): Boolean {
        val debugFile = debugFile ?: return false

        var fos: FileOutputStream? = null
        var ps: PrintWriter? = null

        try {
            // Append mode keeps earlier reports from the same week.
            fos = FileOutputStream(debugFile, true)
            ps = PrintWriter(fos)

            logException(context, ps, e)

            // PrintWriter does not throw on write errors, so true means no FileNotFoundException
            // occurred, not that the bytes reached storage.
            ps.flush()
            return true
        } catch (ex: FileNotFoundException) {
            Log.e(TAG, "Unable to open file: " + debugFile.absolutePath, ex)

        } finally {
            // Both streams are closed on every path, including after `return true`.
            VtFileUtils.closeStream(ps)
            VtFileUtils.closeStream(fos)
        }

        return false
    }

    @Synchronized
    fun logToDebugFile(tag: String, msg: String, e: Throwable? = null): Boolean {
        return logToDebugFile(VtApplication.getInstance(), tag, msg, e)
    }

    @Synchronized
    fun logToDebugFile(context: Context, tag: String, msg: String, e: Throwable? = null): Boolean {
        // Goes to logcat first, so the message still appears there when no file is available.
        Log.d(tag, msg)

        val debugFile = debugFile ?: return false

        var fos: FileOutputStream? = null
        var ps: PrintWriter? = null

        try {
            fos = FileOutputStream(debugFile, true)
            ps = PrintWriter(fos)

            val now = RDateTime.now()

            ps.print("--------------------------\r\n")
            ps.print(now.toRLocalDate())
            ps.print("   ")
            ps.print(now.toRDateTime())
            ps.print("   ")
            ps.print(tag)
            ps.print(" ")
            ps.print(msg)
            ps.print("\r\n")
            ps.print("--------------------------\r\n")
            ps.print("\r\n\r\n")

            if (e != null) {
                logException(context, ps, e)
            }

            ps.flush()
            return true
        } catch (ex: FileNotFoundException) {
            Log.e(TAG, "Unable to open file: " + debugFile.absolutePath, ex)

        } finally {
            VtFileUtils.closeStream(ps)
            VtFileUtils.closeStream(fos)
        }

        // Reached only after FileNotFoundException. Any exception is then passed to the
        // single-argument overload, which opens the same file again and writes only the report.
        // The lock is re-entrant, so this call from the same thread does not block. This method
        // returns false whatever that call returns.
        if (e != null) {
            logToDebugFile(e)
        }

        return false
    }

    // Deletes log files whose date in the name is more than 60 days in the past
    fun debugFileMonthlyRollover() {
        // Finds the first `dddd-dd-dd` run in a file name, which for files from `errorLogFilename`
        // is the week date.
        val p = Pattern.compile("\\d{4}-\\d{2}-\\d{2}")

        val dir = File(ERROR_LOG_DIR)

        if (!dir.exists() || !dir.isDirectory) {
            return
        }

        val files = dir.listFiles() ?: return

        for (file in files) {
            if (!file.isFile) {
                continue
            }

            val m = p.matcher(file.name)

            // A file with no date in its name keeps this value and is deleted if it compares
            // before today.
            var latestDate = RLocalDate(0L)

            if (m.find()) {
                val dateString = m.group()
                // With name date D, the file is kept while D plus 60 days is not before today, and
                // it is deleted from the 61st day after D.
                latestDate = RLocalDate(dateString).plusDays(60)
            }

            if (latestDate.compareTo(RLocalDate.now()) < 0) {
                file.delete()
            }
        }

    }
}
