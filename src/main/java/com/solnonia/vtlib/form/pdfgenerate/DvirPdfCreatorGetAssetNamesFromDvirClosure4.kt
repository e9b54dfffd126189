/*
 * Maps an asset to its name, returned as a CharSequence.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IAsset

internal object DvirPdfCreatorGetAssetNamesFromDvirClosure4 : (IAsset) -> CharSequence {
    override fun invoke(asset: IAsset): CharSequence = asset.name
}
