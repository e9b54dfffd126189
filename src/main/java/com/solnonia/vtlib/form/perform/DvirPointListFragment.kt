/*
 * Shows the inspection points of one DVIR area as a list, filtered by the shared cache's
 * dvirPointFilterString. onCreateView reads the area and form ids from the arguments set by
 * newInstance, looks the area up in the shared DvirCache and fills the adapter. While resumed, the
 * fragment is registered as a cache listener, and each cache update rebuilds the rows and
 * refreshes the elapsed-time display. Each row is drawn by getDvirPointView.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint

class DvirPointListFragment : DvirBaseFragment(), DvirCache.DvirCacheListener, AbsListView.RecyclerListener {

    private lateinit var itemsLV: ListView
    private lateinit var adapter: DvirPointAdapter
    private lateinit var dvirPointElapsedTimeTV: TextView
    private var dvirArea: DvirArea? = null
    companion object {

        /**
         * isMultiPane is always stored as true here.
         */
        fun newInstance(dvirAreaId: Long, dvirFormId: Long): DvirPointListFragment {
            val args = Bundle()
            args.putLong("dvirAreaId", dvirAreaId)
            args.putLong("dvirFormId", dvirFormId)
            args.putBoolean("isMultiPane", true)
            val fragment = DvirPointListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dvir_points_fragment, container, false)
        itemsLV = rootView.findViewById(R.id.itemsList)
        itemsLV.setRecyclerListener(this)
        val emptyLV = rootView.findViewById<TextView>(android.R.id.empty)

        val dvirCache = dvirCache
        val args = arguments
        // Missing arguments fall back to id 0. If no area is indexed under the id, dvirArea stays
        // null and the list starts empty.
        val dvirAreaId = args?.getLong("dvirAreaId", 0L) ?: 0L
        dvirArea = dvirCache.getDvirArea(dvirAreaId)
        val dvirFormId = args?.getLong("dvirFormId", 0L) ?: 0L
        val tvFormId = dvirUtil.dvirFormDbHelper.getEquipmentId(dvirFormId)
        // Keeps points whose name contains the filter text, ignoring case.
        val items = dvirArea?.dvirPoints?.filter {
            it.name.contains(dvirCache.dvirPointFilterString, true)
        } ?: mutableListOf()
        adapter = DvirPointAdapter(requireActivity(), R.layout.dvir_point_row_v2, items)

        itemsLV.adapter = adapter
        dvirPointElapsedTimeTV = rootView.findViewById(R.id.dvirPointElapsedTimeTV)
        val vtVersion = dvirUtil.dvirFormDbHelper.getVersionNumber(dvirFormId)
        // The elapsed-time row is shown only in multi-pane layout.
        if (isOnMultiPane) {
            rootView.findViewById<LinearLayout>(R.id.dvirPointElapsedTimeLL).visibility = View.VISIBLE
            refreshElapsedTimer(dvirPointElapsedTimeTV)
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Registering here and removing the listener in onPause means cache updates reach this
        // list only while it is visible.
        dvirCache.addListeners(this)
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        dvirCache.removeListener(this)
    }


    private fun updateUI() {

        // Skips the rebuild while the fragment is not resumed.
        if (!isResumed){
            return
        }
        // clear and addAll change the list the adapter was built with. DvirPointAdapter reads that
        // same list in getItem and getView, so they stay in step.
        adapter.clear()
        val items = dvirArea?.dvirPoints?.filter { it.name.contains(dvirCache.dvirPointFilterString, true) } ?: emptyList()
        adapter.addAll(items)
        refreshElapsedTimer(dvirPointElapsedTimeTV)
    }

    /**
     * Each message only refreshes the elapsed-time text and reports that it was handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        refreshElapsedTimer(dvirPointElapsedTimeTV)
        return true
    }

    override fun onDvirCacheUpdate() {
        updateUI()
    }

    /**
     * Clears focus from a FlexboxLayout row when it is recycled, so a reused row does not keep
     * focus from the point it showed before.
     */
    override fun onMovedToScrapHeap(view: View?) {
        if (view != null && view.hasFocus() && view is FlexboxLayout) {
            view.clearFocus()
        }
    }
    private inner class DvirPointAdapter(context: Context, dvirPointRowId: Int, private val dvirPoints: List<DvirPoint>) : ArrayAdapter<DvirPoint>(context, dvirPointRowId, dvirPoints) {

        override fun getItem(index: Int): DvirPoint? {
            return dvirPoints.get(index)
        }

        /**
         * Passes the row position on to getDvirPointView along with the point.
         */
        override fun getView(index: Int, view: View?, parent: ViewGroup): View? {
            return getDvirPointView(view, dvirPoints.get(index), index)
        }
    }
}
