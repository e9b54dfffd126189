/*
 * Syncs ELD malfunction records using the shared AbstractDbSync flow. It changes base-class
 * request settings when constructed, and it sets the full-sync retention cutoff to the HOS sync
 * window counted back from the start of today.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.EldMalfunctionApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class EldMalfunctionSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    eldMalfunctionApiRequest: EldMalfunctionApiRequest,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<EldMalfunction>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ELD_MALFUNCTION,
    eldMalfunctionApiRequest,
    eldMalfunctionDbHelper,
    requestMetricDao
) {

    init {
        // Sets the base-class item count limit per request to 3000 and turns off user filtering
        // for these requests.
        requestItemCountLimit = 3000
        userFilteredRequest = false
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        // Keep as many days as the HOS sync covers
        val retentionDays = accountPropertyUtil.hosSyncDays

        // For example, with hosSyncDays 7 the cutoff is the start of today moved back 7 days, so
        // it moves forward each day.
        return RDateTime.now().withTimeAtStartOfDay().minusDays(retentionDays)
    }
}
