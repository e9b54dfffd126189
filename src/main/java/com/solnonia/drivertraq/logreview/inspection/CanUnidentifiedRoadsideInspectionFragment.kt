/*
 * Builds the roadside inspection screen for unidentified CAN logs on top of the shared inspection
 * fragment. onCreateView inflates the common layout, inserts the CAN header and log sections,
 * hides the sections this screen does not use, and assigns the inherited view fields and three
 * tables. Each updateUI runs the base refresh first. It then merges the day's vehicle history into
 * a cache and splits drawHistoryList by event type into a duty status table, a
 * diagnostic/malfunction table and a power table. Every row holder gets the same cache, and
 * onCreateView must run before updateUI touches the lateinit tables.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.vtlib.R

class CanUnidentifiedRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    private lateinit var powerEventTl: TableLayout
    private lateinit var authenticationCertificationAndDiagnosticsTl: TableLayout
    private lateinit var statusChangeTl: TableLayout

    /**
     * Only added to, never cleared in this class, so assets seen in any earlier refresh stay
     * available to every row holder; an asset already present is not added twice.
     */
    private val cachedVehicleHistory: MutableSet<IAsset> = mutableSetOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handler = Handler(this)

        odometerUnit = OdometerUnits.KILOMETERS
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false so the fragment manager, not the inflater, attaches
        // this root to parent.
        val view = inflater.inflate(R.layout.roadside_inspection_fragment, parent, false)

        // Nullable cast: if the layout lacks this container, the CAN header is skipped instead of
        // throwing.
        val inspectionHeader = view?.findViewById(R.id.inspectionHeaderLayout) as LinearLayout?

        val unidentifiedInspectionHeader = inflater.inflate(
                R.layout.roadside_inspection_header_can,
                inspectionHeader,
                false)

        // The header was inflated against inspectionHeader only for its layout params; with
        // attachToRoot false, inflate returns the header itself, which is added here.
        inspectionHeader?.addView(unidentifiedInspectionHeader)

        val inspectionLogs = view.findViewById<LinearLayout>(R.id.inspectionLogsLayout)

        val unidentifiedInspectionLog = inflater.inflate(
                R.layout.roadside_inspection_logs_can,
                inspectionLogs,
                false)

        inspectionLogs.addView(unidentifiedInspectionLog)

        val remark: String = requireArguments().getString(ARG_COMMENT, "")

        // Inherited fields, assigned here so the base class works with this layout's views.
        editLogDateTv = view.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = view.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)

        view.findViewById<TextView>(R.id.scrollDownLabel).visibility = View.GONE

        view.findViewById<GridLayout>(R.id.roadsideInspectionHeaderGrid).visibility = View.GONE

        statusGrid = view.findViewById(R.id.statusGrid)
        puYmLegendTv = view.findViewById(R.id.puYmLegendTv)

        statusChangeTl = view.findViewById(R.id.statusChangesTl)
        authenticationCertificationAndDiagnosticsTl = view.findViewById(R.id.authenticationCertificationAndDiagnosticsTl)
        powerEventTl = view.findViewById(R.id.powerEventTl)

        view.findViewById<LinearLayout>(R.id.cycleAndDeferralWrapper).visibility = View.GONE

        view.findViewById<LinearLayout>(R.id.remarkAndAnnotationWrapper).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.additionalHoursWrapper).visibility = View.GONE

        exceptionsChipGroup = view.findViewById(R.id.chipGroupExceptions)
        exceptionLblTV = view.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = view.findViewById(R.id.tvException)

        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return view
    }

    override fun updateUI() {
        super.updateUI()

        // Merged before the tables are built, so each row holder sees this day's assets alongside
        // those from earlier refreshes.
        cachedVehicleHistory.addAll(daily.vehicleHistory)

        updateStatusChangesTable()
        updateAuthenticationCertificationAndDiagnosticsTable()
        updatePowerEventTable()
    }

    private fun updateStatusChangesTable() {
        // Events with a null eventType fail every == true test and appear in no table, and an
        // event matching none of the three filters is also not shown.
        val statusChangeRows = drawHistoryList.filter { it.eventType?.isDutyStatus == true || it.eventType?.isInterType == true }

        buildTable(statusChangeRows, statusChangeTl, true) { view, driverHistory ->
            CanStatusHistoryRowHolder(appContext, view, driverHistory, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    private fun updateAuthenticationCertificationAndDiagnosticsTable() {
        // Diagnostic, malfunction and their clear events share one table; any one of the four
        // flags is enough to include an event.
        val authCertDiagRows = drawHistoryList.filter {
            it.eventType?.isDiagnostic == true || it.eventType?.isDiagnosticClear == true ||
                    it.eventType?.isMalfunction == true || it.eventType?.isMalfunctionClear == true
        }

        buildTable(authCertDiagRows, authenticationCertificationAndDiagnosticsTl, true) { view, driverHistory ->
            CanAuthCertDiagHistoryRowHolder(appContext, view, driverHistory, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    private fun updatePowerEventTable() {
        // Only power-type events; these rows use the same shared cache as the other two tables.
        val powerEventRows = drawHistoryList.filter { it.eventType?.isPowerType == true }

        buildTable(powerEventRows, powerEventTl, true) { view, driverHistory ->
            CanPowerEventHistoryRowHolder(appContext, view, driverHistory, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Empty override: this screen draws no daily header, which matches the header grid hidden in
     * onCreateView.
     */
    override fun updateDailyHeader() {

    }
}
