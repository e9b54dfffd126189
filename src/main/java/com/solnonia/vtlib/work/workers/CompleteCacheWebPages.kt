package com.solnonia.vtlib.work.workers

import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow

internal suspend fun completeCacheWebPages(
    scope: CoroutineScope,
    expiredPages: List<WebPageCacheInfo>,
    worker: CacheWebPagesWorker,
    failedResults: MutableList<String>
): Boolean {
    // collect suspends until every expired page has been mapped and its result handled, so the
    // return happens only after all of them finish.
    expiredPages.asFlow()
        .mapExpiredPages(worker)
        .collect(collectCacheResults(worker, scope, failedResults))
    // Always true; failures are reported through failedResults, not through this value.
    return true
}

/**
 * Maps each expired page to its refreshed cache info, or null when loading it failed.
 */
internal fun Flow<WebPageCacheInfo>.mapExpiredPages(worker: CacheWebPagesWorker): Flow<WebPageCacheInfo?> =
    CacheUpdateFlow(this, worker)

/**
 * Stores each refreshed page and drops it from failedResults.
 */
internal fun collectCacheResults(
    worker: CacheWebPagesWorker,
    scope: CoroutineScope,
    failedResults: MutableList<String>
): FlowCollector<WebPageCacheInfo?> = UpdatedPagesCollector(worker, scope, failedResults)
