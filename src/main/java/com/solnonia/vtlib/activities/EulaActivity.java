/*
 * Shows the licence agreement screen and records the user's answer in the shared device
 * preferences. Accepting saves true, opens StartMainActivity and closes this screen. Declining
 * saves false and only closes the screen.
 */
package com.solnonia.vtlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.StartMainActivity;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

public class EulaActivity extends AppCompatActivity implements View.OnClickListener {

    private VtDevicePreferences devicePrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtlib_eula);
        // Comes from the application-wide component, so the accepted flag lands in the same store
        // that the rest of the app reads.
        devicePrefs = VtApplication.instance.getAppComponent().getDevicePrefs();
        View acceptBtnView = findViewById(R.id.acceptBtn);
        View declineBtnView = findViewById(R.id.declineBtn);
        acceptBtnView.setOnClickListener(this);
        declineBtnView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this listener, so the view id decides which branch runs; a click from
        // any other view changes nothing.
        if (id == R.id.acceptBtn) {
            devicePrefs.setEulaAccepted(true);
            startSelectAccountActivity();
            // Finishing after the new activity starts takes this screen off the back stack, so
            // Back cannot return to the agreement.
            finish();

        } else if (id == R.id.declineBtn) {
            devicePrefs.setEulaAccepted(false);
            // No next screen is started here, so the user leaves the flow with acceptance stored
            // as false.
            finish();
        }
    }

    private void startSelectAccountActivity() {
        Intent intent = new Intent(this, StartMainActivity.class);
        startActivity(intent);
    }

}
