/*
 * Text watcher whose three callbacks default to doing nothing, so implementers override only the
 * ones they need.
 */
package com.solnonia.vtlib.util.extensions

import android.text.Editable
import android.text.TextWatcher

interface VtTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
