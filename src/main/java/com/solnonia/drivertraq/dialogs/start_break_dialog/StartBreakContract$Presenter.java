package com.solnonia.drivertraq.dialogs.start_break_dialog;

/**
 * The view must be set before starting or cancelling a break.
 */
public interface StartBreakContract$Presenter {

    void setView(StartBreakContract$View view);

    public void startBreak(long startDate, String origin, boolean showAlarm);

    public void cancel();

}
