/*
 * Lets the user edit one DVIR's structure: its forms, each form's areas and each area's points, in
 * an expandable list where every group row is an area and its child rows are that area's points.
 * DvirCache supplies the forms, AsyncTaskWorker flattens them off the main thread into
 * combinedDvirAreas, and its onPostExecute refreshes the adapter and re-expands the remembered
 * group. Each button opens a dialog targeted at this fragment with a request code and a bundle
 * holding the id it acts on. onActivityResult routes each result to an insert, rename or delete
 * helper. Each helper writes through dvirUtil, reloads the DVIR into the cache, and rebuilds the
 * list.
 */
package com.solnonia.vtlib.form.edit

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ExpandableListView.OnGroupCollapseListener
import android.widget.ExpandableListView.OnGroupExpandListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.form.perform.DvirCache.DvirCacheListener
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFragment

class ManageDvirFragment : VtFragment(), OnGroupExpandListener, OnGroupCollapseListener,
    DvirCacheListener {

    /**
     * Shared backing list. The adapter is built over this same instance, so onPostExecute refills
     * it in place instead of replacing it. Holds every form's areas in cache order, plus one
     * placeholder area for each form that has none.
     */
    private val combinedDvirAreas = ArrayList<DvirArea>()

    private lateinit var dvirCache: DvirCache
    private lateinit var expandableAdapter: DvirAreaExpandableListAdapter
    private lateinit var expandableList: ExpandableListView
    private lateinit var dvirUtil: DvirUtil
    /**
     * The most recently started worker. executeAsyncTaskWorker cancels it before starting a new
     * one.
     */
    private var asyncTaskWorker: AsyncTaskWorker? = null

    private var dvirId: Long = 0L
    /**
     * Position of the single expanded group, or -1 when none is open. It survives recreation
     * through onSaveInstanceState.
     */
    private var currentPosition = -1

    /**
     * Called by the cache only while this fragment is registered, between onResume and onPause. It
     * swaps in a fresh, empty adapter and then reloads the areas.
     */
    override fun onDvirCacheUpdate() {
        updateUi()
        executeAsyncTaskWorker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dvirUtil = appComponent.dvirUtil

        // Throws only when the fragment has no arguments bundle at all; newInstance always sets
        // one holding the id.
        dvirId = arguments?.getLong(ARG_DVIR_ID)
            ?: throw Exception("Missing DVIR_ID arg")

        // The cache instance is obtained per DVIR id, and every lookup in this fragment goes
        // through it.
        dvirCache = DvirCache.getInstance(dvirId, appComponent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewResult = inflater.inflate(
            R.layout.manage_dvir_fragment,
            container,
            false
        )

        expandableList = viewResult.findViewById<ExpandableListView>(R.id.expandableList)
        val addDvirFormBtn = viewResult.findViewById<Button>(R.id.addDvirForm)

        // The DVIR id rides in the dialog bundle so the REQUEST_ADD_DVIR_FORM branch of
        // onActivityResult can read it back.
        addDvirFormBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putLong(ARG_DVIR_ID, dvirId)
            launchTextInputDialog(
                "Add DVIR Form",
                "Enter name here",
                "",
                REQUEST_ADD_DVIR_FORM,
                bundle
            )
        }

        executeAsyncTaskWorker()

        return viewResult
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The restored position is not expanded here. The next onPostExecute expands it once the
        // list has data.
        savedInstanceState?.let {
            if (it.containsKey(INSTANCE_CURRENT_POSITION)) {
                currentPosition = it.getInt(INSTANCE_CURRENT_POSITION)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and removing in onPause means cache updates only rebuild the list while
        // the fragment is visible.
        dvirCache.addListeners(this)
        updateUi()
        executeAsyncTaskWorker()
    }

    override fun onPause() {
        super.onPause()
        dvirCache.removeListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written when no group is open, so a restore leaves the default of -1.
        if (currentPosition != -1) {
            outState.putInt(INSTANCE_CURRENT_POSITION, currentPosition)
        }
    }

    /**
     * Reloads the DVIR through dvirUtil and pushes it into the cache. If no DVIR is found, the
     * cache keeps its old object, but the list is still rebuilt from it.
     */
    private fun refreshDvirSingleton() {
        dvirUtil.getDvir(dvirId)?.let {
            dvirCache.updateDvirObject(it)
        }
        executeAsyncTaskWorker()
    }

    /**
     * Reloads the DVIR and hands it to dvirUtil.updateDvir; nothing happens when no DVIR has this
     * id. Every edit helper except insertDvirForm calls this before refreshDvirSingleton.
     */
    private fun updateDvirRestState() {
        dvirUtil.getDvir(dvirId)?.let { dvirUtil.updateDvir(it) }
    }

    /**
     * Groups are the flattened areas and children are each area's points. The list is read live,
     * so positions shift whenever combinedDvirAreas is refilled.
     */
    private inner class DvirAreaExpandableListAdapter(private val dvirAreas: List<DvirArea>) :
        BaseExpandableListAdapter() {

        override fun getGroupCount(): Int {
            return dvirAreas.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return dvirAreas[groupPosition].dvirPoints.size
        }

        override fun getGroup(groupPosition: Int): DvirArea {
            return dvirAreas[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): DvirPoint {
            return dvirAreas[groupPosition].dvirPoints[childPosition]
        }

        override fun getGroupId(groupPosition: Int): Long {
            return dvirAreas[groupPosition].id
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition).id
        }

        /**
         * Group ids are not unique here: every placeholder area carries NEW_ID, so two forms
         * without areas give two groups with the same id.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val dvirArea = getGroup(groupPosition)

            // Throws if the cache holds no form with this area's form id.
            val dvirForm = dvirCache.getDvirForm(dvirArea.dvirFormId)!!
            var showFormName = true

            // The form header shows only on the first group of each form. The worker appends each
            // form's areas together, so areas of one form are adjacent. Example: [a1(F1), a2(F1),
            // b1(F2)] shows headers on groups 0 and 2 only.
            if (groupPosition > 0) {
                val previousDvirArea = getGroup(groupPosition - 1)
                if (dvirArea.dvirFormId == previousDvirArea.dvirFormId) {
                    showFormName = false
                }
            }

            val viewResult: View
            val holder: DvirAreaViewHolder
            // Recycled rows keep their holder in the view tag, which avoids repeating the
            // findViewById lookups.
            if (convertView == null) {
                viewResult = layoutInflater.inflate(R.layout.manage_dvir_area_list_row, null)
                holder = DvirAreaViewHolder(viewResult)
                viewResult.tag = holder
            } else {
                viewResult = convertView
                holder = convertView.tag as DvirAreaViewHolder
            }

            holder.formName.text = dvirForm.name
            holder.formNameWrapper.visibility = if (showFormName) View.VISIBLE else View.GONE
            // A form's area list is empty only for the placeholder groups the worker creates.
            // Those rows show the no-area legend, and the area section is hidden below.
            holder.noDvirAreaLegend.visibility =
                if (dvirForm.areas.isEmpty()) View.VISIBLE else View.GONE

            holder.groupIndicator.setImageResource(
                if (isExpanded) R.drawable.ic_minus_white_24dp
                else R.drawable.ic_plus_white_24dp
            )

            holder.areaName.text = dvirArea.name
            holder.noDvirPointLegend.visibility =
                if (dvirArea.dvirPoints.isEmpty()) View.VISIBLE else View.GONE

            holder.dvirAreaWrapper.visibility = if (dvirForm.areas.isEmpty()) View.GONE else View.VISIBLE

            // All listeners are reassigned on every bind, because a recycled row would otherwise
            // keep closures over the area it showed before.
            holder.addArea.setOnClickListener {
                val bundle = Bundle()
                // Uses the area's form id rather than its own id, so adding an area also works
                // from a placeholder row, whose id is NEW_ID.
                bundle.putLong(ARG_DVIR_FORM_ID, dvirArea.dvirFormId)

                launchTextInputDialog(
                    "Add DVIR Area to ${dvirForm.name}",
                    "Enter name here",
                    "",
                    REQUEST_ADD_DVIR_AREA,
                    bundle
                )
            }

            holder.addPoint.setOnClickListener {
                val bundle = Bundle()
                bundle.putLong(ARG_DVIR_AREA_ID, dvirArea.id)

                launchTextInputDialog(
                    "Add DVIR Point to ${dvirArea.name}",
                    "Enter name here",
                    "",
                    REQUEST_ADD_DVIR_POINT,
                    bundle
                )
            }

            holder.deleteArea.setOnClickListener {
                val bundle = Bundle()
                // On a placeholder row this id is NEW_ID, which deleteDvirArea ignores.
                bundle.putLong(ARG_DVIR_AREA_ID, dvirArea.id)

                launchDeleteConfirmationDialog(
                    "Delete DVIR Area",
                    "Are you sure to delete \"${dvirArea.name}\"?",
                    REQUEST_DELETE_DVIR_AREA,
                    bundle
                )
            }

            holder.deleteForm.setOnClickListener {
                val bundle = Bundle()
                bundle.putLong(ARG_DVIR_FORM_ID, dvirForm.id)

                launchDeleteConfirmationDialog(
                    "Delete DVIR Form",
                    "Are you sure to delete \"${dvirForm.name}\"?",
                    REQUEST_DELETE_DVIR_FORM,
                    bundle
                )
            }

            holder.editArea.setOnClickListener {
                val bundle = Bundle()
                bundle.putLong(ARG_DVIR_AREA_ID, dvirArea.id)

                launchTextInputDialog(
                    "Edit ${dvirArea.name}",
                    "Enter new name here",
                    dvirArea.name,
                    REQUEST_EDIT_DVIR_AREA,
                    bundle
                )
            }

            holder.editForm.setOnClickListener {
                val bundle = Bundle()
                bundle.putLong(ARG_DVIR_FORM_ID, dvirForm.id)

                launchTextInputDialog(
                    "Edit ${dvirForm.name}",
                    "Enter new name here",
                    dvirForm.name,
                    REQUEST_EDIT_DVIR_FORM,
                    bundle
                )
            }

            return viewResult
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val dvirPoint = getChild(groupPosition, childPosition)

            val viewResult: View
            val holder: DvirPointViewHolder
            if (convertView == null) {
                viewResult = layoutInflater.inflate(R.layout.manage_divr_point_list_row, null)
                holder = DvirPointViewHolder(viewResult)
                viewResult.tag = holder
            } else {
                viewResult = convertView
                holder = convertView.tag as DvirPointViewHolder
            }

            holder.pointName.text = dvirPoint.name

            holder.deletePoint.setOnClickListener {
                val bundle = Bundle()
                bundle.putLong(ARG_DVIR_POINT_ID, dvirPoint.id)

                launchDeleteConfirmationDialog(
                    "Delete DVIR Point",
                    "Are you sure to delete \"${dvirPoint.name}\"?",
                    REQUEST_DELETE_DVIR_POINT,
                    bundle
                )
            }

            holder.editPoint.setOnClickListener {
                val bundle = Bundle()
                bundle.putLong(ARG_DVIR_POINT_ID, dvirPoint.id)

                launchTextInputDialog(
                    "Edit ${dvirPoint.name}",
                    "Enter new name here",
                    dvirPoint.name,
                    REQUEST_EDIT_DVIR_POINT,
                    bundle
                )
            }

            // Child rows alternate colours by position within their group: 0, 2, 4 get grey300,
            // and 1, 3, 5 get odd_row.
            if (childPosition % 2 == 0) {
                viewResult.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey300))
            } else {
                viewResult.setBackgroundColor(ContextCompat.getColor(appContext, R.color.odd_row))
            }

            return viewResult
        }

        /**
         * Rows are never selectable; every action goes through the row's buttons.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

    }

    /**
     * Caches the group row's child views, looked up once when the row is inflated.
     */
    private inner class DvirAreaViewHolder constructor(row: View) {
        val addArea: Button = row.findViewById(R.id.addDvirArea)
        val addPoint: Button = row.findViewById(R.id.addDvirPoint)
        val areaName: TextView = row.findViewById(R.id.dvirAreaName)
        val deleteArea: Button = row.findViewById(R.id.deleteDvirArea)
        val deleteForm: Button = row.findViewById(R.id.deleteDvirForm)
        val editArea: Button = row.findViewById(R.id.editDvirArea)
        val editForm: Button = row.findViewById(R.id.editDvirForm)
        val formName: TextView = row.findViewById(R.id.dvirFormName)
        val dvirAreaWrapper: LinearLayout = row.findViewById(R.id.dvirAreaWrapper)
        val formNameWrapper: LinearLayout = row.findViewById(R.id.dvirFormNameWrapper)
        val groupIndicator: ImageView = row.findViewById(R.id.groupIndicator)
        val noDvirPointLegend: TextView = row.findViewById(R.id.noDvirPointLegend)
        val noDvirAreaLegend: TextView = row.findViewById(R.id.noDvirAreaLegend)
    }

    /**
     * Caches the point row's name and its edit and delete buttons.
     */
    private inner class DvirPointViewHolder constructor(row: View) {
        val deletePoint: Button = row.findViewById(R.id.deleteDvirPoint)
        val editPoint: Button = row.findViewById(R.id.editDvirPoint)
        val pointName: TextView = row.findViewById(R.id.dvirPointName)
    }

    /**
     * Builds the flattened area list in the background from the cache, then applies it on the main
     * thread.
     */
    private inner class AsyncTaskWorker : AsyncTask<Void, Void, List<DvirArea>>() {

        override fun doInBackground(vararg params: Void): List<DvirArea> {
            val result = ArrayList<DvirArea>()

            // Example: F1 with areas a and b, and F2 with none, give [a, b, placeholder(F2)]. So
            // F2 still gets a row carrying its header and add button.
            for (dvirForm in dvirCache.getAllDvirForms()) {
                if (dvirForm.areas.isEmpty()) {
                    // Placeholder area so a form without areas still gets a group row
                    val dummyDvirArea = DvirArea()
                    dummyDvirArea.id = NEW_ID
                    dummyDvirArea.dvirFormId = dvirForm.id
                    dummyDvirArea.name = ""
                    result.add(dummyDvirArea)
                } else {
                    result.addAll(dvirForm.areas)
                }
            }
            return result
        }

        override fun onPostExecute(result: List<DvirArea>) {
            super.onPostExecute(result)

            // Refills the adapter's own list in place; reassigning the field would leave the
            // adapter on the old list.
            combinedDvirAreas.clear()
            combinedDvirAreas.addAll(result)

            expandableAdapter.notifyDataSetChanged()
            // A saved position can point past the new list, for example after areas were deleted.
            // With currentPosition 3 and 3 groups nothing is expanded, though the value is kept.
            if (currentPosition < combinedDvirAreas.size) {
                if (currentPosition != -1) {
                    // expandGroup calls onGroupExpand with the position already stored, so no
                    // other group is collapsed.
                    expandableList.expandGroup(currentPosition, true)
                }
            }
        }
    }

    private fun updateUi() {
        // A fresh adapter is set on each resume or cache update, so any expanded state is lost;
        // onPostExecute re-expands currentPosition once new data arrives. The list is emptied until
        // then, as it may still hold the areas of a form that the cache no longer has.
        combinedDvirAreas.clear()
        expandableAdapter = DvirAreaExpandableListAdapter(combinedDvirAreas)

        expandableList.setAdapter(expandableAdapter)
        // These listeners keep at most one group open; they are reattached each time the adapter
        // is replaced.
        expandableList.setOnGroupExpandListener(this)
        expandableList.setOnGroupCollapseListener(this)
    }

    /**
     * A cancelled AsyncTask does not run onPostExecute, so only the newest worker writes into
     * combinedDvirAreas.
     */
    private fun executeAsyncTaskWorker() {
        if (asyncTaskWorker != null) {
            asyncTaskWorker?.cancel(true)
        }
        asyncTaskWorker = AsyncTaskWorker()
        asyncTaskWorker?.execute()
    }

    /**
     * Keeps one group open. Example: with group 1 open, expanding group 4 sets currentPosition to
     * 4 and then collapses 1. That collapse reaches onGroupCollapse with 1, which no longer
     * matches, so 4 stays.
     */
    override fun onGroupExpand(groupPosition: Int) {
        val previousPosition = currentPosition
        if (groupPosition != previousPosition) {
            currentPosition = groupPosition
            expandableList.collapseGroup(previousPosition)
        }
    }

    /**
     * Only collapsing the tracked group clears it; collapses triggered by onGroupExpand leave the
     * new position intact.
     */
    override fun onGroupCollapse(groupPosition: Int) {
        if (groupPosition == currentPosition) {
            currentPosition = -1
        }
    }

    /**
     * The target fragment and request code route the dialog's result back to onActivityResult.
     * That method expects the bundle's id back among the result intent's extras.
     */
    private fun launchTextInputDialog(
        title: String,
        hint: String,
        value: String,
        requestCode: Int,
        bundle: Bundle?
    ) {
        val dialog =
            TextInputDialog.newInstance(
                title,
                hint,
                value,
                MAX_NAME_LENGTH,
                bundle
            )
        dialog.setTargetFragment(this, requestCode)
        dialog.show(parentFragmentManager, null)
    }

    private fun launchDeleteConfirmationDialog(
        title: String,
        message: String,
        requestCode: Int,
        bundle: Bundle?
    ) {
        // The bundle travels the same way as in launchTextInputDialog, so the delete branches can
        // read the id back.
        val dialog =
            ConfirmationDialog.newInstance(title, message, getString(android.R.string.yes), getString(android.R.string.no), bundle)
        dialog.setTargetFragment(this, requestCode)
        dialog.show(parentFragmentManager, null)
    }


    /**
     * Any result other than RESULT_OK, such as a cancelled dialog, is ignored. Text branches throw
     * InvalidPropertyException when the entered text is missing. An id missing from the extras
     * falls back to NEW_ID, which every helper treats as nothing to do.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            REQUEST_ADD_DVIR_AREA -> {
                val areaName = intent?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_TEXT_ENTERED",
                    "Missing required intent extra"
                )
                // After the throwing elvis, intent is smart-cast to non-null, so only extras needs
                // the assertion.
                val dvirFormId = intent.extras!!.getLong(ARG_DVIR_FORM_ID, NEW_ID)
                insertDvirArea(areaName, dvirFormId)
            }
            REQUEST_ADD_DVIR_FORM -> {
                val formName = intent?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_TEXT_ENTERED",
                    "Missing required intent extra"
                )
                val dvirId = intent.extras!!.getLong(ARG_DVIR_ID, NEW_ID)
                insertDvirForm(formName, dvirId)
            }
            REQUEST_ADD_DVIR_POINT -> {
                val pointName = intent?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_TEXT_ENTERED",
                    "Missing required intent extra"
                )
                val dvirAreaId = intent.extras!!.getLong(ARG_DVIR_AREA_ID, NEW_ID)
                insertDvirPoint(pointName, dvirAreaId)
            }
            REQUEST_DELETE_DVIR_FORM -> {
                val dvirFormId = intent!!.extras!!.getLong(ARG_DVIR_FORM_ID, NEW_ID)
                deleteDvirForm(dvirFormId)
            }
            REQUEST_DELETE_DVIR_AREA -> {
                val dvirAreaId = intent!!.extras!!.getLong(ARG_DVIR_AREA_ID, NEW_ID)
                deleteDvirArea(dvirAreaId)
            }
            REQUEST_DELETE_DVIR_POINT -> {
                val dvirPointId = intent!!.extras!!.getLong(ARG_DVIR_POINT_ID, NEW_ID)
                deleteDvirPoint(dvirPointId)
            }
            REQUEST_EDIT_DVIR_FORM -> {
                val newFormName = intent?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_TEXT_ENTERED",
                    "Missing required intent extra"
                )
                // Edit branches also need the value the dialog started with, so helpers can skip a
                // rename that changes nothing.
                val oldFormName = intent.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_OLD_VALUE",
                    "Missing required intent extra"
                )
                val dvirFormId = intent.extras!!.getLong(ARG_DVIR_FORM_ID, NEW_ID)
                renameDvirForm(oldFormName, newFormName, dvirFormId)
            }
            REQUEST_EDIT_DVIR_AREA -> {
                val newAreaName = intent?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_TEXT_ENTERED",
                    "Missing required intent extra"
                )
                val oldAreaName = intent.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_OLD_VALUE",
                    "Missing required intent extra"
                )
                val dvirAreaId = intent.extras!!.getLong(ARG_DVIR_AREA_ID, NEW_ID)
                renameDvirArea(oldAreaName, newAreaName, dvirAreaId)
            }
            REQUEST_EDIT_DVIR_POINT -> {
                val newPointName = intent?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_TEXT_ENTERED",
                    "Missing required intent extra"
                )
                val oldPointName = intent.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE) ?: throw InvalidPropertyException(
                    "TextInputDialog.EXTRA_OLD_VALUE",
                    "Missing required intent extra"
                )
                val dvirPointId = intent.extras!!.getLong(ARG_DVIR_POINT_ID, NEW_ID)
                renameDvirPoint(oldPointName, newPointName, dvirPointId)
            }
        }
    }

    /**
     * Blank names and a missing form id are ignored. A name already used in the same form shows an
     * error and inserts nothing.
     */
    private fun insertDvirArea(areaName: String, dvirFormId: Long) {
        if (areaName.isBlank() || dvirFormId == NEW_ID) return

        dvirUtil.dvirAreaDbHelper.getByName(dvirFormId, areaName)?.let {
            showErrorDialog("Area name already exist in this Form")
            return
        }

        // Indexes are 1-based and appended: a form holding 2 areas gives the new one index 3.
        // Throws if the form is not in the cache.
        val index = dvirCache.getDvirForm(dvirFormId)!!.areas.size + 1

        dvirUtil.dvirAreaDbHelper.insert(
            DvirArea().apply {
                this.dvirFormId = dvirFormId
                this.index = index
                this.name = areaName
            }
        )

        // The database write comes first; the reload that follows then picks up the new area.
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Skips unchanged names. The duplicate check covers only the area's own form. If the area is
     * not cached nothing is written, yet the reload still runs.
     */
    private fun renameDvirArea(oldName: String, newName: String, dvirAreaId: Long) {
        if (newName.isBlank() || dvirAreaId == NEW_ID || oldName == newName) return

        dvirCache.getDvirArea(dvirAreaId)?.let {
            dvirUtil.dvirAreaDbHelper.getByName(it.dvirFormId, newName)?.let {
                showErrorDialog("Area name already exist in this Form")
                return
            }
            // Mutates the cached object before saving it, so the cache shows the new name even
            // before the reload.
            it.name = newName
            dvirUtil.dvirAreaDbHelper.update(it)
        }

        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Removes the area straight from the database by id, then reloads so it drops out of the list.
     */
    private fun deleteDvirArea(dvirAreaId: Long) {
        if (dvirAreaId == NEW_ID) return

        dvirUtil.dvirAreaDbHelper.delete(dvirAreaId)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Unlike the other inserts, this adds the form to the cached DVIR's list and saves the whole
     * DVIR through dvirUtil.updateDvir. TextUtils.isEmpty rejects only an empty string, so a name
     * made of spaces is accepted, and no duplicate-name check is made.
     */
    private fun insertDvirForm(formName: String, dvirId: Long) {
        if (TextUtils.isEmpty(formName) || dvirId == NEW_ID) return

        val dvirForm = DvirForm().apply { name = formName }
        val dvirObj = dvirCache.dvir
        dvirObj.dvirForms.add(dvirForm)
        dvirUtil.updateDvir(dvirObj)
        refreshDvirSingleton()
    }

    /**
     * Only an empty or unchanged name, or a missing id, is skipped; form names are not checked for
     * duplicates.
     */
    private fun renameDvirForm(oldName: String, newName: String, dvirFormId: Long) {
        if (TextUtils.isEmpty(newName) || dvirFormId == NEW_ID || oldName == newName) return

        dvirCache.getDvirForm(dvirFormId)?.let {
            it.name = newName
            dvirUtil.dvirFormDbHelper.update(it)
        }

        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * The form is not removed from the database. It is saved with restState set to DELETING.
     */
    private fun deleteDvirForm(dvirFormId: Long) {
        if (dvirFormId == NEW_ID) return

        dvirCache.getDvirForm(dvirFormId)?.let {
            it.restState = RestState.DELETING
            dvirUtil.dvirFormDbHelper.update(it)
        }

        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * New points are always TRISTATE and get the next 1-based index in their area. A duplicate
     * name in the area shows an error instead. Throws if the area is not in the cache.
     */
    private fun insertDvirPoint(pointName: String, dvirAreaId: Long) {
        if (TextUtils.isEmpty(pointName) || dvirAreaId == NEW_ID) return

        dvirUtil.dvirPointDbHelper.getByName(dvirAreaId, pointName)?.let {
            showErrorDialog("Point name already exist in Area")
            return
        }

        val index = dvirCache.getDvirArea(dvirAreaId)!!.dvirPoints.size + 1

        dvirUtil.dvirPointDbHelper.insert(
            DvirPoint().apply {
                this.dvirAreaId = dvirAreaId
                this.index = index
                this.name = pointName
                this.type = DvirPointType.TRISTATE
            }
        )

        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Same flow as renameDvirArea, with the duplicate check scoped to the point's area.
     */
    private fun renameDvirPoint(oldName: String, newName: String, dvirPointId: Long) {
        if (TextUtils.isEmpty(newName) || dvirPointId == NEW_ID || oldName == newName) return

        dvirCache.getDvirPoint(dvirPointId)?.let {
            dvirUtil.dvirPointDbHelper.getByName(it.dvirAreaId, newName)?.let {
                showErrorDialog("Point name already exist in Area")
                return
            }
            it.name = newName
            dvirUtil.dvirPointDbHelper.update(it)
        }

        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Deletes the point by id from the database, then reloads the list.
     */
    private fun deleteDvirPoint(dvirPointId: Long) {
        if (dvirPointId == NEW_ID) return

        dvirUtil.dvirPointDbHelper.delete(dvirPointId)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Shown with TAG as its fragment tag, over whatever list state was already there.
     */
    private fun showErrorDialog(msg: String) {
        ErrorDialog.newInstance(msg).show(parentFragmentManager, TAG)
    }

    companion object {

        private const val TAG = "ManageDvirFragment"

        private const val ARG_DVIR_POINT_ID = "dvirPointId"
        private const val ARG_DVIR_AREA_ID = "dvirAreaId"
        private const val ARG_DVIR_ID = "dvirId"
        private const val ARG_DVIR_FORM_ID = "dvirFormId"

        private const val INSTANCE_CURRENT_POSITION = "CURRENT_POSITION"

        /**
         * Marks a missing id: the fallback for every getLong on result extras, and the id of
         * placeholder areas.
         */
        private const val NEW_ID = -1L

        /**
         * Each dialog result is dispatched on this code in onActivityResult, so the values must
         * stay distinct.
         */
        private const val REQUEST_ADD_DVIR_AREA = 2
        private const val REQUEST_ADD_DVIR_FORM = 1
        private const val REQUEST_ADD_DVIR_POINT = 3
        private const val REQUEST_DELETE_DVIR_FORM = 4
        private const val REQUEST_DELETE_DVIR_AREA = 5
        private const val REQUEST_DELETE_DVIR_POINT = 6
        private const val REQUEST_EDIT_DVIR_FORM = 7
        private const val REQUEST_EDIT_DVIR_AREA = 8
        private const val REQUEST_EDIT_DVIR_POINT = 9

        /**
         * Passed to every TextInputDialog this fragment opens.
         */
        private const val MAX_NAME_LENGTH = 30

        /**
         * Supplies ARG_DVIR_ID, which onCreate requires.
         */
        fun newInstance(dvirId: Long): ManageDvirFragment {
            val bundle = Bundle()
            bundle.putLong(ARG_DVIR_ID, dvirId)

            val fragment = ManageDvirFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
