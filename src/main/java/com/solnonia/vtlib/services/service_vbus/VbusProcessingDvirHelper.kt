package com.solnonia.vtlib.services.service_vbus

import android.content.Context

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findTheLastShiftReset
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VbusProcessingDvirHelper(
    val acctPropUtil: AccountPropertyUtil,
    val appContext: Context,
    private val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val eventFactory: EventFactory,
    val activityInitializerFactory: ActivityInitializerFactory
) {

    private var checkPreTripDvirJob: Job? = null
    private var lastCreatedRemark: IDriverHistory? = null

    // region Service Logic

    fun checkPreTripDvirPerformed(
        userSession: UserSession,
        rHosAlg: RHosAlg<IDriverHistory>,
        dvirUtil: DvirUtil,
        vbusData: VbusData,
        instant: RDateTime = RDateTime.now()
    ) {
        // Skip if a previous check is still running.
        if (checkPreTripDvirJob?.isActive == true) return

        // The launch runs on the application scope, so the check outlives the caller; only one job
        // is tracked, and new calls return early while it is active.
        checkPreTripDvirJob = applicationScope.launch {

            val driverDailyCache = userSession.driverDailyCache

            val driverDaily = driverDailyCache.getDaily(instant)

            // Assets listed in the new remark note; this is a subset of dvirIncludedAssets.
            val noPreTripAssets = mutableListOf<IAsset>()
            // Every asset without a pre-trip DVIR, whether or not a remark already exists; this is
            // used only to decide on the reminder dialog.
            val dvirIncludedAssets = mutableListOf<IAsset>()
            val userPrefs = userSession.userPrefs

            // Determine the time range to look for a DVIR.
            // Start with the beginning of the day, or with the last shift reset if there is one.
            // End with the current time.
            val preTripInterval = RInterval(driverDaily.toStartOfDay(), instant)

            // Look backward in time from the current time and find the most recent shift reset.
            val shiftReset = rHosAlg.hosList.findTheLastShiftReset(instant)

            // The shift reset interval replaces the start-of-day interval whenever a reset exists,
            // even if the reset falls before the start of the day.
            val intervalToSearch = shiftReset?.let { sr ->
                // Start with the shift reset time, or with the event time if it has none.
                sr.driverCalc.shiftResetTs?.let { shiftResetTs -> RInterval(shiftResetTs, instant) } ?: RInterval(sr.eventTime, instant)
            } ?: preTripInterval

            // For the selected time interval, look for a DVIR that was completed for each attached asset.
            val attachedAssets = (driverDaily.trailersAttached.plus(applicationState.selectedVehicle)).filterNotNull()

            attachedAssets.forEach { asset ->

                val uid = asset.id
                // This is the user's server ID, passed along with the asset to the DVIR lookup.
                val userId = userPrefs.userServerId

                // Has driver completed a pre-trip inspection report?
                val intervalHasPreTripDvirCompletionRemark = hasPreTripDvirCompletionRemark(
                    intervalToSearch.start,
                    intervalToSearch.end,
                    asset.name,
                    appContext,
                    rHosAlg
                )
                val intervalHasDvirNotPerformedRemark = hasPreTripDvirNotPerformedRemark(
                    intervalToSearch.start,
                    intervalToSearch.end,
                    asset,
                    rHosAlg
                )

                // A completion remark counts as performed; a not-performed remark counts as not
                // performed without querying the DVIR store, so the store is read only when
                // neither remark is in the interval.
                val performedPreTrip = if (!intervalHasPreTripDvirCompletionRemark && !intervalHasDvirNotPerformedRemark) {
                    dvirUtil.didPerformedDvirForInspectionType(equipmentId = uid, userId, intervalToSearch, InspectionType.PRE_TRIP)
                 } else {
                    intervalHasPreTripDvirCompletionRemark
                }

                // Driver did not complete a pre-trip Report. Add the asset to the list.
                if (!performedPreTrip) {
                    dvirIncludedAssets.add(asset)
                }

                // No pre-trip and no existing not-performed remark: include the asset in the remark note.
                if (!performedPreTrip && !intervalHasDvirNotPerformedRemark) {
                    // Assets already named in an active not-performed remark stay out of the new
                    // note, so one asset is never reported twice in the same interval, though they
                    // still count toward the reminder dialog.
                    noPreTripAssets.add(asset)
                }
            }

                // Create and insert a remark note if a DVIR report has not been performed for an asset attached to the driver.

                val remarkText = with(noPreTripAssets) {
                    // For a truck and a trailer this yields a note such as "Pre-trip DVIR not
                    // performed for TRUCK T1,TRAILER R2"; the prefix must match the startsWith
                    // check in hasPreTripDvirNotPerformedRemark.
                    joinToString(",", "Pre-trip DVIR not performed for ") {
                        "${it.assetType.name} ${it.name}"
                    }
                }

                // The same list without the prefix; preTripNoteMatchesRemark looks for it as a
                // substring, so an existing note naming these assets in the same order also blocks
                // a new remark.
                val equipmentString = with(noPreTripAssets) {
                    joinToString(",") {
                        "${it.assetType.name} ${it.name}"
                    }
                }

                // Was a remark generated for this event?
                val wasRemarkCreated = if (noPreTripAssets.isNotEmpty()) {
                    // Check whether the remark was already created or exists in the driver's history for the interval.
                    if (isRemarkCreatedPreviously(lastCreatedRemark, intervalToSearch, remarkText)
                        ||
                        preTripNoteMatchesRemark(
                            intervalToSearch.start,
                            intervalToSearch.end,
                            equipmentString,
                            rHosAlg
                        )
                    ) {
                        // No new remark means no dialog either, so the driver is warned at most
                        // once for a given set of missing assets.
                        false
                    } else {
                        // Kept in memory so a second run before the event reaches the HOS list
                        // does not insert a duplicate; the history lookup alone would miss it.
                        lastCreatedRemark = eventFactory.createPreTripDvirNotPerformedRemarkEvent(
                            userSession,
                            vbusData,
                            remarkText,
                            instant
                        )
                        true
                    }
                } else false

                // Open a dialog window to remind the driver to do a pre-trip DVIR inspection, if the account enables it.

                if ((dvirIncludedAssets.isNotEmpty() && wasRemarkCreated) && acctPropUtil.getDvirPreTripReminderDialogWarning()
                ) {
                    // The dialog must be sent from the main dispatcher, while the checks above run
                    // on the application scope.
                    withContext(dispatcherProvider.getMain()) {
                        activityInitializerFactory.create(userSession).sendPreTripDvirWarn()
                    }
                }

        }
    }

    // endregion

    // region Helper Functions

    /**
     * Check all driver history items for a given interval.
     *
     * @param rHosAlg RHosAlg
     * @param startTime RDateTime
     * @param endTime RDateTime
     * @return Boolean  A driver has Remark note for the shift.
     */
    private fun hasPreTripDvirCompletionRemark(
        startTime: RDateTime,
        endTime: RDateTime,
        assetName: String,
        context: Context,
        rHosAlg: RHosAlg<IDriverHistory>
    ): Boolean {
        // This must produce the same text that the DVIR completion note uses, since the match is
        // done by substring on the note.
        val searchText = String.format(
            context.getString(R.string.dvir_completion_note),
            InspectionType.PRE_TRIP.getLabel(context),
            assetName
        )

        // Records that are not active are also excluded here by recordStatus, in addition to the
        // active-history filter of getFilteredHistoryForDriver.
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            startTime,
            endTime,
            skipFilterProcess = true
        ).any {
            (it.eventType == Remark || it.eventType == DvirCompleted) &&
                it.recordStatus == RecordStatus.Active &&
                it.note.contains(searchText)
        }
    }

    /** Check all driver history items for a given interval.
     *
     * @param rHosAlg RHosAlg
     * @param startTime RDateTime
     * @param endTime RDateTime
     * @return Boolean  A driver has Remark note for the shift.
     */
    private fun hasPreTripDvirNotPerformedRemark(
        startTime: RDateTime,
        endTime: RDateTime,
        asset: IAsset,
        rHosAlg: RHosAlg<IDriverHistory>
    ): Boolean {
        // Matching is by prefix plus a "type name" substring, so an asset whose name is a prefix
        // of another asset's name, such as T1 and T10, also matches.
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            startTime,
            endTime,
            skipFilterProcess = true
        ).any {
            (it.eventType == Remark || it.eventType == PreTripDvirNotPerformed) &&
                it.recordStatus == RecordStatus.Active &&
                it.note.startsWith("Pre-trip DVIR not performed for ") &&
                it.note.contains("${asset.assetType.name} ${asset.name}")
        }
    }

    /** Check all driver history items for a given interval.
     *
     * @param rHosAlg RHosAlg
     * @param startTime RDateTime
     * @param endTime RDateTime
     * @return Boolean  A driver has Remark note for the shift.
     */
    private fun preTripNoteMatchesRemark(
        startTime: RDateTime,
        endTime: RDateTime,
        equipmentString: String,
        rHosAlg: RHosAlg<IDriverHistory>
    ): Boolean {
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            startTime,
            endTime,
            skipFilterProcess = true
        ).any {
            (it.eventType == Remark || it.eventType == PreTripDvirNotPerformed) &&
                it.recordStatus == RecordStatus.Active &&
                it.note.contains(equipmentString)
        }
    }

    
    /**
     * Has this remark note has been previously created?
     *
     * @param interval Time interval
     * @param remarkText The remark note
     * @return Boolean
     */
    private fun isRemarkCreatedPreviously(
        previousRemark: IDriverHistory?,
        interval: RInterval,
        remarkText: String
    ): Boolean {

        // Returns false when nothing has been created yet in this helper's lifetime. A remark from
        // an earlier interval, or with different text, does not count.
        if (previousRemark != null) {
            return (
                interval.contains(previousRemark.eventTime) &&
                    remarkText.contentEquals(previousRemark.note)
                )
        }
        return false
    }

    // endregion
}
