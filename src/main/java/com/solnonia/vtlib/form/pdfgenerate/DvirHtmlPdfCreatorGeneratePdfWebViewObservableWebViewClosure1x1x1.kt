/*
 * Supplies a WebView client that waits for the HTML page to load and then asks the DVIR creator to
 * print the view into the destination file. The print outcome reaches the Rx observer as a single
 * boolean: true when the write finishes, and false when it is cancelled or fails.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.print.PdfPrint
import android.webkit.WebView
import android.webkit.WebViewClient

import io.reactivex.rxjava3.core.Observer

import java.io.File

class DvirHtmlPdfCreatorGeneratePdfWebViewObservableWebViewClosure1x1x1 internal constructor(
    private val creator: DvirHtmlPdfCreator,
    private val destinationFile: File,
    private val observer: Observer<Boolean>
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return false // Let the WebView load the url itself
    }

    /**
     * The print job starts only after the page has finished loading, so the rendered content is
     * complete before it is printed.
     */
    override fun onPageFinished(view: WebView, url: String) {
        creator.createWebPrintJob(view, destinationFile, object : PdfPrint.PdfPrintListener {
            override fun onCancelled() {
                observer.onNext(false)
            }

            override fun onWriteFailed(errorMsg: String) {
                observer.onNext(false)
            }

            override fun onWriteFinished() {
                observer.onNext(true)
            }
        })
    }
}
