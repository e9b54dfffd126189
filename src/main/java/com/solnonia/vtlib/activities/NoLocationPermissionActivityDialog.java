/*
 * Activity that exists only to show a warning dialog about turned-off location permission, and
 * closes itself when the user presses OK.
 */
package com.solnonia.vtlib.activities;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solnonia.vtlib.R;

public class NoLocationPermissionActivityDialog  extends AppCompatActivity {

    private Dialog dialog;

    @Override
    protected void onStart() {
        super.onStart();

        // Built in onStart, so a fresh dialog appears each time the activity becomes visible
        // again, paired with the dismissal in onStop.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.warning)
                .setMessage(R.string.location_permission_turned_off_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                .create();

        // Together with setCancelable(false), this leaves the OK button as the only way to close
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog window from outliving the stopped activity.
        dialog.dismiss();
    }
}
