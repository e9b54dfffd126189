/*
 * Forwards a row's edit click to the view log fragment's onEditingHistory with the history fixed
 * at construction. The clicked view itself is ignored.
 */
package com.solnonia.drivertraq.viewlog

import android.view.View
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.DrivingRuleUtil

/**
 * Edit button of a view log row: opens the row's history for editing the same way a click on the
 * grid does. The rule util of the shown day comes with the row.
 */
class EditEventClickListener(
    private val history: IDriverHistory,
    private val fragment: ViewLogFragment,
    private val drivingRuleUtil: DrivingRuleUtil
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.onEditingHistory(history)
    }
}
