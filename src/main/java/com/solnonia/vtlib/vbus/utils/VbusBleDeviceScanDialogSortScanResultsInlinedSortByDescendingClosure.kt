/*
 * Orders scan results by name, highest first, because the arguments to compareValues are swapped,
 * which reverses natural order.
 */
package com.solnonia.vtlib.vbus.utils

import kotlin.Comparator
import kotlin.comparisons.compareValues

class VbusBleDeviceScanDialogSortScanResultsInlinedSortByDescendingClosure : Comparator<VbusBleDeviceScanDialog.ScanInfo> {
    override fun compare(o1: VbusBleDeviceScanDialog.ScanInfo, o2: VbusBleDeviceScanDialog.ScanInfo): Int {
        return compareValues(o2.name, o1.name)
    }
}
