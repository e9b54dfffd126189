/*
 * Splits the login screen into two parts. The view shows progress, errors, update notices and the
 * offline-login prompt, and the presenter checks credentials either offline or against the server.
 * The view also receives the final result through OnLoginCompleteListener, and performLogin
 * suspends, so callers run it in a coroutine.
 */
package com.solnonia.vtlib.authentication

/**
 * The login screen's view and presenter.
 */
interface AuthenticatorContract {

    /**
     * Login UI callbacks, including the login-complete listener it extends.
     */
    interface View : AuthenticatorPresenter.OnLoginCompleteListener {
        fun showProgressDialog(show: Boolean)

        fun showErrorMessage(message: String)

        fun showOutdatedAppMessage(message: String, isRequired: Boolean)

        fun loginWithoutSync(username: String)

        /**
         * code is passed through with the message for the login-without-sync prompt.
         */
        fun showRequestLoginWithoutSyncDialog(message: String, code: Int)
    }

    /**
     * Login logic, kept apart from the UI by View.
     */
    interface Presenter {
        fun validatePasswordOffline(username: String, password: String)

        /**
         * isAddingNewAccount tells whether the login adds a new account.
         */
        suspend fun performLogin(
            username: String,
            password: String,
            accountType: String,
            authTokenType: String,
            isAddingNewAccount: Boolean
        )
    }
}
