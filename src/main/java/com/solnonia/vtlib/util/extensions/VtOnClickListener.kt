/*
 * Click listener that drops clicks flagged by the double-tap helper and forwards the rest to
 * onVtButtonClick, which implementers supply.
 */
package com.solnonia.vtlib.util.extensions

import android.util.Log
import android.view.View

import com.solnonia.drivertraq.util.DoubleTapButtonHelper

interface VtOnClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        if (DoubleTapButtonHelper.isDoubleClicked()) {
            Log.i("DoubleTapButtonHelper", "rejected click")
            return
        }

        onVtButtonClick(v)
    }

    fun onVtButtonClick(v: View)
}
