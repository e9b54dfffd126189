/*
 * Handles each load result. A non-null record gets the current time as its cache timestamp and an
 * expiry one day later, is saved through the worker's DAO, and then has its URL removed from the
 * shared failed list. A null result is ignored, so that URL stays marked as failed.
 */
package com.solnonia.vtlib.work.workers

import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class UpdatedPagesCollector(
    private val worker: CacheWebPagesWorker,
    private val scope: CoroutineScope,
    private val failedPages: MutableList<String>
) : FlowCollector<WebPageCacheInfo?> {

    override suspend fun emit(value: WebPageCacheInfo?) {
        value?.let {
            it.cacheTimestamp = RDateTime.now()
            it.expiresAt = it.cacheTimestamp.plusDays(1)
            worker.webPageCacheInfoDao.update(it)
            Log.d(scope.TAG, "Successfully updated cache for ${it.url}")
            failedPages.remove(it.url)
        }
    }
}
