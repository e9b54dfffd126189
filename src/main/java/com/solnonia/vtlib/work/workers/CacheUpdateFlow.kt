/*
 * Runs each cache record from the upstream flow through the worker's page load and emits the
 * record on success or null on failure.
 */
package com.solnonia.vtlib.work.workers

import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CacheUpdateFlow(
    private val upstream: Flow<WebPageCacheInfo>,
    private val worker: CacheWebPagesWorker
) : Flow<WebPageCacheInfo?> {

    override suspend fun collect(collector: FlowCollector<WebPageCacheInfo?>) {
        upstream.collect(CacheUpdateMapCollector(collector, worker))
    }
}
