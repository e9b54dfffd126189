/*
 * Handles each state reported by the certified log PDF generator and keeps the helper's progress
 * dialog in step with it. A Started state opens a progress dialog and stores it on the helper. A
 * failure or success state dismisses that stored dialog, allowing state loss. Failure then shows
 * the failure dialog, while success passes the generated dates to onPdfComplete. Null and any
 * other states are ignored.
 */
package com.solnonia.drivertraq.util

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import kotlinx.coroutines.flow.FlowCollector

class CertifyLogFragmentHelperOnCreateInvokeSuspendInlinedCollectClosure1x1(private val helper: CertifyLogFragmentHelper) :
    FlowCollector<PdfCertifiedLogCreator.PdfGenerationState?> {
    override suspend fun emit(value: PdfCertifiedLogCreator.PdfGenerationState?) {
        when (value) {
            is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                helper.progressDialog =
                    PdfCertifiedLogViewModel.showProgressDialog(
                        helper.parentFragmentManager,
                        helper.getString(R.string.generating_certified_log_pdf)
                    )
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> {
                // If no Started state has stored a dialog yet, the ?. call skips the dismissal.
                helper.progressDialog?.dismissAllowingStateLoss()
                PdfCertifiedLogViewModel.showPdfFailedDialog(
                    helper.appContext,
                    helper.isResumed,
                    helper.parentFragmentManager
                )
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                helper.progressDialog?.dismissAllowingStateLoss()
                helper.onPdfComplete(value.dates)
            }

            else -> {
            }
        }
    }
}
