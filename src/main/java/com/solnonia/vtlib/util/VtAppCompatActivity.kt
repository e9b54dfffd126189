/*
 * A shared base activity that wires each screen to application-wide state and keeps its theme in
 * step with the device preferences. onCreate takes the application's component, fills the lateinit
 * fields, applies the theme, and then calls the injectComponent hook. Between onResume and
 * onPause, a five-minute poll re-checks the system day/night mode and recreates the activity when
 * the night bits change. onRestart handles theme or font changes made elsewhere by restarting the
 * activity.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtAppCompatActivity : AppCompatActivity() {
    /**
     * This reads through userSession, so it only works after onCreate. An earlier read throws
     * UninitializedPropertyAccessException.
     */
    val userServerId: Long
        get() = userPrefs.userServerId

    /**
     * These lateinit fields are set once in onCreate and cannot be reassigned from outside.
     * Reading any of them before super.onCreate throws.
     */
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var appState: ApplicationState
        private set
    lateinit var devicePrefs: VtDevicePreferences
        private set
    lateinit var appUtils: AppUtils
        private set
    lateinit var appContext: Context
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    /**
     * These hold the theme and font style resource IDs last applied by applyTheme, and onRestart
     * compares them with the preferences. They stay 0 when shouldApplyTheme is false.
     */
    var currentTheme = 0
    var currentFontStyle = 0
    lateinit var userSession: UserSession
        private set
    lateinit var applicationScope: CoroutineScope
        private set
    /**
     * This is non-null only while the activity is resumed.
     */
    private var dayNightThemeCheckSubscription: Disposable? = null
    /**
     * This holds only the UI_MODE_NIGHT_MASK bits of uiMode, as the baseline that
     * checkAndUpdateDayNightTheme compares against.
     */
    private var lastResMode: Int = 0

    val hosContainer: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val username: String
        get() = userSession.username

    // Initial theme will be applied only if true
    protected open var shouldApplyTheme = true

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * This hook runs at the end of onCreate, after every lateinit field is set, so overrides may
     * use them.
     */
    protected open fun injectComponent(applicationComponent: ApplicationComponent) {}

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VTUncaughtExceptionHandler.registerExceptionHandler(applicationContext)

        appComponent = (application as VtApplication).appComponent
        appUtils = appComponent.appUtils
        applicationScope = appComponent.applicationScope

        appState = appComponent.applicationState
        // VtDialogActivity builds its themed inflater on this locale-adjusted context. A null
        // result aborts creation.
        appContext =
            LocaleHelper.setLocale(this, null, appComponent.devicePrefs) ?: throw RuntimeException("appContext is null")
        // userSession captures the foreground session at creation time. Later getters such as
        // username and rHosAlg read from this captured session.
        userSession = appState.foregroundSession

        appComponent.let {
            devicePrefs = it.devicePrefs
            vbusChangedEvents = it.vbusEvents.vbusChangedEvents
            vbusConnectionChangedEvents = it.vbusEvents.vbusConnectionChangedEvents
        }

        VtGlobals.keepScreenOn(this, userPrefs)
        // The theme is applied here, before injectComponent and before any subclass inflates views
        // after super.onCreate.
        applyTheme()
        lastResMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        injectComponent(appComponent)
    }

    override fun onResume() {
        super.onResume()
        startDayNightThemeCheckSubscription()
    }

    override fun onPause() {
        super.onPause()
        stopDayNightThemeCheckSubscription()
    }

    override fun onRestart() {
        // The activity restarts only when either stored ID differs from the preferences. For
        // example, if currentTheme is A and themeResId is now B, the activity restarts.
        if (shouldApplyTheme && (currentTheme != devicePrefs.themeResId || currentFontStyle != devicePrefs.fontStyleResId)) {

            val outState = Bundle()
            // The current state is saved into a Bundle and carried on the same intent under the
            // "bundle" extra for the new instance.
            onSaveInstanceState(outState)

            // ...and recreate this activity by finishing and starting it again.
            val newIntent = intent
            newIntent.putExtra("bundle", outState)

            // Finishing and starting a fresh instance makes its onCreate call applyTheme with the
            // new IDs.
            finish()
            startActivity(newIntent)
        }

        // This runs in both branches, so the screen-on setting is re-read from userPrefs on every
        // restart.
        VtGlobals.keepScreenOn(this, userPrefs)
        super.onRestart()
    }

    private fun startDayNightThemeCheckSubscription() {
        // Stopping first means a repeated onResume never leaves two intervals running.
        stopDayNightThemeCheckSubscription()
        dayNightThemeCheckSubscription = Observable
            .interval(FIVE_MINUTES.millis, TimeUnit.MILLISECONDS)
            .filter {
                // Polling does nothing while auto day/night is off or night mode is forced.
                devicePrefs.run { isDayNightModeAutoEnabled && !isNightMode }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { checkAndUpdateDayNightTheme() }
    }

    /*
     * Since it's not guaranteed to get the config changed callback when the OS changes the day night theme, we will check it ourselves periodically
     * and manually update settings and recreate the activity
     */
    private fun checkAndUpdateDayNightTheme() {
        // The delegate re-evaluates its day/night mode, which can update the resources
        // configuration read next.
        delegate.applyDayNight()

        // Now check if have an actual theme change for the OS
        val resMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // For example, a baseline of UI_MODE_NIGHT_NO (0x10) and a new value of UI_MODE_NIGHT_YES
        // (0x20) store 0x20 and recreate. Equal values do nothing.
        if (lastResMode != resMode) {
            lastResMode = resMode
            ActivityCompat.recreate(this)
        }
    }

    private fun stopDayNightThemeCheckSubscription() {
        dayNightThemeCheckSubscription?.dispose()
        dayNightThemeCheckSubscription = null
    }

    /**
     * This reflects the duty status event that rHosAlg currently holds, read on each access.
     */
    val isPersonalConveyance: Boolean
        get() = userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    val isYardMoves: Boolean
        get() = userSession.rHosAlg.currentDutyStatusEvent.isYardMoves

    /**
     * This runs before any subclass setContentView, so inflated views get these styles.
     */
    private fun applyTheme() {
        if (shouldApplyTheme) {
            currentTheme = devicePrefs.themeResId
            currentFontStyle = devicePrefs.fontStyleResId
            setTheme(currentTheme)

            // Be sure to call this before inflating any layout views
            theme.applyStyle(currentFontStyle, true)
        }
    }

    companion object {
        private val FIVE_MINUTES: RDuration = 5.minutes
    }
}
