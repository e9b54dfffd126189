/*
 * Maps an asset to its license plate paired with its plate state name, using empty strings
 * wherever either is null.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IAsset

internal object DvirPdfCreatorGetAssetLicensePlateFromDvirClosure4 : (IAsset) -> Pair<String, String> {
    override fun invoke(asset: IAsset): Pair<String, String> =
        (asset.licensePlate ?: "") to (asset.licensePlateState?.stateName ?: "")
}
