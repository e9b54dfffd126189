/*
 * Runs a free-account registration GET request in an application-wide coroutine and turns the
 * outcome into UI. A subclass supplies the query parameters, the host activity and its fragment
 * manager. executeRegistrationRequest shows a progress dialog, sends the request, dismisses the
 * dialog and passes the response text to registrationRequestComplete. That method shows an error
 * dialog for error text and otherwise calls the subclass's requestComplete hook; error dialogs are
 * skipped once the fragment manager has saved its state.
 */
package com.solnonia.vtlib.activities.freeregistration

import android.app.Activity
import android.util.Log

import androidx.fragment.app.FragmentManager

import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.VtFileUtils

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.Response

abstract class AbstractFreeRegistrationRequest(
    private val okHttpHelper: OkHttpHelper,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    private var progressDialog: ProgressDialogFragment? = null
    open val errorTitleMessage = "Registration Failed"

    abstract val queryParams: Map<String, String>
    protected abstract val activity: Activity
    protected abstract val fragmentManager: FragmentManager

    /**
     * Launches on the main dispatcher, so the abstract activity and fragmentManager members are
     * read there; the returned Job is the only handle for cancelling the request.
     */
    fun executeRegistrationRequest(): Job = applicationScope.launch(dispatcherProvider.getMain()) {
        // Stays at the generic error text when the request fails with an exception
        var result: String? = "An error occurred while processing the activation token request."
        var response: Response? = null
        val progressMessage = activity.getString(R.string.free_registration_request_in_progress)
        // Reuses a fragment found under the "ProgressDialog" tag and creates a new one only when
        // none is found.
        progressDialog = fragmentManager
            .findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
        if (progressDialog == null) {
            progressDialog =
                ProgressDialogFragment.newInstance("", progressMessage, false)
        }
        progressDialog?.showDialog(fragmentManager)
        val url = activity.resources.getString(R.string.api_free_account_registration)
        val call = okHttpHelper.buildGetRequest(null, url, queryParams)
        try {
            response = okHttpHelper.executeCall(call)
            // If executeCall or the body read throws, result keeps the generic text, and
            // registrationRequestComplete then treats that as an error.
            result = response.body?.string()
        } catch (e: SolnoNiaException) {
            Log.e("SigUpActivity", "Error completing registration process.", e)
        } catch (e: IOException) {
            Log.e("SigUpActivity", "Error completing registration process.", e)
        } finally {
            // Runs on success and failure alike; response is still null when executeCall threw.
            VtFileUtils.closeStream(response)
        }
        // Dismisses whenever the dialog is still attached, even if the screen is no longer resumed.
        if (progressDialog?.isAdded == true) progressDialog?.dismissDialog()
        if (result != null) {
            registrationRequestComplete(result)
        } else if (!fragmentManager.isStateSaved) {
            MessageDialog.newInstance(errorTitleMessage,
                activity.getString(R.string.error_processing_token), null, null
            )
                .show(fragmentManager, "SignUpActivity")
        }
    }

    private fun registrationRequestComplete(result: String?) {
        if (result != null && (result.startsWith("Error:") ||
                result == "An error occurred while processing the activation token request.")
        ) {
            // Strips the fixed prefixes and then capitalises the first letter, e.g. "Error:
            // Account name, and hardware id already in use" becomes "already in use" and then
            // "Already in use". The generic text passes through unchanged.
            val labelStr = result.replace("Error: ", "")
                .replace("Account name, ", "")
                .replace("and hardware id ", "")
            if (!fragmentManager.isStateSaved) {
                MessageDialog.newInstance(errorTitleMessage,
                    labelStr.substring(0, 1).toUpperCase(Locale.getDefault()) + labelStr.substring(1),
                    null, null
                )
                    .show(fragmentManager, "SignUpActivity")
            }
        } else {
            // Any other text, including an empty body, counts as success.
            requestComplete()
        }
    }

    protected abstract fun requestComplete()
}
