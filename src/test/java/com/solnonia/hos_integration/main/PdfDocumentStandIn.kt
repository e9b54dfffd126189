/*
 * Replaces the platform PDF writer under Robolectric with bitmap pages that PDFBox turns into a
 * PDF, and records where text lands on each page. startPage gives the app a white bitmap at SCALE
 * pixels per point, wrapped in a recording canvas. finishPage moves that bitmap and its recorded
 * texts into two lists that grow in step, one entry per page. writeTo copies the text lists into
 * the companion's written list and draws each bitmap as one image over a page of the original
 * point size. startPage and finishPage must alternate, and writeTo comes after the last
 * finishPage.
 */
package com.solnonia.hos_integration.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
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
 * pages into a PDF file with PDFBox. Used with @Config(shadows = [PdfDocumentStandIn::class]). The texts drawn on the
 * pages of the last document written are kept in [written], where each was drawn.
 */
@Implements(PdfDocument::class)
class PdfDocumentStandIn {

    /**
     * Finished page bitmaps in finishing order; index i here and in texts is the same page.
     */
    private val pages = mutableListOf<Bitmap>()
    /**
     * Set only between startPage and finishPage, which is how a second startPage without a finish
     * is refused.
     */
    private var current: Bitmap? = null
    private val texts = mutableListOf<List<DrawnText>>()
    private var canvas: TextRecordingCanvas? = null

    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(current == null) { "the current page is not finished" }
        // A 612 by 792 point page becomes a 1224 by 1584 pixel bitmap.
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth * SCALE, pageInfo.pageHeight * SCALE, Bitmap.Config.ARGB_8888)
        // A new ARGB_8888 bitmap is transparent, so the page is filled white before the app draws
        // on it.
        bitmap.eraseColor(Color.WHITE)
        current = bitmap
        // The app draws in points while the bitmap holds SCALE pixels per point; note() divides by
        // SCALE to get points back.
        val canvas = TextRecordingCanvas(bitmap).apply { scale(SCALE.toFloat(), SCALE.toFloat()) }
        this.canvas = canvas
        // Page has no public constructor, so reflection builds one around the recording canvas,
        // and the app draws on that canvas.
        return PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }.newInstance(canvas, pageInfo)
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        pages.add(checkNotNull(current) { "no page is started" })
        // Each startPage makes a new canvas, so each entry is that page's own list.
        texts.add(canvas!!.texts)
        current = null
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        // toList copies the outer list, so pages finished after this call do not show up in
        // written.
        written = texts.toList()
        PDDocument().use { document ->
            for (bitmap in pages) {
                // Dividing by SCALE returns the page size in points, for example 1224 pixels back
                // to 612.
                val width = bitmap.width.toFloat() / SCALE
                val height = bitmap.height.toFloat() / SCALE
                val page = PDPage(PDRectangle(width, height))
                document.addPage(page)
                // The lossless image keeps the pixels exact, and drawing it into the point-sized
                // box keeps the doubled resolution.
                val image = LosslessFactory.createFromImage(document, bitmap)
                // The image covers the whole page from the origin, so the bottom-left origin of
                // PDF needs no flipping.
                PDPageContentStream(document, page).use { it.drawImage(image, 0f, 0f, width, height) }
            }
            document.save(out)
        }
    }

    @Implementation
    fun close() {
        pages.clear()
    }

    /** A text drawn on a page: its left and right ends and its baseline, in points from the page's top left corner. */
    data class DrawnText(val text: String, val left: Float, val right: Float, val baseline: Float)

    /** A page's canvas that notes each text drawn on it, where the page shows it. */
    private class TextRecordingCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        val texts = mutableListOf<DrawnText>()

        @Suppress("DEPRECATION")
        private fun note(text: CharSequence, x: Float, y: Float, paint: Paint) {
            // Baseline start and end before the transform: text at x 10 measuring 30 wide gives 10
            // to 40.
            val ends = floatArrayOf(x, y, x + paint.measureText(text, 0, text.length), y)
            // Maps through the full current matrix, the SCALE set in startPage plus any of the
            // app's own translate. After translate(50, 100), text drawn at (10, 20) maps to pixels
            // (120, 240) and (180, 240), which gives left 60, right 90 and baseline 120.
            matrix.mapPoints(ends)
            // Blank runs such as lone spaces are left out, so written holds only visible text.
            if (text.isNotBlank()) texts.add(DrawnText(text.toString(), ends[0] / SCALE, ends[2] / SCALE, ends[1] / SCALE))
        }

        /**
         * Every drawText and drawTextRun override notes only the drawn range, then draws as usual,
         * so the bitmap is what the plain canvas would give.
         */
        override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) {
            note(String(text, index, count), x, y, paint)
            super.drawText(text, index, count, x, y, paint)
        }

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            note(text, x, y, paint)
            super.drawText(text, x, y, paint)
        }

        override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
            note(text.substring(start, end), x, y, paint)
            super.drawText(text, start, end, x, y, paint)
        }

        override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
            note(text.subSequence(start, end), x, y, paint)
            super.drawText(text, start, end, x, y, paint)
        }

        /**
         * The context characters only shape the run; the text noted is the index and count range.
         */
        override fun drawTextRun(text: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) {
            note(String(text, index, count), x, y, paint)
            super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint)
        }

        override fun drawTextRun(text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) {
            note(text.subSequence(start, end), x, y, paint)
            super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint)
        }
    }

    /**
     * Robolectric makes a shadow per PdfDocument, so the texts are kept here for a test to read
     * without a reference to that shadow.
     */
    companion object {
        /** Pixels per PDF point of the page bitmaps. */
        private const val SCALE = 2

        /** The texts drawn on each page of the last document written. */
        var written: List<List<DrawnText>> = emptyList()
            /**
             * Only writeTo sets it.
             */
            private set
    }
}
