/*
 * Predicate matching assets whose assetType equals the type captured at construction, so each
 * instance filters for one type.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType

internal class DvirPdfCreatorGetAssetNamesFromDvirClosure3(
    private val assetType: AssetType
) : (IAsset) -> Boolean {
    override fun invoke(asset: IAsset): Boolean = asset.assetType == assetType
}
