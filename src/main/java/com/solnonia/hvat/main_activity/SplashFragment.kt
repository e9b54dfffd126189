/*
 * Routes the user away from the splash screen once the view model has handled login for the
 * launching intent. onAttach starts the login and observes the view model's event. An error shows
 * a non-cancelable dialog whose answer leads to the login screen. Otherwise the result type opens
 * the main drawer, opens the login screen or closes the app. Every screen change goes through
 * forwardToStartActivityIntent, which cancels the not-logged-in notification, starts the target in
 * a fresh task and finishes the activity.
 */
package com.solnonia.hvat.main_activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class SplashFragment : Fragment(), MessageDialog.MessageDialogListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var notificationManager: NotificationManager

    private val splashFragmentViewModel: SplashFragmentViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection comes first because the viewModels delegate needs viewModelFactory the first
        // time the view model is read, on the next line.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Login starts at attach time from the activity's launch intent, so a result can arrive
        // before onCreateView has run.
        splashFragmentViewModel.loginUser(requireActivity().intent)
        // An error takes precedence over data. A null or unlisted data value does nothing.
        splashFragmentViewModel.event.observe(this, { checkSystemSate ->
            checkSystemSate.error?.let { title ->
                showErrorMessage(title)
            } ?: run {
                when (checkSystemSate.data) {
                    SplashFragmentViewModel.ResultType.START_HOS_APP -> startHosApp()
                    SplashFragmentViewModel.ResultType.SHOW_LOGIN_SCREEN -> showLoginScreen()
                    SplashFragmentViewModel.ResultType.CLOSE_APP -> closeApplication()
                    else -> {
                    }
                }
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_splash_screen, container, false)

        // The formatted version string is prefixed with the app name and a space, giving for
        // example "<app name> " followed by version_format filled with the version name.
        val versionNameString: String = String.format(
                getString(R.string.version_format), VtGlobals.getAppVersionName(requireContext())
        )
        val versionName: String = resources.getString(R.string.app_name) + " " + versionNameString
        val appVersionTV = view.findViewById<TextView>(R.id.appVersionTV)
        appVersionTV.text = versionName

        return view
    }

    private fun showErrorMessage(errorMessageModel: SplashFragmentViewModel.ErrorMessageModel) {
        // The event arrives once the fragment is started, which may be before its view is attached
        // to the window: the dialog is shown whenever the fragment is added.
        if (isAdded) {
            val args = Bundle()
            // Cancellation is disabled both through the dialog's arguments and its isCancelable
            // property, so the user must answer the dialog.
            args.putBoolean("EXTRA_IS_CANCELABLE", false)

            val dialog = MessageDialog.newInstance(
                    errorMessageModel.title, errorMessageModel.message, null, args
            )
            dialog.isCancelable = false
            // REQUEST_OK is the code that onActivityResult checks before opening the login screen.
            dialog.setTargetFragment(this, REQUEST_OK)
            dialog.show(parentFragmentManager, ERROR_MESSAGE_DIALOG)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Show the login screen once the error dialog has been answered
        if (requestCode == REQUEST_OK) {
            showLoginScreen()
        }
    }

    private fun startHosApp() {
        if (isAdded) {
            val intent = Intent(activity, MainActivityDrawer::class.java)
            intent.putExtra(
                    "from_splash_screen",
                    true
            )
            // Launch extras are copied over from the splash activity's intent. When they are
            // absent, -1 and false are passed on.
            intent.putExtra("launch_type", requireActivity().intent.getIntExtra("launch_type", -1))
            intent.putExtra(
                    "HOS_SHOW_START_OF_DAY_DIALOGS",
                    requireActivity().intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)
            )
            forwardToStartActivityIntent(intent)
        }
    }

    private fun showLoginScreen() {
        if (isAdded) {
            forwardToStartActivityIntent(Intent(activity, StartMainActivity::class.java))
        }
    }

    private fun closeApplication() {
        if (!isAdded) return
        // As a library, control goes to the host's close intent when one is set, and then the
        // activity finishes. Any exception there falls back to exiting the application.
        if (DeveloperAPI.isHosAsLibrary()) {
            try {
                if (DeveloperAPI.getIntentToLaunchOnClose() != null) {
                    startActivity(DeveloperAPI.getIntentToLaunchOnClose())
                }
                requireActivity().finish()
            } catch (ex: Exception) {
                Log.e(
                        getTAG(this),
                        "Error launching main activity from this package:" + requireActivity().packageName,
                        ex
                )
                ExitActivity.exitApplication(activity)
            }
        } else {
            ExitActivity.exitApplication(activity)
        }
    }

    // Starts the given screen in a fresh task and closes the splash screen
    private fun forwardToStartActivityIntent(intent: Intent) {
        removeNotLoggedInNotification()
        val activity = requireActivity()
        // CLEAR_TASK together with NEW_TASK discards the existing task, so back navigation cannot
        // return to the splash screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        activity.finish()
    }

    private fun removeNotLoggedInNotification() {
        // Cancelling an id that is not currently shown has no effect, so this is called on every
        // forward.
        notificationManager.cancel(NOTIFICATION_NOT_LOGGED_IN)
    }

    override fun onDialogButtonClick(dialog: DialogFragment) {
        // A dialog button leads to the login screen, the same destination as REQUEST_OK in
        // onActivityResult.
        forwardToStartActivityIntent(Intent(activity, StartMainActivity::class.java))
    }

    /**
     * Dismissing the dialog without a button leaves the splash screen where it is.
     */
    override fun onMessageDialogDismiss(dialog: DialogFragment) {}

    companion object {
        private const val REQUEST_OK = 1
        private const val ERROR_MESSAGE_DIALOG = "errorMessageDialog"
        private const val NOTIFICATION_NOT_LOGGED_IN = 15415
    }
}
