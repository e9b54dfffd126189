/*
 * Binds the generic sync hooks to filled-in records. Every call passes isTemplate false and
 * forwards the caller's user id, so pending work and server-id paging are limited to that user
 * whenever an id is given.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context

class DvirFormRecordDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {
    override fun getAllServerIds(
        userServerId: Long,
        pageSize: Int,
        callback: (serverIds: HashSet<Long>) -> Unit
    ) {
        getAllDvirFormRecordServerIds(userServerId, pageSize, callback)
    }

    override fun getPendingCreates(userServerId: Long?) = getPendingDvirFormCreates(userServerId, false)

    override fun getPendingUpdates(userServerId: Long?) = getPendingDvirFormUpdates(userServerId, false)

    override fun getPendingDeletes(userServerId: Long?) = getPendingDvirFormDeletes(userServerId, false)
}
