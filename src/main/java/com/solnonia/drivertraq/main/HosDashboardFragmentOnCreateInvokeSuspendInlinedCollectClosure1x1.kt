/*
 * Drives the fragment's UI from PDF generation states. Started shows a progress dialog and stores
 * it in fragment.progressDialog. Success dismisses that dialog and emails the fragment's previous
 * certified logs as a certification. Failure dismisses it and shows a failure dialog. Other states
 * are ignored. The stored dialog is the only state shared between branches, so a dialog is
 * dismissed only if Started arrived earlier.
 */
package com.solnonia.drivertraq.main

import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.SendType
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel

import kotlinx.coroutines.flow.FlowCollector

class HosDashboardFragmentOnCreateInvokeSuspendInlinedCollectClosure1x1(private val fragment: HosDashboardFragment) :
    FlowCollector<PdfGenerationState> {
    override suspend fun emit(value: PdfGenerationState) {
        when (value) {
            is PdfGenerationState.Started ->
                fragment.progressDialog =
                    PdfCertifiedLogViewModel.showProgressDialog(
                        fragment.parentFragmentManager,
                        fragment.getString(R.string.generating_missing_pdf),
                    )

            is PdfGenerationState.GenerationSuccess -> {
                // If no Started state came first, progressDialog is null and nothing is dismissed;
                // the state-loss variant does not throw when the fragment's state has already been
                // saved.
                fragment.progressDialog?.dismissAllowingStateLoss()
                fragment.driverDailyUtil.sendEmail(
                    fragment.userSession,
                    fragment.previousCertifiedLogs,
                    SendType.Certification,
                )
            }
            is PdfGenerationState.GenerationFailure -> {
                fragment.progressDialog?.dismissAllowingStateLoss()
                PdfCertifiedLogViewModel.showPdfFailedDialog(
                    fragment.appContext,
                    fragment.isResumed,
                    fragment.parentFragmentManager,
                )
            }
            else -> {}
        }
    }
}
