/*
 * Wraps the platform TimePickerDialog in a fragment and passes the chosen time to whoever asked
 * for it. newInstance stores the title, starting hour and minute, and the 24-hour flag in the
 * arguments. onCreateDialog reads them back to build the dialog, and onTimeSet forwards the result
 * to the target fragment or the activity.
 */
package com.solnonia.drivertraq.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.vtlib.R;

public class TimePickerDialogFragment extends AppCompatDialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static TimePickerDialogFragment newInstance(String dialogTitle, int hourOfDay, int minute, boolean is24hFormat) {
        Bundle args = new Bundle();

        args.putString("title", dialogTitle);
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("format", is24hFormat);

        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        // Missing keys default to 00:00 in 12-hour mode.
        int hour = getArguments().getInt("hour", 0);
        int minute = getArguments().getInt("minute", 0);
        boolean is24h = getArguments().getBoolean("format", false);
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, is24h);

        // A null title leaves the dialog's default title. Otherwise the title is inserted into the
        // set_log_time_title_format string.
        if (title != null) {
            dialog.setTitle(String.format(getString(R.string.set_log_time_title_format), title));
        }

        return dialog;
    }

    // Forwards the picked time to the target fragment, or else to the activity
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The first matching branch wins, even if the target implements both interfaces. A target
        // implementing OnTimeSetDialogListener also gets the request code: code 3 with 14:30 calls
        // onTimeSet(3, view, 14, 30). If neither the target nor the activity implements a
        // listener, the time is dropped.
        if (getTargetFragment() instanceof OnTimeSetDialogListener)
        {
            ((OnTimeSetDialogListener)getTargetFragment()).onTimeSet(
                    getTargetRequestCode(), view, hourOfDay, minute
            );
        } else if (getTargetFragment() instanceof TimePickerDialog.OnTimeSetListener)
        {
            ((TimePickerDialog.OnTimeSetListener)getTargetFragment()).onTimeSet(
                    view, hourOfDay, minute);
        }
        else if (getActivity() instanceof TimePickerDialog.OnTimeSetListener)
        {
            ((TimePickerDialog.OnTimeSetListener)getActivity()).onTimeSet(
                    view, hourOfDay, minute);
        }
    }

    public interface OnTimeSetDialogListener
    {
        void onTimeSet(int requestCode, TimePicker view, int hourOfDay, int minute);
    }

}
