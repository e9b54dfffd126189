/*
 * Shows the malfunction review screen by placing its fragment as the whole content view.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts MalfunctionReviewFragment, opened from the debugging preferences.
 */
class MalfunctionReviewActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After a recreation the fragment manager restores the earlier fragment itself. Adding
        // only when none is found keeps two copies from stacking up.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, MalfunctionReviewFragment.newInstance())
                .commit()
        }
    }
}
