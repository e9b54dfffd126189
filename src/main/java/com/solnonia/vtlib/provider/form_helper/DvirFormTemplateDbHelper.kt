/*
 * Binds the generic sync hooks to form templates. The pending queries pass isTemplate true and
 * null for the user, so the userServerId argument is dropped and no user filter is added to the
 * selection.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context

class DvirFormTemplateDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {
    /**
     * userServerId is ignored, and every template server id is paged.
     */
    override fun getAllServerIds(
        userServerId: Long,
        pageSize: Int,
        callback: (serverIds: HashSet<Long>) -> Unit
    ) {
        getAllDvirFormTemplateServerIds(pageSize, callback)
    }

    override fun getPendingCreates(userServerId: Long?) = getPendingDvirFormCreates(null, true)

    override fun getPendingUpdates(userServerId: Long?) = getPendingDvirFormUpdates(null, true)

    override fun getPendingDeletes(userServerId: Long?) = getPendingDvirFormDeletes(null, true)
}
