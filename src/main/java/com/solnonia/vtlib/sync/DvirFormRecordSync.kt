/*
 * Keeps completed DVIR form records, not templates, in step with the server under
 * DVIR_FORM_RECORD, registering DVIR as a dependent object type. Every request sent through
 * addQueryStringParams excludes templates and asks for signatures. When a server copy updates an
 * existing local form, the local status is kept.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

class DvirFormRecordSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    dvirFormApiRequest: DvirFormApiRequest,
    dvirFormRecordDbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao
) : AbstractDbSync<DvirForm>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DVIR_FORM_RECORD,
    dvirFormApiRequest,
    dvirFormRecordDbHelper,
    requestMetricDao
) {

    init {
        addDependentObjectType(ServerObjectType.DVIR)
    }

    override fun addUpdateOperations(
        account: Account,
        updateOperations: MutableList<ContentProviderOperationWithModel>,
        existingModel: DvirForm,
        serverModel: DvirForm
    ) {
        // the local form status always wins over the server's status
        serverModel.status = existingModel.status

        // Status is copied before the base builds the update operations, so the operations it
        // creates carry the local status.
        super.addUpdateOperations(account, updateOperations, existingModel, serverModel)
    }

    override fun addQueryStringParams(
        account: Account,
        queryParams: MutableMap<String, String>,
        requestType: SyncRequestType
    ) {
        // These parameters are set before delegating, so the base runs after them.
        queryParams.put("is-template", "false")
        queryParams.put("should-include-signatures", true.toString())
        super.addQueryStringParams(account, queryParams, requestType)
    }
}
