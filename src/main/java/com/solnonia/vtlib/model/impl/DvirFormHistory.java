/*
 * Holds one inspection form history entry: the inspection and inspector types, the user, start
 * time, equipment, inspected areas and overall status. It exposes read-only getters and has no
 * setters. Its values are expected to be filled in by deserialization or reflection.
 */
package com.solnonia.vtlib.model.impl;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.form.model.DvirStatus;
import com.solnonia.vtlib.form.model.InspectionType;
import com.solnonia.vtlib.form.model.InspectorType;

import java.util.List;

public final class DvirFormHistory extends Model {

    private InspectionType inspectionType;

    private InspectorType inspectorType;

    private long userId;

    private RDateTime startTime;

    private long equipmentId;

    private List<DvirArea> areas;

    private DvirStatus status;

    public final InspectionType getInspectionType() {
        return inspectionType;
    }

    public final InspectorType getInspectorType() {
        return inspectorType;
    }

    public final long getUserId() {
        return userId;
    }

    public final RDateTime getStartTime() {
        return startTime;
    }

    public final long getEquipmentId() {
        return equipmentId;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes are seen through this
     * object. The list is null if it was never populated.
     */
    public final List<DvirArea> getAreas() {
        return areas;
    }

    public final DvirStatus getStatus() {
        return status;
    }

}
