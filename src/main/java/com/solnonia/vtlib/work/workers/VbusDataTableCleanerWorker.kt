/*
 * Deletes vbus data rows older than one day, using a synchronous Worker that WorkManager runs off
 * the main thread, and then reports success.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper

class VbusDataTableCleanerWorker(
    appContext: Context,
    private val vbusDataDbHelper: VbusDataDbHelper,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // The cutoff is taken fresh on each run, one day before the moment the run starts.
        vbusDataDbHelper.deleteAllBeforeTimestamp(RDateTime.now().minusDays(1))
        return Result.success()
    }

    private companion object
}
