/*
 * Shows an "app version out of date" dialog with Update and Exit buttons, plus a Continue button
 * unless the arguments forbid it. onAttach takes the coroutine scope, dispatchers and HTTP helper
 * from the application component. onStart then wires the buttons. Exit and Continue report to a
 * listener and close the dialog. Update runs openAppRating, which picks a download URL and checks
 * it with a HEAD request. If the page is reachable it opens the Play Store app or a browser;
 * otherwise it shows an ErrorDialog instead.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppVersionTooOldDialog : AppCompatDialogFragment() {
    companion object {
        private val ARG_ERROR_MESSAGE = "ARG_ERROR_MESSAGE"
        private val ARG_CAN_LOGIN_WITHOUT_UPDATE = "ARG_CAN_LOGIN_WITHOUT_UPDATE"

        /**
         * The message and flag go into the arguments Bundle so onCreateDialog can read them after
         * the fragment is recreated; retainInstance keeps this instance across configuration
         * changes.
         */
        fun newInstance(errorMessage: String, canLoginWithoutUpdate: Boolean) =
            AppVersionTooOldDialog().apply {
                arguments = bundleOf(
                    ARG_ERROR_MESSAGE to errorMessage,
                    ARG_CAN_LOGIN_WITHOUT_UPDATE to canLoginWithoutUpdate
                )
                retainInstance = true
            }
    }

    private lateinit var applicationScope: CoroutineScope
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider
    private lateinit var okHttpHelper: OkHttpHelper

    /**
     * This is resolved on each access, with the target fragment taking priority over the activity.
     * When it is null, Exit and Continue only dismiss.
     */
    private val dialogListener: AppVersionTooOldDialogListener?
        get() = when {
            targetFragment is AppVersionTooOldDialogListener -> targetFragment as AppVersionTooOldDialogListener
            activity is AppVersionTooOldDialogListener -> activity as AppVersionTooOldDialogListener
            else -> null
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // These lateinit fields must be set here before any Update click, since openAppRating
        // reads all three.
        VtApplication.instance.appComponent.also {
            applicationScope = it.applicationScope
            dispatcherProvider = it.coroutineDispatcherProvider
            okHttpHelper = it.okHttpHelper
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_version_out_of_date)
            .setMessage(arguments?.getString(ARG_ERROR_MESSAGE, ""))
            .setPositiveButton(R.string.update, null)
            .setNegativeButton(R.string.exit, null)

        // The neutral button is shown unless the arguments explicitly forbid logging in without the update
        if (arguments?.getBoolean(ARG_CAN_LOGIN_WITHOUT_UPDATE, true) != false) {
            builder.setNeutralButton(R.string.continue_without_update, null)
        }

        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog?)?.also {
            // getButton returns the views only once the dialog is shown, which is why the buttons
            // are wired here and not in onCreateDialog.
            val btnPositive = it.getButton(AlertDialog.BUTTON_POSITIVE)
            val btnNegative = it.getButton(AlertDialog.BUTTON_NEGATIVE)
            // This is null when the neutral button was not added, hence the safe call on it below.
            val btnNeutral = it.getButton(AlertDialog.BUTTON_NEUTRAL)

            // There is no dismiss here; openAppRating dismisses the dialog itself when it finishes
            // or fails.
            btnPositive.setOnClickListener {
                openAppRating(requireActivity().applicationContext)
            }

            btnNegative.setOnClickListener {
                dialogListener?.onCancelClick(this)
                dismiss()
            }

            btnNeutral?.setOnClickListener {
                dialogListener?.loginWithoutLatestVer(this)
                dismiss()
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun openAppRating(context: Context) = applicationScope.launch(dispatcherProvider.main) {
        var downloadPageUrl = context.resources.getString(R.string.app_download_page_live)
        val preferenceServer = context.getString(R.string.preference_server)
        
        // The staging download page replaces the live one whenever the preference_server string
        // contains "staging".
        if (preferenceServer.contains("staging")) {
            downloadPageUrl = context.resources.getString(R.string.app_download_page_staging)
        }

        var appPackageName = context.packageName

        // The ".debug" suffix is stripped so the store lookup uses the base id; for example
        // "a.b.debug" becomes "a.b".
        if (appPackageName.endsWith(".debug")) {
            appPackageName = appPackageName.substring(0, appPackageName.length - (".debug").length)
        }

        // This is captured before the fallback assignment, so the later branch knows the URL is
        // the generated store page.
        val downloadPageIsEmpty = downloadPageUrl.isEmpty()

        if (downloadPageIsEmpty) {
            downloadPageUrl = "https://play.google.com/store/apps/details?id=$appPackageName"
        }

        if (!isDownloadPageAvailable(downloadPageUrl)) {
            // The code returns here when the fragment is detached, because requireActivity below
            // would throw.
            if (!isAdded) return@launch
            val errorMessage = context.getString(R.string.app_version_out_of_date_contact_provider)
            val errorDialog = ErrorDialog.newInstance(errorMessage)
            errorDialog.show(requireActivity().supportFragmentManager, null)
            dismiss()
            return@launch
        }

        if (downloadPageIsEmpty) {
            // Prefer opening the Play Store app directly; fall back to the browser
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            // Each activity that can handle the market URI is listed, and only the Play Store
            // package is targeted, through an explicit component.
            val queryIntentActivities = context.packageManager.queryIntentActivities(intent, 0)
            var appFound = false

            for (info in queryIntentActivities) {
                val activityName = info.activityInfo
                val appInfo = activityName.applicationInfo
                val packageName = appInfo.packageName

                if (packageName == "com.android.vending") {
                    val activityInfo = info.activityInfo
                    val applicationInfo = activityInfo.applicationInfo
                    val activityInfoPackageName = applicationInfo.packageName
                    val activityInfoClassName = activityInfo.name
                    val componentName = ComponentName(activityInfoPackageName, activityInfoClassName)

                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    intent.component = componentName

                    context.startActivity(intent)
                    appFound = true
                    break
                }
            }

            // If no Play Store activity handled the market URI, the https store page opens in a
            // browser instead.
            if (!appFound) {
                openWebBrowser(context, downloadPageUrl)
            }
        } else {
            openWebBrowser(context, downloadPageUrl)
        }

        dismiss()
    }

    /**
     * The result is true only when building and executing the HEAD request throw nothing; any
     * exception counts as unavailable.
     */
    private suspend fun isDownloadPageAvailable(url: String) = try {
        val request = okHttpHelper.buildHeadRequest(null, url)
        okHttpHelper.executeCall(request)
        true
    } catch (error: Exception) {
        false
    }

    private fun openWebBrowser(context: Context, url: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .let(context::startActivity)

    /**
     * Both callbacks receive this dialog just before it dismisses itself.
     */
    interface AppVersionTooOldDialogListener {
        fun onCancelClick(dialog: DialogFragment)
        fun loginWithoutLatestVer(dialog: DialogFragment)
    }
}
