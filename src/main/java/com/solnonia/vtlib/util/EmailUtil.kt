package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.Patterns

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.toSpanned

/**
 * This contains useful methods that relate to e-mail
 */
class EmailUtil(context: Context) {

    private val appContext = context.applicationContext

    /**
     * Checks that the input, trimmed of leading and trailing control characters and spaces, is not empty
     * and has a structure as returned by Patterns.EMAIL_ADDRESS.
     *
     * @param email Field that the user has input into some mail address field.
     * @return boolean that represents a valid email address
     */
    fun isEmailValid(email: String): Boolean {
        // Trimming drops every char at or below a space, so input of only spaces or control
        // characters fails even before the pattern is tried.
        return !TextUtils.isEmpty(email.trim { it <= ' ' }) && Patterns.EMAIL_ADDRESS.matcher(email.trim { it <= ' ' }).matches()
    }

    /**
     * Attempts to create email chooser intent for email applications that support the SEND action only.
     *
     * @param emailIntent The email intent to be used for this.
     * @param title the title to be displayed.
     * @return the chooser intent, or null if no email application was found
     */
    private fun createEmailOnlyChooserIntent(emailIntent: Intent, title: CharSequence): Intent? {
        val targetedShareIntents = ArrayList<Parcelable>()

        // The mailto address only serves to find apps that handle SENDTO mailto; it is never sent
        // anything.
        val emailIntentResolve = Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "temp@domain.com", null))

        val packageManager = appContext.packageManager
        val shortcutsList = packageManager.queryIntentActivities(emailIntentResolve, 0)

        for (res in shortcutsList)
            targetedShareIntents.add(
                    Intent(emailIntent).apply {
                        setPackage(res.activityInfo.packageName)
                    }
            )

        var shareIntentChooser: Intent? = null

        if (targetedShareIntents.size > 0) {
            // The first target becomes the chooser's main intent and the rest go in as initial
            // intents; with one app the extra array is empty.
            shareIntentChooser = Intent.createChooser(targetedShareIntents.removeAt(0) as Intent, title)
            val parcelables = targetedShareIntents.toTypedArray()
            shareIntentChooser!!.putExtra(Intent.EXTRA_INITIAL_INTENTS, parcelables)
        }

        return shareIntentChooser
    }

    private fun isPackageAvailable(packageName: String): Boolean {
        return try {
            appContext.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Opens up the device so that the user can send out an email message.
     *
     * @param attachments Array that contains any of the selected attachments.
     * @return a message for the user describing the result
     */
    fun sendEmail(
            toRecipients: Array<String>?,
            ccRecipients: Array<String>?,
            subject: String?,
            message: String?,
            type: String?,
            attachments: ArrayList<Uri>?
    ): String {
        var intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType(type)
                .putExtra(Intent.EXTRA_EMAIL, toRecipients)
                .putExtra(Intent.EXTRA_CC, ccRecipients)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, message?.toSpanned())

        if (attachments?.isNotEmpty() == true) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
        }

        // Picks a package before the resolve check, since the check below fails for any intent
        // with no package set.
        applyDefaultPackage(intent)

        //If we can't handle that type of Intent, attempt to create an email only chooser
        if (!canHandleMailIntentWithPackage(intent)) {
            val emailOnlyIntent: Intent? = createEmailOnlyChooserIntent(intent, "Send mail via")

            //No email client is set up, so return a message saying so.
            if (emailOnlyIntent != null)
                intent = emailOnlyIntent
            else
                return appContext.getString(R.string.error_no_email_application_supported)
        }

        // Required because the activity is started from the application context, which has no task
        // of its own.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(intent)
        return appContext.getString(R.string.send_email_message)
    }

    private fun applyDefaultPackage(intent: Intent) {
        //Use the preferred email app or GMAIL
        if (isPackageAvailable("LTLBaseApp.Android")) {
            intent.setPackage("LTLBaseApp.Android")
        }

        // Gmail is used only when the first preference is missing or can't resolve this intent.
        if (!canHandleMailIntentWithPackage(intent) && isPackageAvailable("com.google.android.gm")) {
            intent.setPackage("com.google.android.gm")
        }
    }

    private fun canHandleMailIntentWithPackage(intent: Intent): Boolean {
        val packageManager = appContext.packageManager
        // An intent with no package is treated as unhandled, even if some app could resolve it.
        return intent.`package`?.let { packageManager.resolveActivity(intent, 0) } != null
    }

    companion object {
        val MIME_TYPE_MESSAGE_RFC822 = "message/rfc822"

        val MIME_TYPE_TEXT_PLAIN = "text/plain"
    }
}
