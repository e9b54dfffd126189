/*
 * Runs each unique work the app enqueues through the real WorkManagerImpl that VtApplication
 * configures, after the test has placed files, database rows, accounts or cache entries for it.
 * runUniqueWork backdates the work's spec so it is due, starts it through the processor, and pumps
 * the main looper until an execution listener reports it finished, then returns its WorkInfo. A
 * StubServer on port 8080 serves the pages, and the LoadingWebView shadow fetches them over HTTP
 * and reports results to the app's WebViewClient on the main thread. endProcess clears
 * WorkManagerImpl's static instance before the class and after each test, so the next getInstance
 * builds a fresh one from the app.
 */
package com.solnonia.vtlib.work

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.work.WorkInfo
import androidx.work.impl.ExecutionListener
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import server.StubServer
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The app's background work, run by its WorkManager (configured by VtApplication with VtWorkerFactory) the way the
 * system runs it once a period is over; each job works on data the test gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class, shadows = [VtWorkersTest.LoadingWebView::class])
class VtWorkersTest {

    companion object {
        private lateinit var server: StubServer
        /**
         * One day in milliseconds: 86,400,000.
         */
        private const val DAY = 24 * 60 * 60 * 1000L

        @BeforeClass @JvmStatic
        fun startServer() {
            // a phone's process always has a default handler, which the app wraps
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
            // Port 8080 is the one the web-cache tests load pages from.
            server = StubServer(8080).apply { start() }
            // Clears any WorkManager left by an earlier test class in the same JVM.
            endProcess()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()

        /** Each test is a new process of the app: its WorkManager starts again from the app's own configuration. */
        @JvmStatic
        fun endProcess() {
            WorkManagerImpl.setDelegate(null)
            // The private static default instance is nulled by reflection, because WorkManagerImpl
            // keeps it across tests otherwise.
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as VtApplication
    private val accountType get() = app.getString(R.string.account_type)

    @After
    fun tearDown() = endProcess()

    /**
     * Runs the block on a fresh single thread and blocks for its result, because Room rejects
     * queries issued on the main thread. Any exception from the block surfaces as an
     * ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().let { e -> e.submit(Callable { block() }).get().also { e.shutdown() } }

    /**
     * WorkManager's test driver's part (androidx.work:work-testing is not served here): the period or delay of the
     * app's unique work [name] is over and its constraints are met, so the system starts it as its job service does;
     * waits until it has run, with the main thread running meanwhile, and gives the work's state after it.
     */
    private fun runUniqueWork(name: String): WorkInfo {
        val workManager = WorkManagerImpl.getInstance(app)
        val dao = workManager.workDatabase.workSpecDao()
        // asked after the app's enqueue, on the same serial task thread
        val id = workManager.getWorkInfosForUniqueWork(name).get().single().id.toString()
        val spec = offMain { dao.getWorkSpec(id)!! }
        // Shows how far off the next run is. Take a just-enqueued 24 h periodic work: its next run
        // is about now + 24 h, so early is about 86,400,000 ms. Moving lastEnqueueTime back by
        // that amount makes the work due now.
        val early = spec.calculateNextRunTime() - System.currentTimeMillis()
        if (early > 0) offMain { dao.setLastEnqueuedTime(spec.id, spec.lastEnqueueTime - early) }
        val ran = CountDownLatch(1)
        // Filtering by spec id keeps other work finishing meanwhile from releasing the latch.
        val listener = ExecutionListener { work, _ -> if (work.workSpecId == spec.id) ran.countDown() }
        workManager.processor.addExecutionListener(listener)
        // The token carries the spec's current generation, which the processor matches against the
        // stored spec.
        workManager.startWork(StartStopToken(WorkGenerationalId(spec.id, spec.generation)))
        val deadline = System.currentTimeMillis() + 60_000
        // Polls every 10 ms and idles the main looper between polls. Work that waits on
        // main-thread callbacks, such as WebView page loads, could otherwise never finish. The
        // loop gives up after 60 s.
        while (!ran.await(10, TimeUnit.MILLISECONDS)) {
            check(System.currentTimeMillis() < deadline) { "$name did not run" }
            shadowOf(Looper.getMainLooper()).idle()
        }
        workManager.processor.removeExecutionListener(listener)
        // This is read after the run: a retried or periodic work shows ENQUEUED again, and a
        // cancelled one shows CANCELLED.
        val info = workManager.getWorkInfoById(UUID.fromString(spec.id)).get()
        println("== work $name: ${info.state}, attempts ${info.runAttemptCount}")
        return info
    }

    // ----- old files removal -----

    private fun reportFile(dir: Int, name: String, ageDays: Int): File =
        File(VtFileUtils.getReportBaseDirs(app)[dir], "driver1/$name").apply {
            parentFile!!.mkdirs()
            writeText("report")
            setLastModified(System.currentTimeMillis() - ageDays * DAY)
        }

    @Test
    fun oldFilesRemovalDeletesReportsPastTheirRetention() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val oldLog = reportFile(0, "driver1_DOT_old.pdf", 31)
        val oldDvir = reportFile(1, "driver1_DVIR_old.pdf", 45)
        val recentLog = reportFile(0, "driver1_DOT_recent.pdf", 2)

        runUniqueWork("TASK_DELETE_OLD_FILES")

        listOf(oldLog, oldDvir, recentLog).forEach { println("   ${it.path}: ${if (it.exists()) "kept" else "deleted"}") }
        assertFalse(oldLog.exists())
        assertFalse(oldDvir.exists())
        assertTrue(recentLog.exists())
        assertTrue("folders stay", oldDvir.parentFile!!.isDirectory)
    }

    @Test
    fun oldFilesRemovalWithoutStoragePermissionTouchesNothing() {
        // With the permission denied, even a 40-day-old report must survive the run.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val oldLog = reportFile(0, "driver1_DOT_kept.pdf", 40)

        runUniqueWork("TASK_DELETE_OLD_FILES")

        assertTrue(oldLog.exists())
    }

    // ----- vehicle-bus table cleaner -----

    @Test
    fun vbusTableCleanerKeepsTheLastDayOfReadings() {
        val helper = VbusDataDbHelper(app)
        val now = System.currentTimeMillis()
        // Rows aged 50, 25 and 2 hours store their age as speed, so the survivors can be
        // identified. Only the 2-hour row may remain.
        for (ageHours in listOf(50L, 25L, 2L)) {
            helper.insert(VbusData(timestamp = RDateTime(now - ageHours * 3_600_000), userServerId = 501, speedKph = ageHours.toDouble()))
        }

        runUniqueWork("TASK_VBUS_DATA_TABLE_CLEANER")

        val left = helper.getAll().filter { it.userServerId == 501L }
        left.forEach { println("   VbusData row kept: ${it.timestamp} speed ${it.speedKph}") }
        assertEquals(listOf(2.0), left.map { it.speedKph })
    }

    // ----- old accounts removal -----

    private fun putAccount(name: String, userId: Long, loggedOutDaysAgo: Int, unidentified: Boolean = false) {
        val account = Account(name, accountType)
        val manager = AccountManager.get(app)
        manager.addAccountExplicitly(account, "secret", null)
        manager.setUserData(account, AccountGeneral.KEY_USER_ID, userId.toString())
        manager.setUserData(account, "LAST_LOGOUT_TIME", (System.currentTimeMillis() - loggedOutDaysAgo * DAY).toString())
        if (unidentified) manager.setUserData(account, AccountGeneral.KEY_IS_UNIDENTIFIED_DRIVER, "true")
        VbusDataDbHelper(app).insert(VbusData(timestamp = RDateTime(), userServerId = userId))
    }

    @Test
    fun oldAccountsRemovalDeletesAccountsInactiveTooLongWithTheirData() {
        putAccount("driver-old", 701, loggedOutDaysAgo = 40)
        putAccount("driver-recent", 702, loggedOutDaysAgo = 3)
        putAccount("unidentified", 703, loggedOutDaysAgo = 40, unidentified = true)

        runUniqueWork("TASK_REMOVE_OLD_ACCOUNTS")

        val accounts = AccountManager.get(app).getAccountsByType(accountType).map { it.name }
        val rows = VbusDataDbHelper(app).getAll().map { it.userServerId }.filter { it in 701L..703L }
        println("   accounts left: $accounts; VbusData rows left for users $rows")
        assertEquals(setOf("driver-recent", "unidentified"), accounts.toSet())
        assertEquals(listOf(702L, 703L), rows.sorted())
    }

    // ----- web page cache -----

    /**
     * The system WebView's engine, which Robolectric's WebView lacks (the host's part): it loads the page over HTTP
     * and tells the app's WebViewClient how the load went, on the main thread, as the engine does.
     */
    @Implements(WebView::class)
    class LoadingWebView : ShadowWebView() {
        /**
         * The WebView instance this shadow stands behind, handed to the client's callbacks.
         */
        @RealObject lateinit var view: WebView

        /**
         * Holds the most recent loading view so tests can check it was destroyed.
         */
        companion object { var lastView: WebView? = null }

        @Implementation
        public override fun loadUrl(url: String) {
            // The superclass call keeps Robolectric's record of the loaded URL.
            super.loadUrl(url)
            lastView = view
            val client = webViewClient
            val main = Handler(Looper.getMainLooper())
            val request = object : WebResourceRequest {
                override fun getUrl(): Uri = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            // The fetch runs off the main thread, and each outcome is posted back so callbacks
            // arrive on the main thread. No timeout is set, so a server that never answers leaves
            // both callbacks unsent.
            thread {
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    val code = connection.responseCode
                    // A status below 400 reads the body stream, and anything higher reads the
                    // error stream. A null error stream gives an empty body.
                    val body = (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() } ?: byteArrayOf()
                    main.post {
                        // An HTTP error is reported through onReceivedHttpError before
                        // onPageFinished, the same order used on success.
                        if (code >= 400) client.onReceivedHttpError(view, request,
                            WebResourceResponse("text/html", "utf-8", code, "HTTP $code", emptyMap(), ByteArrayInputStream(body)))
                        client.onPageFinished(view, url)
                    }
                } catch (e: IOException) {
                    // An I/O failure, such as a refused connection, becomes ERROR_CONNECT followed
                    // by onPageFinished.
                    main.post {
                        client.onReceivedError(view, request, object : WebResourceError() {
                            override fun getErrorCode() = WebViewClient.ERROR_CONNECT
                            override fun getDescription(): CharSequence = e.toString()
                        })
                        client.onPageFinished(view, url)
                    }
                }
            }
        }
    }

    /**
     * Each access asks AppDatabase for the DAO of the app running the test.
     */
    private val pages get() = AppDatabase.getDatabase(app).webPageCacheInfoDao()

    private fun putPage(url: String, expiredHoursAgo: Long) = runBlocking {
        val expired = RDateTime(System.currentTimeMillis() - expiredHoursAgo * 3_600_000)
        // The page is cached one day before an expiry that lies expiredHoursAgo hours in the past.
        pages.insert(WebPageCacheInfo(0, url, expired.minusDays(1), expired))
    }

    private fun page(url: String): WebPageCacheInfo = runBlocking {
        // Fails unless exactly one row holds this URL.
        pages.getViaQuery(SimpleSQLiteQuery("select * from WebPageCacheInfo where cacheUrl = ?", arrayOf(url))).single()
    }

    @Test
    fun webPageCacheReloadsExpiredPagesFromTheServer() {
        val url = "http://localhost:8080/help/driver-guide"
        putPage(url, expiredHoursAgo = 1)
        val started = System.currentTimeMillis()

        // Enqueues the immediate unique cache work that runUniqueWork then starts.
        VtWorkerFactory.scheduleCacheWebPagesNow(app) // as the driver's first login does
        val info = runUniqueWork("TASK_CACHE_WEB_PAGES_IMMEDIATE")

        val cached = page(url)
        runBlocking { pages.getAll(0) }.forEach { println("   page ${it.url}: cached ${it.cacheTimestamp}, expires ${it.expiresAt}") }
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertTrue(cached.cacheTimestamp.millis >= started)
        // A reloaded page expires exactly one day after its new cache time.
        assertEquals(DAY, cached.expiresAt.millis - cached.cacheTimestamp.millis)
        assertTrue("the page's WebView is destroyed", shadowOf(LoadingWebView.lastView!!).wasDestroyCalled())
    }

    @Test
    fun webPageCacheRetriesWhenAPageNeverFinishesLoading() {
        // Port 0 picks a free loopback port. The backlog of 1 accepts the connection without a
        // reply, so the request hangs.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { stalled -> // takes the request, never answers
            val url = "http://localhost:${stalled.localPort}/help/stalled"
            putPage(url, expiredHoursAgo = 1)

            VtWorkerFactory.scheduleCacheWebPagesNow(app)
            val info = runUniqueWork("TASK_CACHE_WEB_PAGES_IMMEDIATE") // after the batch's 30 s

            // ENQUEUED after a run means the worker asked for a retry.
            assertEquals(WorkInfo.State.ENQUEUED, info.state)
            assertTrue("the page stays expired", page(url).expiresAt.millis < System.currentTimeMillis())
            assertTrue("its WebView is destroyed", shadowOf(LoadingWebView.lastView!!).wasDestroyCalled())
        }
    }

    @Test
    fun webPageCacheRetriesWhenAPageCannotBeLoaded() {
        // Port 8081 is expected to refuse the connection, which raises the IOException path.
        val unreachable = "http://localhost:8081/help/offline"
        val reachable = "http://localhost:8080/help/faq"
        putPage(unreachable, expiredHoursAgo = 2)
        putPage(reachable, expiredHoursAgo = 2)
        try {
            VtWorkerFactory.scheduleCacheWebPagesNow(app)
            val info = runUniqueWork("TASK_CACHE_WEB_PAGES_IMMEDIATE")

            assertEquals(WorkInfo.State.ENQUEUED, info.state)
            // One attempt shows the failed page led to exactly one retry, while the reachable page
            // was still cached in that same run.
            assertEquals(1, info.runAttemptCount)
            assertTrue("the failed page stays expired", page(unreachable).expiresAt.millis < System.currentTimeMillis())
            assertTrue("the loaded page is cached", page(reachable).expiresAt.millis > System.currentTimeMillis())
        } finally {
            // Deletes the unreachable page's row even when an assertion fails.
            AppDatabase.getDatabase(app).openHelper.writableDatabase.execSQL("delete from WebPageCacheInfo where cacheUrl = ?", arrayOf(unreachable))
        }
    }

    // ----- periodic full sync -----

    @Test
    fun periodicSyncForAnAccountThatIsGoneEndsItsSchedule() {
        // Schedules a periodic sync for an account name that has no account.
        VtWorkerFactory.schedulePeriodicFullSync(app, "driver-removed") // as each login does

        val info = runUniqueWork("TASK_PERFORM_SYNC_driver-removed")

        // CANCELLED shows the worker ended its own schedule for the missing account.
        assertEquals(WorkInfo.State.CANCELLED, info.state)
    }
}
