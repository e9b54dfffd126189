/*
 * Hosts the splash screen. The locale from device preferences is applied both when the base
 * context is attached and to any override configuration. onCreate then applies the stored theme
 * and font style, registers the crash handler and places one SplashFragment in the content view,
 * which decides where to go next.
 */
package com.solnonia.hvat.main_activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.util.LocaleHelper

class SplashActivity : AppCompatActivity() {

    /**
     * Resource ids last set by applyTheme, read from device preferences.
     */
    private var currentTheme = 0
    private var currentFontStyle = 0

    override fun attachBaseContext(base: Context?) {
        val injector = VtApplication.getInstance().appComponent
        super.attachBaseContext(LocaleHelper.setLocale(base, devicePrefs = injector.devicePrefs))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val injector = VtApplication.getInstance().appComponent
        // Roadside inspection mode takes precedence, so the roadside screen language is used
        // instead of the app language.
        val locale = if (injector.devicePrefs.isRoadsideInspectionMode) {
            injector.devicePrefs.roadsideScreenVtLanguage.locale
        } else {
            injector.devicePrefs.appVtLanguage.locale
        }

        overrideConfiguration?.setLocale(locale)
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        VTUncaughtExceptionHandler.registerExceptionHandler(applicationContext)

        // After recreation the fragment manager restores the existing SplashFragment, so a new one
        // is added only on first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, SplashFragment())
                    .commit()
        }
    }

    // Applies the theme and font style stored in the device preferences
    private fun applyTheme() {
        val injector = VtApplication.getInstance().appComponent
        currentTheme = injector.devicePrefs.themeResId
        currentFontStyle = injector.devicePrefs.fontStyleResId

        setTheme(currentTheme)
        // The true argument makes the font style's attributes overwrite matching ones from the
        // theme set just above.
        theme.applyStyle(currentFontStyle, true)
    }

    // Don't allow the user to go back from the splash screen
    override fun onBackPressed() {}

    companion object
}
