package com.solnonia.vtlib.authentication;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * Login logic, kept apart from the UI by AuthenticatorContract$View.
 */
public interface AuthenticatorContract$Presenter {
    void validatePasswordOffline(String username, String password);

    /**
     * Suspend function. isAddingNewAccount tells whether the login adds a new account.
     */
    Object performLogin(String username, String password, String accountType, String authTokenType, boolean isAddingNewAccount, @NotNull Continuation<? super Unit> $completion);
}
