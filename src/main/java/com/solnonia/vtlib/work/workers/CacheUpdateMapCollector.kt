/*
 * Passes each cache record to the worker's page load, which suspends until loading ends, then
 * forwards the record or null downstream.
 */
package com.solnonia.vtlib.work.workers

import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import kotlinx.coroutines.flow.FlowCollector

class CacheUpdateMapCollector(
    private val collector: FlowCollector<WebPageCacheInfo?>,
    private val worker: CacheWebPagesWorker
) : FlowCollector<WebPageCacheInfo> {
    override suspend fun emit(value: WebPageCacheInfo) {
        collector.emit(worker.cacheWebPage(value))
    }
}
