package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;

/**
 * Presenter side of the additional hours dialog contract.
 */
public interface AdditionalHoursContract$Presenter {

    /**
     * Checks whether the entered hours are acceptable before anything is published.
     */
    public boolean isValidAdlHours(RDateTime dateTime, RDateTime startTimeLimit, RDuration driveHours,
                                   RDuration offDutyHours, RDuration adlHoursUsed, RDuration timeZoneChangeCompensation,
                                   boolean recreate24HourRestart);

    /**
     * Records the additional hours with the given drive, off duty, used hours and time zone
     * compensation, starting from the given day start.
     */
    public void publishAdlHoursEvent(IDriverHistory driver, RDateTime startOfDay, RDateTime currentTime,
                                     RDuration driveHours, RDuration offDutyHours,
                                     RDuration adlHoursUsed, RDuration timeZoneChangeCompensation,
                                     boolean recreate24HourRestart);

}
