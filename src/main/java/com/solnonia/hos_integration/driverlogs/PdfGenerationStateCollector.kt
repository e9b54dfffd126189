/*
 * Maps each PDF generation state to the activity. Started shows the progress dialog and stores it
 * on the activity. Success or failure dismisses that dialog and hands control to the activity, and
 * every other state is ignored.
 */
package com.solnonia.hos_integration.driverlogs

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PdfGenerationStateCollector(
    private val activity: CertifiedLogPdfGeneratorActivity
) : FlowCollector<PdfGenerationState> {

    override suspend fun emit(value: PdfGenerationState) {
        when (value) {
            is PdfGenerationState.Started -> {
                activity.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                    activity.supportFragmentManager,
                    activity.getString(R.string.generating_certified_log_pdf)
                )
            }
            is PdfGenerationState.GenerationSuccess -> {
                // dismissAllowingStateLoss does not throw if the state arrives after the activity
                // has saved its instance state.
                activity.progressDialog?.dismissAllowingStateLoss()
                activity.onPdfComplete(value.dates)
            }
            is PdfGenerationState.GenerationFailure -> {
                activity.progressDialog?.dismissAllowingStateLoss()
                // A fixed localized message is sent, not any detail from the failure state.
                activity.onPdfGenerationError(activity.getString(R.string.pdf_generation_failed))
            }
            else -> {}
        }
    }
}
