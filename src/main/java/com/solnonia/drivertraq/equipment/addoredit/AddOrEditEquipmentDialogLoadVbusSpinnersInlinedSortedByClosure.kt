/*
 * Orders VbusDevice objects by label, ascending, using compareValues, which places a null label
 * before any non-null one.
 */
package com.solnonia.drivertraq.equipment.addoredit

import com.solnonia.vtlib.services.service_vbus.VbusDevice

import java.util.Comparator

import kotlin.comparisons.compareValues

class AddOrEditEquipmentDialogLoadVbusSpinnersInlinedSortedByClosure : Comparator<VbusDevice> {
    override fun compare(o1: VbusDevice, o2: VbusDevice) = compareValues(o1.label, o2.label)
}
