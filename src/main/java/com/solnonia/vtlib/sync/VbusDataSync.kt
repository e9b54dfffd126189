/*
 * Syncs vbus data through the shared database sync for the VBUS_DATA type, using device
 * preferences to rebuild server models. The server-pull step is replaced with one that does
 * nothing and reports no ids. When a server model updates an existing local row, its rest state is
 * reset and it is rebuilt from the required variables first. Full syncs keep data back to one hour
 * before the start of today.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.api.VbusDataApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

class VbusDataSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    vbusDataApiRequest: VbusDataApiRequest,
    vbusDataDbHelper: VbusDataDbHelper,
    private val vtDevicePrefs: VtDevicePreferences,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<VbusData>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.VBUS_DATA,
    vbusDataApiRequest,
    vbusDataDbHelper,
    requestMetricDao,
) {

    /**
     * No server changes are applied here, and the empty set means no ids are reported back to the
     * caller.
     */
    override suspend fun applyChangesFromServer(
        account: Account,
        syncRequestType: SyncRequestType,
        modelChanges: ModelChanges.Builder<VbusData>,
    ): Set<Long> = emptySet()

    override suspend fun updateExisting(
        account: Account,
        localModel: VbusData,
        serverModel: VbusData,
        modelChanges: ModelChanges.Builder<VbusData>,
    ) {
        // The passed server model is changed in place before it is copied, so the rebuilt copy
        // also has RestState.NONE.
        serverModel.restState = RestState.NONE

        when (val serverBuilder = serverModel.copyAsBuilder()) {
            else -> {
                // If the build returns null, the method returns before calling the base update, so
                // the local row is left as it was.
                val newServerModel = serverBuilder.build(vtDevicePrefs.vbusRequiredVars) ?: return
                super.updateExisting(account, localModel, newServerModel, modelChanges)
            }
        }
    }

    /**
     * Example: at 14:30 today this gives 00:00 today minus one hour, which is 23:00 yesterday.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime =
        RDateTime.now().withTimeAtStartOfDay().minus(1.hours)
}
