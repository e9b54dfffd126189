/*
 * Pairs the additional hours dialog with its presenter: the view only needs a way to close, and
 * the presenter validates and publishes a work shift's hours. Both presenter methods take the same
 * shift bounds, four durations and option flag, so the values that were checked can be passed on
 * unchanged to be published.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Holds the View and Presenter as nested interfaces.
 */
interface AdditionalHoursContract {
    interface View {

        /**
         * Called by the presenter once its work is done so the dialog closes.
         */
        fun dismissDialog()

    }

    /**
     * Presenter side of the additional hours dialog contract.
     */
    interface Presenter {

        /**
         * Checks whether the entered hours are acceptable before anything is published.
         */
        fun isValidAdlHours(
            workShiftStart: RDateTime,
            workShiftEnd: RDateTime,
            driveTime: RDuration,
            offDutyTime: RDuration,
            onDutyTime: RDuration,
            sleepTime: RDuration,
            isOptionOne: Boolean,
        ): Boolean

        /**
         * Records the additional hours of the work shift with the given drive, off duty, on duty
         * and sleep times; a null history creates a new event, otherwise that event is rewritten.
         */
        fun publishAdlHoursEvent(
            history: IDriverHistory?,
            workShiftStart: RDateTime,
            workShiftEnd: RDateTime,
            driveTime: RDuration,
            offDutyTime: RDuration,
            onDutyTime: RDuration,
            sleepTime: RDuration,
            isOptionOne: Boolean,
        )

    }
}
