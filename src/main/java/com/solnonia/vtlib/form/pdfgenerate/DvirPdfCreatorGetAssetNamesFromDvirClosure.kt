/*
 * Predicate that keeps only DVIR form entries whose equipmentId is non-null.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.vtlib.model.impl.DvirForm

internal object DvirPdfCreatorGetAssetNamesFromDvirClosure : (DvirForm) -> Boolean {
    override fun invoke(equipment: DvirForm): Boolean = equipment.equipmentId != null
}
