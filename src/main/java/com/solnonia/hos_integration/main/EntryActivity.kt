/*
 * Launch router that never stays open: a logout request may start the intent configured for when
 * HOS runs as a library, a fresh task root goes on to StartMainActivity, and every path finishes
 * the activity.
 */
package com.solnonia.hos_integration.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.authentication.StartMainActivity

/**
 * This activity serves as the entry point for the app.
 * Always routes to the StartMainActivity or finishes the application.
 */
class EntryActivity : AppCompatActivity() {

    companion object {
        private val TAG = EntryActivity::class.java.simpleName
        const val EXTRA_REQUEST_CODE = "request_code"
        const val EXTRA_IS_LOGOUT_APP = "is_logout_app"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing logout extra counts as false, so ordinary launches fall through to the task
        // root check.
        if (intent.getBooleanExtra(EXTRA_IS_LOGOUT_APP, false)) {
            // When HOS is used as a library, launch the configured intent on close
            if (DeveloperAPI.isHosAsLibrary()) {
                try {
                    // Any exception from reading or starting the configured intent is logged and
                    // ignored, so finish still runs.
                    if (DeveloperAPI.getIntentToLaunchOnClose() != null) {
                        startActivity(DeveloperAPI.getIntentToLaunchOnClose())
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error launching main activity from this package:$packageName", e)
                }
            }
        } else if (isTaskRoot) {
            startActivity(
                Intent(this@EntryActivity, StartMainActivity::class.java)
                    .putExtra(
                        "HOS_SHOW_START_OF_DAY_DIALOGS",
                        intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)
                    )
            )
        }

        finish() // Always close the activity.
    }
}
