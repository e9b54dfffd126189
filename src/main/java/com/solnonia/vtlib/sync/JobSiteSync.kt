/*
 * Syncs job sites using the shared AbstractDbSync flow. It registers work orders as a dependent
 * object type and turns off user filtering. It also returns a fixed retention cutoff instead of
 * one counted back from today.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.JobSiteApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class JobSiteSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    jobSiteApiRequest: JobSiteApiRequest,
    jobSiteDbHelper: JobSiteDbHelper,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<JobSite>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.JOB_SITE,
    jobSiteApiRequest,
    jobSiteDbHelper,
    requestMetricDao
) {

    init {
        // Tells the base class that WORK_ORDER depends on job sites.
        addDependentObjectType(ServerObjectType.WORK_ORDER)
        userFilteredRequest = false
    }

    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        // A constant RDateTime(0) rather than a time based on now, so this cutoff never moves.
        return RDateTime(0)
    }
}
