/*
 * A Field name/value pair tied to a work order by its id.
 */
package com.solnonia.vtlib.model.impl;

public final class WorkOrderField extends Field {

    private long workOrderId;
}
