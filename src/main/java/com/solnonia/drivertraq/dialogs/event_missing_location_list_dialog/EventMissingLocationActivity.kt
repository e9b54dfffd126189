/*
 * Shows the missing-location list dialog inside an otherwise transparent, title-less activity.
 * onCreate makes the window transparent before calling super, then applies the device's theme and
 * font style, hides the action bar and sets the activity result. onStart reads the cycle-day count
 * from the launching intent. It shows the dialog only when no fragment with the dialog tag is
 * attached yet, so a restart or configuration change does not stack a second copy.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication

class EventMissingLocationActivity : AppCompatActivity() {

    companion object {
        val ARG_CYCLE_DAYS = "ARG_CYCLE_DAYS"
    }

    private val EVENT_MISSING_LOCATION_DIALOG = "EVENT_MISSING_LOCATION_DIALOG"

    override fun onStart() {
        super.onStart()

        // A missing extra yields zero cycle days.
        val cycleDays = intent.getIntExtra(ARG_CYCLE_DAYS, 0)

        // Show the dialog fragment.
        var fragment = supportFragmentManager.findFragmentByTag(EVENT_MISSING_LOCATION_DIALOG)
            ?.let { it as? DialogFragment }
        if (fragment == null) {
            fragment = EventMissingLocationListDialog.newInstance(cycleDays)
            fragment.show(supportFragmentManager, EVENT_MISSING_LOCATION_DIALOG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Make the activity layout transparent.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = ContextCompat.getColor(this, R.color.grey200_transparent)

        super.onCreate(savedInstanceState)

        // Set the theme.
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs
        setTheme(devicePrefs.themeResId)
        theme.applyStyle(devicePrefs.fontStyleResId, true)

        supportActionBar?.hide()

        // The result code is whatever the caller passed as REQUEST_CODE, or -1 (the value of
        // Activity.RESULT_OK) when the extra is absent.
        this.setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }
}
