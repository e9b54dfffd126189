/*
 * Predicate that passes every asset whose id differs from the trailer currently held in the shared
 * reference.
 */
package com.solnonia.hos_integration.receivers

import com.solnonia.hos.model.IAsset
import kotlin.jvm.internal.Ref

internal class AttachedTrailerFilter(
    private val selectedTrailer: Ref.ObjectRef<IAsset>
) : (IAsset) -> Boolean {
    override fun invoke(asset: IAsset): Boolean = asset.id != selectedTrailer.element.id
}
