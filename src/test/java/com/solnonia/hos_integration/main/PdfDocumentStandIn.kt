package com.solnonia.hos_integration.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.OutputStream

/**
 * The host's PDF writer, which Robolectric's android-all lacks (android.graphics.pdf.PdfDocument's natives draw
 * with Skia's PDF back end): each page the app draws on is a bitmap canvas of the page's size, and writeTo puts the
 * pages into a PDF file with PDFBox. Used with @Config(shadows = [PdfDocumentStandIn::class]).
 */
@Implements(PdfDocument::class)
class PdfDocumentStandIn {

    private val pages = mutableListOf<Bitmap>()
    private var current: Bitmap? = null

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(current == null) { "the current page is not finished" }
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth * SCALE, pageInfo.pageHeight * SCALE, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        current = bitmap
        val canvas = Canvas(bitmap).apply { scale(SCALE.toFloat(), SCALE.toFloat()) }
        return PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }.newInstance(canvas, pageInfo)
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        pages.add(checkNotNull(current) { "no page is started" })
        current = null
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        PDDocument().use { document ->
            for (bitmap in pages) {
                val width = bitmap.width.toFloat() / SCALE
                val height = bitmap.height.toFloat() / SCALE
                val page = PDPage(PDRectangle(width, height))
                document.addPage(page)
                val image = LosslessFactory.createFromImage(document, bitmap)
                PDPageContentStream(document, page).use { it.drawImage(image, 0f, 0f, width, height) }
            }
            document.save(out)
        }
    }

    @Implementation
    fun close() {
        pages.clear()
    }

    private companion object {
        /** Pixels per PDF point of the page bitmaps. */
        const val SCALE = 2
    }
}
