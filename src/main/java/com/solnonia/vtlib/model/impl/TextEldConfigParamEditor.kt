/*
 * Copies an edit text's content into the edited ELD config parameter after each change, trimmed at
 * both ends.
 */
package com.solnonia.vtlib.model.impl

import android.text.Editable
import android.widget.EditText
import com.solnonia.vtlib.util.extensions.VtTextWatcher

open class TextEldConfigParamEditor : EldConfigParamEditor(), VtTextWatcher {

    lateinit var editText: EditText

    override fun afterTextChanged(s: Editable) {
        // Strips leading and trailing control characters and spaces
        eldConfigParam.setValue(s.toString().trim { it <= ' ' })
    }
}
