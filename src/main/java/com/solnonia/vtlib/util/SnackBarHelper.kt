/*
 * Wraps Snackbar.make with a chainable duration setter and an OK action; a new snackbar is built
 * on each showSnackBar call.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a message in a snackbar on the given view, with a button to dismiss it.
 */
class SnackBarHelper(
    private val context: Context,
    private val view: View,
    private val message: String
) {
    private var duration = Snackbar.LENGTH_LONG

    /**
     * Accepts a Snackbar LENGTH constant or a time in milliseconds, and returns this so the call
     * can chain into showSnackBar.
     */
    fun setSnackBarDuration(durationMillis: Int): SnackBarHelper = apply { duration = durationMillis }

    fun showSnackBar() {
        val snackbar = Snackbar.make(view, message, duration)
        snackbar.setAction(context.getString(android.R.string.ok)) { snackbar.dismiss() }
        snackbar.show()
    }
}
