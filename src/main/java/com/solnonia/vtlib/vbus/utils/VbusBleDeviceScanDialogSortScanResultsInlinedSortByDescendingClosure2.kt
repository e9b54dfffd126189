/*
 * Orders scan results by rssi, strongest signal first, because the arguments to compareValues are
 * swapped, which reverses natural order.
 */
package com.solnonia.vtlib.vbus.utils

import kotlin.Comparator
import kotlin.comparisons.compareValues

class VbusBleDeviceScanDialogSortScanResultsInlinedSortByDescendingClosure2 : Comparator<VbusBleDeviceScanDialog.ScanInfo> {
    override fun compare(o1: VbusBleDeviceScanDialog.ScanInfo, o2: VbusBleDeviceScanDialog.ScanInfo): Int {
        return compareValues(o2.rssi, o1.rssi)
    }
}
