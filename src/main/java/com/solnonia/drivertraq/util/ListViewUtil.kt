/*
 * Colors list rows in alternating bands. Night mode is read once at construction, so an existing
 * instance doesn't see a later theme change. In night mode, every row gets the same dark grey.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.content.res.Configuration
import android.view.View

import androidx.core.content.ContextCompat

import com.solnonia.vtlib.R

class ListViewUtil(private val appContext: Context) {
    private val uiMode = appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    fun applyAlternateRowColors(row: View, position: Int) {
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            row.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey800))
        } else {
            // Even positions get a light grey color and odd ones get a drawable; for example,
            // position 3 gets the drawable.
            if (position % 2 == 0) {
                row.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey200))
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }
        }
    }

    /**
     * Ignores night mode and uses a darker grey for even rows.
     */
    fun applyAlternateRowColorsPDF(row: View, position: Int) {
            if (position % 2 == 0) {
                row.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey300))
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }
    }
}
