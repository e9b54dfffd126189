/*
 * Drives the app under Robolectric from the host's side. startServer and phoneProcess ready the
 * JVM. follow and awaitAndFollow open the activities that the app started, taking intents from
 * Robolectric's queue of started activities in order. The account helpers play the account
 * manager's part. Waiting is done by polling: idle runs the main looper's pending work and sleeps
 * so that background threads get ahead, and waitFor, waitForDialog and awaitAndFollow loop over it
 * until a deadline. controllers and the app's static singletons are per-process state, which
 * endProcess resets after each test. texts, show and the layout checks walk the view tree to print
 * it, write screenshots and judge where views lie.
 */
package com.solnonia.hos_integration.main

import android.Manifest
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsActivity
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.EulaActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticatorService
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.VtFileUtils
import com.vividsolutions.jts.index.strtree.AbstractSTRtree
import kotlinx.coroutines.cancel
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAccountManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.StubServer
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import java.net.BindException

/**
 * The host's side of starting the app under Robolectric, shared by the tests that start it: the stand-in server on
 * the port the app's settings name, the system starting the activities that the app asks for, the account manager's
 * relay, and printing each screen's texts with its screenshot under target/screenshots.
 */
object AppHost {

    /**
     * Read on every use, since Robolectric gives each test its own application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** A phone's process always has a default uncaught-exception handler, which the app wraps when it is created. */
    fun phoneProcess() {
        // Only when no handler is set, so a handler already in place, such as the app's wrapper
        // from an earlier start in this JVM, is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
    }

    /**
     * The app's process ends: Robolectric keeps static state across the tests of one JVM, where a phone starts a new
     * process, so the app's database singleton is closed and dropped and the next test's app opens its own, and the
     * city trees that the app's start fills are emptied. The process's coroutines end with it: they are cancelled and
     * their last steps run, so that the sync lock that all apps of the JVM share is released. The static fields that
     * the app set are as a new process has them.
     */
    fun endProcess() {
        // Cancelling first and then idling for a second gives the cancelled coroutines time to run
        // their final steps before the static state below is reset.
        VtApplication.instance.appComponent.applicationScope.cancel()
        idle(1_000)
        // AppCompat's day/night mode with its activities, the last tap's time
        AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // Zero, as a fresh process has it, so that the next test's first tap isn't measured
        // against a tap from the last test.
        DoubleTapButtonHelper::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        // Drops the finished test's activities, which the map would otherwise keep across tests.
        controllers.clear()
        emptyCityTrees()
    }

    /** The location text's city trees, which the next app start loads anew: emptied and not yet built. */
    fun emptyCityTrees() {
        // The tree state lives in private fields of AbstractSTRtree, so each field is reached
        // through that class and made accessible.
        val field = { name: String -> AbstractSTRtree::class.java.getDeclaredField(name).apply { isAccessible = true } }
        // Each of the six trees is put back in the state a new tree has: no root, not built, and
        // an empty item list. That way the next app start can insert its cities and build the tree
        // again.
        for (name in listOf("citiesCanHighRez", "citiesCan5000", "citiesMexHighRez", "citiesMex5000", "citiesUsaHighRez", "citiesUsa5000")) {
            GeoLocationsUtil::class.java.getDeclaredField(name).apply { isAccessible = true }.get(GeoLocationsUtil).let { tree ->
                field("root").set(tree, null)
                field("built").set(tree, false)
                field("itemBoundables").set(tree, ArrayList<Any>())
            }
        }
    }

    /** Starts the stand-in server on 8080 (res/values preference_server_http_port); waits while another run holds it. */
    fun startServer(): StubServer {
        // Called here so that every test class that starts the server also gets the default
        // handler.
        phoneProcess()
        // Fifteen minutes of retries, one second apart. The port is fixed, so another run on the
        // same machine may hold it, and only a BindException is retried.
        val deadline = System.currentTimeMillis() + 15 * 60_000
        while (true) {
            try {
                // Any failure other than a bind failure propagates at once.
                return StubServer(8080).apply { start() }
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(1_000)
            }
        }
    }

    /** Lets the app's posted work run: the main looper and, for [millis], the app's background threads. */
    fun idle(millis: Long = 0) {
        // With millis 0 the loop runs exactly once: one idle and no sleep. Otherwise it idles and
        // sleeps 20 ms in turn until the time is up, so idle(1_000) gives about 50 rounds.
        val end = System.currentTimeMillis() + millis
        do {
            // Runs every main-looper task that is due, including ones that background threads
            // posted since the last round.
            shadowOf(Looper.getMainLooper()).idle()
            if (millis > 0) Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Opens the activity that the app started last, as the system would, and checks it is the one expected. */
    fun <T : Activity> follow(expected: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, so each call consumes one start.
        // A start that nobody followed is picked up here and fails the class check below.
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull("no activity was started on the way to ${expected.simpleName}", intent)
        assertEquals(expected.name, intent.component!!.className)
        // setup runs create, start, post-create, resume and visible. The controller is kept so
        // that the activity's lifecycle can be driven later.
        return Robolectric.buildActivity(expected, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /** The controller of each activity that [follow] opened: the host's hold on its lifecycle. */
    val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()

    /** Waits while the app works in the background until it starts [expected], then opens it as the system would. */
    fun <T : Activity> awaitAndFollow(expected: Class<T>, timeoutMillis: Long = 60_000): T {
        val deadline = System.currentTimeMillis() + timeoutMillis
        // Polls about every 20 ms. Peeking leaves the intent in the queue, so follow can take it
        // and check its class. A start of another class therefore fails in follow rather than
        // being skipped.
        while (System.currentTimeMillis() < deadline) {
            idle()
            shadowOf(app).peekNextStartedActivity()?.let { return follow(expected) }
            Thread.sleep(20)
        }
        // On timeout, a dialog that is still showing is added to the error, so the failure tells
        // what the app showed instead.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        throw AssertionError("${expected.simpleName} was not started" + (dialog?.let { "; shown: " + texts(it.window!!.decorView) } ?: ""))
    }

    /** The phone is online: its active network offers internet access. */
    fun goOnline() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A fresh capabilities object that has only internet access added. The shadow connectivity
        // manager reports it for the active network, so the app's checks of that network find
        // internet.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Launcher -> StartMainActivity -> EULA on a first run -> accept -> StartMainActivity, which asks for an account. */
    fun launchToAccountRequest(printEula: Boolean = false): StartMainActivity {
        // An explicit launcher intent, like the one the home screen sends, aimed at EntryActivity.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, EntryActivity::class.java)
        // EntryActivity is built directly because nothing started it. The start it makes of
        // StartMainActivity then waits in the queue for follow.
        Robolectric.buildActivity(EntryActivity::class.java, launch).setup()
        follow(StartMainActivity::class.java)
        // Each follow consumes the next start, so this chain of calls must match the order in
        // which the app starts its screens.
        val eula = follow(EulaActivity::class.java)
        if (printEula) show(eula.title, eula.window.decorView, "eula")
        // Accepting makes the EULA start StartMainActivity again, which follow then takes.
        eula.findViewById<View>(R.id.acceptBtn).performClick()
        val start = follow(StartMainActivity::class.java)
        // Lets StartMainActivity post its addAccount request before the check.
        idle()
        // peekNextAddAccountOptions is non-null only once the app has called addAccount.
        assertNotNull("the app asked for no account", shadowOf(AccountManager.get(app)).peekNextAddAccountOptions())
        return start
    }

    /** The host's side of AccountManager.addAccount: asks the app's authenticator service for its login screen. */
    fun authenticatorIntent(accountType: String): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER) // held by the system, which makes this call
        // The service is created directly and bound with the authenticator action, as the account
        // manager binds it.
        val binder = Robolectric.buildService(SolnoNiaAuthenticatorService::class.java).create().get()
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        // The authenticator's transport hands a returned bundle to onResult before addAccount
        // returns, so result is filled once the call below completes.
        var result: Bundle? = null
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            // An error from the authenticator fails the test with its message.
            override fun onError(errorCode: Int, errorMessage: String?) = throw AssertionError(errorMessage)
        }, accountType, "Full access", null, Bundle())
        @Suppress("DEPRECATION")
        return result!!.getParcelable(AccountManager.KEY_INTENT)!!
    }

    /**
     * The account manager's relay: hands the login screen's result bundle (the account's name and type) to the
     * callback of the app's pending addAccount request, as the system does when that screen finishes.
     */
    fun relayLoginResult(accountName: String, accountType: String) {
        shadowOf(AccountManager.get(app)).addAuthenticator(accountType) // the app's authenticator, from its manifest
        // ShadowAccountManager keeps the pending addAccount future in a static field. It is read
        // and then cleared, so the same request can't be relayed twice.
        val pending = ShadowAccountManager::class.java.getDeclaredField("pendingAddFuture").apply { isAccessible = true }
        val future = pending.get(null) ?: throw AssertionError("the app has no pending addAccount request")
        pending.set(null, null)
        // The future's own result bundle is filled in place, so the app's callback sees the
        // account's name and type when the future completes.
        val result = future.javaClass.getDeclaredField("resultBundle").apply { isAccessible = true }.get(future) as Bundle
        result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName)
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType)
        // start is declared on the future's superclass. Running it completes the future and hands
        // the bundle to the app's callback, and idle then runs whatever that posts.
        future.javaClass.superclass.getDeclaredMethod("start").apply { isAccessible = true }.invoke(future)
        idle()
    }

    /** The driver draws a zigzag stroke on a signature pad, as touch events. */
    fun drawSignature(pad: View) {
        // All events share the down time t. Moves follow every 10 ms, and the up comes at t + 220,
        // 20 ms after the last move at t + 200.
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40f, 120f, 0))
        // x climbs from 55 to 340 in steps of 15 while y swings between 80 and 160 around 120. For
        // example, i = 1 gives (55, 80) and i = 2 gives (70, 160).
        for (i in 1..20) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40f + i * 15, 120f + (if (i % 2 == 0) 40 else -40), 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 340f, 120f, 0))
    }

    /**
     * In the uncertified days' dialog over [host], the driver certifies the first day (or the day of [date]): the
     * certification statement (its e-mail box set to [email]) agreed, the signature drawn and Done; the host hands its
     * result back to [host].
     */
    fun certifyFirstDay(host: Activity, email: Boolean, date: RLocalDate? = null) {
        // The first dialog that shows texts is the list of uncertified days.
        val list = waitForDialog()
        val days = list.findViewById<ListView>(android.R.id.list)
        // The ListView makes its rows only after layout, so the test waits for them rather than
        // reading at once.
        waitFor("the uncertified days") { days.childCount > 0 }
        // Without a date this is the first row. With a date it is the adapter position whose day
        // matches, and first throws when no day matches.
        val row = if (date == null) 0 else (0 until days.count).first { (days.adapter.getItem(it) as IDriverDaily).logDate == date }
        // Selecting brings the row into view. Child views cover only the visible rows, so the
        // child index is the position minus firstVisiblePosition: position 9 with 6 first visible
        // is child 3.
        days.setSelection(row)
        idle()
        show(null, list.window!!.decorView, "certify-list")
        days.getChildAt(row - days.firstVisiblePosition).findViewById<View>(R.id.btCertify).performClick()
        // waitForDialog gives the latest dialog, and the statement must be a new dialog, not the
        // list again.
        val confirm = waitForDialog().takeIf { it !== list } ?: throw AssertionError("no certification statement")
        // The statement's checkbox holds the e-mail choice and is set before OK.
        confirm.findViewById<CheckBox>(R.id.confirmationDialogCheckbox).isChecked = email
        show(null, confirm.window!!.decorView, "certify-confirm")
        confirm.findViewById<View>(R.id.okBtn).performClick()
        idle()
        val signature = awaitAndFollow(SignatureActivity::class.java)
        drawSignature(signature.findViewById(R.id.signaturePad))
        idle()
        show(signature.title, signature.window.decorView, "certify-signature")
        signature.findViewById<View>(R.id.signatureDoneBtn).performClick()
        val result = shadowOf(signature)
        // Robolectric doesn't deliver a finished activity's result by itself. The host therefore
        // hands the signature's result code and data to the host activity, matched by the intent
        // that started it.
        shadowOf(host).receiveResult(signature.intent, result.resultCode, result.resultIntent)
        idle()
    }

    /** The driver taps Refresh in [screen]'s menu: waits while the app's sync dialog syncs everything, until it closes or offers a retry. */
    fun refresh(screen: AppCompatActivity, timeoutMillis: Long = 120_000) {
        // performIdentifierAction returns false when the menu has no such item, and check turns
        // that into a failure.
        check(screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_refresh, 0)) { "no Refresh in the menu" }
        idle()
        val fragments = screen.supportFragmentManager
        (fragments.findFragmentByTag("com.solnonia.vtlib.sync.SyncDialog") as DialogFragment?)?.dialog?.let { show(null, it.window!!.decorView, "refresh") }
        // Ends when the sync dialog's fragment is gone or a retry dialog has been added. It
        // doesn't tell which of the two happened.
        waitFor("Refresh to end", timeoutMillis) { fragments.findFragmentByTag("com.solnonia.vtlib.sync.SyncDialog") == null || fragments.findFragmentByTag("TAG_SYNC_RETRY_DIALOG") != null }
    }

    /** Waits while the app works until [condition] holds, a frame passing each time. */
    fun waitFor(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        // The condition is tested first, so one that already holds returns without waiting. Each
        // round then runs 50 ms of real time and advances the looper's clock 20 ms.
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            idle(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // a frame passes
        }
    }

    /** Waits for a dialog with texts (not a progress dialog) and returns it. */
    fun waitForDialog(timeoutMillis: Long = 10_000): Dialog {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            idle()
            // Only the latest dialog is looked at, so a dialog still showing beneath it isn't
            // found. Progress dialogs and dialogs without visible text are passed over until a
            // different dialog appears.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is ProgressDialog && texts(it.window!!.decorView).isNotEmpty() }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no dialog was shown")
    }

    /** The visible texts and fields under [view], each with its widget's kind. */
    fun texts(view: View): List<String> = when {
        // A view that isn't visible hides its whole subtree, so its children aren't visited.
        view.visibility != View.VISIBLE -> emptyList()
        // EditText is tested before TextView, its superclass, so a field shows its hint and text
        // even when it is empty.
        view is EditText -> listOf("[field ${view.hint ?: ""}] ${view.text}")
        // Blank texts are dropped. Each line names the view's runtime class, so tests match on
        // prefixes such as MaterialTextView.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }?.let { "${view.javaClass.simpleName}: $it" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Writes the first page of [pdf], rendered by PDFBox at 2 px a point, to target/screenshots/[name].png and gives its page count. */
    fun showPdfPage(pdf: File, name: String): Int = Loader.loadPDF(pdf).use { document ->
        ImageIO.write(PDFRenderer(document).renderImageWithDPI(0, 144f), "png", File("target/screenshots/$name.png"))
        // Rendering at 144 dpi, twice PDF's 72 points an inch, gives 2 px a point. The count is
        // read while the document is still open, and use closes it afterwards.
        println("   pdf: ${pdf.name}, ${document.numberOfPages} page(s), page 1: target/screenshots/$name.png")
        document.numberOfPages
    }

    /** The text of [pdf] as PDFBox reads it. */
    fun pdfText(pdf: File): String = Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }

    /**
     * From the uncertified days' screen that a log card's Certify opened, the driver certifies the day of [date] (no
     * e-mail); once [days] has it certified, the text of its PDF, whose first page is target/screenshots/[name].png.
     */
    fun certifiedDayPdfText(days: IDriverDailyCache, date: RLocalDate, name: String): String {
        // The activity that is followed also serves as the host that receives the signature's
        // result.
        certifyFirstDay(awaitAndFollow(UncertifiedLogsActivity::class.java), email = false, date = date)
        // Certification is saved in the background, so the cache's daily is polled for up to two
        // minutes.
        waitFor("the certified day", 120_000) { days.getDaily(date).certified }
        // The daily is read again now that it is certified, and its PDF path comes from it.
        val pdf = VtFileUtils.getCertifiedLogFile(app, days.getDaily(date))
        showPdfPage(pdf, name)
        return pdfText(pdf).also { text -> println("   pdf text: " + text.lines().joinToString(" | ")) }
    }

    /** Where [view] lies in its window. */
    fun boxOf(view: View): Rect = IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** Whether the typed text of [field] lies clear of the label that its TextInputLayout (a filled box) draws at the field's top. */
    fun labelClear(field: TextView): Boolean {
        // The nearest TextInputLayout above the field; first throws when the field has none.
        val wrapper = generateSequence(field.parent) { it.parent }.filterIsInstance<TextInputLayout>().first()
        // the label's height: the material library reads it only through this method, which it keeps for tests
        val labelHeight = TextInputLayout::class.java.getDeclaredMethod("getHintCollapsedTextHeight").apply { isAccessible = true }.invoke(wrapper) as Float
        val box = boxOf(field)
        // The label band starts boxCollapsedPaddingTop below the field's top and is labelHeight
        // tall. With a top of 100, padding of 8 and height of 12, it spans 108 to 120.
        val label = Rect(box.left, box.top + wrapper.boxCollapsedPaddingTop, box.right, box.top + wrapper.boxCollapsedPaddingTop + labelHeight.toInt())
        // The text band starts at the field's top plus its total top padding and is as tall as the
        // laid-out text. Both bands share left and right edges, so only vertical overlap decides
        // the result.
        return !Rect.intersects(label, Rect(box.left, box.top + field.totalPaddingTop, box.right, box.top + field.totalPaddingTop + field.layout.height))
    }

    /** Whether [text] breaks its lines only at spaces, none inside a word. */
    fun wordsWhole(text: TextView): Boolean = (1 until text.lineCount).all { line ->
        text.layout.getLineStart(line).let { start -> text.layout.text[start - 1].isWhitespace() || text.layout.text[start].isWhitespace() }
    }

    /** Whether [button] stands whole in its window: inside it, as tall as its text, its words unbroken. */
    fun wholeOnScreen(button: TextView): Boolean = boxOf(button).let { box ->
        box.left >= 0 && box.top >= 0 && box.right <= button.rootView.width && box.bottom <= button.rootView.height &&
            button.layout.height <= button.height - button.totalPaddingTop - button.totalPaddingBottom && wordsWhole(button)
    }

    /** Scrolls [button] onto the screen, writes the screen's screenshot target/screenshots/[name].png and tells whether the button stands whole there. */
    fun scrolledWhole(button: TextView, name: String): Boolean {
        // With immediate set to true, parents such as scroll views bring the button's own
        // rectangle into view without animation.
        button.requestRectangleOnScreen(Rect(0, 0, button.width, button.height), true)
        // show lets a frame pass first, so the scroll is laid out before the screenshot and the
        // check.
        show(null, button.rootView, name)
        return wholeOnScreen(button)
    }

    /** Prints the screen's title and texts and writes its screenshot to target/screenshots/[name].png. */
    fun show(title: CharSequence?, root: View, name: String) {
        // a frame passes, so the views that changed since the last one are measured and laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        println("== screen '$name': $title")
        texts(root).forEach { println("   $it") }
        // Clamped to at least 1 because createBitmap rejects a zero width or height, which a root
        // that hasn't been laid out has.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The folder is made on first use. The path is relative to the working directory.
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.absolutePath}")
    }
}
