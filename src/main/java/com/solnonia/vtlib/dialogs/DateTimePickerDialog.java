/*
 * Shows a dialog where the user picks a date and a time. It starts from the millisecond timestamp
 * given to newInstance, or from the current moment when that value is 0. Both pickers share one
 * view, and two buttons switch which one is visible. Every date or time change rebuilds
 * selectedDateTime from both pickers, and the confirm button hands that value to the first
 * listener it finds before closing.
 */
package com.solnonia.vtlib.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDateTimeKt;
import com.solnonia.vtlib.R;

public class DateTimePickerDialog extends AppCompatDialogFragment implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private TimePicker timePicker;
    private DatePicker datePicker;

    /**
     * The timestamp travels in the fragment arguments, so it is restored when the fragment is
     * recreated; 0 is read back as the current time.
     */
    static public DateTimePickerDialog newInstance(long dateMillis) {
        Bundle args = new Bundle();
        args.putLong(ARG_DATE_MILLIS, dateMillis);

        DateTimePickerDialog fragment = new DateTimePickerDialog();
        fragment.setArguments(args);

        return fragment;
    }

    public interface DateTimePickerDialogListener {
        public void onDateTimeSet(DialogFragment dialog, RDateTime dateTime);
    }

    private static final String ARG_DATE_MILLIS = "ARG_DATE_MILLIS";


    private DateTimePickerDialogListener listener;

    private RDateTime selectedDateTime;

    /**
     * Used only as the last fallback: the confirm button first tries the host activity, then the
     * target fragment, if either implements the listener interface.
     */
    public void setDateTimePickerDialogListener(DateTimePickerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_date_time_picker, null);

        // An arguments bundle without this key also yields 0 and so starts at the current time.
        long dateMillis = getArguments().getLong(ARG_DATE_MILLIS, 0);

        selectedDateTime = dateMillis == 0? RDateTime.Companion.now() : RDateTimeKt.RDateTime(dateMillis);

        datePicker = view.findViewById(R.id.datePicker);
        // DatePicker months are zero-based while RDateTime months start at 1, hence the minus one:
        // March comes back as 3 and is passed as 2.
        datePicker.init(selectedDateTime.getYear(), selectedDateTime.getMonthOfYear() - 1,
                selectedDateTime.getDayOfMonth(), DateTimePickerDialog.this);

        timePicker = view.findViewById(R.id.timePicker);
        // The listener is attached before the hour and minute are set below. Any change callback
        // those setters fire reaches updateSelectedRDateTime, which can read datePicker because it
        // was initialized above.
        timePicker.setOnTimeChangedListener(this);

        // setHour and setMinute exist from API 23 (M); older versions only offer setCurrentHour
        // and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(selectedDateTime.getHourOfDay());
            timePicker.setMinute(selectedDateTime.getMinuteOfHour());
        } else {
            timePicker.setCurrentHour(selectedDateTime.getHourOfDay());
            timePicker.setCurrentMinute(selectedDateTime.getMinuteOfHour());
        }

        View selectDateButton = view.findViewById(R.id.setDate);
                selectDateButton.setOnClickListener(v -> {
                    // INVISIBLE rather than GONE keeps the hidden picker's space in the layout.
                    timePicker.setVisibility(View.INVISIBLE);
                    datePicker.setVisibility(View.VISIBLE);
                });

        View selectTimeButton = view.findViewById(R.id.setTime);
        selectTimeButton.setOnClickListener(v -> {
            timePicker.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.INVISIBLE);
        });

        Button cancel = view.findViewById(R.id.standardCancelBtn);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(getText(R.string.cancel));
        cancel.setOnClickListener(v -> {
            DateTimePickerDialog.this.dismiss();
        });

        View positive = view.findViewById(R.id.standardPositiveBtn);
        positive.setOnClickListener(v -> {
            // Only the first match is notified: the host activity, then the target fragment, then
            // the listener set through setDateTimePickerDialogListener. If none is found, the
            // choice is dropped but the dialog still closes.
            if (getActivity() instanceof DateTimePickerDialogListener) {
                ((DateTimePickerDialogListener) getActivity()).onDateTimeSet(this, selectedDateTime);
            } else if (getTargetFragment() instanceof DateTimePickerDialogListener) {
                ((DateTimePickerDialogListener) getTargetFragment()).onDateTimeSet(this, selectedDateTime);
            } else if (listener != null) {
                listener.onDateTimeSet(this, selectedDateTime);
            }

            DateTimePickerDialog.this.dismiss();
        });

        Dialog result = new Dialog(requireContext());
        result.setContentView(view);

        return result;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        super.show(fm, tag);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        updateSelectedRDateTime();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateSelectedRDateTime();
    }

    private void updateSelectedRDateTime() {
        int hourOfDay, minute;
        if (Build.VERSION.SDK_INT >= 23) {
            hourOfDay = timePicker.getHour();
            minute = timePicker.getMinute();
        } else {
            hourOfDay = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }

        // Rebuilt from scratch on every change, with seconds and milliseconds set to 0. Until the
        // first change, the initial value keeps the seconds of the source timestamp. DatePicker's
        // month gets +1 to match RDateTime, so 11 for December becomes 12.
        selectedDateTime = RDateTimeKt.RDateTime(datePicker.getYear(),
                                                 datePicker.getMonth() + 1,
                                                 datePicker.getDayOfMonth(),
                                                 hourOfDay,
                                                 minute, 0, 0);
    }
}
