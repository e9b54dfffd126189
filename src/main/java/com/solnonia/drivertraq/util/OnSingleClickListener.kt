/*
 * Passes only the first click to onSingleClick and ignores further clicks until clickDelayedMs
 * after it.
 */
package com.solnonia.drivertraq.util

import android.view.View

abstract class OnSingleClickListener @JvmOverloads protected constructor(private val clickDelayedMs: Long = 150L) : View.OnClickListener {

    private var clickCount = 0

    private val resetClickCountRunnable: () -> Unit = {
        clickCount = 0
    }

    override fun onClick(v: View) {
        clickCount++
        if (clickCount == 1) {
            try {
                onSingleClick(v)
            } finally {
                // The reset is posted in finally, so a throwing handler can't block clicks
                // forever.
                v.postDelayed(resetClickCountRunnable, clickDelayedMs)
            }
        }
    }

    protected abstract fun onSingleClick(view: View)
}
