/*
 * Shows a driver's vehicle inspection report history as an expandable list, one group per
 * inspection form and one child row per inspection point. The injected presenter fetches the forms
 * and pushes them back through setDvirFormHistoryVMList, which stores them, applies the roadside
 * date window and refills the adapter and the equipment spinner. A refresh runs when the options
 * menu is created, when the refresh item is tapped, when either watched content URI changes, and
 * when connectivity returns. The spinner's selection narrows the adapter to one equipment name. In
 * roadside mode, tapping a form row opens the stored PDF for that inspection.
 */
package com.solnonia.drivertraq.dvir

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import javax.inject.Inject

class DvirHistoryFragment : VtFragment(), DvirHistoryContract.View {

    /**
     * Must be injected through injectComponent before any lifecycle callback that calls
     * retrieveDvirFormHistory.
     */
    @Inject
    internal lateinit var dvirHistoryPresenter: DvirHistoryContract.Presenter
    private lateinit var expandableList: ExpandableListView
    private lateinit var emptyTextView: TextView
    /**
     * Label of the spinner's first entry, which means no equipment filter; it is compared against
     * lastFilteredEquipmentName and the adapter's filter argument.
     */
    private lateinit var allEquipmentFilter: String
    private lateinit var equipmentNameSpinner: Spinner
    private lateinit var dvirHistoryExpandableAdapter: DvirHistoryExpandableAdapter
    /**
     * Held only after onCreateOptionsMenu; null before that, so progress and connectivity code
     * skip menu work until then.
     */
    private var optionsMenu: Menu? = null
    /**
     * Last equipment name chosen in the spinner, reapplied to a new adapter in onCreateView and
     * reselected when the spinner is rebuilt.
     */
    private var lastFilteredEquipmentName: String? = null
    /**
     * Latest list from the presenter, after the roadside window when that mode is on; kept so a
     * recreated view can be filled without a new fetch.
     */
    private var lastDvirFormHistoryVMList = emptyList<DvirFormHistoryViewModel>()
    private var isRoadSideInspection: Boolean = false

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.dvirHistoryFragmentComponent()
                .fragment(this)
                .build()
                .inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here so the label exists before onCreateView builds the spinner and before any
        // presenter callback compares against it.
        allEquipmentFilter = appContext.getString(R.string.all_equipment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance.
        isRoadSideInspection = arguments?.getBoolean("roadsideList") as Boolean
        // A retained instance keeps the cached list and filter across configuration changes, so
        // onCreateView can rebuild the list from them.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dvir_history, container, false)
        emptyTextView = view.findViewById(android.R.id.empty) as TextView
        expandableList = view.findViewById(R.id.list) as ExpandableListView
        // The divider height is given in pixels.
        expandableList.dividerHeight = 2
        // The built-in indicator is removed because each group row draws its own plus and minus
        // icon in getDvirFormHistoryView.
        expandableList.setGroupIndicator(null)
        expandableList.setEmptyView(emptyTextView)
        // Built from the cached list and filter so a recreated view shows the previous data at
        // once.
        dvirHistoryExpandableAdapter = DvirHistoryExpandableAdapter(requireContext(), lastDvirFormHistoryVMList)
        dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)

        expandableList.setAdapter(dvirHistoryExpandableAdapter)

        if (savedInstanceState != null) {
            // Restores the expanded groups and scroll position saved under the same key in
            // onSaveInstanceState.
            expandableList.onRestoreInstanceState(savedInstanceState.getParcelable("LIST_VIEW_INSTANCE_STATE"))
        }

        equipmentNameSpinner = view.findViewById(R.id.equipmentNameSpinner)
        updateEquipmentNameSpinner()

        return view
    }

    override fun onResume() {
        super.onResume()
        // With notifyForDescendants false, only changes reported on these exact URIs reach the
        // observer.
        appContext.contentResolver.registerContentObserver(
                VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
        appContext.contentResolver.registerContentObserver(
                VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, false, observer)
        appContext.registerReceiver(connectivityBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Unregisters both listeners registered in onResume; the two methods must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    override fun onPause() {
        super.onPause()
        appContext.contentResolver.unregisterContentObserver(observer)
        appContext.unregisterReceiver(connectivityBroadcastReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
        // Applies the roadside visibility rules to the menu at once, then starts the first fetch
        // now that the menu exists for the progress indicator.
        onPrepareOptionsMenu(menu)
        dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now())
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Roadside mode hides the logout item and the vehicle connection indicators; the last two
        // lookups are null-safe because those items may be absent from the menu.
        if (isRoadSideInspection) {
            menu.findItem(R.id.menu_logout).isVisible = false
            menu.findItem(R.id.vbus_connection_indicator).isVisible = false
            menu.findItem(R.id.vbusDisconnectedNotificationBar)?.isVisible = false
            menu.findItem(R.id.notificationMessagePCYMTV)?.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("LIST_VIEW_INSTANCE_STATE", expandableList.onSaveInstanceState())
    }

    override fun startProgressSpinner() {
        // The empty view doubles as a status line, so the message is seen only while the list has
        // no rows.
        emptyTextView.setText(R.string.dvir_history_retrieve_progress_message)
        // Swaps the refresh icon for an indeterminate progress view; stopProgressSpinner restores
        // it by clearing the action view.
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    override fun stopProgressSpinner() {
        emptyTextView.setText(R.string.dvir_history_empty_list)
        optionsMenu?.findItem(R.id.menu_refresh)?.actionView = null
    }

    override fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
        lastDvirFormHistoryVMList = dvirFormHistoryVMList
        if (isRoadSideInspection) {
            val currentDateTime = RDateTime.now()
            // The window is the rule cycle length plus one day, taken from the user's cargo and
            // cycle settings.
            val cycleLength = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days + 1
            val filteredList = dvirFormHistoryVMList.filter {
                // Strictly after the cutoff; for example, with a 7-day cycle only forms inspected
                // after now minus 8 days are kept.
                it.dateInspected > currentDateTime.minusDays(cycleLength)
            }
            lastDvirFormHistoryVMList = filteredList
            dvirHistoryExpandableAdapter.setDvirFormHistoryVMList(filteredList)
        } else {
            // Resetting the adapter's list also clears its equipment filter, since both of the
            // adapter's lists now point at the new data.
            dvirHistoryExpandableAdapter.setDvirFormHistoryVMList(dvirFormHistoryVMList)
        }
        // Rebuilding the spinner reselects the last chosen name, so its listener can narrow the
        // fresh adapter data again.
        updateEquipmentNameSpinner()

        // With the all-equipment entry chosen, no filter has to be reapplied, so the adapter is
        // notified here directly.
        if (allEquipmentFilter == lastFilteredEquipmentName) {
            dvirHistoryExpandableAdapter.notifyDataSetChanged()
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        // An empty message is ignored and the current status text stays.
        if (!TextUtils.isEmpty(errorMessage)) {
            emptyTextView.text = errorMessage
        }
    }

    /**
     * The handler is created on the thread that builds the fragment, so change callbacks arrive
     * there.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // The older callback carries no URI, so it is routed as a driver-daily change, which
            // triggers a refresh.
            onChange(selfChange, VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI == uri
                    || VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI == uri) {
                dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now())
            }
        }
    }

    private val connectivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
            // Refreshes only when the broadcast does not report a loss of connectivity and the
            // menu exists, so no fetch starts before onCreateOptionsMenu.
            if (!noConnectivity && optionsMenu != null) {
                dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now())
            }
        }
    }

    private fun updateEquipmentNameSpinner() {
        // Presenter callbacks can arrive while the fragment is detached; without an activity there
        // is no context for the spinner adapter.
        if (activity == null) {
            return
        }
        // Distinct names in list order, with the all-equipment label put at position 0; for
        // example, forms for A, B, A give the entries all-equipment, A, B.
        val equipmentNames = lastDvirFormHistoryVMList.asSequence()
                .map(DvirHistoryFragmentUpdateEquipmentNameSpinnerEquipmentNamesClosure).distinct().toMutableList()
        equipmentNames.add(0, allEquipmentFilter)
        val adapter = ArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, equipmentNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        equipmentNameSpinner.adapter = adapter
        equipmentNameSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Uses the list captured in this call, so positions line up with the adapter just
                // set.
                lastFilteredEquipmentName = equipmentNames[position]
                dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)
            }
        }
        // If the last filter is not among the entries, indexOf returns -1.
        val index = equipmentNames.indexOf(lastFilteredEquipmentName)
        equipmentNameSpinner.setSelection(index, true)
    }

    /**
     * Keeps two lists: dvirFormHistoryVMFilterList holds every form the fragment passed in, while
     * dvirFormHistoryVMList holds what is shown after the equipment filter; every group and child
     * lookup reads the shown list.
     */
    private inner class DvirHistoryExpandableAdapter(
            context: Context,
            dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) : BaseExpandableListAdapter() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private var dvirFormHistoryVMList = dvirFormHistoryVMList
        private var dvirFormHistoryVMFilterList = dvirFormHistoryVMList

        fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
            this.dvirFormHistoryVMList = dvirFormHistoryVMList
            this.dvirFormHistoryVMFilterList = dvirFormHistoryVMList
        }

        fun filterEquipmentName(equipmentName: String?) {
            // A null or empty name leaves the current filter as it is.
            if (TextUtils.isEmpty(equipmentName)) {
                return
            }
            // The all-equipment label restores the full list; any other name keeps only forms
            // whose equipment name matches it exactly.
            dvirFormHistoryVMList = if (allEquipmentFilter == equipmentName) {
                dvirFormHistoryVMFilterList
            } else {
                dvirFormHistoryVMFilterList.filter { equipmentName == it.equipmentName }
            }
            notifyDataSetChanged()
        }

        override fun getGroup(groupPosition: Int): DvirFormHistoryViewModel {
            return dvirFormHistoryVMList[groupPosition]
        }

        override fun getGroupCount(): Int {
            return dvirFormHistoryVMList.size
        }

        /**
         * Ids come from the form's server id, but hasStableIds reports false, so the list view
         * does not rely on them across data changes.
         */
        override fun getGroupId(groupPosition: Int): Long {
            return dvirFormHistoryVMList[groupPosition].dvirFormServerId
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            var newConvertView = convertView
            val holder: DvirHistoryExpandableAdapter.Holder
            // Recycled rows carry their Holder in the view tag, which saves repeated findViewById
            // calls.
            if (newConvertView == null) {
                newConvertView = inflater.inflate(R.layout.list_row_dvir_history, parent, false)!!
                holder = Holder(newConvertView)
                newConvertView.tag = holder
            } else {
                holder = newConvertView.tag as DvirHistoryExpandableAdapter.Holder
            }

            // Forms with any inspection points get the red background and forms without points get
            // the green one.
            if (getChildrenCount(groupPosition) > 0) {
                newConvertView.setBackgroundResource(R.drawable.list_view_red)
            } else {
                newConvertView.setBackgroundResource(R.color.time_remaining_material_green)
            }

            return getDvirFormHistoryView(newConvertView, holder, groupPosition, isExpanded, getGroup(groupPosition))
        }

        /**
         * Child rows are display only and cannot be selected.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getChild(groupPosition: Int, childPosition: Int): DvirPoint {
            return dvirFormHistoryVMList[groupPosition].dvirPoints[childPosition]
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return dvirFormHistoryVMList[groupPosition].dvirPoints.size
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition).serverId
        }

        override fun getChildView(
                groupPosition: Int,
                childPosition: Int,
                isLastChild: Boolean,
                convertView: View?,
                parent: ViewGroup): View {

            var newConvertView = convertView
            val holder: DvirHistoryExpandableAdapter.ChildHolder
            if (newConvertView == null) {
                newConvertView = inflater.inflate(R.layout.list_row_dvir_history_child, parent, false)!!
                holder = ChildHolder(newConvertView)
                newConvertView.tag = holder
            } else {
                holder = newConvertView.tag as DvirHistoryExpandableAdapter.ChildHolder
            }

            // The child row's look depends only on its position and point data, not on the group.
            return getDvirPointView(newConvertView, holder, childPosition, getChild(groupPosition, childPosition))
        }

        private fun getDvirFormHistoryView(
                view: View, holder: Holder, groupPosition: Int, isExpanded: Boolean, dvirFormHistoryVM: DvirFormHistoryViewModel): View {
            val childrenCount = getChildrenCount(groupPosition)

            holder.groupIndicator.setImageResource(if (isExpanded) R.drawable.ic_minus_grey600_18dp else R.drawable.ic_plus_grey600_18dp)
            holder.groupIndicator.visibility = if (childrenCount > 0) View.VISIBLE else View.INVISIBLE
            // The captured isExpanded is current, since expanding or collapsing a group makes the
            // list rebind its group views.
            holder.groupIndicator.setOnClickListener {
                if (isExpanded) {
                    expandableList.collapseGroup(groupPosition)
                } else {
                    expandableList.expandGroup(groupPosition)
                }
            }
            holder.equipmentNameTv.text = dvirFormHistoryVM.equipmentName
            holder.inspectionTypeTv.text = dvirFormHistoryVM.inspectionType
            holder.inspectorTv.text = dvirFormHistoryVM.inspector
            holder.dateInspectedTv.text =
                    DateTimeUtil.format("MM/dd/yyyy", dvirFormHistoryVM.dateInspected, VtLocale.getInstance().language.locale)

            view.setOnClickListener {
                // Only roadside inspections open the stored DVIR PDF
                if (isRoadSideInspection) {
                    val curLang = VtLocale.getInstance().language
                    var dvirFile = VtFileUtils.getDvirFileFromHistory(appContext, dvirFormHistoryVM.dateInspected, userSession.username, curLang)
                    // If the current language's PDF is missing, the English file for the same
                    // inspection date and user is tried.
                    if (curLang != VtLanguage.ENGLISH && !dvirFile.exists()) {
                        dvirFile = VtFileUtils.getDvirFileFromHistory(appContext, dvirFormHistoryVM.dateInspected, userSession.username, VtLanguage.ENGLISH)
                    }
                    if (dvirFile.exists()) {
                        // The fallback English file still opens, but a toast first says that the
                        // file in the chosen language was not found.
                        if (curLang != VtLanguage.ENGLISH && !dvirFile.name.contains(VtLanguage.getLangName(curLang))) {
                            Toast.makeText(context, getString(R.string.pdf_file_not_found_with_language), Toast.LENGTH_LONG).show()
                        }
                        // The file is shared through the app's FileProvider authority, and the
                        // read grant lets the viewer open the content URI.
                        val uri = FileProvider.getUriForFile(appContext, getString(R.string.file_provider_authority), dvirFile)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                        try {
                            startActivity(intent)
                        } catch (anfe: ActivityNotFoundException) {
                            Toast.makeText(context, getString(R.string.no_pdf_view_application), Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        Toast.makeText(context, getString(R.string.pdf_file_not_found), Toast.LENGTH_LONG).show()
                    }
                }
            }

            return view
        }

        private fun getDvirPointView(view: View, holder: ChildHolder, childPosition: Int, dvirPoint: DvirPoint): View {
            val repairStatusString = dvirPoint.repairedStatus?.getLabel(appContext)

            // The child column header is shown only above the first point of each group.
            holder.childHeaderLL.visibility = if (childPosition == 0) View.VISIBLE else View.GONE
            holder.dvirPointNameTv.text = dvirPoint.name
            holder.repairStatusTv.text = repairStatusString
            // A mechanic comment, when present, takes the place of the repair comment.
            holder.repairCommentTv.text = dvirPoint.mechanicComment ?: dvirPoint.repairComment

            // Even and odd positions alternate backgrounds, counted from the first point of each
            // group.
            if (childPosition % 2 == 0) {
                view.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                view.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return view
        }

        /**
         * Caches the views of a group row, looked up once when the row is inflated.
         */
        private inner class Holder(row: View) {

            val equipmentNameTv: TextView = row.findViewById(R.id.equipmentNameTv)
            val inspectionTypeTv: TextView = row.findViewById(R.id.inspectionTypeTv)
            val inspectorTv: TextView = row.findViewById(R.id.inspectorTv)
            val dateInspectedTv: TextView = row.findViewById(R.id.dateInspectedTv)
            val groupIndicator: ImageView = row.findViewById(R.id.groupIndicator)
        }

        /**
         * Caches the views of a child row, in the same way as Holder does for groups.
         */
        private inner class ChildHolder(row: View) {

            val childHeaderLL: LinearLayout = row.findViewById(R.id.childHeaderLL)
            val dvirPointNameTv: TextView = row.findViewById(R.id.dvirPointNameTv)
            val repairStatusTv: TextView = row.findViewById(R.id.repairStatusTv)
            val repairCommentTv: TextView = row.findViewById(R.id.repairCommentTv)
        }
    }

    companion object {
        /**
         * Builds the fragment with the roadside flag in its arguments, which onCreate reads back
         * under the same key.
         */
        fun newInstance(roadsideList: Boolean): DvirHistoryFragment {
            val bundle = Bundle()
            bundle.putBoolean("roadsideList", roadsideList)
            val fragment = DvirHistoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
