/*
 * Predicate that matches IDriverHistory items listed for deletion in the captured ModelChanges.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges

internal class AbstractHosAlgUpdateManagerUpdateHistoryCacheClosure1x1(
    private val historyChanges: ModelChanges<IDriverHistory>
) : (IDriverHistory) -> Boolean {
    override fun invoke(it: IDriverHistory): Boolean {
        // A match in either list is enough: the local id is checked against localIdDeleteList, and
        // the server id against serverIdDeleteList.
        return historyChanges.localIdDeleteList.contains(it.id) || historyChanges.serverIdDeleteList
            .contains(it.serverId)
    }
}
