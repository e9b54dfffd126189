/*
 * Shows a dialog-style activity where the user enters recipient addresses and then hands the email
 * off to SendEmailViewModel. onCreate reads the body, subject, attachment URIs, attachment type
 * and send type from intent extras keyed by the companion constants, so callers must put those
 * extras before starting it. Pressing send checks the comma-separated recipients, stores the
 * addresses in userPrefs, passes everything plus the intent's extras to viewModel.sendEmail and
 * finishes. Cancel only finishes.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class SendEmailActivityDialog : VtDialogActivity() {
    enum class AttachmentType { DRIVER_DAILY, DVIR }
    enum class SendType { Certification, RoadsideInspection }
    @Inject internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: SendEmailViewModel by viewModels { viewModelFactory }

    private lateinit var emailBody: String
    private lateinit var emailSubject: String
    private lateinit var attachmentType: AttachmentType
    private lateinit var urisToAttach: ArrayList<Uri>
    private lateinit var emailAddressET: TextView
    private lateinit var fromAddressET: EditText
    private lateinit var sendType: SendType
    private var emailSendTo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to happen before the viewModel is first read, because the viewModels
        // delegate builds it from viewModelFactory.
        AndroidInjection.inject(this)
        // Android requires window features to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The view model reads strings through localeContext, so it is set before any send.
        viewModel.localeContext = appContext
        attachmentType = intent?.getSerializableExtra(EXTRA_ATTACHMENT_TYPE) as AttachmentType? ?: AttachmentType.DRIVER_DAILY
        // The body and subject extras are required; onCreate throws if either is missing.
        emailBody = intent?.getStringExtra(EXTRA_EMAIL_BODY)!!
        emailSubject = intent?.getStringExtra(EXTRA_EMAIL_SUBJECT)!!
        sendType = intent?.getSerializableExtra(EXTRA_SEND_TYPE) as SendType? ?: SendType.Certification
        urisToAttach = intent?.getParcelableArrayListExtra(EXTRA_URIS_TO_ATTACH) ?: arrayListOf()
        // The receiver remembered from an earlier certification send pre-fills the field only on
        // first creation.
        if (savedInstanceState == null) {
            emailSendTo = userPrefs.pdfReceiverEmail
        }
        val contentView = dialogActivityLayoutInflater.inflate(R.layout.dialog_send_email, null)
        setCustomView(contentView)
        setCancelable(false)
        setDialogTitle(appContext.getString(R.string.send_email_title))
        setPositiveButton(appContext.getString(R.string.send), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
        val emailForm = contentView.findViewById<View>(R.id.buttonWrapper)
        emailForm.visibility = View.GONE
        emailAddressET = contentView.findViewById(R.id.toAddressEt)
        emailAddressET.text = emailSendTo
        fromAddressET = contentView.findViewById(R.id.fromAddressEt)
        // The from-address field is shown and pre-filled only for a roadside inspection sent while
        // the country is Canada.
        if (userPrefs.country == RCountry.Canada) {
            if (sendType == SendType.RoadsideInspection) {
                contentView.findViewById<View>(R.id.fromAddressWrapper).visibility = View.VISIBLE
                fromAddressET.setText(userPrefs.pdfSenderEmail)
            }
        }
    }

    override fun onButtonClick(activeView: View, activeButton: DialogActivityButton) {
        when (activeButton) {
            DialogActivityButton.NEGATIVE -> {
                finish()
            }
            DialogActivityButton.POSITIVE -> {
                val recipientEmails = emailAddressET.text.toString().split(",")
                    .filter { it.isNotBlank() }
                if (recipientEmails.isEmpty()) {
                    emailAddressET.error = appContext.getString(R.string.error_empty_recipient)
                    emailAddressET.requestFocus()
                    return
                }
                val invalidEmail = recipientEmails.find { !viewModel.isValidEmail(it) }
                if (invalidEmail != null){
                    emailAddressET.error = appContext.getString(R.string.error_invalid_recipient)
                    emailAddressET.requestFocus()
                    return
                }
                // The raw field text is saved and sent, not the filtered list.
                userPrefs.pdfSenderEmail = fromAddressET.text.toString()
                // Only certification sends update the remembered receiver.
                if (sendType == SendType.Certification) userPrefs.pdfReceiverEmail = emailAddressET.text.toString()
                viewModel.sendEmail(fromAddressET.text.toString(), emailAddressET.text.toString(), emailBody, emailSubject,
                                    urisToAttach, attachmentType, sendType, this.intent?.extras)
                finish()
            }
            else -> {}
        }
        // A failed check returns before this line, so the dialog stays open.
        super.onButtonClick(activeView, activeButton)
    }

    companion object {
        const val EXTRA_ATTACHMENT_TYPE = "EXTRA_ATTACHMENT_TYPE"
        const val EXTRA_EMAIL_BODY = "EXTRA_EMAIL_BODY"
        const val EXTRA_EMAIL_SUBJECT = "EXTRA_EMAIL_SUBJECT"
        const val EXTRA_SEND_TYPE = "EXTRA_SEND_TYPE"
        const val EXTRA_URIS_TO_ATTACH = "EXTRA_URIS_TO_ATTACH"
    }

}
