/*
 * Shows one fragment over the window's content view, adding it only when none is there, so
 * recreation keeps the restored fragment instead of stacking another.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts DataUsageReviewFragment, opened from the debugging preferences.
 */
class DataUsageReviewActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DataUsageReviewFragment.newInstance())
                .commit()
        }
    }
}
