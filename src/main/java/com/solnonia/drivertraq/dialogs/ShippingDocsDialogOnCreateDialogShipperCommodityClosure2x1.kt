/*
 * Returns the given EditText's current Editable as a CharSequence, without converting it to a
 * String.
 */
package com.solnonia.drivertraq.dialogs

import android.widget.EditText

internal object ShippingDocsDialogOnCreateDialogShipperCommodityClosure2x1 : (EditText) -> CharSequence {
    override fun invoke(it: EditText): CharSequence {
        return it.text
    }
}
