/*
 * Collects a sign-up form, checks the email address and, when it is valid, sends a free
 * registration request built from the form fields. Dependencies come from the application
 * component in onCreate, so these lateinit fields must be set before any click reaches onClick.
 * The inner RegistrationRequest reads the form at request time. On success it returns the email
 * address to the caller with RESULT_OK and finishes the activity; failures stay on this screen as
 * dialogs.
 */
package com.solnonia.vtlib.activities.freeregistration

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.EmailUtil

import kotlinx.coroutines.CoroutineScope

class SignUpActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var emailAddress: EditText
    private lateinit var firstName: EditText
    private lateinit var lastName: EditText
    private lateinit var phoneNum: EditText

    private lateinit var okHttpHelper: OkHttpHelper
    private lateinit var emailUtil: EmailUtil
    private lateinit var applicationScope: CoroutineScope
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_signup)

        // These lookups assign the lateinit fields that onClick and RegistrationRequest read;
        // reading them before this point would throw.
        val component = VtApplication.instance.appComponent
        applicationScope = component.getApplicationScope()
        dispatcherProvider = component.getCoroutineDispatcherProvider()
        emailUtil = component.getEmailUtil()
        okHttpHelper = component.getOkHttpHelper()

        firstName = findViewById(R.id.etFirstName)
        lastName = findViewById(R.id.etLastName)
        emailAddress = findViewById(R.id.etEmailAddress)
        phoneNum = findViewById(R.id.etPhoneNum)
        val loginButton = findViewById<Button>(R.id.btnSignUp)
        loginButton.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btnSignUp) {
            // An invalid address stops here with a dialog, so no request is sent.
            if (!emailUtil.isEmailValid(emailAddress.text.toString())) {
                MessageDialog.newInstance("Registration Failed",
                    getString(R.string.error_invalid_email_address), null, null)
                    .show(supportFragmentManager, "InvalidEmail")
                return
            }
            // Each valid click creates and launches a new request; the returned Job is not kept,
            // so repeated clicks can run requests side by side.
            RegistrationRequest(okHttpHelper, applicationScope, dispatcherProvider).executeRegistrationRequest()
        }
    }

    /**
     * Inner so its getters and requestComplete can read this activity's views and context
     * directly.
     */
    private inner class RegistrationRequest(
        okHttpHelper: OkHttpHelper,
        applicationScope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider
    ) : AbstractFreeRegistrationRequest(okHttpHelper, applicationScope, dispatcherProvider) {

        /**
         * Rebuilt on every read, so it reflects the fields' text at the moment the request is
         * built. The email address is sent as both accountName and email; hardwareId is ANDROID_ID
         * on API 26 and above and Build.SERIAL below that.
         */
        override val queryParams: Map<String, String>
            get() {
                val emailAddressStr = emailAddress.text.toString()
                return mapOf(
                    "accountName" to emailAddressStr,
                    "phoneNumber" to phoneNum.text.toString(),
                    "email" to emailAddressStr,
                    "firstName" to firstName.text.toString(),
                    "lastName" to lastName.text.toString(),
                    "hardwareId" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        Settings.Secure.getString(this@SignUpActivity.contentResolver, Settings.Secure.ANDROID_ID)
                    else Build.SERIAL,
                    "parentAccountToken" to getString(R.string.signup_account_parent_token)
                )
            }

        override val fragmentManager: FragmentManager
            get() = this@SignUpActivity.supportFragmentManager

        override val activity: Activity
            get() = this@SignUpActivity

        /**
         * Runs only for response text that neither starts with "Error:" nor equals the generic
         * failure text; the caller receives the email under "result_intent_extra_email".
         */
        override fun requestComplete() {
            val resultIntent = Intent()
            resultIntent.putExtra("result_intent_extra_email", emailAddress.text.toString())
            this@SignUpActivity.setResult(RESULT_OK, resultIntent)
            this@SignUpActivity.finish()
        }
    }
}
