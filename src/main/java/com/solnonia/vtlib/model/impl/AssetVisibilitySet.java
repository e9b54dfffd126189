/*
 * Links an asset to a visibility set by holding the two ids, with no behavior of its own.
 */
package com.solnonia.vtlib.model.impl;

public final class AssetVisibilitySet {

    private long visibilitySetId;

    private long assetId;

}
