/*
 * Runs as a background job that reloads every expired cached web page in a WebView and reports
 * whether all of them refreshed. doWork reads expired records, pipes them through CacheUpdateFlow,
 * which calls cacheWebPage, and then into UpdatedPagesCollector, which saves new timestamps and
 * clears each refreshed URL from a shared failed list. Pages load one at a time, because each
 * cacheWebPage call suspends until its WebView finishes. The job asks for a retry if the batch
 * times out or any URL stays in the failed list.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AndroidRuntimeException
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CacheWebPagesWorker(
    context: Context,
    workerParams: WorkerParameters,
    internal val webPageCacheInfoDao: WebPageCacheInfoDao,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result = withContext(dispatcherProvider.io) {
        val expiredPages = webPageCacheInfoDao.getExpiredPages(RDateTime.now())

        Log.d(TAG, "${expiredPages.size} expired pages found")

        if (expiredPages.isEmpty()) return@withContext Result.success()

        // Every URL starts out marked as failed, and the collector removes each URL once its
        // record is saved, so any URL left over did not refresh.
        val failedPages = expiredPages.map { it.url }.toMutableList()

        // Allow 30 seconds per page before giving up on the whole batch
        val timeOutCount = expiredPages.size
        // The limit grows with the batch size, so 4 pages give 120000 ms. On expiry the block is
        // cancelled and updated becomes null.
        val updated = withTimeoutOrNull(30000 * timeOutCount.toLong()) {
            expiredPages.asFlow()
                .let { CacheUpdateFlow(it, this@CacheWebPagesWorker) }
                .collect(UpdatedPagesCollector(this@CacheWebPagesWorker, this, failedPages))
            true
        }

        // Covers a timeout, a main-frame load error and a WebView that failed to start, because
        // all three leave URLs in failedPages.
        if (updated == null || failedPages.isNotEmpty()) {
            Log.d(TAG, "Some pages failed to update: ${failedPages.joinToString()}")
            return@withContext Result.retry()
        } else {
            Log.d(TAG, "Page cache updated successfully")
            return@withContext Result.success()
        }
    }

    /**
     * Returns info when the main-frame load ends without error and null otherwise. It switches to
     * the main dispatcher because a WebView has to be created and driven on the UI thread.
     */
    internal suspend fun cacheWebPage(info: WebPageCacheInfo): WebPageCacheInfo? =
        withContext(dispatcherProvider.main) {
            suspendCancellableCoroutine { continuation ->
                fun onComplete(isError: Boolean) {
                    // An error of the page itself (main frame) turns the result into null, so the collector
                    // leaves that page marked as failed.
                    continuation.resume(if (!isError) info else null)
                }

                try {
                    val webView = WebView(applicationContext)
                    // If the batch timeout cancels this wait, the WebView is still destroyed,
                    // through a post to the main looper.
                    continuation.invokeOnCancellation { Handler(Looper.getMainLooper()).post { webView.destroy() } }
                    webView.settings.setAppCacheEnabled(true)
                    webView.settings.javaScriptEnabled = true
                    webView.webViewClient = CustomWebViewClient(::onComplete)
                    Log.d(webView.TAG, "Making request to update cache for ${info.url}")
                    webView.loadUrl(info.url)
                } catch (e: AndroidRuntimeException) {
                    // When creating or loading the WebView throws, the message is shown and the
                    // page counts as failed instead of stopping the whole batch.
                    e.message?.let { Toast.makeText(applicationContext, it, Toast.LENGTH_SHORT).show() }
                    Log.e(TAG, "Error Loading WebView", e)
                    continuation.resume(null)
                }
            }
        }

    private inner class CustomWebViewClient(
        private val onComplete: (Boolean) -> Unit
    ) :
        WebViewClient() {
        /**
         * Only main-frame errors set this flag, so a failed subresource such as an image doesn't
         * fail the page.
         */
        private var isError = false

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
            super.onReceivedError(view, request, e)
            if (request?.isForMainFrame == true) isError = true
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (request?.isForMainFrame == true) isError = true
        }

        private var isDone = false

        override fun onPageFinished(view: WebView, url: String) {
            // onPageFinished can fire more than once for a single load. This guard resumes the
            // continuation only once, because a second resume would throw.
            if (isDone) return
            isDone = true
            onComplete(isError)
            // Destroy is posted rather than called directly, so it runs after this callback has
            // returned.
            Handler(Looper.getMainLooper()).post { view.destroy() }
        }
    }

    companion object
}
