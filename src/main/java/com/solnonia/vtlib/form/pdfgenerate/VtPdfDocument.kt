/*
 * Renders Android views onto PDF pages by measuring each view at a fixed pixel width and drawing
 * it scaled down to points. Pages open lazily. The first addView opens one, an overflowing view or
 * newPage() closes it and opens the next, and writeToFile finishes the last page, writes the file
 * and closes the document. The open page, the page number and the currentY cursor carry over
 * between calls, so views must be added in reading order.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import androidx.annotation.LayoutRes
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.withContext

/**
 * A paged PDF built from views. Each added view is laid out at the page width and drawn below the
 * previous one; a view that does not fit on the current page starts a new page. When a view is
 * added with a table header layout, a new page started for it repeats that header first.
 * A page header, when given, is drawn at the top of every page.
 */
class VtPdfDocument(
    private val context: Context,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val pageHeader: View?
) {
    private val document = PdfDocument()
    /**
     * Points per view pixel. For example, densityDpi 320 gives 72 / 320 = 0.225.
     */
    private val scale = PDF_POINTS_PER_INCH / context.resources.displayMetrics.densityDpi
    /**
     * The page size minus both margins, converted to view pixels. At a scale of 0.225 the width is
     * 576 / 0.225 = 2560 px and the height is 756 / 0.225 = 3360 px.
     */
    private val contentWidthPx = ((PAGE_WIDTH - 2 * PAGE_MARGIN) / scale).toInt()
    private val contentHeightPx = (PAGE_HEIGHT - 2 * PAGE_MARGIN) / scale

    private var page: PdfDocument.Page? = null
    private var pageNumber = 0
    /**
     * Vertical cursor in view pixels below the top margin; startPage resets it and draw advances
     * it.
     */
    private var currentY = 0f

    fun addView(view: View) {
        addView(view, null)
    }

    fun addView(view: View, @LayoutRes tableHeaderLayout: Int?) {
        val height = measure(view)
        if (page == null) {
            startPage()
        } else if (currentY + height > contentHeightPx && currentY > 0f) {
            // A view breaks to a new page when it would pass the bottom. For example, at currentY
            // 3000 a 500 px view reaches 3500, which is more than 3360. The currentY > 0 test
            // means a view taller than a whole page is drawn on an empty page instead of first
            // opening a blank one.
            newPage()
            // The table header is repeated only on pages opened here for overflow; the first page
            // and pages opened through newPage() do not get it from this call.
            if (tableHeaderLayout != null) {
                draw(LayoutInflater.from(context).inflate(tableHeaderLayout, null))
            }
        }
        draw(view)
    }

    /** Ends the current page; the next added view starts on a fresh one. */
    fun newPage() {
        finishPage()
        startPage()
    }

    suspend fun writeToFile(file: File) {
        withContext(dispatcherProvider.io) {
            // PdfDocument refuses to write while a page is still open, so the last page is
            // finished first. After close() the document takes no more pages.
            finishPage()
            FileOutputStream(file).use { stream -> document.writeTo(stream) }
            document.close()
        }
    }

    private fun startPage() {
        pageNumber++
        val pageInfo = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
        page = document.startPage(pageInfo)
        currentY = 0f
        pageHeader?.let { header ->
            measure(header)
            draw(header)
        }
    }

    private fun finishPage() {
        page?.let { document.finishPage(it) }
        page = null
    }

    private fun measure(view: View): Int {
        // An exact width with an unspecified height lets the view take the height its content
        // needs, and that height is what the page-break test compares.
        val widthSpec = MeasureSpec.makeMeasureSpec(contentWidthPx, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view.measuredHeight
    }

    private fun draw(view: View) {
        val height = measure(view)
        val canvas = page!!.canvas
        canvas.save()
        canvas.translate(PAGE_MARGIN.toFloat(), PAGE_MARGIN.toFloat())
        // The margin is applied in points before scaling and currentY after it, so the cursor
        // stays in view pixels like the measured heights.
        canvas.scale(scale, scale)
        canvas.translate(0f, currentY)
        view.draw(canvas)
        canvas.restore()
        currentY += height
    }

    companion object {
        /** US Letter in PDF points. */
        private const val PAGE_WIDTH = 612
        private const val PAGE_HEIGHT = 792
        /**
         * 18 points is a quarter inch on each side.
         */
        private const val PAGE_MARGIN = 18
        private const val PDF_POINTS_PER_INCH = 72f
    }
}
