/*
 * Shows a user's daily documents as either list rows or grid tiles, with a thumbnail, a label and
 * a date for each. Each row is inflated from the layout chosen by isListView. It is filled from
 * the document, its first media file and its parent daily record, and it is wired to edit and
 * delete callbacks. Those callbacks reach an optional listener that must be set separately.
 * getItemViewType reports the same layout choice, so recycled views stay separated by mode.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.database.StaleDataException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import coil.request.ImageRequest
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File

class DriverDocumentCursorAdapter(
        context: Context,
        dailyDocsWithMedia: List<DriverDailyDocumentWithMedia>,
        private val driverDailyDbHelper: DriverDailyDbHelper,
        private val isFuelReceipt: Boolean,
        private val devicePrefs: VtDevicePreferences,
        private val imageLoader: ImageLoader
) : ArrayAdapter<DriverDailyDocumentWithMedia>(context, -1, dailyDocsWithMedia) {

    private var listener: DocumentCursorAdapterListener? = null
    /**
     * Indexed by position parity to stripe the rows in list mode.
     */
    private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)
    private var ITEM_TYPE_LIST = 0
    private val ITEM_TYPE_GRID = 1
    /**
     * Picks the layout and view type for every row. After changing it, the list needs redrawing so
     * that rows match the new mode.
     */
    var isListView = false

    fun setDocumentCursorAdapterListener(listener: DocumentCursorAdapterListener) {
        this.listener = listener
    }

    interface DocumentCursorAdapterListener {
        fun onEditDocument(id: Long)
        fun onDeleteDocument(document: DriverDailyDocument)
    }

    /**
     * A new row is inflated on every call and convertView is never reused, so no stale state
     * carries over between rows.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val item = getItem(position)!!
        val driverDailyDocument = item.driverDailyDocument

        val holder: Holder

        val row = if (isListView)
            LayoutInflater.from(context).inflate(R.layout.drivertraq_document_list_row, parent, false)
        else
            LayoutInflater.from(context).inflate(R.layout.drivertraq_document_grid_row, parent, false)

        holder = Holder(row)
        row.tag = holder

        if (isListView) {
            // For example, position 3 gives 3 % 2 = 1, which selects the odd-row drawable.
            row.setBackgroundResource(rowBackgrounds[position % 2])
        }

        // The parent daily record is fetched only for its log date, which is used as a fallback
        // below.
        val driverDailyDoc = driverDailyDbHelper.get(driverDailyDocument.driverDailyId)

        // A document with no media shows a placeholder drawable at size 200. Otherwise only the
        // first media file is loaded, from its absolute path.
        val imageRequest = if (item.media.isEmpty()) {
            ImageRequest.Builder(holder.documentImageIV.context)
                    .data(R.drawable.ic_no_image)
                    .target(holder.documentImageIV)
                    .size(200)
                    .build()
        } else {
            val firstMedia = item.media[0]
            ImageRequest.Builder(holder.documentImageIV.context)
                    .data(File(firstMedia.absolutePath))
                    .target(holder.documentImageIV)
                    .build()
        }
        imageLoader.enqueue(imageRequest)
        // Fuel receipts are labeled by reference number, and all other documents are labeled by
        // type.
        holder.documentTypeTV.text =
            if (isFuelReceipt) driverDailyDocument.referenceNumber
            else driverDailyDocument.documentType.getLabelFromRes(context)

        // A dateTime equal to EPOCH is treated as unset, so the date comes from the daily record's
        // log date. If that record or its date is missing, the text is null and the field shows
        // empty.
        holder.documenteDateTV.text =
            if (driverDailyDocument.dateTime == RDateTime.EPOCH) {
                driverDailyDoc?.logDate?.let { DateTimeUtil.formatMonthDayYear(it, devicePrefs.appVtLanguage.locale) }
            }
            else {
                DateTimeUtil.formatMonthDayYear(driverDailyDocument.dateTime.toRLocalDate(), devicePrefs.appVtLanguage.locale)
            }

        // Clicks do nothing until a listener has been set.
        holder.documentActionEditBtn.setOnClickListener {
            listener?.onEditDocument(driverDailyDocument.id)
        }

        holder.documentActionDeleteBtn.setOnClickListener {
            listener?.onDeleteDocument(driverDailyDocument)
        }

        return row
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (isListView) {
            ITEM_TYPE_LIST
        } else {
            ITEM_TYPE_GRID
        }
    }

    /**
     * If the data underneath has gone stale, the error is logged, it is also written to the debug
     * file in debug mode, and -1 is returned instead of an id.
     */
    override fun getItemId(position: Int): Long {
        return try {
            super.getItemId(position)
        }
        catch (e: StaleDataException) {
            val msg = "Unable to retrieve item id on position: $position"
            Log.e(TAG, msg, e)

            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, msg)
                CrashUtils.logToDebugFile(e)
            }

            -1
        }
    }

    private inner class Holder(row: View) {

        val documentImageIV: ImageView = row.findViewById(R.id.documentImageIV)
        val documentTypeTV: TextView = row.findViewById(R.id.documentTypeTV)
        val documenteDateTV: TextView = row.findViewById(R.id.documenteDateTV)
        val documentActionEditBtn: View = row.findViewById(R.id.documentActionEditBtn)
        val documentActionDeleteBtn: View = row.findViewById(R.id.documentActionDeleteBtn)
    }

}
