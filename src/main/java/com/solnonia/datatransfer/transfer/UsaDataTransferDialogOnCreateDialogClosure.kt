/*
 * Maps each asset to its name and returns it as a CharSequence label.
 */
package com.solnonia.datatransfer.transfer

import com.solnonia.hos.model.IAsset

internal object UsaDataTransferDialogOnCreateDialogClosure : (IAsset) -> CharSequence {
    override fun invoke(asset: IAsset): CharSequence = asset.name
}
