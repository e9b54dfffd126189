/*
 * Runs as a WorkManager job that deletes every file under the report base directories whose
 * last-modified time is earlier than a cutoff. The cutoff is now minus a retention-day count read
 * from resources. doWork first checks storage write permission and, if it is missing, returns
 * failure without touching any file. Otherwise it walks each directory recursively through
 * deleteOldFilesInDir, then calls the crash-debug file rollover and returns success.
 */
package com.solnonia.vtlib.work.workers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File

/**
 * Worker - deletes any files older than x days.
 */
class DeleteOldFilesWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {

        val granted = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Fail if we don't have write permission.
        return if (granted != PackageManager.PERMISSION_GRANTED) {
            Result.failure()
        } else {

            val fileDirs = VtFileUtils.getReportBaseDirs(applicationContext)
            val reportRetentionDays = applicationContext.resources.getInteger(R.integer.app_report_retention_days)
            val cutoffDate = RDateTime.now().minusDays(reportRetentionDays)

            for (dir in fileDirs) {
                deleteOldFilesInDir(dir, cutoffDate)
            }


            CrashUtils.debugFileMonthlyRollover()

            Result.success()
        }
    }

    /**
     * Only plain files are deleted, so subdirectories stay even when emptied. listFiles returns
     * null for an unreadable or non-directory path, which is skipped. The result of delete is
     * ignored, so a file that cannot be removed is left without notice.
     */
    private fun deleteOldFilesInDir(dir: File, cutoffDate: RDateTime) {
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    deleteOldFilesInDir(file, cutoffDate)
                } else if (cutoffDate.isAfter(file.lastModified())) {
                    file.delete()
                }
            }
        }
    }
}
