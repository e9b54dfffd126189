/*
 * Turns an intent request into a certified-log PDF and replies to the caller. On a fresh launch it
 * reads the CL_DATE extra and asks the view model to generate the PDF on the IO dispatcher.
 * Generation states come back through PdfGenerationStateCollector, which drives the progress
 * dialog and then calls onPdfComplete or onPdfGenerationError, and both of those reply using the
 * launching intent's extras and then finish.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.VtFileUtils
import dagger.android.AndroidInjection
import kotlinx.coroutines.launch
import javax.inject.Inject

internal class CertifiedLogPdfGeneratorActivity : VtAppCompatActivity() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var dispatcherProvider: CoroutineDispatcherProvider

    /**
     * Created lazily through the injected factory on first access, so it must not be read before
     * injection in onCreate.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }
    /**
     * Stays null until a Started state shows the dialog, so the collector's null-aware dismiss
     * does nothing if a result comes without Started.
     */
    internal var progressDialog: ProgressDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are set before any lifecycle
        // work reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(PdfGenerationStateCollector(this@CertifiedLogPdfGeneratorActivity))
        }
    }

    override fun onRestart() {
        super.onRestart()
        pdfCertifiedLogViewModel.onFragmentRestarted()
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Generation is requested only when there is no saved state, so recreating the activity
        // does not start a second request.
        if (savedInstanceState == null) {
            applicationScope.launch(dispatcherProvider.io) {
                val certifiedLogDateStr = intent.getStringExtra("CL_DATE")
                    ?: throw InvalidPropertyException("IntegrationGlobals.CL_DATE", "Missing required intent extra")
                val certifiedLogDate = RLocalDate.parse(certifiedLogDateStr)
                // A single-element list, so onPdfComplete later gets one date and sends one reply.
                val datesFlow = listOf(certifiedLogDate)

                pdfCertifiedLogViewModel.forwardToPdfGeneration(
                    datesFlow,
                    PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
                    rHosAlg.hosList,
                    userSession
                )
            }
        }
    }

    /**
     * Sends one reply per date: the PDF if its file exists, otherwise a HOS_UNKNOWN_ERROR failure.
     * The activity finishes after the loop, even when the list is empty.
     */
    internal fun onPdfComplete(dates: List<RLocalDate>) {
        dates.forEach { date ->
            val daily = userSession.driverDailyCache.getDaily(date)
            val certifiedLogFile = VtFileUtils.getCertifiedLogFile(this, daily)
            if (certifiedLogFile.exists()) {
                CertifiedLogPdfReceiver.sendPdfFileResponse(this, intent, certifiedLogFile,
                    date)
            } else {
                val errorMessage =
                    "Unknown error occurred, pdf generation was completed but the pdf file was not found."
                // A missing REQUEST_CODE or counter extra becomes -1 instead of failing.
                val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                val action = intent.action!!
                val internalCounter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
                AbstractReceiver.sendFailure(
                    this,
                    requestCode,
                    action,
                    ResultCode.HOS_UNKNOWN_ERROR,
                    internalCounter,
                    errorMessage
                )
            }
        }
        finish()
    }

    /**
     * Sends the same failure reply as the missing-file branch above, but carries the message it is
     * given.
     */
    internal fun onPdfGenerationError(errorMessage: String) {
        val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
        val action = intent.action!!
        val internalCounter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
        AbstractReceiver.sendFailure(
            this,
            requestCode,
            action,
            ResultCode.HOS_UNKNOWN_ERROR,
            internalCounter,
            errorMessage
        )
        finish()
    }
}
