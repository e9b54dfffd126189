/*
 * Runs the login form. It trims the user name, requires that one was entered and that the network
 * is up, then launches the presenter's performLogin on the main dispatcher of the injected
 * application scope. The presenter answers through the View methods here, and the final result
 * goes on to the host activity if that activity implements OnLoginCompleteListener. Without a
 * network the user may continue offline, which hands the typed password to
 * validatePasswordOffline. A sign-up link, shown only when free registration is enabled, can
 * return a new e-mail that fills the user field.
 */
package com.solnonia.vtlib.authentication

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.freeregistration.SignUpActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The login form AuthenticatorActivity shows: user name and password, handed to the presenter,
 * which answers through the [AuthenticatorContract.View] callbacks.
 */
class AuthenticatorFragment : Fragment(), AuthenticatorContract.View {

    /**
     * Set by injection in onAttach; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationScope: CoroutineScope
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
    lateinit var authenticatorPresenter: AuthenticatorContract.Presenter
    lateinit var devicePrefs: VtDevicePreferences
    lateinit var networkUtils: NetworkUtils
    lateinit var okHttpHelper: OkHttpHelper

    private lateinit var usernameEt: EditText
    private lateinit var passwordEt: EditText
    /**
     * Non-null only while the progress dialog is on screen, which keeps showProgressDialog from
     * stacking a second dialog.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Free sign-up hands back the new account's e-mail, which becomes the user id to log in with.
     */
    private val signUp = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result that carries the e-mail extra changes the field, so a
            // cancelled sign-up leaves the typed name.
            result.data?.getStringExtra("result_intent_extra_email")?.let { usernameEt.setText(it) }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so every lateinit field is set before onCreateView
        // or any click handler uses it.
        VtApplication.instance.appComponent.authenticatorFragmentComponent()
            .fragment(this)
            .build()
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        usernameEt = view.findViewById(R.id.userEmail)
        passwordEt = view.findViewById(R.id.passwordEt)
        // Re-authenticating an existing account starts from its name.
        requireActivity().intent.getStringExtra("ACCOUNT_NAME")?.let { usernameEt.setText(it) }
        view.findViewById<Button>(R.id.loginBtn).setOnClickListener { login(false) }
        val signupTv = view.findViewById<TextView>(R.id.signupTv)
        // With free registration off, the sign-up link is removed from the layout entirely.
        signupTv.visibility = if (devicePrefs.supportFreeRegistration) View.VISIBLE else View.GONE
        signupTv.setOnClickListener { signUp.launch(Intent(requireContext(), SignUpActivity::class.java)) }
        return view
    }

    /**
     * proceedWithoutUpdate is true once the user chose to continue past a recommended update.
     */
    private fun login(proceedWithoutUpdate: Boolean) {
        val username = usernameEt.text.toString().trim()
        if (username.isEmpty()) {
            showErrorMessage(getString(R.string.login_user_id_required))
            return
        }
        if (!networkUtils.isNetworkAvailable()) {
            // When offline, no server call is made; code 0 means nothing is appended to the
            // dialog's message.
            showRequestLoginWithoutSyncDialog(username, 0)
            return
        }

        // A missing intent extra or argument falls back to an empty account type and the "Full
        // access" token type.
        val accountType = requireActivity().intent.getStringExtra("ACCOUNT_TYPE") ?: ""
        val authTokenType = requireArguments().getString(ARG_LOGIN_TYPE) ?: "Full access"
        val password = passwordEt.text.toString()
        // performLogin suspends, so it is launched as a coroutine on the main dispatcher.
        applicationScope.launch(dispatcherProvider.main) {
            authenticatorPresenter.performLogin(username, password, accountType, authTokenType, proceedWithoutUpdate)
        }
    }

    override fun showProgressDialog(show: Boolean) {
        if (show) {
            // A second show(true) while the dialog is up does nothing, and show(false) clears the
            // reference so the next true creates a new dialog. The dialog is indeterminate and
            // cannot be cancelled by the user.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(requireContext(), null, getString(R.string.login_authenticate_message), true, false)
            }
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun showErrorMessage(message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error_login_failed)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * A required update leaves only the message; a recommended one may be passed over.
     */
    override fun showOutdatedAppMessage(message: String, isRequired: Boolean) {
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
        if (isRequired) {
            builder.setNegativeButton(R.string.continue_without_update) { _, _ -> login(true) }
        }
        builder.show()
    }

    /**
     * The account already exists on the device; it is opened without talking to the server.
     */
    override fun loginWithoutSync(username: String) {
        // The extras use the key strings that AccountManager defines as KEY_ACCOUNT_NAME and
        // KEY_ACCOUNT_TYPE.
        val accountType = requireActivity().intent.getStringExtra("ACCOUNT_TYPE") ?: ""
        onLoginComplete(
            Activity.RESULT_OK,
            Intent().putExtra("authAccount", username).putExtra("accountType", accountType)
        )
    }

    /**
     * message is never displayed; it is passed to validatePasswordOffline as the user name, which
     * is why login() passes the user name here. A non-zero code is appended, so 503 gives the
     * connectivity text followed by " (503)". The password is read when the button is pressed.
     */
    override fun showRequestLoginWithoutSyncDialog(message: String, code: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error_connectivity_title)
            .setMessage(getString(R.string.error_connectivity) + if (code != 0) " ($code)" else "")
            .setPositiveButton(R.string.continue_without_syncing) { _, _ ->
                authenticatorPresenter.validatePasswordOffline(message, passwordEt.text.toString())
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * If the host activity does not implement the listener, the result is dropped.
     */
    override fun onLoginComplete(resultCode: Int, intent: Intent) {
        (activity as? AuthenticatorPresenter.OnLoginCompleteListener)?.onLoginComplete(resultCode, intent)
    }

    override fun onDestroyView() {
        // Dismissed here so the dialog does not outlive the view it was shown over, and cleared so
        // that a later show(true) creates a new one.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_LOGIN_TYPE = "loginType"
        private const val ARG_IS_ADD_CODRIVER = "isAddCodriver"

        /**
         * Creating the fragment through this method puts loginType and the co-driver flag in its
         * arguments; login() reads loginType as the auth token type.
         */
        fun newInstance(loginType: String, isAddCodriver: Boolean): AuthenticatorFragment =
            AuthenticatorFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LOGIN_TYPE, loginType)
                    putBoolean(ARG_IS_ADD_CODRIVER, isAddCodriver)
                }
            }
    }
}
