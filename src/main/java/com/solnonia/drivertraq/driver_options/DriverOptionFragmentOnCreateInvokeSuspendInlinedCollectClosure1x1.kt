/*
 * Collects PDF generation states and drives the fragment's dialogs from them. A Started state
 * stores the new progress dialog on the fragment, and a later success or failure state dismisses
 * that same stored dialog. Success then hands control back to the fragment through onPdfComplete,
 * failure shows the failure dialog instead, and any other state is ignored.
 */
package com.solnonia.drivertraq.driver_options

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the progress and failure dialogs while a missing certified log PDF is generated.
 */
class DriverOptionFragmentOnCreateInvokeSuspendInlinedCollectClosure1x1(private val fragment: DriverOptionFragment) :
    FlowCollector<PdfCertifiedLogCreator.PdfGenerationState> {
    override suspend fun emit(value: PdfCertifiedLogCreator.PdfGenerationState) {
        when (value) {
            is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                // The dialog is kept on the fragment because only that field lets the later
                // success and failure states dismiss it.
                fragment.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                    fragment.parentFragmentManager,
                    fragment.getString(R.string.generating_missing_pdf)
                )
            }
            is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                // The null-safe call covers an outcome that arrives with no stored dialog, and the
                // state-loss dismissal does not throw if the fragment's state is already saved.
                fragment.progressDialog?.dismissAllowingStateLoss()
                fragment.onPdfComplete()
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> {
                fragment.progressDialog?.dismissAllowingStateLoss()
                PdfCertifiedLogViewModel.showPdfFailedDialog(
                    fragment.appContext,
                    fragment.isResumed,
                    fragment.parentFragmentManager
                )
            }
            else -> {}
        }
    }
}
