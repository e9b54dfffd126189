/*
 * Reacts to a change on a point's fail button. It mirrors the pass-button listener, but copies the
 * value onto the pass and N/A buttons instead. Severity falls back to the preset chosen in the
 * severity spinner.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.vtlib.form.view.TriStateFailButton
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirPoint

internal class DvirBaseFragmentGetDvirPointViewClosure4x1(
    private val point: DvirPoint,
    private val holder: DvirBaseFragment.DvirPointHolder,
    private val fragment: DvirBaseFragment
) : TriStateFailButton.OnValueChangedListener {

    override fun onValueChanged(triStateValue: TriStateValue) {
        point.severity = point.presetSeverity
        point.value = triStateValue
        holder.passPointBtn.value = triStateValue
        holder.naPointBtn.value = triStateValue
        // The comment and photos are cleared before the UI refresh, so the row does not show
        // attachments from the previous value.
        fragment.resetCommentAndPhotos(holder, point)
        fragment.updatePointUI(point, holder)
        fragment.dvirCache.updatePoint(point)
    }
}
