/*
 * Suspend extension that just delegates to the fragment's updateUI.
 */
package com.solnonia.drivertraq.logreview.inspection

internal suspend fun AbstractRoadsideInspectionFragment.updateUIOnCreate()
{
    updateUI()
}
