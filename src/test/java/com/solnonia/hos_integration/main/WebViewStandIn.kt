/*
 * Shadows WebView's loading and printing under Robolectric, so code that loads a local page and
 * prints it gets its page-finished callback and a real PDF. The state shared between the calls is
 * the shadow's last loaded URL: loadUrl records it through the superclass, and the print adapter's
 * onWrite reads it back later, so a page must be loaded before anything is printed. Inside each
 * adapter, onLayout stores the media size that onWrite then uses for the PDF's page size.
 */
package com.solnonia.hos_integration.main

import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.webkit.WebView
import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder.PageSizeUnits
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.io.FileOutputStream
import java.net.URI

/**
 * The host's web view for printing, which Robolectric's WebView lacks (it loads nothing): loadUrl of a file keeps
 * the page and then calls the WebViewClient's onPageFinished from the main looper, as a loaded page would, and
 * createPrintDocumentAdapter gives an adapter that writes that page (well-formed XHTML; its CSS and images resolve
 * from the page's folder) as a PDF with openhtmltopdf, at the media size the print attributes give.
 * Used with @Config(shadows = [WebViewStandIn::class]).
 */
@Implements(WebView::class)
class WebViewStandIn : ShadowWebView() {

    @Implementation
    override fun loadUrl(url: String) {
        // The superclass call is what records lastLoadedUrl, which onWrite needs later.
        super.loadUrl(url)
        val view = realView as WebView
        // The callback is posted, not called, so it runs only when the main looper is next idled,
        // after loadUrl has returned.
        Handler(Looper.getMainLooper()).post { webViewClient?.onPageFinished(view, url) }
    }

    @Implementation
    fun createPrintDocumentAdapter(): PrintDocumentAdapter = createPrintDocumentAdapter("default")

    @Implementation
    fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        // Letter size until onLayout is given another size.
        private var media = PrintAttributes.MediaSize.NA_LETTER

        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback, extras: Bundle?) {
            // A null media size keeps the size used before.
            newAttributes.mediaSize?.let { media = it }
            // true reports that the content changed; no page count is set.
            callback.onLayoutFinished(PrintDocumentInfo.Builder(documentName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true)
        }

        override fun onWrite(pages: Array<out PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?, callback: WriteResultCallback) {
            try {
                val out = FileOutputStream(destination.fileDescriptor)
                // lastLoadedUrl must be an absolute file URI; any other value makes URI or File
                // throw, and that exception reaches the catch below.
                PdfRendererBuilder().useFastMode().withFile(File(URI(lastLoadedUrl)))
                    .useDefaultPageSize(media.widthMils / 1000f, media.heightMils / 1000f, PageSizeUnits.INCHES)
                    .toStream(out).run()
                out.flush()
                // Always reports all pages, whatever ranges were requested.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: Exception) {
                // Any exception, from parsing the URL or from rendering, becomes a write failure
                // carrying its text.
                callback.onWriteFailed(e.toString())
            }
        }
    }
}
