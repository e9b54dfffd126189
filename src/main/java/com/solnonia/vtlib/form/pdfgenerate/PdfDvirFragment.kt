/*
 * Generates a PDF for one DVIR without blocking the main thread, showing a progress dialog while
 * it runs and reporting the result to a registered listener. A caller creates the fragment with
 * newInstance and attaches it, which injects the creators. The caller then sets a listener and
 * calls generatePdf. onActivityCreated must have run before generatePdf, because generatePdf uses
 * the progress dialog it sets up. The work moves to the IO dispatcher, where the user's PDF
 * generation mode picks one of two creators, and three caught exception types are logged, recorded
 * and reported as failures.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * DVIR PDF Generator
 */
class PdfDvirFragment : VtFragment() {

    @Inject lateinit var dvirPdfCreator: DvirPdfCreator
    @Inject lateinit var dvirHtmlPdfCreator: DvirHtmlPdfCreator
    @Inject lateinit var equipmentUtil: EquipmentUtil
    @Inject lateinit var accountGeneral: AccountGeneral

    private lateinit var progressDialog: ProgressDialogFragment
    private var listener: PdfGeneratorListener? = null
    private var pdfGenerationComplete = false

    interface PdfGeneratorListener {
        fun onPdfGenerationComplete(dvir: Dvir)
        fun onPdfGenerationFailed(dvir: Dvir)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Reuses a dialog already registered under the "ProgressDialog" tag in the parent fragment
        // manager, so a recreated activity does not get a second one; otherwise a new one is
        // built.
        progressDialog = parentFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
                ?: ProgressDialogFragment.newInstance(null, getString(R.string.generating_pdf_ellipsis))
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected creators and helpers are set before
        // any later lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // The retained instance keeps its listener and dialog reference across configuration
        // changes while generation may still be running.
        retainInstance = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Drop the target fragment reference instead of saving state
        setTargetFragment(null, 0)
    }

    fun setListener(listener: PdfGeneratorListener) {
        this.listener = listener
    }

    fun generatePdf(dvir: Dvir) {
        progressDialog.showDialog(parentFragmentManager)

        // The daily is looked up by the DVIR's start time on the calling thread, before the
        // coroutine starts.
        val driverDaily = userSession.driverDailyCache.getDaily(dvir.startTime)
        val dvirList = ArrayList<Dvir>(1)
        dvirList.add(dvir)

        // Launched on the main dispatcher, so listener callbacks and dialog dismissal run on the
        // main thread, while generatePdfLocally switches to IO for the PDF work.
        applicationScope.launch(dispatcherProvider.main) {
            try {
                generatePdfLocally(driverDaily, dvirList)
                listener?.onPdfGenerationComplete(dvir)
            } catch (ex: SolnoNiaException) {
                Log.e(TAG, "PDF Generation Failed", ex)
                crashlytics.recordException(VtReportErrorException("$TAG: PDF Generation Failed", ex))
                CrashUtils.logToDebugFile(ex)
                listener?.onPdfGenerationFailed(dvir)
            } catch (ex: IOException) {
                Log.e(TAG, "PDF Generation Failed", ex)
                crashlytics.recordException(VtReportErrorException("$TAG: PDF Generation Failed", ex))
                CrashUtils.logToDebugFile(ex)
                listener?.onPdfGenerationFailed(dvir)
            } catch (ex: NullPointerException) {
                Log.e(TAG, "PDF Generation Failed", ex)
                crashlytics.recordException(VtReportErrorException("$TAG: PDF Generation Failed", ex))
                CrashUtils.logToDebugFile(ex)
                listener?.onPdfGenerationFailed(dvir)
            }

            // Reached after success or after any of the three caught exception types; any other
            // exception skips the dismissal.
            progressDialog.dismissDialog()
        }
    }

    private suspend fun generatePdfLocally(
            driverDaily: IDriverDaily,
            dvirList: List<Dvir>
    ): Int = withContext(dispatcherProvider.io) {
        // OPTIMIZED mode uses the HTML-based creator, and every other mode uses dvirPdfCreator.
        if (userPrefs.pdfGenerationMode == AbstractPdfCreator.PdfGenerationMode.OPTIMIZED) {
            dvirHtmlPdfCreator.forwardToGeneratePdf(
                daily = driverDaily,
                session = userSession,
                list = dvirList)
        } else {
            // Set before every non-optimized run, so a value left on this injected creator does
            // not carry over into the call.
            dvirPdfCreator.appendToDaily = false
            dvirPdfCreator.forwardToGeneratePdf(
                daily = driverDaily,
                userSession = userSession,
                dvirList = dvirList)
        }
        -1
    }

    override fun onResume() {
        super.onResume()

        if (pdfGenerationComplete) progressDialog.dismissDialog()
    }

    companion object {
        /**
         * The fragment gets an empty arguments Bundle; the DVIR is passed later through
         * generatePdf.
         */
        fun newInstance(): PdfDvirFragment {
            val fragment = PdfDvirFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
