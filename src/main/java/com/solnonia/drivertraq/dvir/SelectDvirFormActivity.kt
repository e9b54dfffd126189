/*
 * Hosts SelectDvirFormFragment, building its arguments from the intent extras. The date defaults
 * to today as converted by rHosAlg, and both flags default to false. The fragment is created only
 * when none is already attached to the content view, so a restored activity keeps its existing
 * fragment.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class SelectDvirFormActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_select_dvir)

        // If we're being restored from a previous state, we don't need to do anything
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val args = intent.extras

            // Today's date is used unless ARG_EDIT_DATE supplies one.
            var date = rHosAlg.toRLocalDate(RDateTime.now())
            var forceCloseAfterDvirFormCertified = false
            var switchToPosttripInspection = false

            if (args != null) {
                args.getString("ARG_EDIT_DATE")?.let {
                    // The extra is parsed by RLocalDate, so the caller must pass a string that
                    // constructor accepts.
                    date = RLocalDate(it)
                }

                forceCloseAfterDvirFormCertified =
                    args.getBoolean("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", false)

                switchToPosttripInspection =
                    args.getBoolean(
                        "ARG_SWITCH_TO_POSTTRIP_INSPECTION",
                        false
                    )
            }

            val fragment = SelectDvirFormFragment.newInstance(
                date,
                forceCloseAfterDvirFormCertified,
                switchToPosttripInspection
            )
            // Attached to android.R.id.content, the same id checked above on recreation.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment).commit()
        }
    }

    companion object
}
