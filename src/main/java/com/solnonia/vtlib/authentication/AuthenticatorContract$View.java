package com.solnonia.vtlib.authentication;

/**
 * Login UI callbacks, including the login-complete listener it extends.
 */
public interface AuthenticatorContract$View extends AuthenticatorPresenter.OnLoginCompleteListener {
    void showProgressDialog(boolean show);

    void showErrorMessage(String message);

    void showOutdatedAppMessage(String message, boolean isRequired);

    void loginWithoutSync(String username);

    /**
     * code is passed through with the message for the login-without-sync prompt.
     */
    void showRequestLoginWithoutSyncDialog(String message, int code);
}
