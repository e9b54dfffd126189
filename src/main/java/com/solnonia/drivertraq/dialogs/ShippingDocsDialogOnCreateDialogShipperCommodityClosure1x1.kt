/*
 * Maps an EditText to its live Editable text, handed back as a CharSequence rather than a String.
 */
package com.solnonia.drivertraq.dialogs

import android.widget.EditText

internal object ShippingDocsDialogOnCreateDialogShipperCommodityClosure1x1 : (EditText) -> CharSequence {
    override fun invoke(it: EditText): CharSequence {
        return it.text
    }
}
