/*
 * Shows the DVIR's areas from dvirCache, filtered by the search text, as a flat checkable list in
 * multi-pane mode or as an expandable list of areas and their points in single-pane mode. A
 * coroutine in loadDvirAreasAsync builds the list off the main thread. setDvirAreas stores it, and
 * displayDvirAreas copies it into combinedDvirAreas, the one list both adapters read, then
 * restores the selection. currentPosition carries the selected or open area across reloads and
 * saved state. Search edits and cache updates both go through updateUI, which cancels any running
 * load and starts a new one. The finish button clears the search first and only then opens
 * DvirPointFinishFragment.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DvirPointInspectionV2Binding
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Fragment used to display a list of DVIR areas.
 */
class DvirAreaListFragment : DvirBaseFragment(),
    AdapterView.OnItemClickListener,
    ExpandableListView.OnGroupExpandListener,
    ExpandableListView.OnGroupCollapseListener,
    View.OnClickListener,
    DvirCache.DvirCacheListener {

    /**
     * Index into combinedDvirAreas of the checked area (multi-pane) or the expanded group (single
     * pane); -1 means none.
     */
    private var currentPosition = -1

    /**
     * Last load result, possibly filtered copies of areas; null until the first load ends.
     */
    private var dvirAreas: List<DvirArea>? = null
    /**
     * Created in onCreateView and refilled in place by displayDvirAreas, so the adapters built on
     * it see new content without being recreated.
     */
    private lateinit var combinedDvirAreas: MutableList<DvirArea>

    private var listener: DvirAreaListener? = null
    /**
     * Cleared by reloadSelection after first use, so the finish screen opens at start only once.
     */
    private var showFinishFragmentAtStart = false
    private var _binding: DvirPointInspectionV2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; code that can run outside that window
     * checks _binding instead.
     */
    private val binding get() = _binding!!

    private lateinit var expandableAdapter: DvirAreaExpandableListAdapter
    private lateinit var listAdapter: DvirAreaAdapter

    private var detailsFirstLoad = true
    /**
     * Kept so updateUI and onPause can cancel the load and onResume can restart it.
     */
    private var dvirAreaLoaderJob: Job? = null

    /**
     * When there is no view yet the result is only stored, and onCreateView displays it later.
     */
    private fun setDvirAreas(dvirAreas: List<DvirArea>) {
        this.dvirAreas = dvirAreas
        if (view != null) {
            displayDvirAreas()
        }
    }

    fun setDvirAreaListener(listener: DvirAreaListener) {
        this.listener = listener
    }

    /**
     * Registered in onStart; skipped while there is no view because updateUI uses binding
     * directly.
     */
    override fun onDvirCacheUpdate() {
        if (_binding != null) {
            updateUI()
        }
    }

    /**
     * combinedDvirAreas must exist before initDvirAreaAdapters and displayDvirAreas, since both
     * read it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanzeState: Bundle?): View? {
        _binding = DvirPointInspectionV2Binding.inflate(inflater, container, false)

        with(binding.dvirAreaSearchBar) {
            isIconified = false
            isFocusableInTouchMode = true
        }

        binding.empty.setText(R.string.loading_dvir_areas)
        binding.btnFinish.setOnClickListener(this)

        combinedDvirAreas = ArrayList()

        // The elapsed-time row is shown only in single-pane mode.
        if (!isOnMultiPane) {
            binding.inspAreaElapsedTimeLL.visibility = View.VISIBLE
            refreshElapsedTimer(binding.inspAreaElapsedTimeTV)
        }

        // The timer runs only while the DVIR is not certified.
        if (!dvir.isCertified) {
            startTimer()
        } else {
            stopTimer()
        }

        initDvirAreaAdapters()
        // If the load from onCreate already finished, this shows it. With dvirAreas still null the
        // list is cleared and the empty view is hidden, because null?.isEmpty() is not true.
        displayDvirAreas()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulled so the cache listener and timer handler see there is no view.
        _binding = null
    }

    /**
     * Only the adapter matching isOnMultiPane was initialized, so the other lateinit is never
     * touched.
     */
    override fun notifyDataSetChanged() {
        if (isOnMultiPane) {
            listAdapter.notifyDataSetChanged()
        } else {
            expandableAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFinishFragmentAtStart = requireArguments().getBoolean("showFinishFragmentAtStart", false)
        // Launched before any view exists; setDvirAreas holds the result until onCreateView.
        dvirAreaLoaderJob = lifecycleScope.launch { setDvirAreas(loadDvirAreasAsync()) }
        retainInstance = true
    }

    /**
     * Restarts loading so the current filter and cache content are applied.
     */
    fun updateUI() {
        binding.empty.setText(R.string.loading_dvir_areas)
        // A load still running may have read an older filter, so it is cancelled rather than left
        // to end last.
        dvirAreaLoaderJob?.cancel()
        dvirAreaLoaderJob = lifecycleScope.launch { setDvirAreas(loadDvirAreasAsync()) }

        if (!dvir.isCertified) {
            refreshElapsedTimer(binding.inspAreaElapsedTimeTV)
        } else {
            stopTimer()
        }
    }

    /**
     * Timer tick; _binding may be null here, so null is passed when there is no view. Returning
     * true marks the message handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (!dvir.isCertified) {
            refreshElapsedTimer(_binding?.inspAreaElapsedTimeTV)
        } else {
            stopTimer()
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        dvirCache.addListeners(this)
    }

    override fun onPause() {
        super.onPause()
        // A load cancelled here is started again in onResume.
        dvirAreaLoaderJob?.cancel()
    }

    override fun onResume() {
        super.onResume()

        // A job that finished normally is not cancelled, so no reload happens in that case.
        if (dvirAreaLoaderJob?.isCancelled == true) {
            dvirAreaLoaderJob = lifecycleScope.launch { setDvirAreas(loadDvirAreasAsync()) }
        }

        with(binding) {
            // Moves focus from the search field to the root view.
            dvirAreaSearchBar.clearFocus()
            rootView.requestFocus()
        }
    }

    private fun initDvirAreaAdapters() {
        binding.expandableAreaListView.visibility = if (isOnMultiPane) View.GONE else View.VISIBLE
        binding.areaListView.visibility = if (isOnMultiPane) View.VISIBLE else View.GONE
        // combinedDvirAreas was just created empty, so the empty view starts visible.
        binding.empty.visibility = if (combinedDvirAreas.isEmpty()) View.VISIBLE else View.GONE

        with(binding.dvirAreaSearchBar) {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves the SearchView's default handling in place.
                override fun onQueryTextSubmit(query: String): Boolean {
                    searchDvirItem(query)
                    return false
                }

                // Every keystroke refilters through updateUI.
                override fun onQueryTextChange(newText: String): Boolean {
                    searchDvirItem(newText)
                    return false
                }
            })
        }

        if (isOnMultiPane) {
            listAdapter = DvirAreaAdapter(requireActivity(), R.layout.insp_areas_list_row, combinedDvirAreas)
            binding.areaListView.adapter = listAdapter
            binding.areaListView.setOnItemClickListener(this)
        } else {
            expandableAdapter = DvirAreaExpandableListAdapter(combinedDvirAreas)
            binding.expandableAreaListView.setAdapter(expandableAdapter)
            // The open group is currentPosition, reopened by reloadSelection; the list's own saved
            // state would reopen the group open when this list was left instead.
            binding.expandableAreaListView.isSaveEnabled = false
            binding.expandableAreaListView.setOnGroupExpandListener(this)
            binding.expandableAreaListView.setOnGroupCollapseListener(this)
        }
    }

    fun updateHighlightedArea(dvirArea: DvirArea) {
        // indexOf yields -1 when the area is not in the current, possibly filtered, list.
        currentPosition = combinedDvirAreas.indexOf(dvirArea)

        if (isOnMultiPane) {
            binding.areaListView.setItemChecked(currentPosition, true)
        }
    }

    /**
     * Example in multi-pane: with currentPosition -1 and nothing checked, row 0 is checked and the
     * listener gets area 0. If row 5 is checked but only 3 areas remain, the fallback position is
     * checked instead.
     */
    private fun reloadSelection() {
        if (combinedDvirAreas.isEmpty()) return

        if (showFinishFragmentAtStart) {
            showFinishFragmentAtStart = false
            showFinishFragment()
        } else {
            if (isOnMultiPane) {
                val position = if (currentPosition == -1) 0 else currentPosition

                if (binding.areaListView.checkedItemPosition == -1) {
                    binding.areaListView.setItemChecked(position, true)
                } else if (combinedDvirAreas.size <= binding.areaListView.checkedItemPosition) {
                    binding.areaListView.setItemChecked(position, true)
                }

                // The listener fires only when the checked row differs from currentPosition.
                triggerDvirAreaListener(currentPosition, binding.areaListView.checkedItemPosition)
            } else if (currentPosition != -1) {
                // In single pane the previously open group is reopened after a reload.
                binding.expandableAreaListView.expandGroup(currentPosition, true)
            }
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>, container: View, position: Int, id: Long) {
        // The row checked by the list is read as the new selection and compared with
        // currentPosition.
        reloadSelection()
    }

    override fun onGroupExpand(groupPosition: Int) {
        // The finish area has no children, so expanding it notifies the listener instead of
        // tracking it as the open group.
        val area = expandableAdapter.getGroup(groupPosition)
        if (area == finishArea) {
            triggerDvirAreaListener(currentPosition, groupPosition)
        } else {
            // Only one group can be expanded at a time.
            if (groupPosition != currentPosition) {
                // Example: with group 2 open, opening group 4 sets currentPosition to 4 and then
                // collapses 2. onGroupCollapse(2) then sees a group other than the current one.
                val oldPosition = currentPosition
                currentPosition = groupPosition
                binding.expandableAreaListView.collapseGroup(oldPosition)
            }
        }
    }

    override fun onGroupCollapse(groupPosition: Int) {
        // Collapsing the open group leaves none open.
        if (groupPosition == currentPosition) {
            currentPosition = -1
        } else {
            if (groupPosition != -1) {
                // Posted so that scrolling to the newly opened group runs after the list has laid
                // out the collapse.
                binding.expandableAreaListView.post {
                    binding.expandableAreaListView.setSelection(currentPosition)
                }
            }
        }
    }

    /**
     * Does nothing if the position is unchanged; newPosition must be a valid index into
     * combinedDvirAreas.
     */
    private fun triggerDvirAreaListener(oldPosition: Int, newPosition: Int) {
        if (newPosition == oldPosition) return

        val newArea = combinedDvirAreas[newPosition]

        listener?.onDvirAreaSelected(newArea)

        currentPosition = newPosition
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keys exist only when a position other than -1 was saved.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CURRENT_POSITION")) {
                currentPosition = savedInstanceState.getInt("CURRENT_POSITION")
                detailsFirstLoad = savedInstanceState.getBoolean("DETAILS_FIRST_LOAD")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (currentPosition != -1) {
            outState.putInt("CURRENT_POSITION", currentPosition)
            outState.putBoolean("DETAILS_FIRST_LOAD", detailsFirstLoad)
        }
    }

    /**
     * Runs on the io dispatcher. An empty filter returns the cache list unchanged. Otherwise each
     * area is kept as a copy holding only the points whose names contain the filter, ignoring
     * case, and areas with no match are dropped. Example: filter "TIRE" keeps a point named "Front
     * tire".
     */
    private suspend fun loadDvirAreasAsync(): List<DvirArea> = withContext(dispatcherProvider.io) {
        val allDvirAreas = dvirCache.getAllDvirAreas()

        val filterText = dvirCache.dvirPointFilterString

        return@withContext if (TextUtils.isEmpty(filterText)) {
            allDvirAreas
        } else {
            val filteredDvirAreas = mutableListOf<DvirArea>()

            allDvirAreas.forEach {
                val children = it.dvirPoints

                val filteredChildren = mutableListOf<DvirPoint>()

                children.forEach {
                    if (it.name.lowercase(Locale.getDefault()).contains(filterText.lowercase(Locale.getDefault()))) {
                        filteredChildren.add(it)
                    }
                }

                if (filteredChildren.size > 0) {
                    val filteredParent = it.copy()
                    filteredParent.dvirPoints = filteredChildren
                    filteredDvirAreas.add(filteredParent)
                }
            }

            filteredDvirAreas
        }
    }

    private fun displayDvirAreas() {
        // Cleared and refilled rather than replaced, because both adapters hold this list object.
        combinedDvirAreas.clear()

        val dvirAreas = dvirAreas
        dvirAreas?.let { combinedDvirAreas.addAll(it) }

        if (isOnMultiPane) {
            listAdapter.notifyDataSetChanged()
        } else {
            expandableAdapter.notifyDataSetChanged()
        }

        // The "no area" text shows only for a loaded empty list; null hides the empty view.
        binding.empty.visibility = if (dvirAreas?.isEmpty() == true) {
            binding.empty.setText(R.string.no_dvir_area)
            View.VISIBLE
        } else {
            View.GONE
        }

        val fragment = parentFragmentManager.findFragmentById(R.id.insp_item_list)
        // Selection is not restored while the summary or finish fragment fills the detail pane, so
        // reloadSelection does not trigger the listener and replace that screen.
        if (fragment == null || fragment !is DvirSummaryFragment && fragment !is DvirPointFinishFragment) {
            reloadSelection()
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btnFinish) {
            // With a query present, the press only clears it; setQuery fires onQueryTextChange,
            // which resets the filter. A second press opens the finish screen.
            if (!TextUtils.isEmpty(binding.dvirAreaSearchBar.query)) {
                binding.dvirAreaSearchBar.setQuery("", false)
            } else {
                showFinishFragment()
            }
        }
    }

    private fun showFinishFragment() {
        val fragment: Fragment

        if (isOnMultiPane) {
            // Unchecks the row so no area is shown as selected beside the finish pane.
            binding.areaListView.setItemChecked(currentPosition, false)
            currentPosition = -1

            fragment = DvirPointFinishFragment.newInstance(dvirId, isOnMultiPane, isViewMode)

            // Multi-pane replaces the detail pane without a back-stack entry.
            parentFragmentManager.beginTransaction()
                .replace(R.id.insp_item_list, fragment)
                .commit()
        } else {
            fragment = DvirPointFinishFragment.newInstance(dvirId, isOnMultiPane, isViewMode)

            // Single pane replaces this list's own container and adds it to the back stack, so
            // Back returns to the list.
            parentFragmentManager.beginTransaction()
                .replace(R.id.dvirFormAreaListFragment, fragment)
                .addToBackStack("DvirAreaListFragment")
                .commit()
        }
    }

    /**
     * A changed filter resets the selection, the checked row included, because positions in the
     * filtered list no longer match the previous ones; an unchanged one (the restored search
     * field's text on return to this list) keeps the open area.
     */
    private fun searchDvirItem(filter: String) {
        // Example: typing "br" after "b" changes the filter and clears currentPosition; restoring
        // "b" when "b" is already stored keeps it.
        if (filter != dvirCache.dvirPointFilterString) {
            currentPosition = -1
            if (isOnMultiPane) binding.areaListView.clearChoices()
        }
        dvirCache.dvirPointFilterString = filter
        updateUI()
    }

    /**
     * Flat rows for multi-pane mode; the group indicator is hidden because rows do not expand.
     */
    private inner class DvirAreaAdapter(
        context: Context,
        resource: Int,
        private val dvirAreas: List<DvirArea>
    ) : ArrayAdapter<DvirArea>(context, resource, dvirAreas) {

        override fun getItem(position: Int): DvirArea = dvirAreas[position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            // The DVIR name shows on the first row and wherever the form id differs from the
            // previous row. Example: form ids A, A, B give names on rows 0 and 2.
            val showDvirName = position <= 0 || item.dvirFormId != getItem(position - 1).dvirFormId
            val inSearchMode = !TextUtils.isEmpty(dvirCache.dvirPointFilterString)
            val areaView = getInspectionAreaView(convertView, getItem(position), showDvirName, inSearchMode)
            areaView.findViewById<View>(R.id.groupIndicator).visibility = View.GONE
            return areaView
        }
    }

    /**
     * Groups are areas and children are their points; the finish area is shown as a group with no
     * children.
     */
    private inner class DvirAreaExpandableListAdapter(private val dvirAreas: List<DvirArea>) :
        BaseExpandableListAdapter() {

        override fun hasStableIds(): Boolean = false

        override fun getGroupCount(): Int = dvirAreas.size

        override fun getChildrenCount(groupIndex: Int): Int {
            val area = dvirAreas[groupIndex]
            return if (area == finishArea) {
                0
            } else {
                area.dvirPoints.size
            }
        }

        override fun getGroup(groupIndex: Int): DvirArea = dvirAreas[groupIndex]

        override fun getChild(groupIndex: Int, childIndex: Int): DvirPoint = dvirAreas[groupIndex].dvirPoints[childIndex]

        override fun getGroupId(groupIndex: Int): Long = dvirAreas[groupIndex].id

        override fun getChildId(groupIndex: Int, childIndex: Int): Long = getChild(groupIndex, childIndex).id

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val group = getGroup(groupPosition)
            // Same rule as the flat list: a name on the first group and at each change of form id.
            val showDvirName =
                (groupPosition <= 0
                    || group.dvirFormId != getGroup(groupPosition - 1).dvirFormId)
            val inSearchMode = !TextUtils.isEmpty(dvirCache.dvirPointFilterString)
            val areaView = getInspectionAreaView(convertView, group, showDvirName, inSearchMode)
            val groupIndicator = areaView.findViewById<ImageView>(R.id.groupIndicator)
            // Plus or minus icon follows the expanded state.
            groupIndicator.setImageResource(if (isExpanded) R.drawable.ic_minus_white_24dp else R.drawable.ic_plus_white_24dp)
            return areaView
        }

        override fun getChildView(groupIndex: Int, childIndex: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val point = getChild(groupIndex, childIndex)
            val pointView = getDvirPointView(convertView, point, childIndex)
            // Point rows are display only; together with isChildSelectable returning false they
            // cannot be picked.
            pointView.isEnabled = false
            return pointView
        }

        override fun isChildSelectable(groupIndex: Int, childIndex: Int): Boolean = false
    }

    /**
     * Host callback for the area chosen in the list.
     */
    interface DvirAreaListener {
        fun onDvirAreaSelected(dvirArea: DvirArea)
    }

    companion object {
        /**
         * showFinishFragment is stored under the key that onCreate reads.
         */
        fun newInstance(
            dvirId: Long,
            isOnMultiPane: Boolean,
            isViewMode: Boolean,
            showFinishFragment: Boolean
        ): DvirAreaListFragment {
            val args = Bundle().apply {
                putLong("dvirId", dvirId)
                putBoolean("isMultiPane", isOnMultiPane)
                putBoolean("isViewMode", isViewMode)
                putBoolean("showFinishFragmentAtStart", showFinishFragment)
            }
            return DvirAreaListFragment().apply { arguments = args }
        }
    }
}
