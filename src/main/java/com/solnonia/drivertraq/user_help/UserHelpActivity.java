/*
 * Hosts the user help screen: it sets the title from a string resource and, on first creation
 * only, places a UserHelpFragment built from the help page URL intent extra into the activity's
 * content area.
 */
package com.solnonia.drivertraq.user_help;

import android.os.Bundle;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.exceptions.InvalidPropertyException;
import com.solnonia.vtlib.util.VtActivity;

public final class UserHelpActivity extends VtActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getAppContext().getString(R.string.activity_user_help));
        // A fragment restored after recreation already occupies the content container, so this
        // check keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            UserHelpFragment.Companion companion = UserHelpFragment.Companion;
            String stringExtra = getIntent().getStringExtra(companion.getARG_HELP_PAGE_URL());
            // The URL extra is required, so starting this activity without it ends in an exception
            // instead of an empty help page.
            if (stringExtra == null) {
                throw new InvalidPropertyException("UserHelpFragment.ARG_HELP_PAGE_URL", "Missing required intent extra");
            }
            UserHelpFragment userHelpFragmentNewInstance = companion.newInstance(stringExtra);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, userHelpFragmentNewInstance).commit();
        }
    }
}
