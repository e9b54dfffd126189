/*
 * Renders an unidentified-driver session's daily logs into a VtPdfDocument, one page per daily.
 * forwardToGeneratePdf must run first. It fills the lateinit fields with the session, the dailies
 * for the requested dates and the full HOS list, checks that the user exists, applies the language
 * and then calls generatePdf. For each daily, generatePdf narrows the history to that day and adds
 * a header with a status chart, then tables for duty status, diagnostics and malfunctions, and
 * power events. All the table methods share buildTable, which turns each history entry into a row
 * through a per-table row holder.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope

class CanUnidentifiedOutputFilePdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils,
) : AbstractPdfCreator(
    appContext,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    imageLoader,
    userUtil,
) {
    /**
     * Collects vehicles from every processed daily; it is only added to here, so each day's tables
     * see the vehicles of that day and of all earlier days.
     */
    private val listViewUtil = ListViewUtil(appContext)
    private val vehicleList = mutableSetOf<IAsset>()

    /**
     * These fields are set by forwardToGeneratePdf, except historyList, which generatePdf sets for
     * each daily. Reading any of them before then throws.
     */
    private lateinit var pdfDocument: VtPdfDocument
    private lateinit var dailies: List<IDriverDaily>
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var unidentifiedDriverSession: UserSession
    private lateinit var hosList: List<IDriverHistory>

    suspend fun forwardToGeneratePdf(
        unidentifiedDriverSession: UserSession,
        dailyDateList: List<RLocalDate>,
        pdfDocument: VtPdfDocument,
        language: VtLanguage,
    ) {
        this.unidentifiedDriverSession = unidentifiedDriverSession
        val dailyCache = unidentifiedDriverSession.driverDailyCache
        dailies = dailyCache.getDailies(dailyDateList)
        hosList = unidentifiedDriverSession.rHosAlg.hosList
        this.pdfDocument = pdfDocument

        // The lookup is a precondition only: the returned user is not used, but a null result
        // stops generation with a RuntimeException before any locale change or page output.
        userUtil.getUserByServerId(unidentifiedDriverSession.userServerId) ?: throw RuntimeException(CanUnidentifiedOutputFilePdfCreator::class.java.simpleName + " forwardToGeneratePdf")

        applyLocaleChanges(language)
        generatePdf()
    }

    override suspend fun generatePdf() {
        // A single counter is passed to every day's diagnostics table, so any state it keeps spans
        // the whole document, not one day.
        val diagAndMalfnCounter = DiagAndMalfCounter(0, 0)

        for (daily in dailies) {
            vehicleList.addAll(daily.vehicleHistory)
            // This must be set before the include calls below, because each of them reads
            // historyList instead of taking it as a parameter.
            historyList = hosList.getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())

            includeHeader(daily, pdfDocument)

            includeStatusChangesTable(daily, pdfDocument)
            includeAuthenticationCertificationAndDiagnosticsTable(daily, pdfDocument, diagAndMalfnCounter)
            includePowerEventTable(daily, pdfDocument)

            // A new page follows every daily, the last one included.
            pdfDocument.newPage()
        }
    }

    private fun includeHeader(daily: IDriverDaily, pdfDocument: VtPdfDocument) {
        // The view is inflated without a parent and then added straight to the document as a
        // block.
        val headerView = layoutInflater.inflate(R.layout.pdf_roadside_inspection_header_can_unidentified, null)
        val headerParent = headerView as ViewGroup

        val bitmap = createBitmapChart(unidentifiedDriverSession, daily.logDate)

        val statusGridIv = headerParent.findViewById<ImageView>(R.id.statusGridIv)
        statusGridIv.setImageBitmap(bitmap)

        val puYmLegendTv = headerParent.findViewById<TextView>(R.id.puYmLegendTv)
        // The legend stays hidden unless generateYmPmLegend returns text for this day's history.
        puYmLegendTv.visibility = View.GONE

        appUtils.generateYmPmLegend(historyList)?.let { legend ->
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = legend
        }

        pdfDocument.addView(headerParent)
    }

    private fun includeStatusChangesTable(daily: IDriverDaily, pdfDocument: VtPdfDocument) {
        // Keeps duty-status and intermediate events in their existing order.
        val statusChangesFiltered = historyList.filter { it.eventType.isDutyStatus || it.eventType.isInterType }

        buildTable(
            statusChangesFiltered,
            pdfDocument,
            R.layout.pdf_roadside_inspection_can_status_changes,
            true,
        ) { row, hist ->
            CanStatusHistoryRowHolder(
                appContext = appContext,
                row = row,
                history = hist,
                cmvs = vehicleList,
                equipmentUtil = equipmentUtil,
                daily = daily,
            )
        }
    }

    private fun includeAuthenticationCertificationAndDiagnosticsTable(daily: IDriverDaily, pdfDocument: VtPdfDocument, diagAndMalfnCounter: DiagAndMalfCounter) {
        // The skip check runs from the last entry to the first, and the second reversal restores
        // the original order. For [A, B, C], the checks run on C, B, A, and any kept entries come
        // back as A, B, C.
        val filteredList = historyList
            .filter { it.eventType.isDiagnostic || it.eventType.isDiagnosticClear || it.eventType.isMalfunction || it.eventType.isMalfunctionClear }
            .reversed()
            .filter { !diagAndMalfnCounter.shouldSkipDiagOrMalf(it) }
            .reversed()

        buildTable(
            filteredList,
            pdfDocument,
            R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics,
            true,
        ) { row, hist ->
            CanAuthCertDiagHistoryRowHolder(
                appContext = appContext,
                row = row,
                history = hist,
                cmvs = vehicleList,
                equipmentUtil = equipmentUtil,
                daily = daily,
            )
        }
    }

    private fun includePowerEventTable(daily: IDriverDaily, pdfDocument: VtPdfDocument) {
        // Keeps power-type events only.
        val filter = historyList.filter { it.eventType.isPowerType }

        buildTable(
            filter,
            pdfDocument,
            R.layout.pdf_roadside_inspection_can_power_events,
            true,
        ) { row, hist ->
            CanPowerEventHistoryRowHolder(
                appContext = appContext,
                row = row,
                history = hist,
                cmvs = vehicleList,
                equipmentUtil = equipmentUtil,
                daily = daily,
            )
        }
    }

    /**
     * Adds the inflated table layout to the document, then one row per entry tagged with
     * tableResId. With an empty list, only the table layout is added. Every caller passes
     * isFirstPage as true, so the first row of each table always gets its date.
     */
    private fun buildTable(
        hist: List<IDriverHistory>,
        pdfDocument: VtPdfDocument,
        tableResId: Int,
        isFirstPage: Boolean,
        createRH: (View, IDriverHistory) -> CanHistoryRowHolder,
    ) {
        val tableView = layoutInflater.inflate(tableResId, null)
        val tableParent = tableView as ViewGroup
        pdfDocument.addView(tableParent)

        for (i in hist.indices) {
            // Inflating against tableParent without attaching it gives the row the parent's layout
            // params, while the document itself does the adding.
            val row = layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, tableParent, false)
            val rh: CanHistoryRowHolder = createRH(row, hist[i])

            // The row index is 1-based here, so the first row gets the colour for index 1.
            listViewUtil.applyAlternateRowColorsPDF(row, i + 1)

            if (isFirstPage && i == 0) {
                rh.populateRowDate()
            }

            // Storing the holder in the tag keeps it reachable from the row view after this loop
            // ends.
            row.tag = rh

            pdfDocument.addView(row, tableResId)
        }
    }
}
