/*
 * A two-button screen where both buttons finish the activity. The result code alone tells the
 * caller which button was pressed.
 */
package com.solnonia.hos_integration.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solnonia.vtlib.R;

/**
 * Shows the EULA during a login requested by another app and returns the choice as the result:
 * RESULT_OK on accept, RESULT_CANCELED on decline. The caller stores the choice.
 */
public class HosEulaActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtlib_eula);
        findViewById(R.id.acceptBtn).setOnClickListener(this);
        findViewById(R.id.declineBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id sets no result but still finishes. The caller then gets Android's
        // default RESULT_CANCELED, the same as a decline or a back press.
        int id = v.getId();
        if (id == R.id.acceptBtn) {
            setResult(RESULT_OK);
        } else if (id == R.id.declineBtn) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
