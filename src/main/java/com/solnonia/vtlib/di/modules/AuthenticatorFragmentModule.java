/*
 * Holds the plain provider methods behind the authenticator screen. One reads the Intent from an
 * AuthenticatorFragment's host activity. The other uses an Intent to decide whether the
 * AuthenticatorPresenter starts in add-account mode and then constructs it.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorPresenter;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

public abstract class AuthenticatorFragmentModule {

    /**
     * Requires the fragment to be attached to an activity. getActivity() returns null otherwise,
     * and the chained getIntent() call then throws a NullPointerException.
     */
    static Intent provideIntent(AuthenticatorFragment frag) {
        return frag.getActivity().getIntent();
    }

    static AuthenticatorContract.Presenter provideAuthenticatorPresenter(
            Context appContext,
            AccountCreator accountCreator,
            AccountGeneral accountGeneral,
            AccountPropertyApiRequest accountPropertyApiRequest,
            AccountPropertyUtil accountPropertyUtil,
            ApplicationState appState,
            AuthenticatorContract.View view,
            CoroutineDispatcherProvider dispatcherProvider,
            Intent intent) {
        // A null intent or an absent extra both give false. For example, an Intent carrying
        // IS_ADDING_ACCOUNT=true gives isAddAccount true, while a null intent gives false without
        // reading any extra.
        boolean isAddAccount = intent != null && intent.getBooleanExtra(
                "IS_ADDING_ACCOUNT",
                false
        );

        return new AuthenticatorPresenter(
                appContext,
                accountCreator,
                accountGeneral,
                accountPropertyApiRequest,
                accountPropertyUtil,
                isAddAccount,
                appState,
                view,
                dispatcherProvider
        );
    }
}
