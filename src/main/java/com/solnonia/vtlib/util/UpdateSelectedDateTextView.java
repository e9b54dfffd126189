/*
 * Writes a data-request time into a TextView by formatting the timestamp as date, time to seconds
 * and zone, inserting it into an app string resource, then making the view visible.
 */
package com.solnonia.vtlib.util;

import android.view.View;
import android.widget.TextView;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.model.IUserPreferenceUtil;

public class UpdateSelectedDateTextView {
    public static void updateSelectedDateTextView( TextView selectedDate,  IUserPreferenceUtil userPrefs,  RDateTime dataUpdateDate)
    {
        selectedDate.setText(String.format(VtApplication.instance.getString(R.string.data_requrest_date_format ), dataUpdateDate.toString("yyyy-MM-dd HH:mm:ss zzz")));
        selectedDate.setVisibility(View.VISIBLE);
    }
}
