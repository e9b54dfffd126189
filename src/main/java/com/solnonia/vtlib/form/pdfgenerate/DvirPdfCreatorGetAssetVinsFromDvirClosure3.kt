/*
 * Predicate over assets: a null captured type matches every asset, otherwise only assets of
 * exactly that type pass.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType

internal class DvirPdfCreatorGetAssetVinsFromDvirClosure3(
    private val assetType: AssetType?
) : (IAsset) -> Boolean {
    override fun invoke(asset: IAsset): Boolean = assetType == null || asset.assetType == assetType
}
