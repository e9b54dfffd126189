/*
 * Maps an asset to its vin, returned as a CharSequence.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IAsset

internal object DvirPdfCreatorGetAssetVinsFromDvirClosure4 : (IAsset) -> CharSequence {
    override fun invoke(asset: IAsset): CharSequence = asset.vin
}
