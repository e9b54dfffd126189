/*
 * Maps the forms' local equipment ids to server ids, launches one DVIR download per distinct
 * nonzero server id in the given scope, and appends qualifying DVIRs to previousDvirs. invoke
 * returns before the downloads finish, so the list fills as the scope's children complete.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.hasNotApplicablePoints
import com.solnonia.vtlib.model.impl.hasUnresolvedDefects

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Downloads the latest DVIR of each distinct equipment of the given forms in parallel and collects the
 * incomplete ones into [previousDvirs].
 */
internal class DvirUtilDownloadLatestIncompleteDvirsForEquipmentWithDefectsClosure2 constructor(
    private val dvirForms: List<DvirForm>,
    private val util: DvirUtil,
    private val userSession: UserSession,
    private val inspectionType: InspectionType,
    private val previousDvirs: MutableList<Dvir>
) : suspend (CoroutineScope) -> Unit {

    /**
     * distinctBy keeps one download when several local ids share a server id.
     */
    override suspend fun invoke(scope: CoroutineScope) = dvirForms
        .mapNotNull { it.equipmentId }
        .toSet()
        .let(util.assetDbHelper::getServerIdsByLocalIds)
        .filter { it.serverId != 0L }
        .distinctBy { it.serverId }
        .forEach { serverId ->
            scope.launch {
                val dvir = util.downloadDvir(userSession, serverId.serverId)

                if (dvir != null) {
                    // Skipped only when reviewer-signed or defect-free, of the same inspection
                    // type, and without not-applicable points.
                    if ((dvir.reviewingDriverSignature == null && dvir.hasUnresolvedDefects) || dvir.inspectionType != inspectionType || dvir.hasNotApplicablePoints) {
                        previousDvirs += dvir
                    }
                }
            }
        }
}
