/*
 * A function object that maps an asset to the string form of its id.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hos.model.IAsset

internal object DriverDailyDbHelperModelToValuesTrailerHistoryClosure : (IAsset) -> CharSequence {
    override fun invoke(asset: IAsset): CharSequence = asset.id.toString()
}
