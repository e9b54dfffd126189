/*
 * Collects PDF generation states and updates the fragment for each one. On Started it shows a
 * progress dialog, on GenerationSuccess it emails the selected logs, and on GenerationFailure it
 * shows a failure dialog. The progress dialog is stored on the fragment so that a later state can
 * dismiss it. Any other state is ignored.
 */
package com.solnonia.drivertraq.driverlogs

import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel

import kotlinx.coroutines.flow.FlowCollector

class DriverLogsCardFragmentOnCreateInvokeSuspendInlinedCollectClosure1x1(private val fragment: DriverLogsCardFragment) :
    FlowCollector<PdfCertifiedLogCreator.PdfGenerationState> {
    override suspend fun emit(value: PdfCertifiedLogCreator.PdfGenerationState) {
        when (value) {
            is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                // Stored in fragment.progressDialog so that the success or failure branch can
                // dismiss it later.
                fragment.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                    fragment.parentFragmentManager,
                    fragment.getString(R.string.generating_missing_pdf)
                )
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                // The ?. call does nothing if no Started state set a dialog, and allowing state
                // loss lets the dismissal proceed after the fragment's state is saved.
                fragment.progressDialog?.dismissAllowingStateLoss()

                // Sends whichever logs are selected in the fragment when this state arrives, using
                // the Certification send type.
                fragment.driverDailyUtil.sendEmail(
                    fragment.userSession,
                    fragment.selectedLogs,
                    SendEmailActivityDialog.SendType.Certification
                )
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> {
                fragment.progressDialog?.dismissAllowingStateLoss()
                // Passes the fragment's resumed state at this moment along with the request to
                // show the failure dialog.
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
