/*
 * Handles a pick in a point's severity spinner. Position 0 maps to MINOR, and any other position
 * maps to MAJOR, matching the adapter's MINOR-then-MAJOR order. Then the fragment updates the
 * point's severity display.
 */
package com.solnonia.vtlib.form.perform

import android.view.View
import android.widget.AdapterView

import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

internal class DvirBaseFragmentGetDvirPointViewClosure6x1(
    private val point: DvirPoint,
    private val fragment: DvirBaseFragment,
    private val holder: DvirBaseFragment.DvirPointHolder
) : VtOnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        val severity: DvirPointSeverity
        if (position == 0) {
            severity = DvirPointSeverity.MINOR
        } else {
            severity = DvirPointSeverity.MAJOR
        }
        // Both fields are set because the pass, fail and N/A listeners reset severity from
        // presetSeverity, so the pick survives later value changes.
        point.presetSeverity = severity
        point.severity = severity
        fragment.updateDvirPointSeverity(point, holder)
    }
}
