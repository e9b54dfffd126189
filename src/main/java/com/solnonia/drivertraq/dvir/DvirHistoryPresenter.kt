/*
 * Loads the driver's recent DVIR inspections that have defects and hands them to the view as view
 * models. retrieveDvirFormHistory collects every vehicle and trailer server id from the dailies in
 * the current cycle and asks the server for non-template forms with defects from the last 30 days.
 * processPagedResponseBody then follows the Link header page by page, and processPage turns each
 * certified form into a DvirFormHistoryViewModel. The fetch runs on the io dispatcher inside a job
 * launched on applicationScope. dvirFormHistoryJob is the only shared state and is used to ignore
 * new requests while one is running.
 */
package com.solnonia.drivertraq.dvir

import android.accounts.Account
import android.content.Context
import android.util.Log

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest
import com.solnonia.vtlib.api.VtResponseBody
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.okhttp.PageLinks
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DvirHistoryPresenter(
    private val appContext: Context,
    private val dvirHistoryView: DvirHistoryContract.View,
    private val dvirFormHistoryApiRequest: DvirFormHistoryApiRequest,
    private val acctPropUtils: AccountPropertyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils,
    private val userUtils: UserUtils,
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : DvirHistoryContract.Presenter {
    /**
     * Holds the current load, so that at most one fetch is in flight at a time.
     */
    private var dvirFormHistoryJob: Job? = null

    /**
     * A call made while a load is active is dropped without any view feedback. When offline, it
     * shows the no-network message before the spinner starts, so there is no spinner to stop.
     */
    override fun retrieveDvirFormHistory(userSession: UserSession, instant: RDateTime) {
        if (dvirFormHistoryJob?.isActive == true) {
            return
        }

        if (!networkUtils.isNetworkAvailable()) {
            dvirHistoryView.showErrorMessage(
                appContext.getString(
                    R.string.dvir_history_no_network_connection
                )
            )
            return
        }

        dvirHistoryView.startProgressSpinner()

        // Launched on the main dispatcher so the view calls after withContext, including those in
        // the catch, run there.
        dvirFormHistoryJob = applicationScope.launch(coroutineDispatcherProvider.main) {

            try {
                val history = withContext(coroutineDispatcherProvider.io) {
                    // Dailies in the current cycle decide which equipment is queried, while the
                    // date window below comes only from instant.
                    val dailyHistory = DriverDailyUtil.getDailiesInCycle(
                        userSession,
                        userSession.rHosAlg,
                        userSession.userPrefs.country,
                        acctPropUtils.hosLogDays
                    )

                    val equipmentIds = ArrayList<String>()
                    for (daily in dailyHistory) {
                        for (vehicle in daily.vehicleHistory) {
                            equipmentIds.add(vehicle.serverId.toString())
                        }
                        for (trailer in daily.trailerHistory) {
                            equipmentIds.add(trailer.serverId.toString())
                        }
                    }

                    // Ids that render as empty strings are dropped, so the joined list never holds
                    // stray commas from them.
                    val equipmentIdsStr = equipmentIds.filter { it.isNotEmpty() }.joinToString(",")

                    // With no equipment, no request is sent and the view still receives an empty
                    // list through the normal path.
                    if (equipmentIdsStr.isBlank()) return@withContext emptyList<DvirFormHistoryViewModel>()

                    val params = HashMap<String, String>()
                    // The window runs from 30 days before instant up to instant itself.
                    params["dvir.from-start-time"] =
                        DateParser.iso8601F.print(instant.minusDays(30))
                    params["dvir.to-start-time"] = DateParser.iso8601F.print(instant)
                    params["equipment-id"] = equipmentIdsStr
                    params["is-template"] = "false"
                    // The server is asked for defects only, and processPage filters again to
                    // certified forms and defective points.
                    params["defects-only"] = "true"
                    params["sort"] = "-start_time"

                    val response = dvirFormHistoryApiRequest.getData(
                        userSession.androidAccount,
                        params
                    )

                    processPagedResponseBody(userSession.androidAccount, response)
                }

                // The spinner is stopped before the list is set, on both the success and failure
                // paths.
                dvirHistoryView.stopProgressSpinner()
                dvirHistoryView.setDvirFormHistoryVMList(history)
            } catch (ex: Exception) {
                dvirHistoryView.stopProgressSpinner()
                Log.e(this.getTAG(), "Error retrieving DVIR form history", ex)

                // Network state is checked again so that a connection dropped mid-fetch shows the
                // friendlier message instead of the raw exception text.
                if (!networkUtils.isNetworkAvailable()) {
                    dvirHistoryView.showErrorMessage(
                        appContext.getString(
                            R.string.dvir_history_no_network_connection
                        )
                    )
                } else {
                    dvirHistoryView.showErrorMessage(ex.message ?: "")
                }
            }
        }
    }

    /**
     * Runs inside the io context of its caller, fetching pages one after another and keeping their
     * order in the combined list.
     */
    private suspend fun processPagedResponseBody(
        acct: Account,
        response: VtResponseBody<out List<DvirFormHistory>>
    ): List<DvirFormHistoryViewModel> {
        val dvfhVMList = ArrayList<DvirFormHistoryViewModel>()
        dvfhVMList.addAll(processPage(response.body ?: listOf()))

        var pageLinks = PageLinks(response.rawResponse.header("Link"))
        // Stops when the parsed Link header has no next link, for example when the first page
        // holds everything.
        while (pageLinks.next.isNotEmpty()) {
            val nextResponse = dvirFormHistoryApiRequest.getNextPage(acct, pageLinks.next)
            dvfhVMList.addAll(processPage(nextResponse.body ?: listOf()))
            pageLinks = PageLinks(nextResponse.rawResponse.header("Link"))
        }

        return dvfhVMList
    }

    private fun processPage(history: List<DvirFormHistory>): List<DvirFormHistoryViewModel> {
        val historyList = ArrayList<DvirFormHistoryViewModel>()

        for (dvirFormHistory in history) {
            // Forms in any status other than CERTIFIED are skipped entirely.
            if (dvirFormHistory.status != DvirStatus.CERTIFIED) {
                continue
            }

            val equipment = equipmentUtil.getEquipmentByServerId(dvirFormHistory.equipmentId)
            val dvirPoints = ArrayList<DvirPoint>()
            for (area in dvirFormHistory.areas!!) {
                // Only points marked DEFECTIVE are kept, gathered from all areas of the form.
                dvirPoints.addAll(area.dvirPoints.filter { it.value == TriStateValue.DEFECTIVE })
            }

            var inspector = ""
            // A driver inspection shows that user's full name, or an empty string when the user is
            // not found locally. Any other inspector type shows its own label.
            inspector = if (dvirFormHistory.inspectorType == InspectorType.DRIVER) {
                userUtils.getUserByServerId(dvirFormHistory.userId)?.fullName ?: ""
            } else {
                dvirFormHistory.inspectorType!!.getLabel(appContext)
            }

            historyList.add(
                DvirFormHistoryViewModel.Builder()
                    .dateInspected(dvirFormHistory.startTime)
                    .dvirPoints(dvirPoints)
                    .dvirFormServerId(dvirFormHistory.serverId)
                    .equipmentName(equipment!!.name)
                    .inspectionType(dvirFormHistory.inspectionType!!.getLabel(appContext))
                    .inspector(inspector)
                    .build()
            )

        }

        return historyList
    }

}
