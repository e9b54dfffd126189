package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.WorkOrderApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils

/**
 * Syncs the work orders of the account's user. Their job sites are synced by JobSiteSync, which
 * registers WORK_ORDER as its dependent type.
 */
class WorkOrderSync(
    context: Context,
    appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    userUtils: UserUtils,
    workOrderApiRequest: WorkOrderApiRequest,
    workOrderDbHelper: WorkOrderDbHelper,
    jobSiteDbHelper: JobSiteDbHelper,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<WorkOrder>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.WORK_ORDER,
    workOrderApiRequest,
    workOrderDbHelper,
    requestMetricDao
) {

    /**
     * Work orders are kept whatever their age.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0)
}
