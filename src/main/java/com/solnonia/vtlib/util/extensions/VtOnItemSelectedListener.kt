/*
 * Item-selection listener with an empty onNothingSelected, so implementers need only
 * onItemSelected.
 */
package com.solnonia.vtlib.util.extensions

import android.widget.AdapterView

interface VtOnItemSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {}
}
