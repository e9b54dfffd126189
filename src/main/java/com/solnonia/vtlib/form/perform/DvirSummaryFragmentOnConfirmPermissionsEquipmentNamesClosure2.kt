/*
 * Maps each asset to its name as a CharSequence, for joining asset names.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.hos.model.IAsset

internal object DvirSummaryFragmentOnConfirmPermissionsEquipmentNamesClosure2 : (IAsset) -> CharSequence {
    override fun invoke(asset: IAsset): CharSequence {
        return asset.name
    }
}
