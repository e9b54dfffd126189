/*
 * Declares one entry point that injects both the authenticator class and LoginTaskActivityDialog.
 * Its builder takes no inputs before build().
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;

public interface AuthenticationComponent {

    void inject(SolnoNiaAuthenticator serviceInjector);

    void inject(LoginTaskActivityDialog fragment);

    interface Builder {
        AuthenticationComponent build();
    }
}
