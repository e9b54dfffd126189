/*
 * Declares the entry point that injects an AuthenticatorFragment. Its builder needs only the
 * fragment before build().
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

public interface AuthenticatorFragmentComponent {

    void inject(AuthenticatorFragment fragment);

    interface Builder {

        Builder fragment(AuthenticatorFragment fragment);

        AuthenticatorFragmentComponent build();
    }
}
