/*
 * Adds an EquipmentFragment straight into the activity's content view, with no layout of its own,
 * so the fragment carries the whole screen.
 */
package com.solnonia.drivertraq.equipment.manage

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the equipment list, where the driver adds, edits and deletes vehicles and trailers.
 */
class EquipmentActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only on the first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // commit schedules the transaction, so the fragment is attached after onCreate returns
            // rather than during it.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, EquipmentFragment.newInstance())
                .commit()
        }
    }
}
