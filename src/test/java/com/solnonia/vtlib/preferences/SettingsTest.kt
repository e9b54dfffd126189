/*
 * Exercises the settings screens of the signed-in app in a Robolectric process, with a fresh stub
 * server for each test. It covers the device language and distance unit, the hours-of-service
 * settings, the password change, the help page, the privacy and legal texts, and the data usage
 * review. Screens are reached through a drawer item found by its title, then through a header in
 * the settings activity. Preferences are acted on with performClick, and list preferences through
 * their choice dialog. Results are checked in the app's stored preferences, in what the next
 * screens show, and in the records the stub server received, which await polls because they arrive
 * after the UI step.
 */
package com.solnonia.vtlib.preferences

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.changepassword.ChangePasswordDialog
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.DateTimeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer

/**
 * Settings from the drawer (the app's language and the unit of distance), the change of password in the user
 * settings, and the user help page, from the signed-in start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class SettingsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    private lateinit var server: StubServer
    /**
     * A getter, so it always reaches the component of the application current when it is read.
     */
    private val component get() = VtApplication.instance.appComponent

    @Before fun startServer() { server = AppHost.startServer() }

    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    /**
     * Finds the drawer row by its title and clicks it through a freshly built row view; first()
     * throws if no row has that title, and the half second of idling lets the item's action start.
     */
    private fun drawerItem(main: MainActivityDrawer, title: String) {
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        val position = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as MainActivityDrawerItem).title == title }
        drawer.performItemClick(drawer.adapter.getView(position, null, drawer), position, drawer.adapter.getItemId(position))
        AppHost.idle(500)
    }

    /** The drawer's settings item, and the settings header [header] tapped; returns the screen it opens. */
    private fun openSettings(main: MainActivityDrawer, header: Int, name: String): Fragment {
        drawerItem(main, "Settings")
        // Follows the settings activity that the drawer item started.
        val settings = AppHost.follow(AppPreferencesActivity::class.java)
        AppHost.idle(500)
        // The header is found by its title string used as the preference key in the header list
        // inside the frame container; !! fails if no such header exists.
        show(settings.title, settings.window.decorView, "settings")
        (settings.supportFragmentManager.findFragmentById(R.id.frame_container) as PreferenceFragmentCompat)
            .findPreference<Preference>(settings.getString(header))!!.performClick()
        // After the header's click, the frame container holds the header's own screen, which is
        // what is returned; !! fails if the header put nothing there.
        AppHost.idle(500)
        show(settings.title, settings.window.decorView, name)
        return settings.supportFragmentManager.findFragmentById(R.id.frame_container)!!
    }

    /** The driver taps the list setting [key] and picks the entry of [value] in its dialog. */
    private fun PreferenceFragmentCompat.pick(key: Int, value: String) {
        // The key is the string resource's text; !! fails if the screen has no list preference
        // under it.
        val preference = findPreference<ListPreference>(getString(key))!!
        preference.performClick()
        // The cast holds only while the list preference shows its choices in an appcompat
        // AlertDialog.
        val dialog = AppHost.waitForDialog() as AlertDialog
        show(preference.title, dialog.window!!.decorView, "settings-pick-${value.lowercase()}")
        // The value is looked up among the preference's entry values, such as the enum name passed
        // in, not among the entry texts the dialog displays.
        val index = preference.findIndexOfValue(value)
        // Clicking the row through the dialog's list view runs the list's click listener just as a
        // tap on that row would.
        dialog.listView.performItemClick(dialog.listView.adapter.getView(index, null, dialog.listView), index, index.toLong())
        AppHost.idle(500)
    }

    /**
     * Rechecks the condition after every 100 ms idle and fails through assertTrue, naming what was
     * awaited, once 30 seconds have passed.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("waited for $what", System.currentTimeMillis() < deadline)
            AppHost.idle(100)
        }
    }

    @Test
    fun driverChangesTheLanguageAndTheUnitOfDistanceInTheSettings() {
        val main = SignedInStart.startToMainScreen()
        // The cast fails if the device header opens anything other than a preference screen.
        val device = openSettings(main, R.string.device, "settings-device") as PreferenceFragmentCompat
        // The language is picked first, then the unit; each pick waits for its own dialog before
        // the next one starts.
        device.pick(R.string.preference_application_language, VtLanguage.CANADA_FRENCH.name)
        device.pick(R.string.preference_unit_of_distance_key, OdometerUnits.KILOMETERS.name)
        show(device.activity!!.title, device.requireActivity().window.decorView, "settings-device-changed")

        // the language is kept in the device preferences, and the next screens the app opens show it: the vehicle data
        // settings and their connectivity review (the day's time without the vehicle bus, its date in French)
        assertEquals(VtLanguage.CANADA_FRENCH, component.devicePrefs.appVtLanguage)
        // The vehicle data settings are opened after the change, so their resources carry the
        // locale chosen above.
        val vehicleData = openSettings(main, R.string.preference_title_vehicle_data_settings, "settings-vehicle-data") as PreferenceFragmentCompat
        // locales[0] is the configuration's first locale, the one the screen's strings are
        // resolved against.
        assertEquals(VtLanguage.CANADA_FRENCH.locale, vehicleData.resources.configuration.locales[0])
        // The connectivity review is opened from the vehicle data screen's review entry.
        vehicleData.findPreference<Preference>(vehicleData.getString(R.string.preference_vbus_review_connectivity_key))!!.performClick()
        val review = AppHost.follow(VbusConnectivityReviewActivity::class.java)
        AppHost.idle(500)
        show(review.title, review.window.decorView, "vbus-connectivity-review")
        val day = review.findViewById<TextView>(R.id.viewLogDateTV).text.toString()
        // Today's date must match what formatDayOfWeekMmDdYy gives with the Canadian French
        // locale, so it matches only if the screen formats with the app's chosen language.
        assertEquals(DateTimeUtil.formatDayOfWeekMmDdYy(RLocalDate.now(), VtLanguage.CANADA_FRENCH.locale), day)
        // With no time disconnected today, the label is filled in with "0 minutes".
        assertEquals(review.getString(R.string.total_time_disconnected_label, "0 minutes"), review.findViewById<TextView>(R.id.viewLogDurationTv).text.toString())

        // the unit is the driver's own preference: in the app's database and sent to the stand-in server
        val key = component.applicationContext.getString(R.string.preference_unit_of_distance_key)
        assertEquals(OdometerUnits.KILOMETERS, component.applicationState.foregroundSession.userPrefs.odometerUnits)
        // A lambda that reads the server's records afresh and keeps only the record whose key
        // equals this one.
        val sent = { server.records("api/user_preference").values.firstOrNull { it["key"].asString == key } }
        // stringVal carries the enum's name.
        await("the unit on the server") { sent()?.get("stringVal")?.asString == OdometerUnits.KILOMETERS.name }
        println("   server api/user_preference: ${sent()}")
    }

    @Test
    fun hoursOfServiceSettingsAreKeptWhenTheDriverGoesBack() {
        // a driver with her licence on the server, as the screen shows it, and her day starting at 6 AM
        val main = SignedInStart.startToMainScreen(Driver(preferences = mapOf(
            R.string.key_prefs_cdl_number to "MN5520931", R.string.key_prefs_cdl_issuing_state to "MN",
            R.string.key_prefs_start_time_of_day to "06:00:00.000")))
        // The screen opens with the preferences the driver holds on the server.
        val fragment = openSettings(main, R.string.preference_title_hos, "settings-hos")
        val settings = fragment.requireActivity() as AppPreferencesActivity
        // requireView throws if the fragment has no view yet.
        val hos = fragment.requireView()
        // While the hours-of-service screen is shown, the activity carries that header's title.
        assertEquals(main.getString(R.string.preference_title_hos), settings.title.toString())
        // Yes to sleeper berth pairing fills the screen again while it is open: the start hour stays 6 AM, no question asked
        val startHour = hos.findViewById<Spinner>(R.id.spinnerStartHourOfDay)
        // The spinner's 24 positions are the hours 0 to 23, so a day starting at 06:00 selects
        // position 6.
        assertEquals(6, startHour.selectedItemPosition)
        hos.findViewById<View>(R.id.settingsUseWillPairSb).performClick()
        val pairing = AppHost.waitForDialog() as AlertDialog
        show(null, pairing.window!!.decorView, "settings-hos-pairing")
        // Turning pairing on asks for confirmation in a dialog, and the positive button accepts
        // it.
        pairing.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle(500)
        assertTrue(component.applicationState.foregroundSession.userPrefs.willPairOffSbPeriods)
        // After the screen refills, the spinner still holds its 24 hours with position 6 selected,
        // so the refill keeps the stored start of day.
        assertEquals(listOf(24, 6), listOf(startHour.count, startHour.selectedItemPosition))
        // The latest dialog is still the pairing one, now closed, so the refill raised no second
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() === pairing && !pairing.isShowing)
        val text = { id: Int -> hos.findViewById<TextView>(id).text.toString() }
        assertEquals(main.getString(R.string.change_password), text(R.id.changePasswordBtn))
        assertEquals(main.getString(R.string.hos_settings_change_signature), text(R.id.changeSignatureBtn))
        val pdfModes = hos.findViewById<Spinner>(R.id.spinnerPdfGenerationMode)
        // The PDF mode spinner lists exactly these two labels, in this order.
        assertEquals(listOf(R.string.LEGACY_label, R.string.OPTIMIZED_label).map { main.getString(it) }, (0 until pdfModes.count).map { pdfModes.getItemAtPosition(it) })

        // the driver picks the 30-minute step for editing the log graph and turns on times with seconds, then goes back
        val step = hos.findViewById<Spinner>(R.id.spinnerGridViewEditIncrement)
        // The entry is found by its displayed text; first() throws if no item reads "30 minutes".
        step.setSelection((0 until step.count).first { step.getItemAtPosition(it).toString() == "30 minutes" })
        hos.findViewById<View>(R.id.displayTimeWithSecondsSwitch).performClick()
        // Scrolls so that the step spinner's row sits 200 pixels below the top of the view, which
        // affects only the printed screen.
        hos.scrollTo(0, (step.parent as View).top - 200)
        show(settings.title, settings.window.decorView, "settings-hos-changed")
        // Goes back through the dispatcher, as the system back button would, which replaces the
        // hours-of-service screen with the header list.
        settings.onBackPressedDispatcher.onBackPressed()
        AppHost.idle(500)
        show(settings.title, settings.window.decorView, "settings-hos-back")
        assertTrue(settings.supportFragmentManager.findFragmentById(R.id.frame_container) is AppPreferenceFragment)
        // the headers under the settings screen's own title again
        assertEquals(settings.packageManager.getActivityInfo(settings.componentName, 0).loadLabel(settings.packageManager).toString(), settings.title.toString())

        // kept in the driver's preferences and sent to the stand-in server
        val prefs = component.applicationState.foregroundSession.userPrefs
        // The 30-minute step is stored as the number 30.
        assertEquals(30, prefs.gridViewEditIncrementMin)
        assertTrue(prefs.isDisplayTimeWithSeconds)
        val key = main.getString(R.string.preference_gridview_edit_increment_min_key)
        val sent = { server.records("api/user_preference").values.firstOrNull { it["key"].asString == key } }
        // On the server the step is kept as the string "30".
        await("the editing step on the server") { sent()?.get("stringVal")?.asString == "30" }
        println("   server api/user_preference: ${sent()}")
    }

    @Test
    fun driverChangesThePasswordAfterAMismatchedConfirmation() {
        // a driver without ELD has the user settings, where the password is changed
        val main = SignedInStart.startToMainScreen(Driver(features = setOf(VtFeature.DVIR, VtFeature.WORK_ORDER)))
        // This driver's user settings hold the button that changes the password.
        val user = openSettings(main, R.string.preference_title_user_preference, "settings-user")
        user.requireView().findViewById<View>(R.id.changePasswordBtn).performClick()
        AppHost.idle(500)
        // The dialog fragment sits in the user screen's parent fragment manager; single() fails if
        // there is none there, or more than one.
        val fragment = user.parentFragmentManager.fragments.filterIsInstance<ChangePasswordDialog>().single()
        val dialog = fragment.dialog as AlertDialog
        // Finds a field in the dialog and types into it; !! fails if the id is not in the dialog.
        val field = { id: Int, text: String -> dialog.findViewById<EditText>(id)!!.setText(text) }
        field(R.id.currentPasswordET, "secret")
        field(R.id.newPasswordET, "n3w-Secret")
        // The confirmation drops the last character, so it differs from the new password.
        field(R.id.confirmPasswordET, "n3w-Secre")
        show(null, dialog.window!!.decorView, "change-password-mismatch")
        // each typed password below its label, OK whole on the dialog
        assertTrue(listOf(R.id.currentPasswordET, R.id.newPasswordET, R.id.confirmPasswordET).all { AppHost.labelClear(dialog.findViewById<EditText>(it)!!) })
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // wholeOnScreen is checked for the OK button before it is pressed.
        assertTrue(AppHost.wholeOnScreen(ok))
        ok.performClick()
        AppHost.idle(500)

        // the harmless mistake: the dialog's own message, the dialog stays, nothing is sent
        assertEquals(main.getString(R.string.error_new_password_mismatch), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The server holds no change_password record at all.
        assertTrue(server.records("api/change_password").isEmpty())

        // With the confirmation corrected, OK is pressed again through the same dialog.
        field(R.id.confirmPasswordET, "n3w-Secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polled for up to 30 seconds rather than checked right after the click.
        await("the dialog to close") { !dialog.isShowing }
        println("   toast: ${ShadowToast.getTextOfLatestToast()}")
        // single() needs exactly one change_password record, so the attempt with the mismatched
        // confirmation must have sent nothing.
        val stored = server.records("api/change_password").values.single()
        println("   server api/change_password: $stored")
        val account = component.applicationState.foregroundSession.androidAccount
        // The request carries the account's current Full access token as its session.
        assertEquals(component.accountManager.peekAuthToken(account, "Full access"), stored["session"].asString)
        assertEquals("n3w-Secret", stored["password"].asString)
        // The new password is also stored on the device account.
        assertEquals("n3w-Secret", component.accountGeneral.getPasswordFromAccount(account))
        assertEquals(main.getString(R.string.change_password_success_message), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpOpensFromTheDrawerWithThePageOfTheAppsLanguageAndThemeColour() {
        val main = SignedInStart.startToMainScreen()
        drawerItem(main, "Help")
        val help = AppHost.follow(UserHelpActivity::class.java)
        AppHost.idle(500)
        show(help.title, help.window.decorView, "user-help")
        val placeholder = help.findViewById<SwipeRefreshLayout>(R.id.webViewPlaceholder)
        // The web view is found among the placeholder's children, and single() requires exactly
        // one.
        val web = (0 until placeholder.childCount).map { placeholder.getChildAt(it) }.filterIsInstance<WebView>().single()
        // colorPrimary is resolved from the main screen's theme, and data holds the resolved
        // colour as ARGB.
        val colour = TypedValue().also { main.theme.resolveAttribute(R.attr.colorPrimary, it, true) }.data
        val url = shadowOf(web).lastLoadedUrl
        println("   help page asked for: $url")
        // Masking with 0xFFFFFF drops the alpha byte, so %06X writes six hex digits; for example,
        // 0xFF123456 becomes primaryColor=123456.
        assertEquals("http://localhost:8080/help/en?primaryColor=%06X".format(colour and 0xFFFFFF), url)
    }

    @Test
    fun privacyAndLegalScreensSayWhatTheAppKeepsAndSendsAndUnderWhatTerms() {
        val main = SignedInStart.startToMainScreen()
        // All the privacy screen's texts are joined with line breaks, and the assertion also
        // prints them as its message if a phrase is missing.
        val privacy = texts(openSettings(main, R.string.preference_title_privacy, "settings-privacy").requireView()).joinToString("\n")
        assertTrue(privacy, privacy.contains("What the app keeps on this phone") && privacy.contains("What the app sends to your carrier's server"))
        // The legal screen is opened through its own header and checked the same way.
        val legal = texts(openSettings(main, R.string.legal, "settings-legal").requireView()).joinToString("\n")
        assertTrue(legal, legal.contains("end user licence agreement") && legal.contains("records of duty status"))
    }

    @Test
    fun dataUsageReviewListsTheRequestsLoggedOnceTheDebuggingSwitchIsOn() {
        // a driver whose user preferences on the server allow the debugging features
        val main = SignedInStart.startToMainScreen(Driver(preferences = mapOf(R.string.preference_show_debugging_features_key to "true")))
        // seven taps on the version number in About show the debugging settings, where logging is turned on
        val version = openSettings(main, R.string.about, "data-usage-about").requireView().findViewById<View>(R.id.versionNumber)
        // Each touch is a single ACTION_DOWN at the view's corner with no ACTION_UP, with the main
        // looper idled after each one; the version number counts seven such touches.
        repeat(7) { version.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)); AppHost.idle() }
        (openSettings(main, R.string.preference_title_debugging, "data-usage-debugging") as PreferenceFragmentCompat).let {
            // One click toggles the logging preference, which the next line checks is now on.
            it.findPreference<Preference>(it.getString(R.string.preference_debug_log_data_usage_key))!!.performClick()
        }
        assertTrue(component.devicePrefs.isLogDataUsage)

        // a request of the app (the unit of distance sent to the server), then the review of the day's data usage
        (openSettings(main, R.string.device, "data-usage-device") as PreferenceFragmentCompat).pick(R.string.preference_unit_of_distance_key, OdometerUnits.KILOMETERS.name)
        // Any record whose stringVal is KILOMETERS ends the wait; the key is not checked here.
        await("the unit on the server") { server.records("api/user_preference").values.any { it["stringVal"].asString == OdometerUnits.KILOMETERS.name } }
        (openSettings(main, R.string.preference_title_debugging, "data-usage-debugging-on") as PreferenceFragmentCompat).let {
            // The review is opened from the debugging screen, which is opened anew after logging
            // was turned on.
            it.findPreference<Preference>(it.getString(R.string.preference_debug_review_data_usage_key))!!.performClick()
        }
        val review = AppHost.follow(DataUsageReviewActivity::class.java)
        AppHost.idle(500)
        show(review.title, review.window.decorView, "data-usage-review")
        // every row of the review's list, not only those that fit on the screen
        val rows = review.findViewById<ListView>(R.id.lv_data_usage).let { list -> (0 until list.count).map { list.adapter.getView(it, null, list) } }
        // Some row must show the full URL of the stub server's user preference request.
        assertTrue(rows.flatMap { texts(it) }.any { it.contains("http://localhost:8080/api/user_preference") })
    }
}
