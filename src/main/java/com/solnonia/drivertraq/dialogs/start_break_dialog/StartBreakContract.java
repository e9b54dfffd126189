/*
 * Start break dialog contract: the view fills its spinners for a country and sets the alarm
 * switch, and the presenter starts or cancels the break.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog;

import com.solnonia.hosrules.model.RCountry;

public interface StartBreakContract {
    interface View {

        public void dismissDialog();

        public void cancel();

        /**
         * Spinner choices depend on the given country.
         */
        public void populateSpinners(RCountry country);

        public void setAlarmSwitchOn();

        public void setAlarmSwitchOff();

    }

    /**
     * The view must be set before starting or cancelling a break.
     */
    interface Presenter {

        void setView(StartBreakContract.View view);

        /**
         * The alarm choice is passed together with the start.
         */
        public void startBreak(long startDate, String origin, boolean showAlarm);

        public void cancel();

    }
}
