/*
 * Activity that picks its title from an intent flag and hosts a DriverDocumentListFragment, built
 * with the same flag, in the content view.
 */
package com.solnonia.drivertraq.driver_documents;

import android.os.Bundle;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.util.VtActivity;

public final class DriverDocumentListActivity extends VtActivity {

    public DriverDocumentListActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, which gives the document title.
        boolean isFuelReceipt = this.getIntent().getBooleanExtra("ARG_IS_FUEL_RECEIPT", false);
        int titleToUse = isFuelReceipt ? R.string.title_activity_fuel_receipt : R.string.document_activity_title;
        this.setTitle(this.getResources().getString(titleToUse));
        // After recreation the fragment manager restores the existing fragment, so this check
        // stops a second one from being added on top of it.
        if (this.getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            DriverDocumentListFragment fragment = DriverDocumentListFragment.Companion.newInstance(isFuelReceipt);
            this.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

    }
}
