/*
 * Maps an asset to its assetType, usable as a key selector over asset collections.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType

internal object DvirPdfCreatorGetAssetTypeFromDvirClosure3 : (IAsset) -> AssetType {
    override fun invoke(asset: IAsset): AssetType = asset.assetType
}
