package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.sync.withLock

class DriverCalcDataStoreHelper(
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val syncHelper: SyncHelper,
    private val userSession: UserSession
) {
    /**
     * Populates DriverCalcs from the data store into the IDriverHistory list given as parameter.
     */
    fun getDriverCalcsFromDataStore(historyList: List<IDriverHistory>) {
        // Create a map of history items, keyed by id.
        val historyIdMap = HashMap<Long, IDriverHistory>(historyList.size)
        // Non-calculation items are never keyed, so calcs pointing at them are ignored below.
        historyList.forEach { history ->

            // Don't add the IDriverHistory item to the map if it's not a calculation type.
            if (!history.isCalculationType) {
                return@forEach
            }
            historyIdMap[history.id] = history
        }

        // Get all of the DriverCalcs for those IDriverHistory items.
        val driverCalcs = driverCalcDbHelper.getByHistoryIds(historyIdMap.keys)

        // Update the IDriverHistory items with the DriverCalc values.
        for (driverCalc in driverCalcs) {
            // Don't insert records that are marked with RestState.DELETING into the IDriverHistory items.
            if (driverCalc.restState == RestState.DELETING) {
                continue
            }
            // Calcs whose history item is not in the map are skipped rather than failing.
            val history = historyIdMap[driverCalc.driverHistoryId] ?: continue
            history.driverCalc = driverCalc
        }
    }

    suspend fun sendDriverCalcsToDataStore(list: List<IDriverHistory>, today: RDateTime) {
        // Get the DayOfInactive, if one exists.
        val dayOfInactive = list.find { it.eventType == CanOffDutyDeferDay1 }
        // If there is a DayOfInactive, use the earlier of its start of day and today.
        val minDate = dayOfInactive?.eventTime?.withTimeAtStartOfDay()?.let {
            // Only pulls the start earlier; a DayOfInactive after today leaves today.
            minOf(today, it)
        } ?: today

        // Step back from the history begin 11 hours earlier to the previous calculation item, if any.
        val historyBegin = list.findHistoryBegin(minDate.minus(11.hours)).first.toInt()
        // Index 0 is never chosen; if no earlier calculation item exists the scan falls back to 1.
        val startIndex = (historyBegin - 1 downTo 1).firstOrNull { list[it].isCalculationType } ?: 1

        // Redundant clamp keeps the slice from including index 0 even if startIndex changes.
        val filteredHistory = list.slice(maxOf(startIndex, 1) until list.size)
            // Keep only the calculation type items.
            .mapNotNull { history ->
                if (history.isCalculationType) history else null
            }

        // Send all of the DriverCalc objects to the data store for each IDriverHistory.
        // If at least one DriverCalc was updated, send a sync request.
        var dirty = false
        // Every item is processed even after one returns true, so all calcs are written before
        // syncing.
        filteredHistory.forEach { history ->
            val updated = updateDriverCalc(history)
            dirty = dirty || updated
        }

        // One incremental sync covers all changed calcs instead of one per item.
        if (dirty) {
            syncHelper.syncDriverCalc(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Attempts to update a DriverCalc in the data store.
     *
     * @returns `true` if the DriverCalc was updated / inserted / deleted, `false` otherwise.
     */
    private suspend fun updateDriverCalc(history: IDriverHistory): Boolean {
        // Hold the calc sync mutex while updating the DriverCalc.
        DriverCalcSync.calcSyncMutex.withLock {
            // Get the DriverCalc object for the IDriverHistory.
            val driverCalc = history.driverCalc

            // Only include DriverCalcs with violations that have begun
            val updatedCalc = driverCalc.copy(
                violations = driverCalc.violations.filter { it.timestamp <= RDateTime.now() }
            ).let {
                // An uninteresting calc is treated as absent, which removes any saved row below.
                if (it.isUninteresting()) null else it
            }

            // Get the current database item, if one exists.
            val savedCalc = driverCalcDbHelper.getByHistory(history.id)

            // If there is a saved item but no updated item, mark the saved item for deletion.
            if (updatedCalc == null && savedCalc != null) {
                // Marked DELETING rather than removed so the deletion can be synced; reads skip
                // these rows.
                savedCalc.restState = RestState.DELETING
                driverCalcDbHelper.update(savedCalc)
                return true
            } else {
                // If there isn't a saved item but there is an updated item, save that item to the database.
                if (updatedCalc != null && savedCalc == null) {
                    // DIRTY marks the new row for upload by the next sync.
                    updatedCalc.restState = RestState.DIRTY
                    driverCalcDbHelper.updateOrInsert(updatedCalc)
                    return true
                } else {
                    // If there was both an updated and saved item, compare them.
                    if (updatedCalc != null && savedCalc != null) {
                        // If the items aren't the same, update the database, otherwise do nothing.
                        if (updatedCalc != savedCalc) {
                            // A fresh copy keeps the saved row's id, server id and change date so
                            // the update overwrites that row instead of inserting.
                            val newDriverCalc = DriverCalc.Builder(updatedCalc).build()
                            newDriverCalc.id = savedCalc.id
                            newDriverCalc.lastChangedDate = savedCalc.lastChangedDate
                            newDriverCalc.serverId = savedCalc.serverId
                            newDriverCalc.restState = RestState.DIRTY
                            driverCalcDbHelper.updateOrInsert(newDriverCalc)
                            return true
                        }
                    }

                    // Nothing was changed.
                    return false
                }
            }
        }
    }
}
