/*
 * Pairs a work order id and user email with check-in and check-out times.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

class WorkOrderCheckInOut : Model() {
    var workOrderId: Long = 0
    var userEmail: String? = null
    var checkInTime = RDateTime(0L)
    var checkOutTime = RDateTime(0L)
}
