/*
 * Writes the spinner's selected entry into the edited ELD config parameter.
 */
package com.solnonia.vtlib.model.impl

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

open class SpinnerEldConfigParamEditor : EldConfigParamEditor(), VtOnItemSelectedListener {

    private lateinit var spinner: Spinner
    lateinit var valueList: List<String>

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes valueList, so that list must be assigned and match the spinner's
        // entries in order.
        eldConfigParam.setValue(valueList[position])
    }
}
