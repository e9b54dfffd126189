/*
 * Stateless function that maps an asset to its name as display text.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset

internal object VtActivityShowTrailerReminderMessageClosure : (IAsset) -> CharSequence {
    override fun invoke(asset: IAsset): CharSequence {
        return asset.name
    }
}
