/*
 * The starting date travels in the fragment arguments under "date", so it survives the fragment
 * being recreated. The result is not returned but relayed to whichever host implements
 * OnDateSetListener.
 */
package com.solnonia.vtlib.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Calendar;

/**
 * Shows a date picker opened on the given time and forwards the chosen date to the target
 * fragment, or else to the activity.
 */
public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

    public static DatePickerDialogFragment newInstance(long dateMillis) {
        Bundle args = new Bundle();

        args.putLong("date", dateMillis);

        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Falls back to the current time when the arguments lack "date". Calendar.MONTH is
        // zero-based, as DatePickerDialog expects, so 15 March is passed as month 2.
        calendar.setTimeInMillis(getArguments().getLong("date", calendar.getTimeInMillis()));

        return new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The target fragment wins over the activity. If neither implements the listener, the
        // chosen date is dropped silently. The month stays zero-based here too.
        if (getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getTargetFragment()).onDateSet(view, year, month, dayOfMonth);
        } else if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getActivity()).onDateSet(view, year, month, dayOfMonth);
        }
    }
}
