/*
 * Bridges a PDF print listener to a suspended coroutine: a finished write resumes it with true,
 * while a cancellation or a failed write resumes it with an IOException.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.print.PdfPrint

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class DailyLogHtmlPdfCreatorPrintClosure2x1 internal constructor(
    private val cancellableContinuation: CancellableContinuation<Boolean>
) : PdfPrint.PdfPrintListener {

    override fun onCancelled() {
        cancellableContinuation.resumeWithException(IOException("PDF Generation Cancelled"))
    }

    override fun onWriteFailed(errorMsg: String) {
        cancellableContinuation.resumeWithException(IOException("PDF Generation Failed"))
    }

    override fun onWriteFinished() {
        // A continuation can be resumed only once, so the print job must deliver exactly one of
        // these callbacks.
        cancellableContinuation.resume(true)
    }
}
