/*
 * Links a form to an asset by holding the two ids, with no behavior of its own.
 */
package com.solnonia.vtlib.model.impl;

public final class AssetToForm {

    private long formId;

    private long assetId;

}
