/*
 * Records check-ins and check-outs on work orders and keeps each order's timing fields in step,
 * saving through the two database helpers. A check-in inserts a check record. A check-out stamps
 * the latest record and adds its span to totalTimeWorked. Every work order change is marked DIRTY
 * before it is updated.
 */
package com.solnonia.hvat.workorder

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper

class CheckUtil(
    private val workOrderDbHelper: WorkOrderDbHelper,
    private val workOrderCheckDbHelper: WorkOrderCheckDbHelper
) {

    fun checkIn(workOrder: WorkOrder, email: String?) {
        val checkInOut = WorkOrderCheckInOut().apply {
            checkInTime = RDateTime.now()
            workOrderId = workOrder.id
            userEmail = email
        }

        workOrderCheckDbHelper.insert(checkInOut)

        // Sets the start time only on the first check-in, while it still holds 0 millis.
        if (workOrder.actualStartTime.millis == 0L) {
            workOrder.actualStartTime = RDateTime.now()
        }

        updateWorkOrder(workOrder)
    }

    fun checkOut(workOrder: WorkOrder) {
        // Requires at least one check record. Example: a total of 2 h plus a record from 09:00 to
        // 10:30 gives 3 h 30 min, and actualStopTime becomes 10:30.
        val checkInOut = getLastCheckInOut(workOrder)!!
            .apply {
                checkOutTime = RDateTime.now()
            }

        workOrderCheckDbHelper.update(checkInOut)

        val totalWorked = workOrder.totalTimeWorked + RDuration(checkInOut.checkInTime, checkInOut.checkOutTime)

        workOrder.apply {
            actualStopTime = checkInOut.checkOutTime
            totalTimeWorked = totalWorked
        }

        updateWorkOrder(workOrder)
    }

    fun close(workOrder: WorkOrder) {
        // Checks out first so the open span is counted before completedTime is set.
        if (isCheckedIn(workOrder)) {
            checkOut(workOrder)
        }

        workOrder.completedTime = RDateTime.now()
        updateWorkOrder(workOrder)
    }

    fun getActiveWorkOrder(): WorkOrder? {
        val checkInOut = workOrderCheckDbHelper.activeCheckInOut
        if (null != checkInOut) {
            val workOrderId = checkInOut.workOrderId
            return workOrderDbHelper.get(workOrderId)
        }
        return null
    }

    fun isCheckedIn(workOrder: WorkOrder?): Boolean {
        return workOrderCheckDbHelper.getActiveCheckInOut(workOrder!!) != null
    }

    fun getLastCheckInOut(workOrder: WorkOrder?): WorkOrderCheckInOut? {
        val checkInOuts = workOrderCheckDbHelper.getCheckInOut(workOrder!!)
        // An empty list gives last = -1, and the method returns null.
        val last = checkInOuts.size - 1
        val lastCheckInOut: WorkOrderCheckInOut?
        if (last >= 0) {
            lastCheckInOut = checkInOuts[last]
        } else
            lastCheckInOut = null

        return lastCheckInOut
    }

    /**
     * Adds the running span since the active check-in to the stored total. Example: 1 h stored and
     * a check-in 15 min ago gives 1 h 15 min.
     */
    fun timeWorked(workOrder: WorkOrder): RDuration {
        val currentCheckInOut = workOrderCheckDbHelper.getActiveCheckInOut(workOrder)
        val timeWorked = workOrder.totalTimeWorked

        if (currentCheckInOut != null) {
            val checkIn = currentCheckInOut.checkInTime
            val currentTimeWorked = RDuration(checkIn, RDateTime.now())
            return timeWorked + currentTimeWorked
        }

        return timeWorked
    }

    fun stopWorkOrders() {
        val workOrder = getActiveWorkOrder()
        workOrder?.let { checkOut(it) }
    }

    private fun updateWorkOrder(workOrder: WorkOrder) {
        workOrder.restState = RestState.DIRTY
        workOrderDbHelper.update(workOrder)
    }
}
