/*
 * Reacts to a change on a point's pass button. It restores the preset severity, stores the value,
 * copies it onto the fail and N/A buttons so all three show one state, then clears comment and
 * photos, refreshes the row and saves the point.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.vtlib.form.view.TriStatePassButton
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirPoint

internal class DvirBaseFragmentGetDvirPointViewClosure3x1(
    private val point: DvirPoint,
    private val holder: DvirBaseFragment.DvirPointHolder,
    private val fragment: DvirBaseFragment ) : TriStatePassButton.OnValueChangedListener {

    override fun onValueChanged(triStateValue: TriStateValue) {
        point.severity = point.presetSeverity
        point.value = triStateValue
        // The model is updated first, so the refresh and cache write below see the new value.
        holder.failPointBtn.value = triStateValue
        holder.naPointBtn.value = triStateValue
        fragment.resetCommentAndPhotos(holder, point)
        fragment.updatePointUI(point, holder)
        fragment.dvirCache.updatePoint(point)
    }
}
