/*
 * Maps each work order status to its display string resource. The when is exhaustive, so a new
 * status fails to compile until it gets a label.
 */
@file:JvmName("WorkOrderKt")

package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.R

val WorkOrder.WorkOrderStatus.labelResId: Int
    get() = when (this) {
        WorkOrder.WorkOrderStatus.NEW -> R.string.text_new
        WorkOrder.WorkOrderStatus.NOT_STARTED -> R.string.not_started
        WorkOrder.WorkOrderStatus.IN_PROGRESS -> R.string.in_progress
        WorkOrder.WorkOrderStatus.CLOSED -> R.string.closed
    }

/** Function form of [labelResId], as some callers use it. */
@JvmName("labelResIdOf")
fun WorkOrder.WorkOrderStatus.getLabelResId(): Int = labelResId
