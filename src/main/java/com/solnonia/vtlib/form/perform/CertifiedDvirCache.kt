/*
 * Keeps, per log date, a list of the session user's certified DVIRs, and each list is locked
 * through its own entry. A date is loaded from the database on first read, and every read returns
 * a snapshot. update() rewrites only dates already loaded, so a date first read later comes
 * straight from the database.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

/**
 * Certified DVIRs of one user session, grouped by the daily they fall in. A daily's list is read
 * from the database on first use; DVIRs that are certified or synced later are merged in through
 * update().
 */
class CertifiedDvirCache(
    private val userSession: UserSession,
    private val dvirDbHelper: DvirDbHelper,
    private val applicationScope: CoroutineScope
) {
    private class DailyDvirs(val daily: IDriverDaily, val dvirs: MutableList<Dvir>)

    private val dvirsByDate = ConcurrentHashMap<RLocalDate, DailyDvirs>()

    fun getAllCertifiedDvirByDaily(daily: IDriverDaily): List<Dvir> {
        /**
         * Kotlin's ConcurrentMap getOrPut may run the query more than once in a race, but every
         * caller gets the single stored entry, and the first daily object passed for a date is the
         * one kept.
         */
        val entry = dvirsByDate.getOrPut(daily.logDate) {
            DailyDvirs(
                daily,
                dvirDbHelper.getAllCertifiedDvir(userSession.getUserServerId(), daily.toStartOfDay(), daily.toEndOfDay()).toMutableList()
            )
        }
        /**
         * A copy taken under the entry lock means callers never see update() changing the list.
         */
        return synchronized(entry) { entry.dvirs.toList() }
    }

    /**
     * Replaces each given DVIR in the cached dailies it belongs to; one that is no longer
     * certified is dropped.
     */
    fun update(dvirs: List<Dvir>) {
        dvirsByDate.values.forEach { entry ->
            synchronized(entry) {
                // Removing by id before the check moves an edited DVIR. One shifted to the next
                // day leaves the first day's list and joins the next day's list if that day is
                // loaded.
                dvirs.forEach { dvir ->
                    entry.dvirs.removeAll { it.id == dvir.id }
                    if (isCertifiedWithin(dvir, entry.daily)) {
                        entry.dvirs.add(dvir)
                    }
                }
                entry.dvirs.sortBy { it.startTime.millis }
            }
        }
    }

    /**
     * The start of the day is included and its end is not, so a DVIR starting exactly at the end
     * of one daily belongs to the next.
     */
    private fun isCertifiedWithin(dvir: Dvir, daily: IDriverDaily): Boolean {
        return dvir.status == DvirStatus.CERTIFIED &&
            dvir.restState != RestState.DELETING &&
            dvir.userServerId == userSession.getUserServerId() &&
            dvir.startTime.millis >= daily.toStartOfDay().millis &&
            dvir.startTime.millis < daily.toEndOfDay().millis
    }
}
