/*
 * Translates PDF generation states from a flow into UI changes on the given fragment. A Started
 * state shows a progress dialog and stores it on the fragment. Success dismisses that dialog and
 * passes the result code and comment to the fragment. Failure dismisses it and shows a failure
 * dialog. Null and any other state are ignored.
 */
package com.solnonia.drivertraq.logreview

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel

import kotlinx.coroutines.flow.FlowCollector

class PdfGenerationStateCollector(private val fragment: RoadsideInspectionStartFragment) :
    FlowCollector<PdfCertifiedLogCreator.PdfGenerationState?> {
    override suspend fun emit(state: PdfGenerationState?) {
        when (state) {
            is PdfGenerationState.Started -> fragment.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                fragment.parentFragmentManager,
                fragment.getString(R.string.generating_missing_pdf)
            )

            is PdfGenerationState.GenerationSuccess -> {
                // The safe call means a success that arrives without an earlier Started simply has
                // nothing to dismiss.
                fragment.progressDialog?.dismissAllowingStateLoss()
                fragment.onPdfComplete(state.resultCode, state.comment)
            }

            is PdfGenerationState.GenerationFailure -> {
                // Allowing state loss lets dismissal go ahead even after the fragment's state has
                // been saved.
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
