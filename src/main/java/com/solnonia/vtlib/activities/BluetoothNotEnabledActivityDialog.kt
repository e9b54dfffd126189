/*
 * Shows a two-button dialog saying Bluetooth is off. The positive button opens the app preferences
 * screen directly at the vehicle bus fragment, in a new task, and closes the dialog. Any other
 * button only closes it, and in every case the base class handler runs afterwards.
 */
package com.solnonia.vtlib.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnonia.vtlib.R
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.preferences.VbusPreferenceFragment
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Tells the user Bluetooth is off and offers to open the vehicle bus settings.
 */
class BluetoothNotEnabledActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setDialogTitle(appContext.getString(R.string.bluetooth_not_enabled))
        setMessage(appContext.getString(R.string.bluetooth_not_enabled_message))
        setPositiveButton(appContext.getString(R.string.ok), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                val preferencesIntent = Intent(this, AppPreferencesActivity::class.java)
                // These are the extra keys PreferenceActivity reads to open one fragment directly
                // and to hide the header list.
                preferencesIntent.putExtra(
                    ":android:show_fragment",
                    VbusPreferenceFragment::class.java.name
                )
                preferencesIntent.putExtra(":android:no_headers", true)
                // NEW_TASK starts the settings screen as a task of its own.
                preferencesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(preferencesIntent)
                finish()
            }

            else -> finish()
        }
        // Runs after finish(), which only schedules the close, so the base class still handles the
        // click.
        super.onButtonClick(v, which)
    }
}
