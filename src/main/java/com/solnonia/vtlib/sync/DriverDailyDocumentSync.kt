/*
 * Keeps DriverDailyDocumentWithMedia records in step with the server for DRIVER_DAILY_DOCUMENT
 * objects, using AbstractDaoSync with a Room DAO for local storage. Only the full-sync retention
 * date is overridden.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class DriverDailyDocumentSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverDailyDocumentWithMediaApiRequest: DriverDailyDocumentWithMediaApiRequest,
    driverDailyDocumentDao: DriverDailyDocumentWithMediaDao,
    requestMetricDao: RequestMetricDao
) : AbstractDaoSync<DriverDailyDocumentWithMedia>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_DAILY_DOCUMENT,
    driverDailyDocumentWithMediaApiRequest,
    driverDailyDocumentDao,
    requestMetricDao
) {

    /**
     * Same rule as DriverCalcSync: with hosSyncDays = 7, the cutoff is 00:00 seven days before
     * today.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        val syncDays = accountPropertyUtil.hosSyncDays
        return RDateTime.now().withTimeAtStartOfDay().minusDays(syncDays)
    }
}
